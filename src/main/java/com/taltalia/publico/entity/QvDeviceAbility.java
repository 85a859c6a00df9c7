/*
 * Parses the ability string once in the constructor and then answers support queries by index.
 */
package com.taltalia.publico.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Abilities of a device, read from the cloud's transparent base data, a JSON object whose
 * "ability" string holds one '0'/'1' per ability index, e.g. {"ability":"0001"} supports index 3.
 * Bad JSON throws; empty data means no ability.
 */
public class QvDeviceAbility implements Serializable {
    private String uid;
    /**
     * Starts empty, so missing data or JSON without "ability" means no support.
     */
    private String ability = "";

    public QvDeviceAbility(String uid, String transparentBasedata) {
        this.uid = uid;
        if (!TextUtils.isEmpty(transparentBasedata)) {
            try {
                ability = new JSONObject(transparentBasedata).optString("ability", "");
            } catch (JSONException e) {
                // An unchecked exception; QvDevice catches it and falls back to an empty ability.
                throw new IllegalArgumentException("bad transparent base data: " + transparentBasedata, e);
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public boolean getSupportStatus(int index) {
        // Any character other than '1', and any index past the end, reads as unsupported; e.g.
        // "10x1" supports indexes 0 and 3 only.
        return index >= 0 && index < ability.length() && ability.charAt(index) == '1';
    }
}
