/*
 * Builds a room-and-light tree: the object holds rooms and each room holds its lights. Both lists
 * are created empty and filled through their getters, since there are no list setters.
 */
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a device and the lights in each (status on/off, brightness 0-100).
 */
public class QvDeviceLightInfo {
    /**
     * Has no setter; callers add rooms to the list getRoomList returns, which starts empty rather
     * than null.
     */
    private List<Room> roomList = new ArrayList<>();

    public List<Room> getRoomList() {
        return roomList;
    }

    public static class Room {
        /**
         * number and name are set separately and are not checked for duplicates.
         */
        private int number;
        private String name;
        /**
         * Likewise starts empty and is filled through getLightList.
         */
        private List<Light> lightList = new ArrayList<>();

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

        public List<Light> getLightList() {
            return lightList;
        }
    }

    public static class Light {
        private int number;
        private String name;
        /**
         * Stored as given; nothing here limits status to on/off or brightness to 0-100.
         */
        private int status;
        private int brightness;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }
    }
}
