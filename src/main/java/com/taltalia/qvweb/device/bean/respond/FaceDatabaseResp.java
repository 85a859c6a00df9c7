/*
 * Reads the XML list of a device's face databases; each <database> element gives its index, name
 * and entry count as attributes.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The face databases of a device.
 */
@Root(name = "response", strict = false)
public class FaceDatabaseResp {
    @Element(name = "result", required = false)
    private int result;
    @ElementList(entry = "database", inline = true, required = false)
    private List<Database> databaseList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<Database> getDatabaseList() {
        return databaseList;
    }

    @Root(name = "database", strict = false)
    public static class Database {
        @Attribute(name = "index", required = false)
        private int index;
        @Attribute(name = "name", required = false)
        private String name;
        @Attribute(name = "count", required = false)
        private int count;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
