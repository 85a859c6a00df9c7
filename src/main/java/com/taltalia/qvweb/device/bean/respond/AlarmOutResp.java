/*
 * Reads the device's XML reply listing alarm outputs; unknown elements are ignored because the
 * root is not strict.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's alarm outputs: index, name and mode (0 auto, 1 always on, 2 off).
 */
@Root(name = "response", strict = false)
public class AlarmOutResp {
    /**
     * Not required, so a reply without <result> leaves it at 0.
     */
    @Element(name = "result", required = false)
    private int result;
    @ElementList(entry = "out", inline = true, required = false)
    private List<Out> outList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<Out> getOutList() {
        return outList;
    }

    @Root(name = "out", strict = false)
    public static class Out {
        /**
         * index, name and type are read from attributes of each <out> element, not from child
         * elements.
         */
        @Attribute(name = "index", required = false)
        private int index;
        @Attribute(name = "name", required = false)
        private String name;
        @Attribute(name = "type", required = false)
        private int type;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
