/*
 * Ids of alarm records to mark read, written as id entries inside an idlist element and left out
 * entirely when the list is null.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Body of the alarm-server request "list_read".
 */
@Root(name = "content")
public class AlarmListReadedUpdateReqContent {
    @ElementList(name = "idlist", entry = "id", required = false)
    private List<String> idList;

    public AlarmListReadedUpdateReqContent(List<String> idList) {
        this.idList = idList;
    }
}
