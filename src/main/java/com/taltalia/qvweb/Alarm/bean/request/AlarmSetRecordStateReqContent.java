/*
 * Carries one state value applied to a list of records. Each record is wrapped in a Record, so it
 * is written as a record element holding an id.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Body of the alarm-server request "record_state": the flag to set (1 unread, 4 unqualified) and
 * the records it applies to.
 */
@Root(name = "content")
public class AlarmSetRecordStateReqContent {
    @Element(name = "state")
    private int state;
    /**
     * Left out when null; AlarmRequestHelper passes the caller's list unchanged.
     */
    @ElementList(name = "recordlist", entry = "record", required = false)
    private List<Record> recordList;

    public AlarmSetRecordStateReqContent(int state, List<Record> recordList) {
        this.state = state;
        this.recordList = recordList;
    }

    /**
     * One alarm record, named by the id the alarm list gave it.
     */
    @Root(name = "record")
    public static class Record {
        /**
         * Required, so a Record with a null id fails when written.
         */
        @Element(name = "id")
        private String id;

        public Record(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
