/*
 * Loads both share lists and carries out the share actions for FriendsAllSharePresenter, turning
 * SDK records into ShareInfo pairs. The sharer list comes from QvShareSDK and is cached in
 * mShareToList. modifyRemark later reads that cache to find every device shared with one user, so
 * getShareToList must have run before a remark can reach any device. The receiver list comes from
 * reloading the cloud device list, after which DeviceManager holds both the waiting and the
 * accepted shared devices. Every outcome reaches the caller as a QvResult or a code, with 0
 * meaning success.
 */
package com.taltalia.eye.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.share.contract.FriendsAllShareContract;
import com.taltalia.eye.share.entity.ShareInfo;
import com.taltalia.openapi.QvShareSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvShareInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares through the cloud: the shares of the own devices (sharer side) and the devices others
 * shared with this account (receiver side, from the cloud device list).
 */
public class FriendsAllShareModel extends BaseModel implements FriendsAllShareContract.Model {
    /**
     * The last list of own shares; a remark applies to every share with that user.
     */
    private final List<ShareInfo> mShareToList = new ArrayList<>();

    @Override
    public void getShareToList(LoadListener<List<ShareInfo>> listener) {
        QvShareSDK.getInstance().getShareList(result -> {
            // A failing code is passed on with no list, and the cache from the last successful
            // load stays as it was.
            if (result.getCode() != 0) {
                listener.onResult(new QvResult<List<ShareInfo>>(result.getCode()));
                return;
            }
            List<ShareInfo> list = new ArrayList<>();
            for (QvShareInfo info : result.getResult()) {
                User user = new User(info.getAccount(), null, false);
                user.setId(info.getAccountId());
                user.setMemoName(info.getMemoName());
                user.setShareStatus(info.getStatus());
                // The device is taken from DeviceManager when it is known there; otherwise a bare
                // Device carries just the id and name sent with the share.
                Device device = DeviceManager.getDevice(info.getDeviceId());
                if (device == null) {
                    device = new Device();
                    device.setuId(info.getDeviceId());
                    device.setDevName(info.getDeviceName());
                }
                list.add(new ShareInfo(user, device));
            }
            // The cache is replaced only after the whole list is built, so it always holds one
            // complete answer.
            mShareToList.clear();
            mShareToList.addAll(list);
            listener.onResult(new QvResult<>(0, list));
        });
    }

    @Override
    public void getShareFormList(LoadListener<List<ShareInfo>> listener) {
        // The cloud list sorts shared devices into the device list (accepted) and the waiting list.
        SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failed reload reports its local return code; a thrown error reports -1.
                    if (!result.bRetSuccess()) {
                        listener.onResult(new QvResult<List<ShareInfo>>(result.getLocalRet()));
                        return;
                    }
                    List<ShareInfo> list = new ArrayList<>();
                    // Waiting offers come first, then the accepted shares; own devices in the
                    // device list are left out by the isShareDevice check.
                    for (Device device : DeviceManager.getWaitAcceptShareDevList()) {
                        list.add(new ShareInfo(ownerOf(device), device));
                    }
                    for (Device device : DeviceManager.getDeviceList()) {
                        if (device.isShareDevice()) {
                            list.add(new ShareInfo(ownerOf(device), device));
                        }
                    }
                    listener.onResult(new QvResult<>(0, list));
                }, throwable -> listener.onResult(new QvResult<List<ShareInfo>>(-1)));
    }

    /**
     * Builds the sharing account from fields the device carries, using its account id both as the
     * account and as the id, plus the remark and share status.
     */
    private User ownerOf(Device device) {
        User owner = new User(device.getAccountId(), null, false);
        owner.setId(device.getAccountId());
        owner.setMemoName(device.getMemoName());
        owner.setShareStatus(device.getShareStatus());
        return owner;
    }

    @Override
    public void acceptShare(ShareInfo shareInfo, SimpleLoadListener listener) {
        // "" answers the pending offer of that device.
        QvShareSDK.getInstance().deviceAuditShare(shareInfo.getDevice().getuId(), "", 1, listener);
    }

    @Override
    public void modifyRemark(User user, String memoname, SimpleLoadListener listener) {
        // Collects every device shared with this user in the cached list; a user with a null id
        // matches nothing. Example: if user 7 holds shares of devices A and B, both get the new
        // remark.
        List<String> devIds = new ArrayList<>();
        for (ShareInfo info : mShareToList) {
            if (user.getId() != null && user.getId().equals(info.getUser().getId())) {
                devIds.add(info.getDevice().getuId());
            }
        }
        // With no matching devices the chain starts at index 0 of an empty list and reports 0 at
        // once.
        modifyRemark(devIds, 0, user.getId(), memoname, listener);
    }

    /**
     * One device after the other; the first failure ends it.
     */
    private void modifyRemark(List<String> devIds, int index, String accountId, String memo, SimpleLoadListener listener) {
        // Past the last device every call has succeeded, so 0 is reported once. Example: for [A,
        // B] the calls go A, then B, then success; if A fails, its code is reported and B is never
        // tried.
        if (index >= devIds.size()) {
            listener.onResult(0);
            return;
        }
        QvShareSDK.getInstance().modifyShareMemo(devIds.get(index), accountId, memo, code -> {
            if (code != 0) {
                listener.onResult(code);
            } else {
                modifyRemark(devIds, index + 1, accountId, memo, listener);
            }
        });
    }

    @Override
    public void removeShare(ShareInfo shareInfo, SimpleLoadListener listener) {
        // Ends the share of this device with this user, using the user id kept from the sharer
        // list.
        QvShareSDK.getInstance().removeShare(shareInfo.getDevice().getuId(), shareInfo.getUser().getId(), listener);
    }

    @Override
    public Observable<AppComResult> deleteDevice(DeviceCard deviceCard) {
        // The helper's observable is returned as it is; the caller subscribes and chooses the
        // thread.
        return SdkDeviceCoreHelper.getInstance().deleteDevice(deviceCard);
    }
}
