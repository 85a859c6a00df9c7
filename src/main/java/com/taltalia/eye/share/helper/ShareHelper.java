package com.taltalia.eye.share.helper;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.App;

public class ShareHelper {

    /**
     * 分享人获取显示的分享状态
     * @param shareStatus share status, 0/2: waiting for acceptance, other: accepted
     * @return str
     */
    public static String getShareStatusStr(int shareStatus) {
        // Both 2 (ignored) and 0 show as waiting, so a sharer sees no difference between pending
        // and ignored.
        switch (shareStatus){
            case 0:
            case 2:
                return App.getInstance().getString(R.string.share_wait_accept);
            case 1:
            default:
                return App.getInstance().getString(R.string.share_accepted);
        }
    }


    /**
     * 被分享人获取显示的分享状态
     * @param shareStatus getShareStatus 0:等待接受; 1:已接受; 2:已忽略
     * @return str
     */
    public static String getSharedStatusStr(int shareStatus) {
        // Any unknown value falls to "accepted". Case 2 still matches even though it is listed
        // after default.
        switch (shareStatus){
            case 0:
                return  App.getInstance().getString(R.string.share_wait_accept);
            case 1:
            default:
                return App.getInstance().getString(R.string.share_accepted);
            case 2:
                return App.getInstance().getString(R.string.share_ignored);
        }
    }
}
