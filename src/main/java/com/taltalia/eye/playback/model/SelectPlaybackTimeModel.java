/*
 * Finds which days of a month hold files for a device by running blocking day-long searches on an
 * io thread, emitting the day numbers in ascending order through the TreeSet. The device is looked
 * up by the param's uid, and a missing device yields an empty set without any search.
 */
package com.taltalia.eye.playback.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.playback.contract.SelectPlaybackTimeContract;
import com.taltalia.eye.playback.entity.SearchFileDaysParam;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class SelectPlaybackTimeModel extends BaseModel implements SelectPlaybackTimeContract.Model {

    @Override
    public Observable<Set<Integer>> queryFileDays(final SearchFileDaysParam param, final Calendar month) {
        return Observable.fromCallable(() -> {
            Set<Integer> days = new TreeSet<>();
            Device device = DeviceManager.getDevice(param.getDevUid());
            if (device == null) {
                return days;
            }
            Calendar now = Calendar.getInstance();
            // Works on a copy so the caller's month calendar is untouched; the presenter hands
            // that calendar back to the view for its month check.
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            int max = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            // One search per day and channel, so a device's cap on the files it lists cannot hide
            // the later days of the month. Days after today are not searched.
            for (int d = 1; d <= max && !day.after(now); d++) {
                // The loop test runs before the day moves to d, so it tests the previous day's
                // midnight: with today the 15th, the 16th is still searched and the loop stops at
                // the 17th. A month wholly in the future stops at d = 1 and returns an empty set.
                day.set(Calendar.DAY_OF_MONTH, d);
                Calendar end = (Calendar) day.clone();
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                for (int channel : param.getChannelList()) {
                    // Picture searches always use the all-record type; other file types keep the
                    // record type from the param.
                    QvSearchParam searchParam = new QvSearchParam(param.getFileType(), param.getFileType() == SdkStatus.FILE_TYPE_PIC ? SdkStatus.REC_TYPE_ALL : param.getRecordType(),
                            param.getStreamType(), channel, new QvDateTime(day), new QvDateTime(end));
                    QvResult<QvSearchMedia> result = QvDeviceCore.getInstance().searchMediaFileList(device.parseQvDevice(), searchParam);
                    // A failed search, a null result or a count of zero leaves the day unmarked,
                    // and the loop goes on to the next channel.
                    if (result.getCode() == 0 && result.getResult() != null && result.getResult().getCount() > 0) {
                        days.add(d);
                        // One channel with files is enough to mark the day, so the remaining
                        // channels of that day are not searched.
                        break;
                    }
                }
            }
            return days;
        }).subscribeOn(Schedulers.io());
    }
}
