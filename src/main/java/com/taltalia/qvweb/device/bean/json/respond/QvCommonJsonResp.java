/*
 * Status-only reply of a JSON device command, read as getBody().getError().
 */
package com.taltalia.qvweb.device.bean.json.respond;

/**
 * Reply of a device JSON command that carries only its status: body.error 0 is success.
 */
public class QvCommonJsonResp {
    /**
     * Null when the reply has no body, so check it before calling getError.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private int error;

        public int getError() {
            return error;
        }
    }
}
