/*
 * Simple XML binding for the share list: content holds a shareList element of share entries, each
 * mapped to Share by field name. Nothing is required, so a missing shareList leaves a null list
 * rather than an empty one.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Answer to get-share-list: the shares of the account's devices (status 0 waiting, 1 accepted, 2 ignored).
 */
@Root(name = "envelope", strict = false)
public class ShareListResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        /**
         * The wrapper must be named shareList and each item share; other names are skipped because
         * the roots are non-strict.
         */
        @ElementList(name = "shareList", entry = "share", required = false)
        private List<Share> shareList;

        public List<Share> getShareList() {
            return shareList;
        }
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Share {
        /**
         * The device is named devId here, not id or deviceid as in the device answers.
         */
        private String devId;
        private String devName;
        private String accountId;
        private String account;
        private String memoName;
        /**
         * An int, so a missing element reads 0, the same value as the waiting state.
         */
        private int status;

        public String getDevId() {
            return devId;
        }

        public String getDevName() {
            return devName;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getAccount() {
            return account;
        }

        public String getMemoName() {
            return memoName;
        }

        public int getStatus() {
            return status;
        }
    }
}
