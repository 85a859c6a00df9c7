/*
 * Describes a device's switch tree as three nested beans. A Room owns a list of Switch, and each
 * Switch owns a list of SwitchChannel holding that channel's name, number and state. Every list
 * starts empty and is exposed live with no setter, so the tree is built by adding to the lists the
 * getters return.
 */
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a device and the smart switches in each, with their channels.
 */
public class QvDeviceSmartSwitchInfo {
    /**
     * Never null at the start; callers fill it through getRoomList().add, since no setter replaces
     * it.
     */
    private List<Room> roomList = new ArrayList<>();

    public List<Room> getRoomList() {
        return roomList;
    }

    public static class Room {
        private int number;
        private String name;
        private List<Switch> switchList = new ArrayList<>();

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Switch> getSwitchList() {
            return switchList;
        }
    }

    public static class Switch {
        private int number;
        private String name;
        private boolean online;
        /**
         * Stored apart from switchChannelList, and nothing here keeps this count equal to the list
         * size, so readers should not assume the two match.
         */
        private int switchChannelTotal;
        /**
         * Returned live by getSwitchChannelList, so edits through it change this Switch directly.
         */
        private List<SwitchChannel> switchChannelList = new ArrayList<>();

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public int getSwitchChannelTotal() {
            return switchChannelTotal;
        }

        public void setSwitchChannelTotal(int switchChannelTotal) {
            this.switchChannelTotal = switchChannelTotal;
        }

        public List<SwitchChannel> getSwitchChannelList() {
            return switchChannelList;
        }
    }

    public static class SwitchChannel {
        private String name;
        private int number;
        /**
         * A primitive, so it reads false until setState is called.
         */
        private boolean state;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }
    }
}
