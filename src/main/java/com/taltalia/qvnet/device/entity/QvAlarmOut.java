package com.taltalia.qvnet.device.entity;

/**
 * One alarm output (relay) of a device and its mode: "schedule", "manual" (always on) or "stop".
 */
public class QvAlarmOut {
    private int index;
    private String name;
    private String type;

    public QvAlarmOut(int index, String name, String type) {
        this.index = index;
        this.name = name;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
