/*
 * Base for each SDK's processor. Subclasses supply the result texts and the server language, while
 * the album, video and thumbnail directories are built here under QvSystemUtil's internal file
 * path for the app context.
 */
package com.taltalia.eye.sdk.base.processor;

import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.qvlib.util.QvSystemUtil;

import java.io.File;

/**
 * Base of each SDK's processor: result texts come from the SDK, the local media directories are
 * the same for all of them (each path ends with a separator).
 */
public abstract class BaseSdkProcessor {

    /**
     * Two overloads: one takes a full SdkErrorResp, the other a bare code.
     */
    public abstract String getRespErrorMsg(SdkErrorResp resp);

    public abstract String getRespErrorMsg(int errorCode);

    public abstract int getServerSupportLanguage();

    /**
     * 截图保存目录
     */
    public String getAlbumPath() {
        // Each call asks QvSystemUtil for the root again, so nothing is cached and changes to the
        // root show at once.
        return getMediaRootPath() + "album" + File.separator;
    }

    /**
     * 录像保存目录
     */
    public String getVideoPath() {
        return getMediaRootPath() + "video" + File.separator;
    }

    /**
     * 通道缩略图目录, 与 QvPlayerCoreApi.getThumbnailPath 同根
     */
    public String getThumbnailPath() {
        return getMediaRootPath() + ".thumbnail" + File.separator;
    }

    private String getMediaRootPath() {
        return QvSystemUtil.getInternalFilePath(SdkBaseUtil.getAppContext());
    }
}
