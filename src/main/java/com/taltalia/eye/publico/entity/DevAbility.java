/*
 * Holds a device's ability data as a QvDeviceAbility and answers each support question by reading
 * the status at a fixed index for that feature. The wrapped object may be null until first read,
 * when an empty one is built, and setDevAbilityByServer replaces it with server data. The
 * faceCompare state starts as not yet queried and becomes supported or not supported only when
 * server data arrives.
 */
package com.taltalia.eye.publico.entity;

import androidx.annotation.IntDef;

import com.taltalia.publico.entity.QvDeviceAbility;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DevAbility implements Serializable {
    public static final int ABILITY_STATE_NO_YET_QUERY = -1;//未开始查询
    public static final int ABILITY_STATE_QUERY_FAIL = -2;//查询错误
    public static final int ABILITY_STATE_NO_SUPPORT = 0;//不支持该能力
    public static final int ABILITY_STATE_SUPPORT = 1;//支持该能力

    @IntDef({ABILITY_STATE_NO_YET_QUERY,ABILITY_STATE_QUERY_FAIL,ABILITY_STATE_NO_SUPPORT,ABILITY_STATE_SUPPORT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AbilityState {

    }

    private QvDeviceAbility qvDeviceAbility;
    @AbilityState
    private int faceCompare;//人脸比对

    public DevAbility(QvDeviceAbility qvDeviceAbility){
        // init runs first but only sets faceCompare, so passing null leaves qvDeviceAbility null
        // until getQvDeviceAbility builds an empty one.
        init();
        this.qvDeviceAbility = qvDeviceAbility;
    }

    public DevAbility(){
        this(null);
    }

    private void init(){
        faceCompare = ABILITY_STATE_NO_YET_QUERY;
    }

    public QvDeviceAbility getQvDeviceAbility() {
        // The empty ability is stored, so later calls reuse it instead of building a new one each
        // time.
        if (qvDeviceAbility == null) {
            qvDeviceAbility = new QvDeviceAbility("","");
        }
        return qvDeviceAbility;
    }

    /**
     * The isSupport methods read qvDeviceAbility directly, so this can answer while getFaceCompare
     * still reports not yet queried.
     */
    public boolean isSupportFaceCompare() {
        return getQvDeviceAbility().getSupportStatus(32);
    }

    public boolean isSupportSmartLight() {
        return getQvDeviceAbility().getSupportStatus(33);
    }

    public boolean isSupportPlaybackSpeed() {
        return getQvDeviceAbility().getSupportStatus(41);
    }

    public boolean isSupportPlaybackSkip() {
        return getQvDeviceAbility().getSupportStatus(42);
    }

    public boolean isSupportPlaybackward() {
        return getQvDeviceAbility().getSupportStatus(43);
    }

    public boolean isSupportAlarmIn() {
        return getQvDeviceAbility().getSupportStatus(38);
    }

    public boolean isSupportAlarmOut() {
        return getQvDeviceAbility().getSupportStatus(39);
    }

    public boolean isSupportZeroChannel() {
        return getQvDeviceAbility().getSupportStatus(37);
    }

    public int getFaceCompare() {
        return faceCompare;
    }

    public void setDevAbilityByServer(QvDeviceAbility qvDeviceAbility) {
        this.qvDeviceAbility = qvDeviceAbility;
        // Uses the same index as isSupportFaceCompare, so the two agree after this call. The
        // argument must not be null, because it is dereferenced here.
        this.faceCompare = qvDeviceAbility.getSupportStatus(32) ? ABILITY_STATE_SUPPORT : ABILITY_STATE_NO_SUPPORT;
    }
}
