package com.taltalia.qvweb.device.bean.json.request;

/**
 * A device JSON command: the device login in the header, the command's parameters in the body.
 */
public class DeviceJsonReq {
    private Header header;
    private Object body;

    public DeviceJsonReq(String user, String password, Object body) {
        this.header = new Header(user, password);
        this.body = body;
    }

    public static class Header {
        private String user;
        private String password;

        Header(String user, String password) {
            this.user = user;
            this.password = password;
        }
    }
}
