/*
 * Holds one alarm setting: an event type code and an enabled flag, with the known types as
 * constants numbered 0 to 19. The constructor sets both fields and the setters overwrite them
 * freely, with no check that the type is one of the constants.
 */
package com.taltalia.qvnet.device.entity;

public class QvAlarmEvent {

    /**
     * 移动侦测
     */
    public static final int TYPE_MOTION_DETECTION = 0;
    /**
     * 视频丢失
     */
    public static final int TYPE_VIDEO_LOST = 1;
    /**
     * 视频遮挡
     */
    public static final int TYPE_VIDEO_SHELTER = 2;
    /**
     * 绊线入侵
     */
    public static final int TYPE_LINE_CROSSING = 3;
    /**
     * 区域入侵
     */
    public static final int TYPE_AREA_INTRUSION = 4;
    /**
     * 进入区域
     */
    public static final int TYPE_REGION_ENTRANCE = 5;
    /**
     * 离开区域
     */
    public static final int TYPE_REGION_EXITING = 6;
    /**
     * 快速移动
     */
    public static final int TYPE_FAST_MOVING = 7;
    /**
     * 物品遗留
     */
    public static final int TYPE_UNATTENDED_OBJECT = 8;
    /**
     * 物品缺失
     */
    public static final int TYPE_OBJECT_MISSING = 9;
    /**
     * 人脸侦测
     */
    public static final int TYPE_FACE_DETECTION = 10;
    /**
     * 人员聚集
     */
    public static final int TYPE_PEOPLE_GATHERING_DETECTION = 11;
    /**
     * 停车检测
     */
    public static final int TYPE_PARKING_DETECTION = 12;
    /**
     * 徘徊检测
     */
    public static final int TYPE_LOITERING_DETECTION = 13;
    /**
     * 虚焦检测
     */
    public static final int TYPE_BLURRED_DETECTION = 14;
    /**
     * 场景变化
     */
    public static final int TYPE_SCENE_CHANGE_DETECTION = 15;
    /**
     * 音频异常检测
     */
    public static final int TYPE_AUDIO_EXCEPTION_DETECTION = 16;
    /**
     * 音频突变
     */
    public static final int TYPE_AUDIO_UP = 17;
    /**
     * Unlike its neighbours this constant has no description; its value sits between the audio
     * rise type (17) and the people and vehicle type (19).
     */
    public static final int TYPE_AUDIO_DOWN = 18;
    /**
     * 人车混流检测
     */
    public static final int TYPE_PEDS_DETECTION = 19;



    /**
     * Meant to hold one of the TYPE_ constants above, but the constructor and setEventType accept
     * any int.
     */
    private int eventType; // 事件类型
    private boolean isEnable;  // 事件使能

    public QvAlarmEvent(int eventType, boolean isEnable) {
        this.eventType = eventType;
        this.isEnable = isEnable;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Reads the same field that setEnable writes; the getter follows the boolean naming form, so
     * it has no "get" prefix.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

}
