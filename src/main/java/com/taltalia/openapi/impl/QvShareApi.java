/*
 * Turns device-share calls into requests built by UserAuthRequestHelper and sends them through one
 * QvAuthManager held in a field. Commands that only report an outcome go to a SimpleLoadListener.
 * The share code and share list calls read a typed response and convert it into SDK types before
 * calling the caller's LoadListener with result code 0. The class is a singleton created through
 * the holder idiom.
 */
package com.taltalia.openapi.impl;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvShareInfo;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.ShareCodeResp;
import com.taltalia.qvweb.userauth.bean.response.ShareListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Device share requests on the up channel of the auth server.
 */
public class QvShareApi {
    /**
     * Holds whatever QvAuthManager.getInstance returned when this singleton was built, and every
     * request reuses it.
     */
    private final QvAuthManager manager = QvAuthManager.getInstance();

    /**
     * The JVM initializes this holder, and so creates the instance, only on the first getInstance
     * call; class initialization runs once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final QvShareApi instance = new QvShareApi();
    }

    private QvShareApi() {
    }

    public static QvShareApi getInstance() {
        return SingletonHolder.instance;
    }

    public void deviceAuditShare(String deviceId, String accountId, int status, SimpleLoadListener listener) {
        manager.sendData(UserAuthRequestHelper.deviceAuditShare(deviceId, accountId, status), listener);
    }

    public void deviceShare(String deviceId, String account, SimpleLoadListener listener) {
        manager.sendData(UserAuthRequestHelper.deviceShare(deviceId, account), listener);
    }

    public void getShareCode(String deviceId, final LoadListener<String> listener) {
        // Both the caller's listener and an inner listener for the typed ShareCodeResp go to
        // sendData; the inner one converts the response.
        manager.sendData(UserAuthRequestHelper.getShareCode(deviceId), ShareCodeResp.class, listener, new LoadListener<ShareCodeResp>() {
            @Override
            public void onResult(QvResult<ShareCodeResp> result) {
                // Passes on only the code string, always with result code 0.
                listener.onResult(new QvResult<String>(0, result.getResult().getContent().getCode()));
            }
        });
    }

    public void acceptShareByCode(String deviceId, String ownerId, String code, SimpleLoadListener listener) {
        manager.sendData(UserAuthRequestHelper.acceptShareByCode(deviceId, ownerId, code), listener);
    }

    public void getShareList(final LoadListener<List<QvShareInfo>> listener) {
        manager.sendData(UserAuthRequestHelper.getShareList(), ShareListResp.class, listener, new LoadListener<ShareListResp>() {
            @Override
            public void onResult(QvResult<ShareListResp> result) {
                List<QvShareInfo> list = new ArrayList<>();
                // A missing content or share list gives an empty list, not null, and the caller
                // still gets code 0.
                if (result.getResult().getContent() != null && result.getResult().getContent().getShareList() != null) {
                    for (ShareListResp.Share share : result.getResult().getContent().getShareList()) {
                        // Each Share becomes one QvShareInfo, in the order the response lists
                        // them, with its fields copied one to one.
                        list.add(new QvShareInfo(share.getDevId(), share.getDevName(), share.getAccountId(),
                                share.getAccount(), share.getMemoName(), share.getStatus()));
                    }
                }
                // The same code 0 is used whether the list is filled or empty.
                listener.onResult(new QvResult<List<QvShareInfo>>(0, list));
            }
        });
    }

    public void shareModifyMemo(String deviceId, String accountId, String memo, SimpleLoadListener listener) {
        manager.sendData(UserAuthRequestHelper.shareModifyMemo(deviceId, accountId, memo), listener);
    }

    public void shareDelete(String deviceId, String accountId, SimpleLoadListener listener) {
        manager.sendData(UserAuthRequestHelper.shareDelete(deviceId, accountId), listener);
    }
}
