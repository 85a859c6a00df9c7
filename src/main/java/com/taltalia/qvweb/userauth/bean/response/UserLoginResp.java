/*
 * Binds the login answer: content gives accountId, nick, token and expire as strings and
 * ipRegionId as an int. content is null when the envelope has none.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to login.
 */
@Root(name = "envelope", strict = false)
public class UserLoginResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        private String accountId;
        private String nick;
        private String token;
        /**
         * Stays a string; turning it into a time is left to callers.
         */
        private String expire;
        /**
         * A missing ipRegionId reads as 0 and cannot be told apart from a sent 0.
         */
        private int ipRegionId;

        public String getAccountId() {
            return accountId;
        }

        public String getNick() {
            return nick;
        }

        public String getToken() {
            return token;
        }

        public String getExpire() {
            return expire;
        }

        public int getIpRegionId() {
            return ipRegionId;
        }
    }
}
