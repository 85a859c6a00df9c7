package com.taltalia.qvweb.device.bean.json.respond;

/**
 * Reply to a new unlock QR code: the code made and its display URL.
 */
public class CreateUnlockQrCodeInfoResp {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private int error;
        private ContentBean content;

        public int getError() {
            return error;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String newqrcode;
            private String url;

            public String getNewqrcode() {
                return newqrcode;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
