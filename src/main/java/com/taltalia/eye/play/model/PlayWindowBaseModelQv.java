/*
 * Turns a player core's audio listening on or off on an IO thread and delivers the outcome on the
 * Android main thread, for the presenters of both the preview and playback screens.
 */
package com.taltalia.eye.play.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Model part shared by the preview and playback screens.
 */
public class PlayWindowBaseModelQv extends BaseModel implements PlayWindowBaseContractQv.Model {

    public PlayWindowBaseModelQv() {
    }

    @Override
    public Observable<Integer> switchAudio(QvPlayerCore pc, boolean open) {
        // Nothing runs until subscribed; a null core reaches onError on the main thread, and the
        // emitted 0 only marks that the call returned.
        return Observable.fromCallable(() -> {
            if (pc == null) {
                throw new IllegalStateException("no player core");
            }
            if (open) {
                pc.startListen();
            } else {
                pc.stopListen();
            }
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
