/*
 * Supplies the playback presenter's data. File searches go straight to the device API, the speed
 * menus are built from fixed tables, and picture files are downloaded into a per-device cache
 * directory, with the outcome reported through the caller's listener. The PicturePlayer created
 * here is the one slideshow state that the presenter and fragment share through getPicturePlayer.
 * A speed change runs the core's call on an io thread and emits its integer result.
 */
package com.taltalia.eye.playback.model;

import android.content.Context;

import com.taltalia.core.QvDeviceCore;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.model.PlayWindowBaseModelQv;
import com.taltalia.eye.playback.contract.PlaybackContractQv;
import com.taltalia.eye.playback.entity.PicturePlayer;
import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Picture;
import com.taltalia.eye.publico.entity.Video;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvSystemUtil;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class PlaybackModelQv extends PlayWindowBaseModelQv implements PlaybackContractQv.Model {

    /**
     * Forward offers a quarter up to eight times normal, while rewind offers only whole multiples;
     * speeds() keeps each table's order, so the menus list them in this order.
     */
    private static final float[] FORWARD_SPEEDS = {1 / 4f, 1 / 2f, 1, 2, 4, 8};
    private static final float[] REWIND_SPEEDS = {1, 2, 4};

    private final PicturePlayer mPicturePlayer = new PicturePlayer();

    @Override
    public PicturePlayer getPicturePlayer() {
        return mPicturePlayer;
    }

    @Override
    public Observable<QvResult<QvSearchMedia>> searchVideoFileList(Channel channel, Video video) {
        return QvDeviceCoreApi.getInstance().searchVideoFileList(channel, video);
    }

    @Override
    public Observable<QvResult<QvSearchMedia>> searchPictureFileList(Channel channel, Picture picture) {
        return QvDeviceCoreApi.getInstance().searchPlaybackPictureFileList(channel, picture);
    }

    /**
     * The file goes to <internal cache>/downloadPic/<uId>/<save name>, where the presenter's show
     * loop and snapshot look for it. A file already there is not fetched again.
     */
    @Override
    public void downloadPicture(int globalPos, Channel channel, QvMediaFile mediaFile, int picIndex, boolean isManualSingle,
                                LoadListenerImpl<Object, Object> listener) {
        String path = QvSystemUtil.getInternalCachePath(App.getInstance()) + "downloadPic/" + channel.getuId()
                + File.separator + mediaFile.getSaveFileName();
        File file = new File(path);
        // A zero-length file counts as missing, so a download that left an empty file is fetched
        // again.
        if (file.exists() && file.length() > 0) {
            // In the cached case the listener is answered on the caller's thread before this
            // method returns; a download answers later from the subscription.
            listener.onSuccess(path);
            return;
        }
        QvDeviceCore.getInstance().downloadPicture(channel.parseQvDevice(), mediaFile, path)
                .subscribeOn(Schedulers.io())
                .subscribe(ret -> listener.onSuccess(path), e -> {
                    LogUtil.e("downloadPicture fail pos = " + globalPos + ", index = " + picIndex + ", " + e.getMessage());
                    listener.onFail(e.getMessage());
                });
    }

    @Override
    public List<SpeedCtrl> getForwardSpeedCtrlArr() {
        return speeds(SpeedCtrl.CTRL_FORWARD, FORWARD_SPEEDS);
    }

    @Override
    public List<SpeedCtrl> getRewindSpeedCtrlArr(Context context) {
        return speeds(SpeedCtrl.CTRL_REWIND, REWIND_SPEEDS);
    }

    /**
     * Every entry of a list shares the one direction code, so the menu can tell forward lists from
     * rewind lists by the first item alone.
     */
    private static List<SpeedCtrl> speeds(int ctrlType, float[] times) {
        List<SpeedCtrl> list = new ArrayList<>();
        for (float t : times) {
            list.add(new SpeedCtrl(ctrlType, t));
        }
        return list;
    }

    @Override
    public Observable<Integer> ctrlPlaybackSpeed(QvPlayerCore pc, int ctrlType, float speedTimes) {
        // fromCallable defers setPlaybackSpeed until subscription, and subscribeOn moves it to an
        // io thread, so nothing changes unless the caller subscribes.
        return Observable.fromCallable(() -> pc.setPlaybackSpeed(ctrlType, speedTimes)).subscribeOn(Schedulers.io());
    }
}
