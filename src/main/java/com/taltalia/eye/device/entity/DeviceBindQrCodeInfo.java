/*
 * Holds the fields read for binding a device by QR code: uid, devApName, devApPwd, auth code and
 * model number, plus the protocol the code used and a cloud type. It travels between Android
 * components as a Parcelable. The protocol-taking constructor derives cloudType and isVsuDevice;
 * after that they are independent fields, so setQrCodeProtocol does not recompute them. String
 * getters replace null with an empty string and keep it, so callers never receive null.
 */
package com.taltalia.eye.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBindQrCodeInfo implements Parcelable {

    /**
     * Protocol codes stored in qrCodeProtocol; only QR_CODE_PROTOCOL_HS changes the derived cloud
     * type.
     */
    public static final int QR_CODE_PROTOCOL_HS = 0;
    public static final int QR_CODE_PROTOCOL_QV_V1 = 1;
    public static final int QR_CODE_PROTOCOL_QV_V2 = 2;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<DeviceBindQrCodeInfo> CREATOR = new Creator<DeviceBindQrCodeInfo>() {
        @Override
        public DeviceBindQrCodeInfo createFromParcel(Parcel in) {
            return new DeviceBindQrCodeInfo(in);
        }

        @Override
        public DeviceBindQrCodeInfo[] newArray(int size) {
            return new DeviceBindQrCodeInfo[size];
        }
    };
    private String devApName;
    private String devApPwd;
    private String uid;
    private String outAuthCode;
    private String devModelNumber;

    /**
     * These defaults are what the no-arg constructor leaves: cloud type 1, protocol QV_V2 and
     * isVsuDevice false, so isHsDevice starts false.
     */
    private int cloudType = 1;
    private int qrCodeProtocol = QR_CODE_PROTOCOL_QV_V2;
    private boolean isVsuDevice = false;

    public DeviceBindQrCodeInfo() {
    }

    /**
     * Example: passing QR_CODE_PROTOCOL_HS (0) gives cloudType 2 and isVsuDevice true, so
     * isHsDevice returns true. Any other value, including an unknown one like 7, gives cloudType 1
     * and leaves isVsuDevice false.
     */
    public DeviceBindQrCodeInfo(int qrCodeProtocol) {
        this.qrCodeProtocol = qrCodeProtocol;
        if (qrCodeProtocol == QR_CODE_PROTOCOL_HS) {
            // HS cloud
            this.cloudType = 2;
            this.isVsuDevice = true;
        } else {
            this.cloudType = 1;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the boolean comes back as a
     * byte, where non-zero means true.
     */
    protected DeviceBindQrCodeInfo(Parcel in) {
        devApName = in.readString();
        devApPwd = in.readString();
        uid = in.readString();
        outAuthCode = in.readString();
        devModelNumber = in.readString();
        cloudType = in.readInt();
        qrCodeProtocol = in.readInt();
        isVsuDevice = in.readByte() != 0;
    }

    /**
     * Runs the protocol constructor first, so cloudType and isVsuDevice are derived before uid is
     * set.
     */
    public DeviceBindQrCodeInfo(int qrCodeProtocol, String uid) {
        this(qrCodeProtocol);
        this.uid = uid;
    }

    public String getDevApName() {
        // Lazily turns null into an empty string and stores it; the other string getters do the
        // same. Once a getter has been called, its field is no longer null, and writeToParcel
        // writes an empty string rather than null.
        if (devApName == null) {
            devApName = "";
        }
        return devApName;
    }

    public void setDevApName(String devApName) {
        this.devApName = devApName;
    }

    public String getDevApPwd() {
        if (devApPwd == null) {
            devApPwd = "";
        }
        return devApPwd;
    }

    public void setDevApPwd(String devApPwd) {
        this.devApPwd = devApPwd;
    }

    public String getUid() {
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOutAuthCode() {
        if (outAuthCode == null) {
            outAuthCode = "";
        }
        return outAuthCode;
    }

    public void setOutAuthCode(String outAuthCode) {
        this.outAuthCode = outAuthCode;
    }

    public String getDevModelNumber() {
        if (devModelNumber == null) {
            devModelNumber = "";
        }
        return devModelNumber;
    }

    public void setDevModelNumber(String devModelNumber) {
        this.devModelNumber = devModelNumber;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getQrCodeProtocol() {
        return qrCodeProtocol;
    }

    public void setQrCodeProtocol(int qrCodeProtocol) {
        this.qrCodeProtocol = qrCodeProtocol;
    }

    public boolean isVsuDevice() {
        return isVsuDevice;
    }

    public void setVsuDevice(boolean vsuDevice) {
        isVsuDevice = vsuDevice;
    }

    /**
     * Decided by cloudType alone; setQrCodeProtocol has no effect on it. Example: a QV_V1 record
     * after setCloudType(2) reports true.
     */
    public boolean isHsDevice() {
        return cloudType == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay identical to the Parcel constructor's read order. A new field has to
     * be added at the same position in both, or every later field is read as the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devApName);
        dest.writeString(devApPwd);
        dest.writeString(uid);
        dest.writeString(outAuthCode);
        dest.writeString(devModelNumber);
        dest.writeInt(cloudType);
        dest.writeInt(qrCodeProtocol);
        dest.writeByte((byte) (isVsuDevice ? 1 : 0));
    }
}
