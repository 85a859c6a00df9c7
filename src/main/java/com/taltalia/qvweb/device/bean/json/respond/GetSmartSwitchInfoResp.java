package com.taltalia.qvweb.device.bean.json.respond;

import java.util.List;

/**
 * Smart switch reply: the rooms, their switches and each switch's channels.
 */
public class GetSmartSwitchInfoResp {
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
                private List<SwitchsBean> switchs;

                public int getNumber() {
                    return number;
                }

                public String getName() {
                    return name;
                }

                public List<SwitchsBean> getSwitchs() {
                    return switchs;
                }

                public static class SwitchsBean {
                    private int number;
                    private String name;
                    private int online;
                    private int switchchntotal;
                    private List<SwitchchnBean> switchchn;

                    public int getNumber() {
                        return number;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getOnline() {
                        return online;
                    }

                    public int getSwitchchntotal() {
                        return switchchntotal;
                    }

                    public List<SwitchchnBean> getSwitchchn() {
                        return switchchn;
                    }

                    public static class SwitchchnBean {
                        private String name;
                        private int number;
                        private int state;

                        public String getName() {
                            return name;
                        }

                        public int getNumber() {
                            return number;
                        }

                        public int getState() {
                            return state;
                        }
                    }
                }
            }
        }
    }
}
