/*
 * Defines the presenter, model and view contracts of the live preview screen, each extending the
 * matching play-window base contract. The presenter takes user actions such as window count, PTZ,
 * talk, stream, alarm output, smart light, sharing and play/stop. The model does the device work,
 * mostly against a QvPlayerCore, and answers through RxJava Observables of Integer or load
 * listeners. The view exposes the show and jump calls the presenter drives. Alarm output, for
 * example, runs through all three: the model's get and set calls keyed by cloud device id, the
 * presenter's setAlarmOutConfig and the view's showAlarmOutConfigDialog taking the list.
 */
package com.taltalia.eye.preview.contract;

import android.content.Context;
import android.widget.ImageView;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;
import com.taltalia.eye.preview.entity.ChannelRecordInfo;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface PreviewContractQv {
    interface Presenter extends PlayWindowBaseContractQv.Presenter {
        /**
         * Binds a player core and channel to the window at playIndex; firstTimePlay separates a
         * first start from later calls for the same window.
         */
        void setPlayParams(int playIndex, QvPlayerCore playerCore, Channel channel, boolean firstTimePlay);
        void saveCurrPreviewStateMessage();
        void restoreLastPreviewStateMessage();

        void windowNumChangeSwitch(int windowNum);

        void ptzModeSwitch();
        void talkSwitch();
        void alarmOutputSwitch();
        void openTalk(int type);

        /**
         * The source window comes first and the destination second.
         */
        void swapWindow(int fromPos, int toPos);
        /**
         * Takes a window id, whereas swapWindow takes positions.
         */
        void deleteWindow(int deleteWindowId);
        void streamMenuSwitch();

        void streamSwitch(int streamType);
        void preConnect();

        void preparePcList(int windowNum);
        void previewJumpPlaybackSwitch();
        void setDeviceShareStatus(String devId, boolean isShare);
        void shareCancel(String devId);
        void faceMenuSwitch();
        void allPlaySwitch();
        /**
         * Carries the same two flags as stopAll below.
         */
        void allStopSwitch(boolean canReplay, boolean isStop);
        void corridorModeSwitch();
        void smartLightMenuSwitch();
        int getSecondMenuType();
        void setSecondMenuType(int type);
        void smartLightSwitch(int mode);
        void correctSmartLightBackground();
        void correctSubMenuState(boolean isZoom);

        /**
         * Takes only the QvAlarmOut; the model's counterpart also needs a cloud device id, which
         * the presenter must supply.
         */
        void setAlarmOutConfig(QvAlarmOut qvAlarmOut);

        void restoreWindowNumSwitchMenu();

        void updateDeviceInfo(String cloudDeviceId);
        /**
         * Receives the page, the index within that page and the global position, so
         * implementations need not convert between them.
         */
        void clickPlayWindow(int page, int index, int globalPos);

        void dealDeviceHangUp(QvPlayerCore playerCore, int playState);
        void stopAll(boolean canReplay, boolean isStop);
        void updateDevRecordState(ChannelRecordInfo recordInfo);

        void refreshDevListAndCheckNewShare();

        void startPlay();

        void startReConnectThread(int index, QvPlayerCore playerCore, Channel channel);
    }

    /**
     * Device-side operations, so the presenter holds no direct device calls for these features.
     */
    interface Model extends PlayWindowBaseContractQv.Model {
        Observable<Integer> modifyStream(QvPlayerCore playerCore, int streamType);
        /**
         * Turns a device hang-up type into the play-state error code used by dealDeviceHangUp's
         * playState argument.
         */
        int convertHangUpTypeToPlayStateError(int handupType);

        /**
         * Opening talk reports through a SimpleLoadListener, while closeTalkSwitch takes no
         * listener.
         */
        void openTalkSwitch(QvPlayerCore playerCore, int talkType, boolean isShortTalk, SimpleLoadListener loadListener);

        void setDeviceCallback(QvPlayerCore playerCore, QvPlayerCore.DeviceCallBackImp callback);

        void setDeviceShareStatus(String devId, boolean isShare, SimpleLoadListener loadListener);

        void closeTalkSwitch(QvPlayerCore playerCore);

        void snapThumbnail(Channel ch, QvPlayerCore playerCore);

        void setAlarmOutConfig(String cloudDeviceId, QvAlarmOut qvAlarmOut, SimpleLoadListener loadListener);

        /**
         * Delivers the whole list through the LoadListener, in the same shape that the view's
         * showAlarmOutConfigDialog takes.
         */
        void getAlarmOutConfig(String cloudDeviceId, LoadListener<List<QvAlarmOut>> loadListener);

        /**
         * Takes the concurrent map of players keyed by Integer as passed in, alongside the
         * window mode.
         */
        void updatePlayViewMode(ConcurrentHashMap<Integer, QvPlayerCore> corePlayerMap, int windowMode);

        /**
         * Argument order differs between these calls: modify takes mode then channel,
         * querySmartLightEnable takes channel then mode.
         */
        Observable<Integer> modifySmartLightMode(QvPlayerCore playerCore, int mode, int channel);
        Observable<Integer> querySmartLightEnable(QvPlayerCore playerCore, int channel, int mode);
        Observable<Integer> querySmartLightMode(QvPlayerCore playerCore, int channel);
        Observable<Integer> queryChannelType(QvPlayerCore playerCore,Channel channel);
    }

    /**
     * Screen-side calls the presenter uses to reflect state and to navigate.
     */
    interface View extends PlayWindowBaseContractQv.View {
        void showPageIndicatorView(int pageTotal, int pageSelected);
        void backToLastWindowState();

        void showTalkSwitchView(boolean open);

        void showNoSupportZeroChannelView();

        void showTalkDevTypeSelectPopView();

        void showWindowMenuView(boolean open);

        void showZoomSwitchView(int state, boolean open);

        void showStreamSwitchView(int streamType);

        void showPtzModeSwitchView(boolean open);
        void changeWindowNum(int num);
        void showFrameRateView(int frameRate);
        /**
         * Overload kept only for callers that still pass a stream type; the one-argument form
         * above is the current one.
         */
        @Deprecated
        void showFrameRateView(int frameRate, int streamType);
        void showAlarmOutConfigDialog(List<QvAlarmOut> qvAlarmOutList);
        void jumpToSelectFaceDatabaseView(int faceDatabaseType);

        void showSecondMenuView(int index, boolean open);

        void showCorridorModeSwitchView(boolean open);

        void showAllStopSwitchView(boolean open);

        /**
         * Re-declared from the base view contract without changing its signature.
         */
        @Override
        void showAudioSwitchView(boolean open);

        void showSmartLightSwitchView(int state);

        void showWaitAcceptShareDialog(Context context, Device device);

        void jumpToFaceDatabaseListView();

        void jumpToSelectChannelView(ChoiceMode choiceMode);

        void showFaceMenuPopView();

        /**
         * The only member here that returns a value, an ImageView for the given selection.
         */
        ImageView setPlayViewLayout(int selected);
    }
}
