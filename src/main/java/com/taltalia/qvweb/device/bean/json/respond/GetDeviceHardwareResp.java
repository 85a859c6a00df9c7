package com.taltalia.qvweb.device.bean.json.respond;

/**
 * Battery reply: quantity in percent, temperature in tenths of a degree, charge status and source.
 */
public class GetDeviceHardwareResp {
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
            private int batQuantity;
            private int voltameterTemp;
            private int chargeStatus;
            private int chargeSource;

            public int getBatQuantity() {
                return batQuantity;
            }

            public int getVoltameterTemp() {
                return voltameterTemp;
            }

            public int getChargeStatus() {
                return chargeStatus;
            }

            public int getChargeSource() {
                return chargeSource;
            }
        }
    }
}
