/*
 * Callback contract for forwarding control operations to a handler. Toggles arrive as booleans;
 * stream type, window number and light mode arrive as ints; forward and rewind speeds arrive as
 * SpeedCtrl; alarm output settings arrive as QvAlarmOut.
 */
package com.taltalia.eye.publico.listener;

import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

public interface OnOperationListener {
    void operatePauseOrResume(boolean isPause);
    void operateCloseOrPlay(boolean isPlay);
    void operateSound(boolean isOpen);
    void operateRecord(boolean isOpen);
    void operateMic(boolean isOpen);
    void operateStreamType(int streamType);
    void operateForwardSpeed(SpeedCtrl speed);
    void  operateRewindSpeed(SpeedCtrl speedCtrl);
    void operateWhichCheck(int windowNum);
    void operateLight(int mode);
    void operateCorridorMode(boolean isCorridor);
    void operateSetAlarmOutMode(QvAlarmOut alarmOut);

    void operateCloudMode(boolean isPtz);
}
