/*
 * Tracks whether registered devices are reachable and pushes each status change to listeners.
 * start() subscribes to a one-second interval on a new thread. On each tick it drains LAN search
 * results into localDevicesMap, ages out LAN entries that have stopped answering, and polls the
 * P2P and compat-service status queries. It emits only the statuses that changed, and the
 * subscriber delivers them to every DeviceOnlineStatusListener on the Android main thread.
 * addQuery() feeds uids into the polled lists, and stop() disposes the subscription.
 */
package com.taltalia.qvnet.device;

import android.text.TextUtils;

import com.taltalia.p2p.QvP2PManager;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class QvOnlineDeviceHelper {
    /**
     * Uids polled through the P2P native query each tick; copy-on-write so addQuery and
     * removeQuery can run while the polling thread iterates.
     */
    private List<String> queryList = new CopyOnWriteArrayList<>();
    /**
     * Uids polled through the compat manager's device status query instead of the P2P path.
     */
    private List<String> queryHsList = new CopyOnWriteArrayList<>();
    private List<DeviceOnlineStatusListener> deviceOnlineStatusListenerList = new CopyOnWriteArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Connection state seen on the previous tick; a false-to-true transition makes the tick
     * re-register every queued uid with the native side.
     */
    private boolean isConnectHs = false;
    private boolean isConnectP2p = false;
    /**
     * Last known status per uid, seeded with -1 on first sight; later ticks compare against it so
     * only changes are emitted.
     */
    private Map<String, QvDeviceOnlineStatus> onlineBeanMap = new HashMap<>();
    /**
     * LAN search results keyed by uid; structural changes are guarded by synchronizing on the map
     * itself, because getLocalDevices copies it from other threads.
     */
    private Map<String, QvLanSearchInfo> localDevicesMap = new HashMap<>();
    /**
     * Tick counter; every third tick the native LAN search buffer is cleared and the counter
     * reset.
     */
    private int queryCount = 0;
    /**
     * Set by clearLocalDevice and consumed by the next tick, which empties localDevicesMap on the
     * polling thread.
     */
    private boolean needClearLocalRecord = false;
    private static final int QUERY_COUNT = 5;
    private static final Object LOCK_LAN_SEARCH = new Object();
    /**
     * Remaining ticks during which LAN search stays active; decremented once per tick, so
     * setLanSearchTime(3) keeps searching for three ticks.
     */
    private int lanSearchTime = 0;
    /**
     * Uids whose LAN info changed this tick; they are emitted even when their numeric status is
     * unchanged, then the set is cleared at the end of the tick.
     */
    private Set<String> needCallbackList = new HashSet<>();
    /**
     * Ensures the UST connect listener is registered only once, even if start() is called
     * repeatedly.
     */
    private boolean isSetUstConnectCallback = false;

    private QvOnlineDeviceHelper() {
    }

    /**
     * Holder idiom: the instance is created on first getInstance() call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final QvOnlineDeviceHelper instance = new QvOnlineDeviceHelper();
    }

    public static QvOnlineDeviceHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void addOnlineListener(DeviceOnlineStatusListener deviceOnlineStatusListener) {
        deviceOnlineStatusListenerList.add(deviceOnlineStatusListener);
    }

    public void removeOnlineListener(DeviceOnlineStatusListener deviceOnlineStatusListener) {
        deviceOnlineStatusListenerList.remove(deviceOnlineStatusListener);
    }

    /**
     * If the matching connection is already up, the uid is registered with the native side
     * immediately. Otherwise the next tick that sees the connection come up registers the whole
     * list. A duplicate uid is ignored for registration but still gets its cached status replayed
     * below.
     */
    public void addQuery(String uid, boolean isHs) {
        if (isHs) {
            if (!queryHsList.contains(uid)) {
                queryHsList.add(uid);
                if (isConnectHs) {
                    LogUtil.i("add query hs: " + uid);
                    SDKVariates.getCompatManager().addDeviceStatusQuery(uid);
                }
                // Restarted for each newly added compat uid, whether or not the service is
                // connected yet.
                SDKVariates.getCompatManager().startDeviceStatusQuery();
            }
        } else {
            if (!queryList.contains(uid)) {
                queryList.add(uid);
                if (isConnectP2p) {
                    LogUtil.i("add query: " + uid);
                    QvJniApi.addDevStateQuery(uid);
                }
            }
        }
        // Replays the cached status so a caller re-adding a known uid gets a callback without
        // waiting for a change.
        QvDeviceOnlineStatus onlineBean = onlineBeanMap.get(uid);
        if (onlineBean != null) {
            RxJavaUtils.Wait(0, new RxJavaUtils.WaitCallBack() {
                @Override
                public void onWait() {
                    for (DeviceOnlineStatusListener deviceOnlineStatusListener : deviceOnlineStatusListenerList) {
                        deviceOnlineStatusListener.onChange(onlineBean);
                    }
                }
            });
        }
        // Seeds a -1 placeholder so the first real status differing from it triggers an emission.
        if (onlineBeanMap.get(uid) == null) {
            onlineBeanMap.put(uid, new QvDeviceOnlineStatus(uid, -1));
        }
    }

    public void setLanSearchTime() {
        setLanSearchTime(3);
    }

    public void setLanSearchTime(int time) {
        LogUtil.i("setLanSearchTime: " + time);
        lanSearchTime = time;
    }

    /**
     * Stops polling only; the last status stays in onlineBeanMap, so getOnlineStatus still returns
     * it afterwards.
     */
    public void removeQuery(String uid, boolean isHs) {
        if (isHs) {
            queryHsList.remove(uid);
        } else {
            queryList.remove(uid);
        }
    }

    public QvDeviceOnlineStatus getOnlineStatus(String uid) {
        return onlineBeanMap.get(uid);
    }

    /**
     * Waits up to 20 × 200 ms, about 4 seconds, for a pending clearLocalDevice to be applied by
     * the polling thread, so callers don't read stale entries. An interrupt or other exception
     * ends the wait early. A copy is returned so callers can iterate it without holding the lock.
     */
    public Map<String, QvLanSearchInfo> getLocalDevices() {
        if (needClearLocalRecord) {
            for (int i = 0; i < 20; i++) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    break;
                }
                if (!needClearLocalRecord) {
                    break;
                }
            }
        }
        synchronized (localDevicesMap) {
            return new HashMap<>(localDevicesMap);
        }
    }

    public void start() {
        LogUtil.i("start");
        if (!isSetUstConnectCallback) {
            isSetUstConnectCallback = true;
            // On reconnect, the flag is forced false so the next tick sees isConnectUst true with
            // isConnectP2p false and re-adds every P2P query.
            SDKVariates.getP2PManager().setOnUstConnectListener(new QvP2PManager.OnUstConnectListener() {
                @Override
                public void onStatusChange(boolean isConnect) {
                    if (isConnect) {
                        LogUtil.i("ust connected");
                        isConnectP2p = false;
                    } else {
                        LogUtil.i("ust disconnect");
                    }
                }
            });
        }
        // Each interval tick builds a fresh Observable that performs one full polling pass and
        // completes; flatMap merges the statuses emitted by all passes.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Long, ObservableSource<QvDeviceOnlineStatus>>() {
                    @Override
                    public ObservableSource<QvDeviceOnlineStatus> apply(Long aLong) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDeviceOnlineStatus>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceOnlineStatus> emitter) throws Exception {
                                // Counts passes so the native LAN buffer is cleared every third
                                // one.
                                queryCount ++;
                                // LAN search is started while the window is open and stopped once
                                // lanSearchTime reaches zero.
                                boolean isEnableLanSearch = lanSearchTime > 0;
                                if (isEnableLanSearch) {
                                    lanSearchStart();
                                } else {
                                    lanSearchStop();
                                }
                                // The clear runs here on the polling thread, before new results
                                // are merged, so a cleared map is immediately refilled by this
                                // pass.
                                if (needClearLocalRecord) {
                                    needClearLocalRecord = false;
                                    synchronized (localDevicesMap) {
                                        localDevicesMap.clear();
                                    }
                                    LogUtil.i("clear local cache");
                                }
                                QvLanSearchInfo[] qvLanSearchInfoList;
                                if (isEnableLanSearch) {
                                    // Drains the native search results until a call returns an
                                    // empty array; each call is made under the same lock as start
                                    // and stop.
                                    do {
                                        synchronized (LOCK_LAN_SEARCH) {
                                            qvLanSearchInfoList = QvJniApi.lanSearchGet();
                                        }
                                        QvLanSearchInfo oldQvLanSearchInfo;
                                        for (QvLanSearchInfo qvLanSearchInfo : qvLanSearchInfoList) {
                                            if (qvLanSearchInfo == null) {
                                                LogUtil.i("null");
                                                continue;
                                            }
                                            if (SDKConfig.DEV_MODE) {
                                                LogUtil.i("find local device: " + qvLanSearchInfo.getUid() + " ," + qvLanSearchInfo.getIp());
                                            }
                                            // Devices rejected by the OEM id filter never enter
                                            // the local map.
                                            if (QvDeviceHelper.getInstance().isFilterDevice(qvLanSearchInfo.oemId)) {
                                                continue;
                                            }
                                            // Each sighting resets the countdown to 10. The
                                            // decrement later in the same pass leaves 9, so an
                                            // entry not seen again is removed on the ninth
                                            // following pass.
                                            qvLanSearchInfo.setCount(10);
                                            String did = qvLanSearchInfo.getUid();
                                            oldQvLanSearchInfo = localDevicesMap.get(did);
                                            if (oldQvLanSearchInfo != null) {
                                                // An existing entry whose info differs, for example
                                                // a new IP, forces a callback for that uid even if
                                                // its status number stays the same.
                                                if (!oldQvLanSearchInfo.equals(qvLanSearchInfo)) {
                                                    needCallbackList.add(did);
                                                }
                                            }
                                            synchronized (localDevicesMap) {
                                                localDevicesMap.put(did, qvLanSearchInfo);
                                            }
                                        }
                                    } while (qvLanSearchInfoList.length > 0);
                                }
                                if (isEnableLanSearch) {
                                    List<String> needRemoveList = null;
                                    // 删掉超过一定的倒计时未收到的UID
                                    for (String uid : localDevicesMap.keySet()) {
                                        QvLanSearchInfo qvLanSearchInfo = localDevicesMap.get(uid);
                                        if (qvLanSearchInfo == null) {
                                            continue;
                                        }
                                        qvLanSearchInfo.setCount(qvLanSearchInfo.getCount() - 1);
                                        if (qvLanSearchInfo.getCount() <= 0) {
                                            if (needRemoveList == null) {
                                                needRemoveList = new ArrayList<>();
                                            }
                                            needRemoveList.add(uid);
                                        }
                                    }
                                    if (needRemoveList != null) {
                                        for (String uid : needRemoveList) {
                                            synchronized (localDevicesMap) {
                                                localDevicesMap.remove(uid);
                                            }
                                        }
                                    }
                                }
                                // Resets native P2P queries for the whole list on a false-to-true
                                // connection transition; addQuery covers uids added while already
                                // connected.
                                boolean isConnectUst = SDKVariates.getP2PManager().isConnectUst();
                                if (isConnectUst && !isConnectP2p) {
                                    LogUtil.i("add query");
                                    QvJniApi.addDevStateQuery(queryList.toArray(new String[]{}));
                                }
                                isConnectP2p = isConnectUst;
                                if (queryHsList.size() > 0) {
                                    // Same transition logic for the compat service; the flag is
                                    // only updated while at least one compat uid is queued.
                                    boolean isConnectHs = SDKVariates.getCompatManager().isConnectService();
                                    if (isConnectHs && !QvOnlineDeviceHelper.this.isConnectHs) {
                                        LogUtil.i("add query hs");
                                        for (String uid : queryHsList) {
                                            SDKVariates.getCompatManager().addDeviceStatusQuery(uid);
                                        }
                                        SDKVariates.getCompatManager().startDeviceStatusQuery();
                                    }
                                    QvOnlineDeviceHelper.this.isConnectHs = isConnectHs;
                                    for (String uid : queryHsList) {
                                        // Compat mapping: not connected or a negative result gives
                                        // -1, zero gives 0, and positive gives 3.
                                        int state = -1;
                                        if (QvOnlineDeviceHelper.this.isConnectHs) {
                                            int queryRet = SDKVariates.getCompatManager().getDeviceStatus(uid);
                                            if (queryRet == 0) {
                                                state = 0;
                                            } else if (queryRet > 0) {
                                                state = 3;
                                            }
                                        }
                                        if (onlineBeanMap.get(uid) == null) {
                                            onlineBeanMap.put(uid, new QvDeviceOnlineStatus(uid, -1));
                                        }
                                        QvDeviceOnlineStatus onlineBean = onlineBeanMap.get(uid);
                                        if (onlineBean != null) {
                                            if (onlineBean.getStatus() != state || needCallbackList.contains(uid)) {
                                                onlineBean.setStatus(state);
                                                emitter.onNext(onlineBean);
                                            }
                                        }
                                    }
                                }
                                for (String uid : queryList) {
                                    int queryRet = -1;
                                    if (QvOnlineDeviceHelper.this.isConnectP2p) {
                                        queryRet = QvJniApi.devStateQuery(uid);
                                    }
                                    // If the subscription was disposed mid-pass, the pass ends at
                                    // once, skipping the clears and counters below.
                                    if (emitter.isDisposed()) {
                                        LogUtil.i("end");
                                        return;
                                    }
                                    QvLanSearchInfo lanSearchInfo = localDevicesMap.get(uid);
                                    boolean isInLan = lanSearchInfo != null;
                                    // P2P result combined with LAN presence: positive gives 4 in
                                    // LAN or 3 otherwise, zero gives 2 or 0, negative gives 1 or
                                    // -1. For example, a device answering P2P with 1 and found on
                                    // the LAN reports 4.
                                    int result = -1;
                                    if (queryRet >= 0) {
                                        if (queryRet > 0) {
                                            result = isInLan ? 4 : 3;
                                        } else {
                                            result = isInLan ? 2 : 0;
                                        }
                                    } else {
                                        result = isInLan ? 1 : -1;
                                    }
                                    if (onlineBeanMap.get(uid) == null) {
                                        onlineBeanMap.put(uid, new QvDeviceOnlineStatus(uid, -1));
                                    }
                                    QvDeviceOnlineStatus onlineBean = onlineBeanMap.get(uid);
                                    if (onlineBean == null) {
                                        continue;
                                    }
                                    if (onlineBean.getStatus() != result || needCallbackList.contains(uid)) {
                                        onlineBean.setStatus(result);
                                        // LAN fields are filled from the search entry, or reset to
                                        // empty, 0 or -1 when the device is not on the LAN.
                                        onlineBean.setLocalIp(isInLan ? lanSearchInfo.getIp() : "");
                                        onlineBean.setLocalPort(isInLan ? lanSearchInfo.getCgiPort() : 0);
                                        onlineBean.setAdminPasswordSHA256(isInLan ? lanSearchInfo.getAdminPasswordSHA256() : -1);
                                        onlineBean.setDirectMode(isInLan ? lanSearchInfo.getDirectMode() : -1);
                                        onlineBean.setType(isInLan ? lanSearchInfo.getType() : "");
                                        emitter.onNext(onlineBean);
                                    }
                                }
                                // Cleared after both query loops so forced callbacks apply once
                                // per pass.
                                needCallbackList.clear();
                                if (queryCount >= 3) {
                                    queryCount = 0;
                                    QvJniApi.lanSearchClear();
                                }
                                if (lanSearchTime > 0) {
                                    lanSearchTime--;
                                }
                                // Completing the inner Observable lets flatMap release it; the
                                // interval keeps producing the next pass.
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        LogUtil.printStackTrace(throwable);
                        LogUtil.i("retry");
                        return true;
                    }
                })
                .subscribe(new Observer<QvDeviceOnlineStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so stop() can dispose the running subscription.
                        QvOnlineDeviceHelper.this.compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(QvDeviceOnlineStatus onlineBean) {
                        LogUtil.i("online status " +
                                "uid = " + onlineBean.getUid() + "  " +
                                "status = " + onlineBean.getStatus() + (
                                TextUtils.isEmpty(onlineBean.getLocalIp()) ? "" :
                                        " local ip = " + onlineBean.getLocalIp()
                                                + "  local port = " + onlineBean.getLocalPort()
                        ));
                        for (DeviceOnlineStatusListener deviceOnlineStatusListener : deviceOnlineStatusListenerList) {
                            deviceOnlineStatusListener.onChange(onlineBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printStackTrace(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void stop() {
        // Stops the native search, then disposes the polling chain. lanSearchTime is left as is,
        // so a later start() resumes any remaining window.
        lanSearchStop();
        compositeDisposable.clear();
    }

    /**
     * Both start and stop share LOCK_LAN_SEARCH with the result drain in the polling pass.
     */
    public void lanSearchStart() {
        synchronized (LOCK_LAN_SEARCH) {
            QvJniApi.lanSearchStart();
        }
    }

    public void lanSearchStop() {
        synchronized (LOCK_LAN_SEARCH) {
            QvJniApi.lanSearchStop();
        }
    }

    /**
     * Restarts the search only while the window is still open. Java monitors are reentrant, so the
     * nested locks taken by stop and start are fine here.
     */
    public void lanSearchReset() {
        LogUtil.i("lanSearchReset");
        synchronized (LOCK_LAN_SEARCH) {
            if (lanSearchTime > 0) {
                lanSearchStop();
                lanSearchStart();
            }
        }
    }

    /**
     * True only for statuses 3 and 4, which come from a positive P2P query or a positive compat
     * query result; unknown uids return false.
     */
    public boolean isP2pOnline(String deviceId) {
        QvDeviceOnlineStatus qvDeviceOnlineStatus = getOnlineStatus(deviceId);
        if (qvDeviceOnlineStatus == null) {
            return false;
        }
        return qvDeviceOnlineStatus.getStatus() == 4
                || qvDeviceOnlineStatus.getStatus() == 3;
    }

    /**
     * Only sets the flag; the polling pass performs the clear, and getLocalDevices waits for it.
     */
    public void clearLocalDevice() {
        needClearLocalRecord = true;
    }

    /**
     * Called on the main thread for polled changes; addQuery replays run through RxJavaUtils.Wait
     * instead.
     */
    public interface DeviceOnlineStatusListener {
        void onChange(QvDeviceOnlineStatus qvDeviceOnlineStatus);
    }

}
