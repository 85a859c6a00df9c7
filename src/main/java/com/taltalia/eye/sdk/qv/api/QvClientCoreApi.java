/*
 * Starts the QV SDK with a watchdog. initSdk arms a 6-second timer and passes the init parameters
 * to QvSdkApi. It reports 0 to the caller if the SDK completes first, or -10015 if the timer fires
 * first. A shared static flag records that the timer has fired, so a late completion is only
 * logged, and a CompositeDisposable holds the timer so completion can cancel it. The class also
 * maps the default locale's language to the label used for notifications.
 */
package com.taltalia.eye.sdk.qv.api;

import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.sdk.base.api.IClientCoreApi;
import com.taltalia.eye.sdk.base.entity.param.SdkInitParam;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QvClientCoreApi implements IClientCoreApi {

    private QvSdkApi mSdkApi;
    private static final int QV_INIT_SDK_TIME_OUT = 6;
    /**
     * Written by the timer observer and read in the SDK completion callback; volatile so a write
     * made on one thread is seen on another.
     */
    private static volatile boolean bSdkInitOverTime = false;
    /**
     * clear() disposes the held timer but leaves the container usable for the next initSdk call,
     * which dispose() would not.
     */
    private CompositeDisposable mSdkInitTimeOutDisposable = new CompositeDisposable();

    private static class SingletonInstance {
        private static final QvClientCoreApi INSTANCE = new QvClientCoreApi();
    }

    public static QvClientCoreApi getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private QvClientCoreApi() {
        getSdkApi();
    }

    @Override
    public void setSdkLogSwitch(boolean bEnable) {
        getSdkApi().setSdkLogSwitch(bEnable);
    }

    @Override
    public void initSdk(SdkInitParam sdkInitParam, final SimpleLoadListener listener) {
        // Reset before each init so an earlier timeout does not filter out the new completion.
        bSdkInitOverTime = false;
        // The timeout is armed first, and only when there is a listener to receive -10015, so a
        // completion reported during initSdk still cancels it.
        if (listener != null) {
            setInitSdkTimeOut(listener); //启动超时任务
        }
        getSdkApi().initSdk(
                sdkInitParam.getServerAddress(),
                sdkInitParam.getiServerPort(),
                sdkInitParam.getHsServerAddress(),
                sdkInitParam.getAlbumPath(),
                sdkInitParam.getVideoPath(),
                sdkInitParam.getQv_thumbnailPath(),
                sdkInitParam.getOemIds(),
                new LoadListenerImpl() {

                    @Override
                    public void onComplete(Object initSdkResult) {
                        LogUtil.i("onComplete");
                        // Cancels the pending timer so it cannot report -10015 after success.
                        mSdkInitTimeOutDisposable.clear();
                        // Without a listener no timer was armed, and the else branch only logs.
                        if (!bSdkInitOverTime && listener != null) {
                            listener.onResult(0);
                        } else {
                            LogUtil.e("time out, filter");
                        }
                    }
                });
    }

    public String getSupportNotifyLanguage() {
        String notifyLanguage = "English";

        String language = Locale.getDefault().getLanguage().toLowerCase();
        LogUtil.i("language:" + language);
        // Example: a German default locale gives "Deutsch", and an unlisted language such as "ja"
        // goes to the default branch.
        switch (language) {
            case "zh":
                notifyLanguage = "SimpChinese";
                break;
            case "in":
                notifyLanguage = "Indonesian";
                break;
            case "de":
                notifyLanguage = "Deutsch";
                break;
            case "it":
                notifyLanguage = "Italian";
                break;
            case "fr":
                notifyLanguage = "French";
                break;
            case "es":
                notifyLanguage = "Spanish";
                break;
            case "nl":
                notifyLanguage = "Nederlands";
                break;
            case "el":
                notifyLanguage = "Greek";
                break;
            case "pt":
                notifyLanguage = "Portuguese";
                break;
            default:
            // default sits above "en" and falls through into it, so unknown languages end up as
            // English.
            case "en":
                notifyLanguage = "English";
        }

        return notifyLanguage;
    }

    private void setInitSdkTimeOut(final SimpleLoadListener listener) {
        // The timer runs on the io scheduler and delivers on the main thread.
        Observable.timer(QV_INIT_SDK_TIME_OUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable here lets the completion callback cancel the timer
                        // through clear().
                        mSdkInitTimeOutDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        bSdkInitOverTime = true;
                        // The flag is set before the callback, so a completion that arrives
                        // afterwards is dropped.
                        listener.onResult(-10015);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private QvSdkApi getSdkApi() {
        if (null == mSdkApi) {
            mSdkApi = QvSdkApi.getInstance();
        }
        return mSdkApi;
    }
}
