/*
 * Runs a singleton client for an alarm push server: it stores the app's identity in static SDK
 * variables, logs the current account in (after first logging out any other account recorded in
 * preferences), and wraps every alarm operation as an RxJava Observable. Most operations start
 * with checkLogin, which reuses the session when the static isLogin flag is set and the last use
 * was within 100 seconds, and otherwise runs loginAlarm first. Each chain then calls the Retrofit
 * AlarmApi, turns a nonzero header result into an error and a zero result into a value, and is
 * retried once when a retry predicate accepts the error. initParams should run before anything
 * else because the client id it builds is what login records and reuses.
 */
package com.taltalia.core;

import android.text.TextUtils;

import com.taltalia.compat.QvCompatManager;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.Alarm.AlarmRequestHelper;
import com.taltalia.qvweb.Alarm.api.AlarmApi;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.qvweb.Alarm.bean.response.AlarmCommonHandleResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListDelResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListQueryResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListReadedUpdateResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmLoginResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmServerLogoutResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmSimpleResp;
import com.taltalia.qvweb.persistentcookiejar.CookieHelper;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;
import com.taltalia.qvweb.publico.utils.SpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * 模块名称: 报警推送相关功能
 * 功能描述: 登录, 卸载, 报警设置, 查询报警信息等
 */
public class QvAlarmCore {
    /**
     * Passed as the count to retry(times, predicate): a failed chain is resubscribed at most once,
     * and only when the predicate returns true; a second failure reaches the subscriber. Because
     * checkLogin sits at the head of each chain, a retry also re-checks or redoes the login.
     */
    private static final int ALARM_RETRY_COUNT = 1;
    /**
     * Eagerly created singleton; callers reach it through getInstance, and the session state it
     * relies on is held in static fields shared by all callers.
     */
    private static QvAlarmCore ourInstance = new QvAlarmCore();

    public static QvAlarmCore getInstance() {
        return ourInstance;
    }

    private QvAlarmCore() {
    }

    /**
     * 初始化参数，此接口需要第一个被调用
     * @param cid CID
     * @param clientType 终端类型 1:Android, 2:Ipone
     * @param uuid 每台终端唯一的uuid值，需要客户在App启动时保存
     * @param notifyLanguage 消息通知语言，此参数会影响报警信息里面的描述信息
     */
    public void initParams(String cid, int clientType, String uuid, String notifyLanguage) {
        // These values are written to global static fields, so a later call overwrites them for
        // every user of SDKVariates.
        SDKVariates.CID = cid;
        SDKVariates.CLIENT_TYPE = clientType;
        SDKVariates.UUID = uuid;
        SDKVariates.NOTIFY_LANGUAGE = notifyLanguage;

        // The client id joins "00", the client type, the app id and the uuid without padding; for
        // example, client type 1 and uuid "abc" give "001-" + APP_ID + "-abc", and client type 12
        // would give "0012-...". The same id is saved after login and later used to log out a
        // stale account.
        SDKVariates.ALARM_CLIENT_ID = "00" + clientType + "-" + SDKVariates.APP_ID + "-" + uuid;
        LogUtil.i("client id = " + SDKVariates.ALARM_CLIENT_ID);
    }

    /**
     * 设置用户的FCM推送类型
     * @param isFcmPush true为FCM推送, 默认为fasle
     */
    public void setUserFcmPush(boolean isFcmPush) {
        // The chosen token type is read when loginAlarm asks the compat manager for push client
        // info, so it takes effect only on the next login.
        SDKVariates.PUSH_TOKEN_TYPE = isFcmPush ? QvOpenSDK.PUSH_TYPE_FCM : QvOpenSDK.PUSH_TYPE_GT;
    }

