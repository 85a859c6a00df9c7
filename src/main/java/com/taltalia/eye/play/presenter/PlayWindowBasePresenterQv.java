/*
 * Base presenter for live preview and playback windows. On start it builds the window grid and the
 * player holder, and once started, a 500 ms poll reads each player core's state on the main
 * thread. Each state is turned into a PlayStateResponse whose code drives the state bar, the
 * all-stop icon, mode switches, audio and record menu corrections, and a one-time device parameter
 * check. playStatusMap, telephoneStatus and the disposable container are shared across ticks.
 * startWatchPcPlayStateBackTask needs onStart to have run, and stopWatchPcPlayStateBackTask ends
 * the polling.
 */
package com.taltalia.eye.play.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;
import com.taltalia.eye.play.entity.PlayStateResponse;
import com.taltalia.eye.play.helper.PlayWindowHelper;
import com.taltalia.eye.playback.presenter.PlaybackPresenterQv;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.presenter.PreviewPresenterQv;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.base.SimpleObserver;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.entity.VideoPlayer;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.eye.sdk.qv.presenter.QvPlayerCoreBasePresenter;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class PlayWindowBasePresenterQv<M extends PlayWindowBaseContractQv.Model,V extends PlayWindowBaseContractQv.View>
		extends QvPlayerCoreBasePresenter<M,V> implements PlayWindowBaseContractQv.Presenter,
		PlayWindow.OnWindowNumChangeListener{

	/**
	 * Built only when a view is attached, so it can stay null after onStart; getPlayWindow retries
	 * the build on each access while it is null.
	 */
	private PlayWindow mPlayWindow;
	private VideoPlayer mVideoPlayer;
	/**
	 * Last logged player state per window position, so showPlayStatus writes a log line only when
	 * a position's state changes.
	 */
	private Map<Integer,Integer> playStatusMap = new HashMap<>();
	protected boolean isPlayStateTaskRun = false;
	private ChoiceMode mDevChoiceMode = ChoiceMode.MULTIPLE;
	protected boolean isChangeScreen = false;
	protected Handler mHandler;
	/**
	 * Holds the polling subscription; clear() disposes it but leaves the container usable, so
	 * polling can be started again later.
	 */
	protected CompositeDisposable mWatchPlayStateDisposable;
	/**
	 * True while a phone call is active; it blocks starting audio in correctAudioPlay, audioSwitch
	 * and setTelephoneStatus.
	 */
	protected boolean telephoneStatus;

	public PlayWindowBasePresenterQv(M model, V view) {
		super(model, view);
		// The no-argument Handler binds to the looper of the constructing thread, so the presenter
		// must be created on a thread that has one.
		mHandler = new Handler();
		mWatchPlayStateDisposable = new CompositeDisposable();
	}

	@Override
	public void onStart() {
		// Both objects are recreated on every start, replacing any window or player from an
		// earlier start.
		super.onStart();
		initPlayWindow();
		initVideoPlayer();
	}

	/**
	 * The preview presenter listens for window-count changes itself; any other subclass casts its
	 * view to PlaybackFragmentQv, so that view must be that fragment or the cast throws.
	 */
	private void initPlayWindow() {
		if (isViewAttached()){
			mPlayWindow = new PlayWindow(getV().getPagedGrid());
			if (this instanceof PreviewPresenterQv) {
				mPlayWindow.setOnWindowNumChangeListener(this);
			}else{
				mPlayWindow.setOnWindowNumChangeListener((PlaybackFragmentQv)  getV());
			}
		}
	}

	private void initVideoPlayer() {
		mVideoPlayer = new VideoPlayer();
	}

	@Override
	public PlayWindow getPlayWindow() {
		if (mPlayWindow == null) {
			initPlayWindow();
		}
		return mPlayWindow;
	}

	@Override
	public VideoPlayer getVideoPlayer() {
		if (mVideoPlayer == null) {
			initVideoPlayer();
		}
		return mVideoPlayer;
	}

	@Override
	public boolean getIsChangeScreen() {
		return isChangeScreen;
	}

	@Override
	public void setIsChangeScreen(boolean changeScreen) {
		isChangeScreen = changeScreen;
	}

	public ChoiceMode getDevChoiceMode() {
		return mDevChoiceMode;
	}

	@Override
	public void setDevChoiceMode(ChoiceMode choiceMode) {
		mDevChoiceMode = choiceMode;
	}

	@Override
	public void startWatchPcPlayStateBackTask() {
		// Ticks are produced on the io scheduler and delivered on the main thread, so
		// dealWatchPlayState touches views safely. Each call adds a new subscription, so calling
		// twice before stopping doubles the polling.
		Observable.interval(500, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						mWatchPlayStateDisposable.add(d);
					}

					@Override
					public void onNext(Long aLong) {
						dealWatchPlayState();
					}

					// Errors end the interval silently; polling then stays stopped until started
					// again.
					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Reports one pane when PTZ, digital zoom or a single window is active, and otherwise every
	 * core on the visible page. Per-window state goes out as code 0, and the all-stop flag goes
	 * out as code 1.
	 */
	private void dealWatchPlayState() {
		// Skipped while the grid is being rearranged or when no core exists, so stale positions
		// are not reported.
		if (getPlayWindow().isChangeWindow() || getVideoPlayer().getQvPcMap().size() <= 0) return;
		int curPos = getPlayWindow().getCurrentPosition();
		int winNum = getPlayWindow().getWindowNum();
		int curPage = getPlayWindow().getCurrentPage();
		QvPlayerCore curPc = getCurrentPc();
		if ((getPlayWindow().isPtzMode() || getPlayWindow().isDigitalZoomMode()) || winNum == 1) {
			// Reads as curPc == null || (not playing && not paused). An idle, stopped or failed
			// core still falls through so its state is reported.
			if (curPc == null || !QvPlayerCoreApi.isPlaying(curPc) && !QvPlayerCoreApi.isPause(curPc)) {
				if (getPlayWindow().isPtzMode()) {
					// code 3: leave ptz mode
					dealPlayStateResponse(new PlayStateResponse(3));
				}
				if (curPc == null) return;
			}
			int playerState = curPc.getPlayerState();
			// The cast binds before the division, so a bit rate of 2,048,500 becomes 2048; it is 0
			// in any state other than 4.
			int bitRate = playerState == 4 ? (int) curPc.getPlayerStreamBitRate() / 1000 : 0;
			showPlayStatus(curPos,playerState);
			// code 0: player state of a window
			dealPlayStateResponse(new PlayStateResponse(0,playerState
					,getPlayWindow().getCurrentPosition(),bitRate));
			// code 1: all-stop state
			if (playerState == 5 && !getVideoPlayer().getChannelMap().isEmpty()){
				dealPlayStateResponse(new PlayStateResponse(1,true));
			}else{
				dealPlayStateResponse(new PlayStateResponse(1,false));
			}
		}else if (getPlayWindow().isNormalMode()){
			boolean allStop = true;
			for (Map.Entry<Integer,QvPlayerCore> entry :getVideoPlayer().getQvPcMap().entrySet()){
				int pos = entry.getKey();
				QvPlayerCore pc = entry.getValue();
				// Keeps positions on the current page only: with winNum 4 and curPage 2, positions
				// 8 through 11 pass.
				if (pc == null || pos < winNum * curPage
						|| pos >= (curPage + 1) * winNum) continue;
				int playerState = pc.getPlayerState();
				showPlayStatus(pos, playerState);
				int bitRate = 0;
				if (pos == curPos && playerState == 4) {
					bitRate = (int) pc.getPlayerStreamBitRate() / 1000;
				}
				dealPlayStateResponse(new PlayStateResponse(0, playerState, pos, bitRate));
				// One non-idle core, or an empty channel map, keeps the all-stop icon hidden.
				if (!QvPlayerCoreApi.isIdle(pc) || getVideoPlayer().getChannelMap().isEmpty()) {
					allStop = false;
				}
			}
			dealPlayStateResponse(new PlayStateResponse(1,allStop));
		}
	}

	private void showPlayStatus(int pos, int playerState) {
		Integer status = playStatusMap.get(pos);
		if (status != null && status == playerState) return;
		playStatusMap.put(pos,playerState);
		LogUtil.i("play status===> pos: " + pos + " , status: " + playerState);
	}

	/**
	 * Only codes 0, 1 and 3 act; other codes are ignored.
	 */
	private void dealPlayStateResponse(PlayStateResponse response) {
		if (response == null) return;
		switch (response.getCode()) {
			case 0:
				dealPlayStateChange(response);
				break;
			case 3:
				switchPlayMode(2);
				break;
			case 1:
				if (isViewAttached()) {
					getV().showAllStopIconView(response.isAllStop());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs the corrections in a fixed order on the current position, and does nothing while the
	 * window is being rearranged.
	 */
	protected void dealPlayStateChange(PlayStateResponse state){
		if (getPlayWindow().isChangeWindow()) return;
		correctSingleWindowDigitalZoom(state);
		int position = getPlayWindow().getCurrentPosition();
		correctAudioPlay(position);
		correctBottomMenuStatus(position);
		dealCorrectDeviceParam();
	}

	/**
	 * Maps a player state to a state-bar string and the matching add, progress and refresh
	 * buttons. Unlisted states fall to default, keep connect_fail and show the refresh button. For
	 * ready and stop, subclasses other than the preview presenter pass -1 instead of a resource
	 * id. -29 and -47 keep connect_fail, except that -29 on a cloud device shows PASS_ERROR.
	 */
	@Override
	public void updatePlayWindowByState(int pos, int currentState) {
		int stateStrId = R.string.connect_fail;
		switch (currentState) {

			case 0:
				stateStrId =  this instanceof PreviewPresenterQv ? R.string.ready : -1;
				dealReadyState(pos);
				break;
			case 2:
				stateStrId = R.string.connecting;
				dealConnectingState(pos);
				break;
			case 4:
				stateStrId = R.string.playing;
				dealPlayState(pos);
				break;
			case 6:
				stateStrId = R.string.pause;
				break;
			case 5:
				stateStrId =  this instanceof PreviewPresenterQv ? R.string.stop : -1;
				dealStopState(pos);
				break;
			case 19:
				stateStrId = R.string.buffering;
				dealBufferState(pos);
				break;
			case -2:
				stateStrId = R.string.sdk_err_tiemout;
				dealPlayFailState(pos,true);
				break;
			case -27:
				stateStrId = R.string.Device_connect_limit;
				dealPlayFailState(pos,true);
				break;
			case -28:
				stateStrId = R.string.networkerro;
				dealPlayFailState(pos, true);
				break;
			case -40:
				stateStrId = R.string.sdk_err_no_support_stream;
				dealPlayFailState(pos,true);
				break;
			case -44:
				stateStrId = R.string.sdk_err_zero_chn_no_config;
				dealPlayFailState(pos,true);
				break;
			case -41:
				stateStrId = R.string.sdk_err_channel;
				dealPlayFailState(pos,false);
				break;
			case -43:
				stateStrId = R.string.sdk_err_video_encode;
				dealPlayFailState(pos,true);
				break;
			case -42:
				stateStrId = R.string.notSupportStream;
				dealPlayFailState(pos,true);
				break;
			case -29:
				Channel channel = getVideoPlayer().getChannel(pos);
				if (channel != null && channel.isHsCloudDevice()) {
					stateStrId = R.string.PASS_ERROR;
				}
				dealPlayFailState(pos, false);
				// States -29, -47, -41, -36 and -16 pass false as the reconnect flag; the other
				// failures pass true.
				break;
			case -47:
				dealPlayFailState(pos, false);
				break;
			case -36:
			case -16:
				stateStrId = R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS;
				dealPlayFailState(pos,false);
				break;
			case -45:
				stateStrId = R.string.sdk_err_share_no_permission;
				dealPlayFailState(pos,true);
				break;
			case -46:
				stateStrId = R.string.sdk_err_share_no_period;
				dealPlayFailState(pos,true);
				break;
			case -122:
				stateStrId = R.string.sdk_err_digital_channel_no_connect;
				dealPlayFailState(pos,true);
				break;
			case -121:
				stateStrId = R.string.sdk_err_digital_channel_connecting;
				dealPlayFailState(pos,true);
				break;
			case -120:
				stateStrId = R.string.sdk_err_digital_channel_authen;
				dealPlayFailState(pos,true);
				break;
			case -123:
				stateStrId = R.string.sdk_err_digital_channel_upgrading;
				dealPlayFailState(pos,true);
				break;
			case -124:
				stateStrId = R.string.sdk_err_digital_channel_resource_lack;
				dealPlayFailState(pos,true);
				break;
			default:
				dealPlayFailState(pos,true);
				break;
		}
		if (isViewAttached()) {
			getV().showPlayWindowStateBar(pos, stateStrId, currentState);
		}
	}
	/**
	 * Clears the frame and offers the add button, as for an empty window.
	 */
	protected void dealReadyState(int position){
		dealHideRecordIcon(position);
		if (isViewAttached()) {
			getV().clearPlayView(position);
			getV().showPlayWindowAddBtnView(position, true);
			getV().showPlayWindowProgressBarView(position, false);
			getV().showPlayWindowRefreshBtnView(position, false);
		}
	}
	/**
	 * Hides the record icon only when the core at this position is recording; the lookup can
	 * return null.
	 */
	private void dealHideRecordIcon(int position){
		QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(position);
		if (QvPlayerCoreApi.isRecording(qvPlayerCore) && isViewAttached()){
			getV().showPlayWindowRecordIconView(position,false);
		}
	}
	public void dealConnectingState(int position) {
		if (isViewAttached()) {
			getV().showPlayWindowAddBtnView(position, false);
			getV().showPlayWindowProgressBarView(position, true);
			getV().showPlayWindowRefreshBtnView(position, false);
		}
	}

	/**
	 * Reaching the playing state drops the position from the reconnect list.
	 */
	protected void dealPlayState(int position) {
		getVideoPlayer().getReconnectList().delete(position);
		if (isViewAttached()) {
			getV().showPlayWindowAddBtnView(position, false);
			getV().showPlayWindowProgressBarView(position, false);
			getV().showPlayWindowRefreshBtnView(position, false);
		}
	}
	protected void dealPlayFailState(int position, boolean isNeedReconnect) {
		dealHideRecordIcon(position);
		if (isViewAttached()) {
			getV().clearPlayView(position);
			QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(position);
			if (qvPlayerCore != null){
				// Flagging the core here lets a later stop state in dealStopState show the add
				// button.
				qvPlayerCore.setIsCleanLastView(true);
			}
			getV().showPlayWindowAddBtnView(position, false);
			getV().showPlayWindowProgressBarView(position, false);
			getV().showPlayWindowRefreshBtnView(position, true);
		}
	}
	/**
	 * Shows the add button after a stop when all windows are stopped, no core or channel exists,
	 * the core's last view was cleaned, or the channel is marked stopped.
	 */
	public void dealStopState(int position) {
		dealHideRecordIcon(position);
		QvPlayerCore pc = getVideoPlayer().getQvPc(position);
		Channel channel = getVideoPlayer().getChannel(position);
		// In playback the stop is ignored while the position is searching, or while the core's id
		// and channel number both differ from the assigned channel.
		if (this instanceof PlaybackPresenterQv){
			if (getVideoPlayer().getIsSearchingArray().get(position) ||
					(pc != null && channel != null && !channel.getuId().equals(pc.getCid())
							&& channel.getChannelNo() != pc.getChannelNo())){
				return;
			}
		}
		if (isViewAttached()) {
			if (pc != null) {
				getPlayWindow().isAllStop();
			}
			boolean showAdd =  getPlayWindow().isAllStop() || pc == null || pc.isCleanLastView()
					|| channel == null || channel.isStop();
			getV().showPlayWindowAddBtnView(position, showAdd);
			getV().showPlayWindowProgressBarView(position, false);
			getV().showPlayWindowRefreshBtnView(position, false);
		}
	}
	public void dealBufferState(int position) {
		if (isViewAttached()) {
			getV().showPlayWindowAddBtnView(position, false);
			getV().showPlayWindowProgressBarView(position, true);
			getV().showPlayWindowRefreshBtnView(position, false);
		}
	}

	@Override
	public void correctSingleWindowDigitalZoom(PlayStateResponse state){
		// With a single window, a playing or paused state calls switchPlayMode(0, pos) from normal
		// mode, or from zoom on a different position. Any other state, and any multi-window
		// layout outside PTZ mode, calls switchPlayMode(2).
		if (getPlayWindow().getWindowNum() == 1){
			if (state.getPlayState() == 4 || state.getPlayState() == 6){
				if (getPlayWindow().isNormalMode() || (getPlayWindow().isDigitalZoomMode() && state.getGlobalPos() != getPlayWindow().getZoomPosition())){
					switchPlayMode(0,state.getGlobalPos());
				}
			}else{
				switchPlayMode(2);
			}
		}else if (!getPlayWindow().isPtzMode()){
			switchPlayMode(2);
		}
	}

	/**
	 * Among playing or paused cores, only the current position may listen, and only when its item
	 * needs audio. Every other core stops listening. The current core is started after the loop,
	 * so the others are silenced first.
	 */
	private void correctAudioPlay(int position) {
		QvPlayerCore restart = null;
		for (int pos : getVideoPlayer().getQvPcMap().keySet()){
			QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(pos);
			if (QvPlayerCoreApi.isPlaying(pc) || QvPlayerCoreApi.isPause(pc)) {
				boolean isNeedAudio = getVideoPlayer().getPlayerItem(pos).isNeedAudio();
				if (pos == position) {
					if (isNeedAudio) {
						if (!pc.isListening() && !pc.isTalking() && !telephoneStatus) {
							restart = pc;
						}
					} else {
						// A core that is talking keeps its audio even when its item no longer
						// needs it.
						if (pc.isListening() && !pc.isTalking()) {
							pc.stopListen();
						}
					}
				} else {
					if (pc.isListening()){
						pc.stopListen();
					}
				}
			}
		}
		//restart 为空时有可能当前pc正在通话或当前没有打开声音 都不应该开启其它pc播放声音
		if (restart != null && !restart.isListening() && !restart.isTalking() && !telephoneStatus) {
			restart.startListen();
		}
	}
	/**
	 * With no playing or paused current core, the audio and record switches are shown off;
	 * otherwise they mirror its listening (not talking) and recording flags.
	 */
	protected void correctBottomMenuStatus(int position) {
		if (!currentPcIsPlaying() && !currentPcIsPause()){
			if (isViewAttached()) {
				getV().showAudioSwitchView(false);
				getV().showRecordSwitchView(getPlayWindow().getCurrentPosition(), false);
			}
		}else{
			if (getCurrentPc().isListening() && !getCurrentPc().isTalking()) {
				if (isViewAttached()) {
					getV().showAudioSwitchView(true);
				}
			}else{
				if (isViewAttached()) {
					getV().showAudioSwitchView(false);
				}
			}
			if (!getCurrentPc().isRecording()) {
				if (isViewAttached()) {
					getV().showRecordSwitchView(position, false);
				}
			}else{
				if (isViewAttached()) {
					getV().showRecordSwitchView(position, true);
				}
			}
		}
	}
	/**
	 * Each cloud device uid is checked once. The uid is added to the shared checked list before
	 * the async query, so later ticks do not query it again while its core plays or buffers.
	 */
	private void dealCorrectDeviceParam() {
		for (int pos : getVideoPlayer().getChannelMap().keySet()){
			Channel channel = getVideoPlayer().getChannelMap().get(pos);
			QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(pos);
			if (channel != null && channel.isHsCloudDevice() && !TextUtils.isEmpty(channel.getuId())){
				boolean contains = AppVariate.getCheckedDevUidList().contains(channel.getuId());
				if (!contains && (QvPlayerCoreApi.isPlaying(pc) || QvPlayerCoreApi.isBuffering(pc))) {
					AppVariate.getCheckedDevUidList().add(channel.getuId());
					//进行参数校正
					correctDeviceParam(DeviceManager.getDevice(channel.getuId()));
				}
			}
		}
	}

	/**
	 * Asks the SDK for the device's channel count and transparent ability data, and compares them
	 * with the stored values. It updates the device only when either changed, then refreshes the
	 * device list. On any failure it removes the device's umid from the checked list so a later
	 * tick can retry.
	 */
	@Override
	public void correctDeviceParam(Device device) {
		if (device == null) return;
		int oldChnNum = device.getChannelNum();
		String abilityTransparentOld = device.getTransparentBaseData();
		QvDevice qvDevice = device.parseQvDevice();
		// Emptying the transparent data lets the comparison below see what the query fills in,
		// rather than the stored value.
		qvDevice.setTransparentBasedata("");
		SDKVariates.getCompatManager().getChannelNum(qvDevice,result -> {
			if (result.getCode() == 0) {
				LogUtil.d("TAG42", "oldChannelNum = " + oldChnNum + "， oldAbilityTransparent = " + abilityTransparentOld);
				LogUtil.d("TAG42", "cgiType = " + qvDevice.getCgiType()+ ", newChannelNum = " + result.getResult() + "， newAbilityTransparent = " + qvDevice.getTransparentBasedata());
				int newChnNum = result.getResult();
				String abilityTransparentNew = qvDevice.getTransparentBasedata();
				// For example, a stored channel count of 4 against a queried 8 triggers an update
				// even if the ability data match.
				if (oldChnNum != newChnNum || !abilityTransparentOld.equals(abilityTransparentNew)) {
					qvDevice.setChannelNum(newChnNum);
					QvOpenSDK.getInstance().updateHsDevice(qvDevice, ret -> {
						if (ret == 0){
							SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false).observeOn(AndroidSchedulers.mainThread()).subscribe(
								deviceStatus -> LogUtil.d("TAG42", "correctDeviceParam ret = " + deviceStatus.getLocalRet()));
						}else {
							AppVariate.getCheckedDevUidList().remove(qvDevice.getUmid());
						}
					});
				}
			} else {//失败了需要在uidList里面清除掉，方便下次重新查询
				AppVariate.getCheckedDevUidList().remove(qvDevice.getUmid());
			}
		});
	}

	@Override
	public void stopWatchPcPlayStateBackTask() {
		// clear() cancels the interval without disposing the container, unlike dispose().
		mWatchPlayStateDisposable.clear();
	}

	@Override
	public boolean switchPlayMode(int mode) {
		// -1 is passed as the position when no specific window is targeted.
		return switchPlayMode(mode,-1);
	}

	@Override
	public boolean isDigitalZoomMode() {
		return PlayWindowHelper.isDigitalZoomMode(getPlayWindow());
	}

	@Override
	public boolean isPtzMode() {
		return PlayWindowHelper.isPtzMode(getPlayWindow());
	}

	/**
	 * Acts only on a playing or paused current core, and runs once storage permission is granted.
	 * A failed start is stopped again and its code shown. On stop, code 0 shows end_record, -1000
	 * shows play_record_fail_valid, and any other code shows operation_fail with the code.
	 */
	@Override
	public void recordSwitch() {
		if (!currentPcIsPlaying() && !currentPcIsPause()) return;
		QvPermissionUtils.externalStorage(getV().getActivity(), () -> {
			if (!getCurrentPc().isRecording()) {
				String path = AppVariate.getVideoPath();
				String fileName = QvPlayerCoreApi.getVideoFileName();
				int ret = getCurrentPc().startRecordVideo(path, fileName);
				if (ret != 0) {
					getCurrentPc().stopRecordVideo();
					if (isViewAttached()) {
						String msg = getString(R.string.sdk_err_default_fail) + " (" + ret + ")";
						getV().showMessage(msg);
					}
				} else {
					if (isViewAttached()) {
						getV().showRecordSwitchView(getPlayWindow().getCurrentPosition(), true);
					}
				}
			} else {
				int ret = getCurrentPc().stopRecordVideo();
				if (isViewAttached()) {
					getV().showRecordSwitchView(getPlayWindow().getCurrentPosition(), false);
					String msg = getString(R.string.operation_fail) + " (" + ret + ")";
					if (ret == 0) {
						msg = getString(R.string.end_record);
					} else if (ret == -1000) {
						msg = getString(R.string.play_record_fail_valid);
					}
					getV().showMessage(msg);
				}
			}
		});
	}

	/**
	 * Toggles listening on the current core, refusing to open audio during a phone call. The
	 * position is read before the async call, so the needAudio choice is saved for the window that
	 * was current when tapped.
	 */
	@Override
	public void audioSwitch() {
		if (!currentPcIsPlaying() && !currentPcIsPause()) return;
		int currentPosition = getPlayWindow().getCurrentPosition();
		boolean isOpenAudio = !getCurrentPc().isListening();
		if (isOpenAudio && telephoneStatus){
			getV().showMessage(R.string.key_is_phone_calling);
			return;
		}
		getM().switchAudio(getCurrentPc(), isOpenAudio)
				.subscribe(new CustomObserver<Integer>(this) {
					@Override
					public void onCustomNext(Integer data) {
						super.onCustomNext(data);
						getVideoPlayer().getPlayerItem(currentPosition).setNeedAudio(isOpenAudio);
						if (isViewAttached()) {
							getV().showAudioSwitchView(isOpenAudio);
						}
					}
				});
	}
	/**
	 * Stops recording on every recording core on the io scheduler and emits each stopped position,
	 * which turns off its record switch on the main thread.
	 */
	@Override
	public void stopAllRecord() {
		if (getVideoPlayer().getQvPcMap().size() <= 0) return;
		Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
			for (Map.Entry<Integer,QvPlayerCore> entry :getVideoPlayer().getQvPcMap().entrySet()) {
				if (QvPlayerCoreApi.isRecording(entry.getValue())) {
					entry.getValue().stopRecordVideo();
					emitter.onNext(entry.getKey());
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleObserver<Integer>() {
			@Override
			public void onNext(Integer integer) {
				if (isViewAttached()){
					getV().showRecordSwitchView(integer,false);
				}
			}
		});
	}

	/**
	 * Entering a call stops listening on the current core at once; leaving a call restarts nothing
	 * here, and a later correctAudioPlay tick may resume audio.
	 */
	@Override
	public void setTelephoneStatus(boolean onPhone) {
		telephoneStatus = onPhone;
		//表示拨打电话 应该要提前关闭声音
		if (telephoneStatus && getCurrentPc() != null && getCurrentPc().isListening()){
			getCurrentPc().stopListen();
		}
	}
}
