package com.taltalia.qvweb.device.bean.json.respond;

import java.util.List;

/**
 * Unlock QR codes reply: the display URL and each code with its channels and locks.
 */
public class GetDeviceUnlockQrCodeInfoResp {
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
            private String url;
            private List<QrcodesBean> qrcodes;

            public String getUrl() {
                return url;
            }

            public List<QrcodesBean> getQrcodes() {
                return qrcodes;
            }

            public static class QrcodesBean {
                private String name;
                private List<ChannelsBean> channels;
                private String starttime;
                private int times;
                private Long remainperiod;
                private String qrcodeinfo;

                public String getName() {
                    return name;
                }

                public List<ChannelsBean> getChannels() {
                    return channels;
                }

                public String getStarttime() {
                    return starttime;
                }

                public int getTimes() {
                    return times;
                }

                public Long getRemainperiod() {
                    return remainperiod;
                }

                public String getQrcodeinfo() {
                    return qrcodeinfo;
                }

                public static class ChannelsBean {
                    private int number;
                    private String name;
                    private List<LocksBean> locks;

                    public int getNumber() {
                        return number;
                    }

                    public String getName() {
                        return name;
                    }

                    public List<LocksBean> getLocks() {
                        return locks;
                    }

                    public static class LocksBean {
                        private int number;
                        private String name;
                        private int usenum;

                        public int getNumber() {
                            return number;
                        }

                        public String getName() {
                            return name;
                        }

                        public int getUsenum() {
                            return usenum;
                        }
                    }
                }
            }
        }
    }
}