    public void initCid(String cid) {
        // An empty cid or one equal to the stored value is ignored, which keeps repeated calls
        // with the same cid from triggering a new login.
        if (TextUtils.isEmpty(cid) || cid.equals(SDKVariates.CID)) {
            return;
        }

        SDKVariates.CID = cid;
        // A new login runs only when an account id is already known. The result is only logged, so
        // the caller is never told whether this login succeeded.
        if (!TextUtils.isEmpty(SDKVariates.ACCOUNT_ID)) {
            QvAlarmCore.getInstance().loginAlarm().subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Integer ret) {
                    LogUtil.i("init alarm ret " + ret);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i("init alarm ret " + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Shared session flag. loginAlarm clears it, a successful login sets it, and both retry
     * predicates clear it on session or address errors. checkLogin skips a new login only while
     * this flag is set and isInLimitedTime passes.
     */
    private static boolean isLogin = false;

    /**
     * 登录到推送服务器, 一般不需要调用此方法
     *
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> loginAlarm() {

        // checkUrl and the reset of isLogin run when the Observable is built, not when it is
        // subscribed. A checkLogin running meanwhile therefore sees the flag cleared and starts
        // its own login.
        checkUrl();
        isLogin = false;

        // The account id is captured once at build time; with no user, "0" is sent. A
        // resubscription through retry reuses the captured value.
        final String accountId;
        QvUser userInfo = QvVariates.getUser();
        if (userInfo != null) {
            accountId = userInfo.getId();
        } else {
            accountId = "0";
        }
        LogUtil.i("alarm login account id: " + accountId);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // Preferences hold the account last logged in to the alarm server. If a different
                // account is stored there, it is logged out first, using the stored server address
                // and client id. If nothing is stored or the account is the same, the step just
                // emits 0.
                String lastAlarmLoginedAccountId = SpUtil.getInstance().getCurrentAlarmLoginAccountId();
                if (!TextUtils.isEmpty(lastAlarmLoginedAccountId)
                        && !lastAlarmLoginedAccountId.equals(accountId)) {
                    LogUtil.i("start logout last account: " + lastAlarmLoginedAccountId);
                    AlarmApi alarmApi = RetrofitUtil.getDirectAlarmApi(
                            SpUtil.getInstance().getCurrentAlarmLoginAddress());
                    if (alarmApi != null) {
                        alarmApi.alarmServerLogout(AlarmRequestHelper.alarmServerLogoutReq(SpUtil.getInstance().
                                getCurrentAlarmLoginClient(), lastAlarmLoginedAccountId))
                                .subscribe(new Observer<AlarmServerLogoutResp>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(AlarmServerLogoutResp headerResp) {
                                        // Every path of this first step emits 0 and completes, so
                                        // a failed or refused logout of the old account never
                                        // blocks logging in the new one.
                                        LogUtil.i("last logout ret: " + headerResp.getHeader().getResult());
                                        if (headerResp.getHeader().getResult() == 0) {
                                            // The stored login record is cleared only when the
                                            // server reports result 0. On failure it stays, so the
                                            // old account is tried again on the next login.
                                            SpUtil.getInstance().clearCurrentAlarmLoginInfo();  // 退出成功才需要清除数据
                                        }
                                        emitter.onNext(0);// 无论退出成功或失败都要继续下一步流程

                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onError(Throwable e) {// 无法退出，流程继续走
                                        // A transport error on the old-account logout is logged
                                        // and treated like a refusal: the stored record is kept
                                        // and the login goes on.
                                        LogUtil.printStackTrace(e);

                                        emitter.onNext(0);

                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        LogUtil.e("alarm api is null!");
                        emitter.onNext(0);

                        emitter.onComplete();
                    }
                } else {
                    emitter.onNext(0);

                    emitter.onComplete();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .flatMap(new Function<Integer, ObservableSource<AlarmApi>>() {
            @Override
            public ObservableSource<AlarmApi> apply(@NonNull Integer integer) throws Exception {
                // Gets the API bound to the current alarm server address, which checkUrl may have
                // just filled in.
                return RetrofitUtil.getAlarmApi();
            }
        })
        .flatMap(new Function<AlarmApi, ObservableSource<QvCompatManager.PushClientInfo>>() {
            @Override
            public ObservableSource<QvCompatManager.PushClientInfo> apply(@NonNull AlarmApi alarmApi) throws Exception {
                // The compat manager builds the push client info for the chosen token type and
                // account; the API instance travels inside that info to the next step.
                return SDKVariates.getCompatManager().getClientInfo(alarmApi,
                        SDKVariates.PUSH_TOKEN_TYPE, accountId);
            }
        })
        .flatMap(new Function<QvCompatManager.PushClientInfo,
                ObservableSource<AlarmLoginResp>>() {
            @Override
            public ObservableSource<AlarmLoginResp> apply(@NonNull QvCompatManager.PushClientInfo pushClientInfo)
                    throws Exception {
                // Uses the API carried in the client info, not a freshly fetched one, so the login
                // goes to the same server that supplied the client info.
                return pushClientInfo.getAlarmApi().loginAlarm(AlarmRequestHelper.getLoginReq(pushClientInfo));
            }
        })
        .flatMap(new Function<AlarmLoginResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmLoginResp resp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // A response without a header is reported as error code -1. The login
                        // retry predicate does not handle -1, so this error reaches the
                        // subscriber.
                        if (resp.getHeader() == null) {
                            EmitterUtils.onError(emitter, -1);

                            return;
                        }
                        int result = resp.getHeader().getResult();
                        if (result != 0) {
                            // Result 1019 clears the cached server URL, asks the native layer to
                            // query address group 2 again, and blocks this io thread for two
                            // seconds before emitting the error. checkAlarmLoginRetry does not
                            // retry 1019, so a direct caller gets the error. When the login ran
                            // inside checkLogin, the outer operation's checkAlarmRetry does retry
                            // 1019.
                            if (result == 1019) {// 地址错误，需要重新查地址
                                LogUtil.i("research alarm address");
                                SDKVariates.URL_ALARM = "";
                                QvJniApi.reStartQuerySvrAddr(2, SpUtil.getInstance().getAddressGroupId());
                                try {
                                    Thread.sleep(2000);// 等两秒让sdk更新地址
                                } catch (Exception e) {
                                    return;
                                }
                            }
                            EmitterUtils.onError(emitter, resp.getHeader().getResult());
                            return;
                        }

                        // Server-side record and service settings are handed to the compat manager
                        // only when the content and its hs block are present; otherwise the login
                        // still counts as successful.
                        if (resp.getContent() != null && resp.getContent().getHs() != null) {
                            AlarmLoginResp.Hs hs = resp.getContent().getHs();
                            SDKVariates.getCompatManager().setAlarmInfo(
                                    hs.getRecord(),
                                    hs.getServiceIp(),
                                    hs.getCustom(),
                                    hs.getType(),
                                    hs.getServicePort());
                        }

                        // Saves the address, account and client id so a later login by a different
                        // account can log this one out first, and so alarmServerLogout can tell
                        // whether to clear it.
                        SpUtil.getInstance().setCurrentAlarmLoginInfo(SDKVariates.URL_ALARM,
                                accountId,
                                SDKVariates.ALARM_CLIENT_ID);

                        // Setting the flag and the timestamp together starts the 100-second reuse
                        // window checked by isInLimitedTime.
                        isLogin = true; // 登陆成功标志，其它接口调用时可以直接调用
                        savedTime = System.currentTimeMillis();
                        emitter.onNext(0);// 登陆成功

                        emitter.onComplete();
                    }
                });
            }
        })
        .retry(ALARM_RETRY_COUNT, checkAlarmLoginRetry());
    }


    /**
     * 判断设备报警推送开关是否打开
     * @param devId 设备ID
     * @return 0: 关闭, 1: 打开
     */
    @Deprecated
    public Observable<Integer> queryAlarmSettings(@NonNull final String devId) {
        // Queries with detail level 0 and maps the result to an on/off flag. If the server returns
        // no detail value, the detail becomes Long.MAX_VALUE when push is on and 0 when it is off,
        // so the mapping still gives 1 or 0 correctly.
        return queryAlarmDetailSettings(devId, false, null, 0).map(new Function<QvAlarmStatus, Integer>() {
            @Override
            public Integer apply(@NonNull QvAlarmStatus qvAlarmStatus) throws Exception {
                return qvAlarmStatus.getDetail() > 0L ? 1 : 0;
            }
        });
    }

    /**
     * 查询报警开关的明细状态值
     * @param devId 设备ID
     * @param ifShare 是否为分享设备
     * @return 报警状态类
     */
    public Observable<QvAlarmStatus> queryAlarmSettings(@NonNull final String devId, boolean ifShare) {
        // Asks for detail level 1, so the status carries the server's per-type bit mask when it
        // sends one.
        return queryAlarmDetailSettings(devId, ifShare, null, 1);
    }

    /**
     * 查询通道的报警开关
     * @param devId 设备ID
     * @param ifShare 是否为分享设备
     * @param channelId 通道ID
     * @return 报警状态类
     */
    public Observable<QvAlarmStatus> queryAlarmSettings(@NonNull final String devId, boolean ifShare, Integer channelId) {
        // Same as the device query but scoped to a single channel id. A null channel id is passed
        // on to the request helper as is.
        return queryAlarmDetailSettings(devId, ifShare, channelId, 1);
    }

    /**
     * Shared query path for all three overloads. The ifShare flag is sent as 1 or 0 and is also
     * copied into the returned status.
     */
    private Observable<QvAlarmStatus> queryAlarmDetailSettings(@NonNull final String devId
            , boolean ifShare
            , final Integer channelId
            , final int detail) {
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmCommonHandleResp>>() {
            @Override
            public ObservableSource<AlarmCommonHandleResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.queryAlarmSettings(AlarmRequestHelper.getAlarmSettingsQueryReq(devId
                        , ifShare ? 1 : 0
                        , channelId
                        , detail));
            }
        }).flatMap(new Function<AlarmCommonHandleResp, ObservableSource<QvAlarmStatus>>() {
            @Override
            public ObservableSource<QvAlarmStatus> apply(@NonNull final AlarmCommonHandleResp alarmCommonHandleResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<QvAlarmStatus>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvAlarmStatus> emitter) throws Exception {
                        // Any nonzero result becomes an error, which checkAlarmRetry may turn into
                        // one retry. Only result 0 goes on to build a status.
                        if (alarmCommonHandleResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(emitter, alarmCommonHandleResp.getHeader().getResult());
                            return;
                        }
                        AlarmCommonHandleResp.Content content = alarmCommonHandleResp.getContent();
                        // If the server sends a detail mask, it is used as is. Otherwise the mask
                        // is all 63 value bits set when push is on, and zero when it is off. For
                        // example, ifpush 1 with no detail logs sixty-three 1s below.
                        long detail = 0;
                        if (content.getDetail() != null) {
                            detail = content.getDetail();
                        } else {
                            detail = content.getIfpush() != 0 ? Long.MAX_VALUE : 0;
                        }
                        // The enabled flag comes from ifpush alone, not from the mask, so a zero
                        // mask with ifpush 1 still reads as enabled.
                        QvAlarmStatus statusObj = new QvAlarmStatus(detail,
                                ifShare,
                                content.getIfpush() != 0);
                        LogUtil.i("detail: " + Long.toBinaryString(statusObj.getDetail()));
                        emitter.onNext(statusObj);

                        emitter.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }


    /**
     * 设置设备报警开关
     * @param devId 设备ID
     * @param enable 0: 关闭, 1: 打开
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    @Deprecated
    public Observable<Integer> setAlarmPush(@NonNull final String devId, final int enable) {
        // The old overload sends no device-type flag, ifShare 0, no channel and no detail mask, so
        // only the on/off switch is set.
        return setAlarmPush(devId, null, enable, 0, null, null);
    }

    /**
     * 设置设备报警开关
     * @param devId 设备ID
     * @param statusObj 报警状态类
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> setAlarmPush(@NonNull final String devId, QvAlarmStatus statusObj) {
        // statusObj must be non-null: it is dereferenced here before any Observable exists, so
        // null throws at once instead of arriving as a stream error. The enabled and shared
        // booleans are converted to 1 or 0.
        return setAlarmPush(devId, null, statusObj.isEnable() ? 1 : 0, statusObj.getIfShare() ? 1 : 0, null,
                statusObj.getDetail());
    }

    /**
     * 设置通道报警
     * @param devId 设备ID
     * @param isHytDev 设备类型标志
     * @param channelId 通道ID
     * @param statusObj 报警状态类
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> setAlarmPush(@NonNull final String devId, Integer isHytDev, Integer channelId,
                                            QvAlarmStatus statusObj) {
        // Like the device overload, but it also passes the device-type flag and the channel id for
        // channel-level settings.
        return setAlarmPush(devId, isHytDev, statusObj.isEnable() ? 1 : 0, statusObj.getIfShare() ? 1 : 0, channelId,
                statusObj.getDetail());
    }

    /**
     * All setAlarmPush overloads end here. The detail and device-type flag may be null, and the
     * binary log shows an empty string when no mask is given.
     */
    private Observable<Integer> setAlarmPush(@NonNull final String devId, final Integer isHytDev, final int enable, final int ifShare,
                                             final Integer channelId, final Long detail) {
        LogUtil.i("setAlarmPush: " + devId + " " + enable + " " + ifShare + " " + (detail != null ? Long.toBinaryString(detail) : ""));
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmCommonHandleResp>>() {
            @Override
            public ObservableSource<AlarmCommonHandleResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.setAlarmPush(AlarmRequestHelper.getAlarmSettingsReq(devId, isHytDev
                        , enable, ifShare, channelId, detail));
            }
        }).flatMap(new Function<AlarmCommonHandleResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmCommonHandleResp alarmCommonHandleResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // Only result 0 is a success and emits 0. Any other result becomes an
                        // error that checkAlarmRetry may retry after re-login.
                        if (alarmCommonHandleResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(emitter, alarmCommonHandleResp.getHeader().getResult());
                            return;
                        }
                        emitter.onNext(0);

                        emitter.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 按天查询报警列表接口
     * @param maxid 最大id，默认为空，翻页时有效
     * @param pageno 分页页码，默认为0，按数据库查询时有效
     * @param pagecnt 分页数量，默认为0，按数据库查询时有效，最大为5000
     * @param devid 设备id，默认为空，查询所有时为空
     * @param event 事件类型，默认为空，查询所有时为空
     * @param day 需要查询的日期，如 2018-01-11，默认为当天
     * @return 报警列表
     */
    public Observable<QvAlarmMsg> queryAlarmInfo(final String maxid, final int pageno, final int pagecnt, final String devid,
                                                 final String event, String day) {
        // A day such as "2018-01-11" becomes the range "2018-01-11 00:00:00" to "2018-01-11
        // 23:59:59". A null or empty day sends empty strings for both bounds.
        final String dayBegin;
        final String dayEnd;
        if (TextUtils.isEmpty(day)) {
            dayBegin = "";
            dayEnd = "";
        } else {
            dayBegin = day + " 00:00:00";
            dayEnd = day + " 23:59:59";
        }
        return queryAlarmInfo(maxid, pageno, pagecnt, devid, event, dayBegin, dayEnd);
    }

    /**
     * 查询报警列表接口
     * @param maxid 最大id，默认为空，翻页时有效
     * @param pageno 分页页码，默认为0，按数据库查询时有效
     * @param pagecnt 分页数量，默认为500，按数据库查询时有效，最大为5000
     * @param devid 设备id，默认为空，查询所有时为空
     * @param event 事件类型，默认为空，查询所有时为空
     * @param start 查询开始时间，默认查询当前时间之前3天，格式如2018-01-11 00:00:00
     * @param end 查询结束时间，默认查询当前时间，格式如2018-01-11 23:59:59
     * @return 报警列表
     */
    public Observable<QvAlarmMsg> queryAlarmInfo(final String maxid, final int pageno, final int pagecnt,
                                                 final String devid, final String event, final String start, final String end) {
        // Each single filter is wrapped in a one-element list. A null device id or event is not
        // dropped: it becomes a list holding one null entry.
        List<String> devIdList = new ArrayList<>(1);
        devIdList.add(devid);
        List<String> eventIdList = new ArrayList<>(1);
        eventIdList.add(event);
        return queryAlarmInfo(maxid, pageno, pagecnt, devIdList, eventIdList, start, end);
    }

    /**
     * 查询报警列表接口
     * @param maxid 最大id，默认为空，翻页时有效
     * @param pageno 分页页码，默认为0，按数据库查询时有效
     * @param pagecnt 分页数量，默认为500，按数据库查询时有效，最大为5000
     * @param devid 设备id，默认为空，查询所有时为空
     * @param event 事件类型，默认为空，查询所有时为空
     * @param start 查询开始时间，默认查询当前时间之前3天，格式如2018-01-11 00:00:00
     * @param end 查询结束时间，默认查询当前时间，格式如2018-01-11 23:59:59
     * @return 报警列表
     */
    public Observable<QvAlarmMsg> queryAlarmInfo(final String maxid, final int pageno, final int pagecnt,
                                                 final List<String> devid, final List<String> event, final String start, final String end) {
        // List-based query that all other queryAlarmInfo overloads delegate to. It logs in if
        // needed, then sends the paging, filter and time-range values in one request.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmListQueryResp>>() {
            @Override
            public ObservableSource<AlarmListQueryResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.queryAlarmList(AlarmRequestHelper.getQueryAlarmListReq(maxid, pageno, pagecnt, devid,
                        event, start, end));
            }
        }).flatMap(new Function<AlarmListQueryResp, ObservableSource<QvAlarmMsg>>() {
            @Override
            public ObservableSource<QvAlarmMsg> apply(@NonNull final AlarmListQueryResp alarmListQueryResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<QvAlarmMsg>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvAlarmMsg> emitter) throws Exception {
                        // This response type exposes its header through getRespHeader, unlike the
                        // other responses. A nonzero result becomes an error.
                        if (alarmListQueryResp.getRespHeader().getResult() != 0) {
                            EmitterUtils.onError(emitter, alarmListQueryResp.getRespHeader().getResult());
                            return;
                        }

                        QvAlarmMsg msg = new QvAlarmMsg();
                        // Each server alarm item is copied field by field into an SDK item, in
                        // server order. An empty server list yields a message with an empty list.
                        List<AlarmListQueryResp.AlarmItem> alarmList = alarmListQueryResp.getContent().getRecord().getAlarmList();
                        List<QvAlarmMsgItem> resList = new ArrayList<>();
                        for (AlarmListQueryResp.AlarmItem item : alarmList) {
                            QvAlarmMsgItem msgItem = new QvAlarmMsgItem();
                            msgItem.setId(item.getId());
                            msgItem.setAlarmId(item.getAlarmid());
                            msgItem.setDevId(item.getDevid());
                            msgItem.setChNum(item.getChno());
                            msgItem.setChName(item.getChname());
                            msgItem.setEvent(item.getEvent());
                            msgItem.setTime(item.getTime());
                            msgItem.setAlarmState(item.getAlarmstate());
                            msgItem.setAlarmInfo(item.getAlarminfo());
                            msgItem.setMsgState(item.getMsgstate());
                            msgItem.setMsgSaveType(item.getMsgsavetype());
                            // The three sensor fields are filled only when the item has a sensor
                            // block; otherwise they keep QvAlarmMsgItem's defaults.
                            if (item.getSensor() != null) {
                                msgItem.setSensorChannel(item.getSensor().getChannel());
                                msgItem.setSensorId(item.getSensor().getId());
                                msgItem.setSensorName(item.getSensor().getName());
                            }
                            msgItem.setSource(item.getSource());
                            msgItem.setSourceName(item.getSourceName());
                            resList.add(msgItem);
                        }
                        msg.setList(resList);
                        // The returned max id is the cursor for fetching the next page through the
                        // maxid parameter. The unread and total counts come from the same
                        // response.
                        msg.setMaxId(alarmListQueryResp.getContent().getMaxid());
                        msg.setUnreadCnt(alarmListQueryResp.getContent().getUnreadcnt());
                        msg.setTotalCnt(alarmListQueryResp.getContent().getTotoalcnt());

                        emitter.onNext(msg);

                        emitter.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 删除指定报警消息接口
     * @param idList 需要删除的报警id列表
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> deleteAlarmList(final List<String> idList) {
        // Deletes by explicit alarm ids after ensuring a login. Success emits 0; a nonzero result
        // becomes an error subject to one retry.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmListDelResp>>() {
            @Override
            public ObservableSource<AlarmListDelResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.deleteAlarmList(AlarmRequestHelper.getDelAlarmListReq(idList));
            }
        }).flatMap(new Function<AlarmListDelResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmListDelResp alarmListDelResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        if (alarmListDelResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(emitter, alarmListDelResp.getHeader().getResult());
                            return;
                        }

                        emitter.onNext(0);

                        emitter.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 按设备及类型删除报警消息接口
     * @param devId 设备id，默认为空，查询所有时为空
     * @param event 事件类型，默认为空，查询所有时为空
     * @param day 需要删除的日期，如 2018-01-11，默认为当天
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> delAlarmList(final String devId, final String event, final String day) {
        // Deletes by device, event type and day instead of ids. It uses the same delete endpoint
        // as deleteAlarmList, with a request built from these filters.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmListDelResp>>() {
            @Override
            public ObservableSource<AlarmListDelResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.deleteAlarmList(AlarmRequestHelper.getDelAlarmListReq(devId, event, day));
            }
        }).flatMap(new Function<AlarmListDelResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmListDelResp alarmListDelResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        if (alarmListDelResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(e, alarmListDelResp.getHeader().getResult());
                            return;
                        }

                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 设置报警消息为已读状态
     * @param idList id列表
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> updateAlarmListReaded(final List<String> idList) {
        // Marks the listed alarm ids as read. As with the other calls, success emits 0 and a
        // nonzero result becomes an error that may be retried once.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmListReadedUpdateResp>>() {
            @Override
            public ObservableSource<AlarmListReadedUpdateResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.updateReadedAlarmList(AlarmRequestHelper.getUpdateAlarmListReadedReq(idList));
            }
        }).flatMap(new Function<AlarmListReadedUpdateResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmListReadedUpdateResp alarmListReadedUpdateResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        if (alarmListReadedUpdateResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(e, alarmListReadedUpdateResp.getHeader().getResult());
                            return;
                        }

                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 客户端在退出登录时需要执行此操作，包括手机异常断电，请尽量保证此接口被正常调用
     * 若用户退出登录时有些错误导致没注销接口，下次再登录时，会检查是上次登录用户与当前用户是不是同一个，若不同，
     * 则会自动调用此接口注销推送服务器
     * @param clientId 一般为00手机平台类型-appId-手机系统ID
     * @param accountId 登录用户ID
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> alarmServerLogout(final String clientId, final String accountId) {
        // Logout also goes through checkLogin, so if the session is stale it first logs in as the
        // current user and then logs out the given client and account.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmServerLogoutResp>>() {
            @Override
            public ObservableSource<AlarmServerLogoutResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.alarmServerLogout(AlarmRequestHelper.alarmServerLogoutReq(clientId, accountId));
            }
        }).flatMap(new Function<AlarmServerLogoutResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmServerLogoutResp alarmServerLogoutResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        if (alarmServerLogoutResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(e, alarmServerLogoutResp.getHeader().getResult());
                            return;
                        }

                        // The stored login record is cleared only when it belongs to the account
                        // just logged out, so logging out some other account leaves the current
                        // record in place.
                        String lastAlarmLoginedAccountId = SpUtil.getInstance().getCurrentAlarmLoginAccountId();
                        if (!TextUtils.isEmpty(lastAlarmLoginedAccountId)
                                && lastAlarmLoginedAccountId.equals(accountId)) {
                            SpUtil.getInstance().clearCurrentAlarmLoginInfo();// 清除登录信息
                        }

                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 给自己发送测试消息，该方法不需要登录
     * @param uid uid
     * @param time 时间
     * @param alarmId 报警ID
     * @param alarmType 报警类型
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> alarmSendTestMessage(final String uid, final String time, final int alarmId, final int alarmType) {
        // Uses the separate test API and skips checkLogin, so no alarm login happens. A retry
        // after codes 1012, 1016 or 1019 clears the session flag but just resends the test
        // message.
        return RetrofitUtil.getAlarmTestApi().flatMap(new Function<AlarmApi, ObservableSource<AlarmSimpleResp>>() {
            @Override
            public ObservableSource<AlarmSimpleResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.sendTestMessage(AlarmRequestHelper.sendTestMessage(uid, time, alarmId, alarmType));
            }
        }).flatMap(new Function<AlarmSimpleResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmSimpleResp alarmSimpleResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        if (alarmSimpleResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(e, alarmSimpleResp.getHeader().getResult());

                            return;
                        }

                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }

    /**
     * 设置或取消标志，接口只可以设置未读或不合格标记，若要设置为已读，请直接调用updateAlarmListReaded
     * @param state 需要设置的状态，1：未读，4：不合格
     * @param recordArrayList 需要设置的记录内容描述
     * @return 0: 成功, 非0值: 失败，具体失败可以查看错误信息
     */
    public Observable<Integer> alarmSetRecordState(final int state, final List<AlarmSetRecordStateReqContent.Record> recordArrayList) {
        // Sets the unread or unqualified mark on the given records after ensuring a login. The
        // server reply is parsed with the same response type as delete and checked the same way.
        return checkLogin().flatMap(new Function<AlarmApi, ObservableSource<AlarmListDelResp>>() {
            @Override
            public ObservableSource<AlarmListDelResp> apply(@NonNull AlarmApi alarmApi) throws Exception {
                return alarmApi.setRecordState(AlarmRequestHelper.setRecordState(state, recordArrayList));
            }
        }).flatMap(new Function<AlarmListDelResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(@NonNull final AlarmListDelResp alarmListDelResp) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        if (alarmListDelResp.getHeader().getResult() != 0) {
                            EmitterUtils.onError(e, alarmListDelResp.getHeader().getResult());
                            return;
                        }

                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }).retry(ALARM_RETRY_COUNT, checkAlarmRetry());
    }


