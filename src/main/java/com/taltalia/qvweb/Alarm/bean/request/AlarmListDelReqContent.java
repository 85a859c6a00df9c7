/*
 * Holds either an id list or a device, event and day filter for a delete. All four elements are
 * optional, so null fields are left out of the XML.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Body of the alarm-server request "list_delete".
 */
@Root(name = "content")
public class AlarmListDelReqContent {
    /**
     * Each id is written as its own id entry inside idlist.
     */
    @ElementList(name = "idlist", entry = "id", required = false)
    private List<String> idList;
    @Element(name = "devid", required = false)
    private String devId;
    @Element(name = "event", required = false)
    private String event;
    @Element(name = "day", required = false)
    private String day;

    public AlarmListDelReqContent(List<String> idList, String devId, String event, String day) {
        this.idList = idList;
        this.devId = devId;
        this.event = event;
        this.day = day;
    }
}
