/*
 * Reads the XML reply of a face-capture search built by FaceCaptureSearchReq; each match is a
 * <capture> element whose values are attributes.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Face captures matching a sample: channel, time, similarity and the capture picture.
 */
@Root(name = "response", strict = false)
public class FaceCaptureResp {
    @Element(name = "result", required = false)
    private int result;
    @ElementList(entry = "capture", inline = true, required = false)
    private List<Capture> captureList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<Capture> getCaptureList() {
        return captureList;
    }

    @Root(name = "capture", strict = false)
    public static class Capture {
        @Attribute(name = "channel", required = false)
        private int channel;
        /**
         * Kept as the text the device sends; nothing here parses it.
         */
        @Attribute(name = "time", required = false)
        private String time;
        @Attribute(name = "similarity", required = false)
        private int similarity;
        /**
         * Only an id for the picture is held here, not the image data.
         */
        @Attribute(name = "picid", required = false)
        private int picId;

        public int getChannel() {
            return channel;
        }

        public String getTime() {
            return time;
        }

        public int getSimilarity() {
            return similarity;
        }

        public int getPicId() {
            return picId;
        }
    }
}
