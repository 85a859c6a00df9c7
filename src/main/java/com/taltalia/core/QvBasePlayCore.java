/*
 * Defines the common contract for a video player. Live and playback start, stop, listening,
 * recording, snapshots, seeking and pause/resume are abstract. The base keeps the callback
 * listeners and display flags that implementations read. Listeners are installed through setters
 * and stay null until set. startPlay() is live playback expressed as startPlay with a null time,
 * and stopPlay runs stop and then release.
 */
package com.taltalia.core;

import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

public abstract class QvBasePlayCore {

    /**
     * Values for playMode: 0 uses the full window and 1 keeps the ratio, matching the full-screen
     * or proportional choice described for setWindowShownMode.
     */
    public static final int MODE_WINDOW_FULL = 0;
    public static final int MODE_WINDOW_RATION = 1;
    protected QvPlayerCore.DeviceCallBackImp deviceCallBack;
    protected QvPlayerCore.PlayStatusListener playStatusListener;
    protected QvPlayerCore.DeviceInfoChangeListener deviceInfoChangeListener;
    protected QvPlayerCore.DeviceConnectTypeListener deviceConnectTypeListener;
    /**
     * Defaults to MODE_WINDOW_FULL; setPlayMode stores any int without checking it against the two
     * mode constants.
     */
    protected int playMode = MODE_WINDOW_FULL;
    protected boolean isCleanLastView = false; // 是否清除上一次的画面

    /**
     * 是否过滤重复的信息
     */
    protected boolean isFilterDuplicateValues = false;

    public void setDeviceCallBack(QvPlayerCore.DeviceCallBackImp deviceCallBack) {
        this.deviceCallBack = deviceCallBack;
    }

    /**
     * The duplicate-filter flag is set only here, together with the listener, so replacing the
     * listener also resets the flag.
     */
    public void setPlayStatusListener(QvPlayerCore.PlayStatusListener playStatusListener, boolean isFilterDuplicateValues) {
        this.playStatusListener = playStatusListener;
        this.isFilterDuplicateValues = isFilterDuplicateValues;
    }

    public void setDeviceInfoChangeListener(QvPlayerCore.DeviceInfoChangeListener deviceInfoChangeListener) {
        this.deviceInfoChangeListener = deviceInfoChangeListener;
    }

    public void setDeviceConnectTypeListener(QvPlayerCore.DeviceConnectTypeListener deviceConnectTypeListener) {
        this.deviceConnectTypeListener = deviceConnectTypeListener;
    }

    public void setPlayMode(int mMode) {
        this.playMode = mMode;
    }

    /**
     * 实时视频播放
     *
     * @return 错误代码
     */
    public int startPlay() {
        // A null time selects real-time playback, as the Javadoc above states; a non-null
        // QvDateTime is handled by the subclass.
        return startPlay(null);
    }

    /**
     * 停止并释放
     */
    public void stopPlay() {
        // Stop runs first so playback ends before resources are released; a caller that wants to
        // restart without releasing should call stop directly.
        stop();
        release();
    }

    /**
     * 设置是否清除上一次画面
     *
     * @param cleanLastView 是否清除上一次画面
     */
    public void setIsCleanLastView(boolean cleanLastView) {
        this.isCleanLastView = cleanLastView;
    }

    public boolean isCleanLastView() {
        return isCleanLastView;
    }

    /**
     * 开始播放视频
     *
     * @return 错误代码
     */
    public abstract int startPlay(QvDateTime t);

    /**
     * 停止播放
     */
    public abstract void stop();

    /**
     * 开始播放本地视频
     */
    public abstract void startPlayLocalVideo(String path);

    /****************************************************************************************************************/
    /* 监听控制相关接口 */
    /****************************************************************************************************************/

    /**
     * 开始监听
     */
    public abstract void startListen();

    /**
     * 停止监听
     */
    public abstract void stopListen();

    /**
     * 判断是否正在监听
     *
     * @return true - 正在监听 false - 没有监听
     */
    public abstract boolean isListening();

    public abstract boolean isPausing();

    public abstract void setLocalPlayPath(String path);

    /**
     * 开始录像
     *
     * @param filePath 录像文件的全路径（包括文件名称）
     */
    public abstract int startRecordVideo(String filePath);

    /**
     * 开始录像
     *
     * @param filePath 视频保存路径
     * @param fileName 视频文件名
     */
    public abstract int startRecordVideo(String filePath, String fileName);

    /**
     * 停止录像
     */
    public abstract int stopRecordVideo();

    public abstract boolean isRecording();

    /**
     * 获取当前播放时间戳
     */
    public abstract QvDateTime getCurrentPlayTime();

    /**
     * 获取播放数据流的比特率
     *
     * @return 播放数据流的比特率
     */
    public abstract long getPlayerStreamBitRate();

    /**
     * 设置显示模式，全屏或是按比例
     */
    public abstract void setWindowShownMode(int mode);

    /**
     * 设置回放列表
     */
    public abstract void setPlaybackList(QvSearchMedia searchMedia);

    /**
     * 获取本地视频起始时间
     */
    public abstract long getLocalVideoStartTime();

    /**
     * 获取录像的总长度
     */
    public abstract int getLocalVideoTotalTime();

    /**
     * 拖拽播放进度条
     */
    public abstract void seekPlayTime(QvDateTime dateTime);

    /********************************************************************************************************************/
    /* 回放暂停/继续控制接口 */
    /********************************************************************************************************************/

    /**
     * 获取播放的状态
     */
    public abstract int getPlayerState();

    /**
     * 暂停回放
     */

    public abstract int pausePlaybackVideo();

    /**
     * 恢复回放
     */
    public abstract int resumePlaybackVideo();

    /**
     * 抓拍接口
     *
     * @param imagePath 抓拍图片保存路径
     */
    public abstract int snapShot(String imagePath);

    /**
     * 抓拍接口
     *
     * @param path   抓拍图片保存路径
     * @param fileName 文件名
     */
    public abstract int snapShot(String path, String fileName);


    /**
     * 抓拍缩略图接口
     *
     * @param folderPath 抓拍缩略图保存路径
     */
    public abstract int snapThumbnail(String folderPath);

    /**
     * 清屏
     */
    public abstract void clearScreen();

    /**
     * 释放资源
     */
    public abstract void release();

}
