/*
 * Binds the third-join-register answer with Simple XML. Its content carries only the accountId
 * string, which is null when the element is missing, and content itself is null if the server
 * sends none.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to third-join-register.
 */
@Root(name = "envelope", strict = false)
public class ThirdJoinRegisterResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        private String accountId;

        public String getAccountId() {
            return accountId;
        }
    }
}
