/*
 * Mirrors a JSON reply as plain nested classes: body holds error and content, and content splits
 * into channel, elevator, alarm and smart-switch parts. There are no setters or constructors, so
 * fields can only be set by reflection from the reply, and each field name is the key it is read
 * from.
 */
package com.taltalia.qvweb.device.bean.respond;

import java.util.List;

/**
 * The device's own account of what hangs below it (channels and their locks, elevators, alarm
 * panel, smart switches); body.error 0 is success.
 */
public class GetDeviceAttachmentResp {
    /**
     * Null when the reply has no body; every nested object and list below is likewise null when
     * its key is absent.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        /**
         * An int, so a missing key reads as 0, which counts as success.
         */
        private int error;
        private Content content;

        public int getError() {
            return error;
        }

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        private ChannelInfo channelInfo;
        private ElevatorInfo elevatorInfo;
        private Alarm alarm;
        private SmartSwitch smartSwitch;

        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        public ElevatorInfo getElevatorInfo() {
            return elevatorInfo;
        }

        public Alarm getAlarm() {
            return alarm;
        }

        public SmartSwitch getSmartSwitch() {
            return smartSwitch;
        }
    }

    public static class ChannelInfo {
        /**
         * The channel counts below come straight from the reply; nothing here checks that they
         * match channelList's size.
         */
        private Ability ability;
        private int totalNum;
        private int camNum;
        private int cctvNum;
        private int ipgNum;
        /**
         * Spelled managenum in lower case; renaming it would change the key it is read from.
         */
        private int managenum;
        private List<Channel> channelList;

        public Ability getAbility() {
            return ability;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getCamNum() {
            return camNum;
        }

        public int getCctvNum() {
            return cctvNum;
        }

        public int getIpgNum() {
            return ipgNum;
        }

        public int getManagenum() {
            return managenum;
        }

        public List<Channel> getChannelList() {
            return channelList;
        }
    }

    public static class Ability {
        /**
         * An int here, unlike the boolean switchDirect in QvDeviceAttachmentInfo.
         */
        private int switchDirectly;

        public int getSwitchDirectly() {
            return switchDirectly;
        }
    }

    public static class Channel {
        /**
         * type is text here, unlike the int type of QvDeviceAttachmentInfo.Channel.
         */
        private String type;
        private int num;
        private String name;
        /**
         * enable and monEnable are Integer, so an absent key stays null and can be told from 0;
         * talkEnable and cctvType are int and read 0 when absent.
         */
        private Integer enable;
        private int talkEnable;
        private int cctvType;
        private Integer monEnable;
        /**
         * Null, not empty, when a channel has no lockList key.
         */
        private List<Lock> lockList;

        public String getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }

        public Integer getEnable() {
            return enable;
        }

        public int getTalkEnable() {
            return talkEnable;
        }

        public int getCctvType() {
            return cctvType;
        }

        public Integer getMonEnable() {
            return monEnable;
        }

        public List<Lock> getLockList() {
            return lockList;
        }
    }

    public static class Lock {
        private int num;
        private String name;
        private int enable;

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }

        public int getEnable() {
            return enable;
        }
    }

    public static class ElevatorInfo {
        /**
         * elevatorlist is all lower case, matching the reply key it is read from.
         */
        private List<Elevator> elevatorlist;

        public List<Elevator> getElevatorlist() {
            return elevatorlist;
        }
    }

    public static class Elevator {
        private int enable;
        private int number;

        public int getEnable() {
            return enable;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Plain flags and counts for the alarm panel; all are int, so each reads 0 when its key is
     * absent.
     */
    public static class Alarm {
        private int enable;
        private int mode;
        private int numbers;

        public int getEnable() {
            return enable;
        }

        public int getMode() {
            return mode;
        }

        public int getNumbers() {
            return numbers;
        }
    }

    public static class SmartSwitch {
        private int enable;
        private int room;
        private int switchNum;

        public int getEnable() {
            return enable;
        }

        public int getRoom() {
            return room;
        }

        public int getSwitchNum() {
            return switchNum;
        }
    }
}
