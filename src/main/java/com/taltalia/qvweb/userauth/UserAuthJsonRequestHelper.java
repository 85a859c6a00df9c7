/*
 * Each builder puts its fields into a Gson JsonObject, pairs it with a command in a private
 * Request, and wraps that Request in a QvRequestBody built with true. When the request is sent,
 * getRequestBody turns the pair and a sequence number into an Envelope carrying the current
 * VERSION.
 */
package com.taltalia.qvweb.userauth;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;
import com.taltalia.qvweb.userauth.bean.request.Envelope;

import java.util.List;

/**
 * Builds the JSON requests of the user-auth up channel (sent as an Envelope).
 */
public class UserAuthJsonRequestHelper {
    /**
     * Protocol version put in each request header ("", "v1.10" or "v1.13", see QvCore).
     */
    public static String VERSION = "";

    /**
     * {"duids":[...]}: the sub-devices of these root devices.
     */
    public static QvRequestBody getSubDeviceList(List<String> deviceIds) {
        JsonObject content = new JsonObject();
        JsonArray ids = new JsonArray();
        // A null list throws here; an empty list sends "duids":[].
        for (String id : deviceIds) {
            ids.add(id);
        }
        content.add("duids", ids);
        return new QvRequestBody(true, new Request("get-sub-device-list", content));
    }

    /**
     * {"duid":..,"subdevlist":[{"code":..,"visible":0|1}]}: sub-devices without a visibility are
     * left as they are.
     */
    public static QvRequestBody setSubDeviceVisibility(String deviceId, List<QvDeviceAttachmentInfo.SubDevice> subDevices) {
        JsonObject content = new JsonObject();
        content.addProperty("duid", deviceId);
        JsonArray list = new JsonArray();
        for (QvDeviceAttachmentInfo.SubDevice subDevice : subDevices) {
            // Example: visibilities true, null and false give two items, with visible 1 and 0. If
            // every visibility is null, an empty subdevlist is still sent.
            if (subDevice.getVisibility() == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("code", subDevice.getCode());
            item.addProperty("visible", subDevice.getVisibility() ? 1 : 0);
            list.add(item);
        }
        content.add("subdevlist", list);
        return new QvRequestBody(true, new Request("set-sub-device-visibility", content));
    }

    public static Envelope getRequestBody(Object body, int seq) {
        // The cast needs a body built by this class. A body from UserAuthRequestHelper holds a
        // different Request type and throws ClassCastException.
        Request request = (Request) body;
        // VERSION is read when the envelope is made, so a version set after the body was built
        // still applies.
        return new Envelope(VERSION, request.command, seq, request.content);
    }

    private static class Request {
        private final String command;
        private final JsonObject content;

        Request(String command, JsonObject content) {
            this.command = command;
            this.content = content;
        }
    }
}
