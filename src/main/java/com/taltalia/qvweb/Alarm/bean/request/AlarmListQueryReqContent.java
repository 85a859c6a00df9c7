/*
 * Paging and filter fields for one list query. Only pageno and pagecnt are required, so the
 * cursor, filters and time range are omitted when null.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Body of the alarm-server request "list_query".
 */
@Root(name = "content")
public class AlarmListQueryReqContent {
    /**
     * The paging cursor; left out of the XML when null.
     */
    @Element(name = "maxid", required = false)
    private String maxId;
    /**
     * Primitive ints, so both are always written, 0 included.
     */
    @Element(name = "pageno")
    private int pageNo;
    @Element(name = "pagecnt")
    private int pageCnt;
    @ElementList(name = "devidlist", entry = "devid", required = false)
    private List<String> devIdList;
    @ElementList(name = "eventlist", entry = "event", required = false)
    private List<String> eventList;
    @Element(name = "starttime", required = false)
    private String startTime;
    @Element(name = "endtime", required = false)
    private String endTime;

    public AlarmListQueryReqContent(String maxId, int pageNo, int pageCnt, List<String> devIdList, List<String> eventList, String startTime, String endTime) {
        this.maxId = maxId;
        this.pageNo = pageNo;
        this.pageCnt = pageCnt;
        this.devIdList = devIdList;
        this.eventList = eventList;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
