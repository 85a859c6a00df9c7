/*
 * Binds the reset-password answer, whose only content is redirectRegionId; content is null when
 * the envelope has none.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to reset-password; with result 100101000 redirectRegionId names the account's region.
 */
@Root(name = "envelope", strict = false)
public class UserPswResetResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        /**
         * An int, so a reply without it reads 0; the header's result tells whether the value is
         * meant.
         */
        private int redirectRegionId;

        public int getRedirectRegionId() {
            return redirectRegionId;
        }
    }
}
