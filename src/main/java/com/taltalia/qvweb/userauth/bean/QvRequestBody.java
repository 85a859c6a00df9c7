/*
 * Holds an immutable pair of a protocol flag and an untyped payload. The flag decides which helper
 * wraps the payload, so the Object must be of the kind that helper expects.
 */
package com.taltalia.qvweb.userauth.bean;

/**
 * One up-channel request before it gets its seq: the command and content that
 * UserAuthRequestHelper (XML) or UserAuthJsonRequestHelper (JSON) turns into the sent body.
 */
public class QvRequestBody {
    private final boolean jsonProtocol;
    /**
     * Untyped, and nothing here checks that it matches the flag.
     */
    private final Object requestBody;

    public QvRequestBody(boolean jsonProtocol, Object requestBody) {
        this.jsonProtocol = jsonProtocol;
        this.requestBody = requestBody;
    }

    public boolean isJsonProtocol() {
        return jsonProtocol;
    }

    public Object getRequestBody() {
        return requestBody;
    }
}
