package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Recordings or pictures found in the asked window (times "yyyy-MM-dd HH:mm:ss").
 */
@Root(name = "response", strict = false)
public class MediaSearchResp {
    @Element(name = "result", required = false)
    private int result;
    @ElementList(entry = "file", inline = true, required = false)
    private List<MediaFile> fileList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<MediaFile> getFileList() {
        return fileList;
    }

    @Root(name = "file", strict = false)
    public static class MediaFile {
        @Attribute(name = "name", required = false)
        private String name;
        /**
         * type and channel are ints and read 0 when their attributes are absent.
         */
        @Attribute(name = "type", required = false)
        private int type;
        @Attribute(name = "channel", required = false)
        private int channel;
        /**
         * begin and end stay text as sent; nothing here parses or orders them.
         */
        @Attribute(name = "begin", required = false)
        private String begin;
        @Attribute(name = "end", required = false)
        private String end;
        /**
         * A long, so file sizes above Integer.MAX_VALUE (2147483647) still fit; an absent
         * attribute reads 0.
         */
        @Attribute(name = "size", required = false)
        private long size;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getChannel() {
            return channel;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public long getSize() {
            return size;
        }
    }
}
