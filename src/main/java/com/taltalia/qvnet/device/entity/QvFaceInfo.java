package com.taltalia.qvnet.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face entry of a face database: the person's details and the id of the stored photo.
 */
public class QvFaceInfo implements Parcelable {
    private int picId;
    private String name;
    private int gender;
    private QvFaceSystemTime birthday = new QvFaceSystemTime();
    private String province;
    private String city;
    private int certificateType;
    private String licenseNo;
    private String contact;

    public QvFaceInfo() {
    }

    protected QvFaceInfo(Parcel in) {
        picId = in.readInt();
        name = in.readString();
        gender = in.readInt();
        birthday = in.readParcelable(QvFaceSystemTime.class.getClassLoader());
        province = in.readString();
        city = in.readString();
        certificateType = in.readInt();
        licenseNo = in.readString();
        contact = in.readString();
    }

    public static final Creator<QvFaceInfo> CREATOR = new Creator<QvFaceInfo>() {
        @Override
        public QvFaceInfo createFromParcel(Parcel in) {
            return new QvFaceInfo(in);
        }

        @Override
        public QvFaceInfo[] newArray(int size) {
            return new QvFaceInfo[size];
        }
    };

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public QvFaceSystemTime getBirthday() {
        return birthday;
    }

    public void setBirthday(QvFaceSystemTime birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(picId);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeParcelable(birthday, flags);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeInt(certificateType);
        dest.writeString(licenseNo);
        dest.writeString(contact);
    }
}
