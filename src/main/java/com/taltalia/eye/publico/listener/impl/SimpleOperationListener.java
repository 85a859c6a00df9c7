/*
 * Implements every OnOperationListener callback with an empty body, so a subclass can override
 * only the operations it handles and silently ignore the rest.
 */
package com.taltalia.eye.publico.listener.impl;

import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.publico.listener.OnOperationListener;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

/**
 * All thirteen methods return at once and keep no state. A listener built directly from this class
 * therefore reacts to no operation, whether a toggle, a speed change or an alarm output setting.
 */
public class SimpleOperationListener implements OnOperationListener {
    @Override
    public void operatePauseOrResume(boolean isPause) {

    }

    @Override
    public void operateCloseOrPlay(boolean isPlay) {

    }

    @Override
    public void operateSound(boolean isOpen) {

    }

    @Override
    public void operateRecord(boolean isOpen) {

    }

    @Override
    public void operateMic(boolean isOpen) {

    }

    @Override
    public void operateStreamType(int streamType) {

    }

    @Override
    public void operateForwardSpeed(SpeedCtrl speed) {

    }

    @Override
    public void operateRewindSpeed(SpeedCtrl speedCtrl) {

    }

    @Override
    public void operateWhichCheck(int windowNum) {

    }

    @Override
    public void operateLight(int mode) {

    }

    @Override
    public void operateCorridorMode(boolean isCorridor) {

    }

    @Override
    public void operateSetAlarmOutMode(QvAlarmOut alarmOut) {

    }

    @Override
    public void operateCloudMode(boolean isPtz) {

    }
}
