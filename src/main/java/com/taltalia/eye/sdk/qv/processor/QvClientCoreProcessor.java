/*
 * Builds the SDK initialization parameters. Server address, port and the Hs server address are
 * read from saved preferences, and any empty value falls back to the AppConfig defaults. A fixed
 * OEM id list is added. The album, video and thumbnail directories are taken from QvSdkProcessor,
 * created if absent, and put into the parameters. The album and video paths are also published to
 * AppVariate, where later snapshot code reads them.
 */
package com.taltalia.eye.sdk.qv.processor;

import android.text.TextUtils;

import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.base.entity.param.SdkInitParam;
import com.taltalia.eye.sdk.base.processor.IClientCoreProcessor;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvFileUtils;

public class QvClientCoreProcessor implements IClientCoreProcessor {

    private QvClientCoreProcessor(){}

    public static QvClientCoreProcessor getInstance() {
        return QvClientCoreProcessor.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        /**
         * The holder class defers creating the instance until the first getInstance call; JVM
         * class initialization makes that creation happen once.
         */
        private static final QvClientCoreProcessor INSTANCE = new QvClientCoreProcessor();
    }

    @Override
    public SdkInitParam getSdkInitParam() {
        SdkInitParam param = new SdkInitParam();
        SpUtil spUtil = SpUtil.getInstance();
        String serverAddr = spUtil.getServerAddress();
        // Both null and empty stored values fall back to the default.
        if (TextUtils.isEmpty(serverAddr)) {
            serverAddr = AppConfig.QV_SERVER_ADDRESS;
        }
        String portStr = spUtil.getServerPort();
        if (TextUtils.isEmpty(portStr)) {
            portStr = String.valueOf(AppConfig.QV_SERVER_PORT);
        }
        int port;
        String hsServerAddress = spUtil.getHsServerAddress();
        if (TextUtils.isEmpty(hsServerAddress)) {
            hsServerAddress = AppConfig.HS_SERVER_ADDRESS;
        }
        try {
            // The port string can still come from preferences. For example, "8080" parses to 8080,
            // while "abc" is logged and replaced by the default port.
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            LogUtil.e("port parse int fail! e = " + e.getMessage());
            port = AppConfig.QV_SERVER_PORT;
        }
        param.setServerAddress(serverAddr);
        param.setiServerPort(port);
        param.setHsServerAddress(hsServerAddress);
        param.setOemIds("A0102,C0102");
        String albumDir = QvSdkProcessor.getInstance().getAlbumPath();
        String videoDir = QvSdkProcessor.getInstance().getVideoPath();
        String thumbnailDir = QvSdkProcessor.getInstance().getThumbnailPath();
        // Directories are created, or kept if present, before their paths are handed to the SDK
        // and AppVariate.
        QvFileUtils.createOrExistsDir(albumDir);
        QvFileUtils.createOrExistsDir(videoDir);
        QvFileUtils.createOrExistsDir(thumbnailDir);
        // Only the album and video paths go to AppVariate; the thumbnail path is passed solely in
        // the parameters.
        AppVariate.setAlbumPath(albumDir);
        AppVariate.setVideoPath(videoDir);
        param.setAlbumPath(albumDir);
        param.setVideoPath(videoDir);
        param.setQv_thumbnailPath(thumbnailDir);
        return param;
    }


}
