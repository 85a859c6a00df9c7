/*
 * Represents one QvDevice as an entry on an import list, with a state that decides whether it can
 * be imported. It is built from a QvDevice and travels between screens as a Parcelable. It can be
 * turned back into a QvDevice or a DeviceCard. Devices reached by IP keep their IP but no uId and
 * start disabled; the rest keep their uId and start selected.
 */
package com.taltalia.eye.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.publico.entity.QvDevice;

public class ImportDeviceInfo implements Parcelable {

    /**
     * Non-negative states are importable and negative ones are disabled for a given reason, as
     * isAbleImport checks; UNSELECT (0) still counts as importable.
     */
    public static final int IMPORT_DEV_STATE_UNSELECT = 0;
    public static final int IMPORT_DEV_STATE_SELECTED = 1;
    public static final int IMPORT_DEV_STATE_DISABLE_IP = -1;
    public static final int IMPORT_DEV_STATE_DISABLE_REPEAT = -2;
    public static final int IMPORT_DEV_STATE_DISABLE_EXIST = -3;

    public static final Creator<ImportDeviceInfo> CREATOR = new Creator<ImportDeviceInfo>() {
        @Override
        public ImportDeviceInfo createFromParcel(Parcel in) {
            return new ImportDeviceInfo(in);
        }

        @Override
        public ImportDeviceInfo[] newArray(int size) {
            return new ImportDeviceInfo[size];
        }
    };

    /**
     * Starts SELECTED, so a device is picked by default unless the QvDevice constructor or
     * setImportDevState changes it.
     */
    private int importDevState = IMPORT_DEV_STATE_SELECTED;
    private String devName;
    private String uId;
    private String ip;
    private String devUsername;
    private String devPassword;
    private int channelNum;
    private boolean isIpConnMode;

    /**
     * Mirrors writeToParcel's order field by field; the boolean is read as a byte, where non-zero
     * means true.
     */
    protected ImportDeviceInfo(Parcel in) {
        importDevState = in.readInt();
        devName = in.readString();
        uId = in.readString();
        ip = in.readString();
        devUsername = in.readString();
        devPassword = in.readString();
        channelNum = in.readInt();
        isIpConnMode = in.readByte() != 0;
    }

    /**
     * Example: a QvDevice with isLanConnect true keeps its IP, leaves uId null and becomes
     * DISABLE_IP (-1). Otherwise uId comes from getUmid, ip stays null and the state stays
     * SELECTED (1). Name, credentials and channel count are taken from the QvDevice in both cases.
     */
    public ImportDeviceInfo(QvDevice device) {
        this.devName = device.getDevName();
        this.isIpConnMode = device.isLanConnect();
        if (isIpConnMode) {
            this.ip = device.getIp();
            importDevState = IMPORT_DEV_STATE_DISABLE_IP;
        } else {
            this.uId = device.getUmid();
        }
        this.devUsername = device.getUsername();
        this.devPassword = device.getPassword();
        this.channelNum = device.getChannelNum();
    }

    public int getImportDevState() {
        return importDevState;
    }

    public void setImportDevState(int importDevState) {
        this.importDevState = importDevState;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevUsername() {
        return devUsername;
    }

    public void setDevUsername(String devUsername) {
        this.devUsername = devUsername;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public boolean isIpConnMode() {
        return isIpConnMode;
    }

    public void setIpConnMode(boolean ipConnMode) {
        isIpConnMode = ipConnMode;
    }

    /**
     * True for states 0 and 1, false for every negative state. Example: DISABLE_REPEAT (-2) gives
     * false and UNSELECT (0) gives true, so being selected and being importable are separate
     * questions.
     */
    public boolean isAbleImport() {
        return importDevState >= 0;
    }

    /**
     * Builds a QvDevice from the stored fields with cloud type fixed at 2, the value
     * DeviceBindQrCodeInfo.isHsDevice tests for; the IP and the import state are not carried over.
     */
    public QvDevice convertToQvDevice() {
        QvDevice device = new QvDevice();
        device.setDevName(devName);
        device.setUmid(uId);
        device.setUsername(devUsername);
        device.setPassword(devPassword);
        device.setChannelNum(channelNum);
        device.setCloudType(2);
        return device;
    }

    /**
     * Builds a DeviceCard with the fixed values 2 and 1 after the credentials, then sets the
     * channel count, which is not among the constructor arguments.
     */
    public DeviceCard covnertDeviceCard() {
        DeviceCard cameraInfo = new DeviceCard(devName, uId, devUsername, devPassword, 2, 1);
        cameraInfo.setChannelNum(channelNum);
        return cameraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order exactly; the boolean is stored as
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(importDevState);
        dest.writeString(devName);
        dest.writeString(uId);
        dest.writeString(ip);
        dest.writeString(devUsername);
        dest.writeString(devPassword);
        dest.writeInt(channelNum);
        dest.writeByte((byte) (isIpConnMode ? 1 : 0));
    }
}
