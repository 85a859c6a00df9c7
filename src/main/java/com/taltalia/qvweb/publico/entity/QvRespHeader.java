/*
 * Maps the header of a reply. strict=false lets unknown elements pass, and required=false leaves
 * missing fields at null or 0, as Session does for its id.
 */
package com.taltalia.qvweb.publico.entity;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

/**
 * Header of every user-auth reply, XML (simple-xml) or JSON (Gson): the command answered, the
 * seq of the request it answers (0 for a message the server pushes), the result code and the
 * session of the channel.
 */
@Root(name = "header", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class QvRespHeader {
    private String command;
    /**
     * A reply is matched to its waiting UpChannelManager task through this value.
     */
    private int seq;
    private int result;
    /**
     * Null when the reply carries no session element.
     */
    private Session session;
    private String extcode;
    private String extmsg;

    public String getCommand() {
        return command;
    }

    public int getSeq() {
        return seq;
    }

    public int getResult() {
        return result;
    }

    public Session getSession() {
        return session;
    }

    public String getExtcode() {
        return extcode;
    }

    public String getExtmsg() {
        return extmsg;
    }

    @Override
    public String toString() {
        // Leaves out session, extcode and extmsg, so log lines show only command, seq and result.
        return "QvRespHeader{command='" + command + "', seq=" + seq + ", result=" + result + '}';
    }

    @Root(name = "session", strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Session {
        private String id;

        public String getId() {
            return id;
        }
    }
}
