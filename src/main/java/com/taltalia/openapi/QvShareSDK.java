/*
 * Gives the device-sharing calls of the SDK API. Every entry first runs checkUser from QvBaseSDK,
 * which needs a logged-in user and accepts any auth mode. Only inside that callback are the
 * parameters checked, so a logged-out caller gets ERR_NOT_LOGIN even with empty arguments. Valid
 * calls go to the QvShareApi singleton, which reports to the same listener. Optional strings are
 * turned from null to "" before they are handed on.
 */
package com.taltalia.openapi;

import android.text.TextUtils;

import com.taltalia.openapi.base.CheckUserCallBack;
import com.taltalia.openapi.base.QvBaseSDK;
import com.taltalia.openapi.impl.QvShareApi;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvShareInfo;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.List;

/**
 * Device sharing: the owner offers a device (to an account, or by an invite code for a share link
 * or QR code), lists, remarks and removes its shares; the recipient accepts or ignores an offer,
 * or redeems a share link.
 */
public class QvShareSDK extends QvBaseSDK {
    /**
     * All calls share the one QvShareApi instance.
     */
    private final QvShareApi shareApi = QvShareApi.getInstance();

    /**
     * The holder class is loaded on the first getInstance, so the SDK object is built lazily and
     * only once.
     */
    private static class SingletonHolder {
        private static final QvShareSDK instance = new QvShareSDK();
    }

    private QvShareSDK() {
    }

    public static QvShareSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Answers a share offered to this account.
     *
     * @param accountId the offering account, "" for the device's pending offer
     * @param status    1 accept, 2 ignore
     */
    public void deviceAuditShare(final String deviceId, final String accountId, final int status, final SimpleLoadListener listener) {
        // Runs only once a user is logged in. Otherwise the listener gets the check's code and
        // this callback is skipped.
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // Only deviceId is required. An empty accountId is allowed, since "" means the
                // device's pending offer.
                if (TextUtils.isEmpty(deviceId)) {
                    listener.onResult(ERR_PARAM);
                    return;
                }
                // A null accountId is sent as "" and so means the pending offer.
                shareApi.deviceAuditShare(deviceId, accountId == null ? "" : accountId, status, listener);
            }
        });
    }

    /**
     * Offers an own device to another account, which sees it as waiting for acceptance.
     */
    public void shareDevice(final String deviceId, final String account, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // Both the device and the target account are required.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(account)) {
                    listener.onResult(ERR_PARAM);
                    return;
                }
                shareApi.deviceShare(deviceId, account, listener);
            }
        });
    }

    /**
     * The invite code of a share link or QR code for an own device.
     */
    public void getShareCode(final String deviceId, final LoadListener<String> listener) {
        // This is the LoadListener overload of checkUser, so a failed check arrives as a QvResult
        // with that code and no value.
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                if (TextUtils.isEmpty(deviceId)) {
                    // The parameter error is wrapped in a QvResult to match the listener type.
                    listener.onResult(new QvResult<String>(ERR_PARAM));
                    return;
                }
                shareApi.getShareCode(deviceId, listener);
            }
        });
    }

    /**
     * Redeems a share link: the device becomes a shared device of this account.
     */
    public void acceptShareByCode(final String deviceId, final String ownerId, final String code, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // ownerId is optional and is sent as "" when null. The device and the invite code
                // are required.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(code)) {
                    listener.onResult(ERR_PARAM);
                    return;
                }
                shareApi.acceptShareByCode(deviceId, ownerId == null ? "" : ownerId, code, listener);
            }
        });
    }

    /**
     * The shares of the own devices.
     */
    public void getShareList(final LoadListener<List<QvShareInfo>> listener) {
        // There is nothing to validate, so the only possible early failure is the login check.
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                shareApi.getShareList(listener);
            }
        });
    }

    /**
     * Sets the remark the owner keeps for one share of a device. The device and the account it is
     * shared with are required.
     */
    public void modifyShareMemo(final String deviceId, final String accountId, final String memo, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(accountId)) {
                    listener.onResult(ERR_PARAM);
                    return;
                }
                // A null memo is sent as "".
                shareApi.shareModifyMemo(deviceId, accountId, memo == null ? "" : memo, listener);
            }
        });
    }

    /**
     * Takes an own device's share away from that account.
     */
    public void removeShare(final String deviceId, final String accountId, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // Both the device and the account identify the one share that is removed.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(accountId)) {
                    listener.onResult(ERR_PARAM);
                    return;
                }
                shareApi.shareDelete(deviceId, accountId, listener);
            }
        });
    }
}
