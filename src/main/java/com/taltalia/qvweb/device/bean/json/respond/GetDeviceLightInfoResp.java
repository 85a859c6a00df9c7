package com.taltalia.qvweb.device.bean.json.respond;

import java.util.List;

/**
 * Lights reply: the rooms and the lights in each.
 */
public class GetDeviceLightInfoResp {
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
            private List<RoomBean> room;

            public List<RoomBean> getRoom() {
                return room;
            }

            public static class RoomBean {
                private int number;
                private String name;
                private List<LightsBean> lights;

                public int getNumber() {
                    return number;
                }

                public String getName() {
                    return name;
                }

                public List<LightsBean> getLights() {
                    return lights;
                }

                public static class LightsBean {
                    private int number;
                    private String name;
                    private int status;
                    private int brightness;

                    public int getNumber() {
                        return number;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public int getBrightness() {
                        return brightness;
                    }
                }
            }
        }
    }
}