    /**
     * The just/flatMap wrapper delays the login decision until subscription on an io thread, so
     * each retry re-evaluates it. A fresh session (isLogin set and last use within 100 seconds)
     * returns the API directly; otherwise loginAlarm runs first and its error, if any, fails the
     * whole chain.
     */
    private Observable<AlarmApi> checkLogin() {
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<AlarmApi>>() {
                    @Override
                    public ObservableSource<AlarmApi> apply(Integer integer) throws Exception {
                        checkUrl();
                        // Because of short-circuiting, isInLimitedTime, which also refreshes the
                        // timestamp, is consulted only while the flag is set.
                        if (isLogin && isInLimitedTime()) {
                            return RetrofitUtil.getAlarmApi();
                        } else {
                            return loginAlarm().flatMap
                                    (new Function<Integer, ObservableSource<AlarmApi>>() {
                                @Override
                                public ObservableSource<AlarmApi> apply(Integer integer)
                                        throws Exception {
                                    return RetrofitUtil.getAlarmApi();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The retry predicate used for login. The error code is the HTTP status for an HttpException,
     * or else the error message parsed as an integer. A message that is not a number leaves the
     * code at 0, which is never retried.
     */
    private Predicate<Throwable> checkAlarmLoginRetry() {
        return new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                int retCode = 0;    //生成错误码对象
                try {
                    if (throwable instanceof HttpException) {
                        retCode = ((HttpException) throwable).response().code();
                    } else {
                        retCode = Integer.parseInt(throwable.getMessage());
                    }
                } catch (Exception e) {
                }
                LogUtil.i("alarm retry check: " + throwable.toString() + "; code = " + retCode);
                switch (retCode) {
                    // HTTP 404: drops the alarm cookie and marks the session as logged out, then
                    // waits two seconds on the current thread before allowing the one retry.
                    case 404:
                        CookieHelper.getInstance().clearAlarmCookie();
                        isLogin = false;

                        try {
                            Thread.sleep(2000);// 等两秒让sdk更新sessionId
                        } catch (Exception e) {
                            // If the wait is interrupted, the predicate declines the retry and the
                            // original error reaches the subscriber.
                            return false;
                        }
                        return true;
                    // HTTP 502: clears the cached server URL so checkUrl can refill it, asks the
                    // native layer to re-query address group 2, waits two seconds, and allows the
                    // retry.
                    case 502:
                        SDKVariates.URL_ALARM = "";
                        isLogin = false;
                        QvJniApi.reStartQuerySvrAddr(2, SpUtil.getInstance().getAddressGroupId());
                        try {
                            Thread.sleep(2000);// 等两秒让sdk更新地址
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * The retry predicate used by the operations. It handles 404 and 502 the same way as
     * checkAlarmLoginRetry and also accepts the server result codes 1012, 1016 and 1019. Because
     * isLogin is cleared first, the retried chain's checkLogin performs a full login.
     */
    private Predicate<Throwable> checkAlarmRetry() {
        return new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                int retCode = 0;    //生成错误码对象
                try {
                    if (throwable instanceof HttpException) {
                        retCode = ((HttpException) throwable).response().code();
                    } else {
                        retCode = Integer.parseInt(throwable.getMessage());
                    }
                } catch (Exception e) {
                }
                LogUtil.i("alarm retry check: " + throwable.toString() + "; code = " + retCode);
                switch (retCode) {
                    case 404:
                        CookieHelper.getInstance().clearAlarmCookie();
                        isLogin = false;

                        try {
                            Thread.sleep(2000);// 等两秒让sdk更新sessionId
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    case 502:
                        SDKVariates.URL_ALARM = "";
                        isLogin = false;
                        QvJniApi.reStartQuerySvrAddr(2, SpUtil.getInstance().getAddressGroupId());
                        try {
                            Thread.sleep(2000);// 等两秒让sdk更新地址
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    // These server results clear the cookie and the session flag, then wait a
                    // shorter 200 ms before the retry; no address re-query is started for them.
                    case 1012:
                    case 1016:
                    case 1019:
                        CookieHelper.getInstance().clearAlarmCookie();
                        isLogin = false;
                        LogUtil.e("test: set login false");

                        try {
                            Thread.sleep(200);// 稍等后重新登录
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * Time of the last login or last accepted session reuse. Starting at 0 means the first check
     * always counts as expired.
     */
    private static long savedTime = 0;
    /**
     * Sliding 100-second idle window. For example, with a login at t=0, a call at t=60 s passes
     * and moves the mark to 60 s; a call at t=170 s sees a 110 s gap, clears the alarm cookie and
     * returns false, so checkLogin logs in again.
     */
    private static boolean isInLimitedTime() {
        long currTime = System.currentTimeMillis();
        if (currTime - savedTime > 100 * 1000) {
            LogUtil.i("alarm time out: " + (currTime - savedTime) );
            CookieHelper.getInstance().clearAlarmCookie();
            // The mark is refreshed even on expiry, so a second call straight after an expired
            // check would pass unless loginAlarm clears isLogin first, which it does when the
            // Observable is built.
            savedTime = currTime;
            return false;
        }
        savedTime = currTime;
        return true;
    }

    /**
     * Fills the active alarm URL from URL_ALARM_NEW only when the active one is empty and the new
     * one is not. The retry paths and the 1019 login path empty URL_ALARM so that this call picks
     * up the new address before the next request.
     */
    public void checkUrl() {
        if (TextUtils.isEmpty(SDKVariates.URL_ALARM) && !TextUtils.isEmpty(SDKVariates.URL_ALARM_NEW)) {
            SDKVariates.URL_ALARM = SDKVariates.URL_ALARM_NEW;
        }
    }
}
