/*
 * Describes one video channel of a device: it inherits the connection fields of PlayNode and adds
 * channel number, name, type and ability. Connection fields are copied from a QvDevice at
 * construction or from a Device through setDeviceInfo. They are updated later by
 * refreshServerParamInfo or updatePwdAndKey, and compared with a running player core by
 * isEqualConnParams. Two channels are equal when their uId and channel number match. The object
 * converts to a QvDevice or a ChannelCard for other layers.
 */
package com.taltalia.eye.publico.entity;

import androidx.annotation.IntDef;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.device.entity.card.ChannelCard;
import com.taltalia.publico.entity.QvDevice;

public class Channel extends PlayNode {

    @IntDef({CHANNEL_TYPE_ANALOG,
             CHANNEL_TYPE_DIGITAL,
            CHANNEL_TYPE_NORMAL,
             CHANNEL_TYPE_ZERO,
             CHANNEL_TYPE_ALARM_IN})
    public @interface ChannelType{}
    /**模拟通道*/
    public static final int CHANNEL_TYPE_ANALOG = 0x01;
    /**数字通道*/
    public static final int CHANNEL_TYPE_DIGITAL = 0x02;
    /**正常通道*/
    public static final int CHANNEL_TYPE_NORMAL = 0x03;
    /**0通道*/
    public static final int CHANNEL_TYPE_ZERO = 0x04;
    /**报警输入通道*/
    public static final int CHANNEL_TYPE_ALARM_IN = 0x05;

    private String chanName;//通道名称
    private int channelNo;//通道号
    /**
     * Starts as CHANNEL_TYPE_NORMAL (3), so isZeroChannel stays false until setChanType sets
     * CHANNEL_TYPE_ZERO.
     */
    private int chanType = 3;//通道类别
    private boolean isStop = false;
    private ChanAbility chanAbility;

    public Channel() {
    }

    public Channel(QvDevice device, QvDevice.Channel channel) {
        uId = device.getUmid();

        dataEncodeKey = device.getDataEncodeKey();
        devPassword = device.getPassword();
        // The expiry is turned into a string by concatenation, e.g. 3600 becomes "3600".
        pwdExpiredTime = "" + device.getPwdExpiredTime();
        cloudType = device.getCloudType();
        // The user name is copied only for HS devices; other devices keep the devUserName already
        // held by PlayNode.
        if (device.isHsDevice()) {
            devUserName = device.getUsername();
        }
        channelNo = channel.getChannel();
        chanName = channel.getName();
    }

    public String getChanName() {
        // A null name is replaced by an empty string and stored, so callers never receive null.
        if (chanName == null) {
            chanName = "";
        }
        return chanName;
    }

    public void setChanName(String name) {
        this.chanName = name;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }


    public int getChanType() {
        return chanType;
    }

    public void setChanType(int chanType) {
        this.chanType = chanType;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public ChanAbility getChanAbility() {
        if (chanAbility == null) {
            chanAbility = new ChanAbility();
        }
        return chanAbility;
    }

    public void setChanAbility(ChanAbility chanAbility) {
        this.chanAbility = chanAbility;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof Channel) {
            Channel item = (Channel) obj;
            // Identity is the pair of uId and channel number; name, type and credentials are
            // ignored. getuId on this side must not be null.
            if (this.getuId().equals(item.getuId())
                    && this.getChannelNo() == item.getChannelNo() )
                result = true;
        }
        return result;
    }


    public Channel clone() {
        Channel channel = null;
        try {
            // Returns null when super.clone throws, after printing the stack trace, so callers
            // must handle a null copy.
            channel = (Channel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public void resetChanAbility() {
        getChanAbility().reset();
    }

    public void setDeviceInfo(Device device) {
        uId = device.getuId();
        dataEncodeKey = device.getDataEncodeKey();
        devPassword = device.getDevPassword();
        pwdExpiredTime = device.getPwdExpiredTime();
        cloudType = device.getCloudType();
        // Here the user name is taken only when cloudType is 2, a different test from the
        // isHsDevice check in the QvDevice constructor.
        if (cloudType == 2) {
            devUserName = device.getDevUserName();
        }
        // Unlike the constructor, this also carries online state and the preview and playback
        // streams; isEqualConnParams later compares the preview stream.
        devOnlineState = device.getDevOnlineState();
        previewStream = device.getPreviewStream();
        playbackStream = device.getPlaybackStream();
    }

    /**
     * Updates only credentials, expiry, online state and name. uId, channel number and streams
     * stay as they are, so equality with other channels is unchanged.
     */
    public void refreshServerParamInfo(Channel channel) {
        dataEncodeKey = channel.getDataEncodeKey();
        devPassword = channel.getDevPassword();
        pwdExpiredTime = channel.getPwdExpiredTime();
        devOnlineState = channel.getDevOnlineState();
        chanName = channel.getChanName();
    }

    public boolean isEqualConnParams(QvPlayerCore qvCore) {
        // All five values must match. For example, the same uId, password and key with a different
        // preview stream gives false.
        if (qvCore == null) return false;
        if (!(getuId().equals(qvCore.getCid())
                && getDevPassword().equals(qvCore.getPassword())
                && getDataEncodeKey().equals(qvCore.getDataEncodeKey())
                && getPreviewStream() == qvCore.getStream()
                && getChannelNo() == qvCore.getChannelNo()))
            return false;
        return true;
    }

    public boolean isZeroChannel(){
        return this.chanType == Channel.CHANNEL_TYPE_ZERO;
    }

    /**
     * Copies only key, password and expiry, leaving online state, streams and user name untouched.
     */
    public void updatePwdAndKey(Device device) {
        dataEncodeKey = device.getDataEncodeKey();
        devPassword = device.getDevPassword();
        pwdExpiredTime = device.getPwdExpiredTime();
    }

    /**
     * Builds a QvDevice from the inherited connection fields. Unlike Device.parseQvDevice, it sets
     * no auth code, local mode, channel count, model or base data.
     */
    public QvDevice parseQvDevice() {
        QvDevice qvDevice = new QvDevice();
        qvDevice.setUmid(uId);
        qvDevice.setUsername(devUserName);
        qvDevice.setPassword(devPassword);
        qvDevice.setIp(ip);
        qvDevice.setPort(streamPort);
        qvDevice.setCgiPort(cgiPort);
        qvDevice.setDataEncodeKey(dataEncodeKey);
        qvDevice.setCloudType(cloudType);
        return qvDevice;
    }

    public ChannelCard convertChannelCard() {
        return new ChannelCard(chanName, uId, channelNo, chanType, cloudType);
    }

}
