/*
 * Parsed reply shared by the settings query and set calls. strict=false skips unknown elements,
 * and a missing header or content leaves that field null, so callers check both before reading.
 */
package com.taltalia.qvweb.Alarm.bean.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to the push-setting query and change: the push switch and, when asked for, the per-event
 * mask.
 */
@Root(name = "response", strict = false)
public class AlarmCommonHandleResp {
    @Element(name = "header", required = false)
    private AlarmRespHeader header;
    @Element(name = "content", required = false)
    private Content content;

    public AlarmRespHeader getHeader() {
        return header;
    }

    public Content getContent() {
        return content;
    }

    @Root(name = "content", strict = false)
    public static class Content {
        /**
         * An absent ifpush reads as 0, while an absent detail stays null.
         */
        @Element(name = "ifpush", required = false)
        private int ifpush;
        @Element(name = "detail", required = false)
        private Long detail;

        public int getIfpush() {
            return ifpush;
        }

        public Long getDetail() {
            return detail;
        }
    }
}
