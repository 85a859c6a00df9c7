/*
 * Builds the JSON request body for UserJsonApi. The constructor packs version, command and seq
 * into a nested Header and keeps content as given. With no getters, the serializer has to read the
 * private fields directly.
 */
package com.taltalia.qvweb.userauth.bean.request;

/**
 * A JSON up-channel request: {"header":{"version","command","seq"},"content":{...}}.
 */
public class Envelope {
    private Header header;
    private Object content;

    public Envelope(String version, String command, int seq, Object content) {
        this.header = new Header(version, command, seq);
        this.content = content;
    }

    public static class Header {
        private String version;
        private String command;
        private int seq;

        /**
         * Package-private, so only Envelope's constructor can create a header.
         */
        Header(String version, String command, int seq) {
            this.version = version;
            this.command = command;
            this.seq = seq;
        }
    }
}
