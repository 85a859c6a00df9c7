/*
 * Binds the bind-status answer with Simple XML. The only value, status, is boxed, so a missing
 * element reads as null rather than 0. content itself is null when the envelope has none.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to bind-status: status 1 bound, 0 not bound.
 */
@Root(name = "envelope", strict = false)
public class DevBindingStatusQueryResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        private Integer status;

        public Integer getStatus() {
            return status;
        }
    }
}
