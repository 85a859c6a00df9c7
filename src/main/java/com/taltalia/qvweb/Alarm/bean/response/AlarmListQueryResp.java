/*
 * Parses a list-query reply: a header, then content holding the paging cursor, the unread and
 * total counts, and a record element whose repeated item children become AlarmItem objects. Every
 * element is optional and strict is off, so a missing number reads as 0, a missing string as null,
 * and unknown elements are skipped. Record and its item list start out non-null, but content
 * itself stays null when the reply has none.
 */
package com.taltalia.qvweb.Alarm.bean.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the alarm list, newest first. maxid is the paging cursor to send back for the next
 * page.
 */
@Root(name = "response", strict = false)
public class AlarmListQueryResp {
    /**
     * Named respHeader here, unlike the header field of the other replies; callers use
     * getRespHeader.
     */
    @Element(name = "header", required = false)
    private AlarmRespHeader respHeader;
    @Element(name = "content", required = false)
    private Content content;

    public AlarmRespHeader getRespHeader() {
        return respHeader;
    }

    public Content getContent() {
        return content;
    }

    @Root(name = "content", strict = false)
    public static class Content {
        @Element(name = "maxid", required = false)
        private String maxid;
        @Element(name = "unreadcnt", required = false)
        private int unreadcnt;
        @Element(name = "totalcnt", required = false)
        private int totoalcnt;
        /**
         * Initialised so getRecord never returns null when content has no record element; the
         * empty Record then yields an empty alarm list.
         */
        @Element(name = "record", required = false)
        private Record record = new Record();

        public String getMaxid() {
            return maxid;
        }

        public int getUnreadcnt() {
            return unreadcnt;
        }

        /**
         * The getter keeps the field's spelling, getTotoalcnt, and returns the totalcnt element.
         */
        public int getTotoalcnt() {
            return totoalcnt;
        }

        public Record getRecord() {
            return record;
        }
    }

    @Root(name = "record", strict = false)
    public static class Record {
        /**
         * inline = true means item elements sit directly inside record with no wrapping list
         * element; the initial empty list is kept when none appear.
         */
        @ElementList(entry = "item", inline = true, required = false)
        private List<AlarmItem> alarmList = new ArrayList<>();

        public List<AlarmItem> getAlarmList() {
            return alarmList;
        }
    }

    @Root(name = "item", strict = false)
    public static class AlarmItem {
        /**
         * Both id and alarmid are kept as strings and never parsed here.
         */
        @Element(name = "id", required = false)
        private String id;
        @Element(name = "alarmid", required = false)
        private String alarmid;
        @Element(name = "devid", required = false)
        private String devid;
        /**
         * chno, event, alarmstate, msgstate and msgsavetype are ints that read as 0 when absent,
         * so a real 0 cannot be told apart from a missing value.
         */
        @Element(name = "chno", required = false)
        private int chno;
        @Element(name = "chname", required = false)
        private String chname;
        @Element(name = "event", required = false)
        private int event;
        @Element(name = "time", required = false)
        private String time;
        @Element(name = "alarmstate", required = false)
        private int alarmstate;
        @Element(name = "alarminfo", required = false)
        private String alarminfo;
        @Element(name = "msgstate", required = false)
        private int msgstate;
        @Element(name = "msgsavetype", required = false)
        private int msgsavetype;
        /**
         * Stays null when the item has no sensor element, so check it before calling its getters.
         */
        @Element(name = "sensor", required = false)
        private Sensor sensor;
        @Element(name = "source", required = false)
        private String source;
        @Element(name = "sourcename", required = false)
        private String sourceName;

        public String getId() {
            return id;
        }

        public String getAlarmid() {
            return alarmid;
        }

        public String getDevid() {
            return devid;
        }

        public int getChno() {
            return chno;
        }

        public String getChname() {
            return chname;
        }

        public int getEvent() {
            return event;
        }

        public String getTime() {
            return time;
        }

        public int getAlarmstate() {
            return alarmstate;
        }

        public String getAlarminfo() {
            return alarminfo;
        }

        public int getMsgstate() {
            return msgstate;
        }

        public int getMsgsavetype() {
            return msgsavetype;
        }

        public Sensor getSensor() {
            return sensor;
        }

        public String getSource() {
            return source;
        }

        public String getSourceName() {
            return sourceName;
        }
    }

    /**
     * Sensor block inside an item: its channel reads as 0, and its id and name as null, when
     * absent.
     */
    @Root(name = "sensor", strict = false)
    public static class Sensor {
        @Element(name = "channel", required = false)
        private int channel;
        @Element(name = "id", required = false)
        private String id;
        @Element(name = "name", required = false)
        private String name;

        public int getChannel() {
            return channel;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
