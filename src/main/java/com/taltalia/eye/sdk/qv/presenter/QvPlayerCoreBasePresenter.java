/*
 * Base presenter for player screens. It holds the currently selected QvPlayerCore and offers
 * playback, snapshot, recording and PTZ operations. Stop, pause, resume and stopPcRecord act on a
 * core passed in. The state checks, snapshotSwitch and both PTZ methods act only on the core set
 * through setCurrentPc. Those operations are gated on getPlayerState codes, so they do nothing
 * while no core is set or the core is in another state.
 */
package com.taltalia.eye.sdk.qv.presenter;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.eye.sdk.qv.contract.QvPlayerCoreBaseContract;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;

public class QvPlayerCoreBasePresenter<M extends QvPlayerCoreBaseContract.Model, V extends QvPlayerCoreBaseContract.View> extends QvBasePresenter<M, V> implements QvPlayerCoreBaseContract.Presenter{
    /**
     * Null until setCurrentPc is called; every state check then returns false.
     */
    protected QvPlayerCore mCurrentPc;

    public QvPlayerCoreBasePresenter(M model, V view) {
        super(model, view);
    }

    @Override
    public QvPlayerCore getCurrentPc() {
        return mCurrentPc;
    }

    @Override
    public void setCurrentPc(QvPlayerCore mCurrentPc) {
        this.mCurrentPc = mCurrentPc;
    }

    @Override
    public void stopPlayerCore(QvPlayerCore pc) {
        QvPlayerCoreApi.stopPlayerCore(pc);
    }

    @Override
    public void stopPlayerCore(QvPlayerCore pc, boolean clearScreen) {
        QvPlayerCoreApi.stopPlayerCore(pc, clearScreen);
    }

    @Override
    public void pausePlayerCore(QvPlayerCore pc) {
        // A null core is ignored rather than raising an error.
        if (pc != null){
            pc.pausePlaybackVideo();
        }
    }

    @Override
    public void resumePlayerCore(QvPlayerCore pc) {
        if (pc != null){
            pc.resumePlaybackVideo();
        }
    }

    @Override
    public boolean currentPcIsPlaying() {
        if (mCurrentPc == null) return false;

        // True only when getPlayerState equals 4. The three checks differ only in the code
        // compared (4, 5, 6), so a core in any other state makes all three false.
        return mCurrentPc.getPlayerState() == 4;
    }

    @Override
    public boolean currentPcIsStop() {
        if (mCurrentPc == null) return false;

        return mCurrentPc.getPlayerState() == 5;
    }

    @Override
    public boolean currentPcIsPause() {
        if (mCurrentPc == null) return false;

        return mCurrentPc.getPlayerState() == 6;
    }

    @Override
    public void snapshotSwitch() {
       // A snapshot is attempted only in state 4 or 6. In any other state nothing happens and no
       // message is shown.
       if (currentPcIsPlaying() || currentPcIsPause()){
           // Storage permission is requested first, and the capture runs inside the granted
           // callback. It writes to the album path that QvClientCoreProcessor.getSdkInitParam
           // stores in AppVariate.
           QvPermissionUtils.externalStorage(getV().getActivity(), () -> {
               String path = AppVariate.getAlbumPath();
               String name = QvPlayerCoreApi.getImageFileName();
               int result = getCurrentPc().snapShot(path, name);
               // The callback can run after the view has detached, so the view is rechecked after
               // the capture. A nonzero result such as -3 is shown as the operation-fail text
               // followed by " (-3)".
               if (!isViewAttached()) return;
               if (result == 0) {
                   getV().showMessage(R.string.pic_saved);
               } else {
                   String msg = getString(R.string.operation_fail);
                   getV().showMessage(msg + " (" + result + ")");
               }
           });
       }
    }

    @Override
    public void stopPcRecord(QvPlayerCore pc) {
        if (pc != null){
            // stopRecordVideo is called only while the core reports recording, so calling this
            // when idle does nothing.
            if (pc.isRecording()){
                pc.stopRecordVideo();
            }
        }
    }

    //发送云台控制命令
    public void executeCloudCommand(byte cmd) {
        if (currentPcIsPlaying()){
            LogUtil.i("发送云台命令：" + cmd);
            // The step size comes from the saved cloud-step preference and is read on each
            // command.
            int step = SpUtil.getInstance().getCloudStep();
            getCurrentPc().ptzControl(cmd, step);
        }

    }

    //发送预置位命令
    public void execPtzPresetCmd(byte cmd, int presetPos) {
        if (currentPcIsPlaying()){
            LogUtil.i("发送云台命令：" + cmd + ",presetPos = " + presetPos );
            // The same ptzControl call carries the preset position in the slot that
            // executeCloudCommand uses for the step.
            getCurrentPc().ptzControl(cmd, presetPos);
        }
    }
}
