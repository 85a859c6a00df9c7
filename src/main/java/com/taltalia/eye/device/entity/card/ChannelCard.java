/*
 * Carries one channel's name, device id, channel number, channel type and cloud type between
 * Android components as a Parcelable, and turns them into a Channel entity. The Parcel constructor
 * reads the fields in the exact order writeToParcel writes them, so the two must always change
 * together. The string getters turn null into an empty string, but convertToChannel copies the raw
 * fields, so a null name or id stays null in the Channel unless a getter ran first.
 */
package com.taltalia.eye.device.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltalia.eye.publico.entity.Channel;

public class ChannelCard implements Parcelable {
    private String chanName;
    private String uId;
    private int channelNo;
    private int channelType;
    private int cloudType;

    public ChannelCard(String chanName, String uId, int channelNo, int channelType, int cloudType) {
        this.chanName = chanName;
        this.uId = uId;
        this.channelNo = channelNo;
        this.channelType = channelType;
        this.cloudType = cloudType;
    }

    public String getChanName() {
        // The empty string is stored back into the field, so after this call chanName is no longer
        // null, and convertToChannel then copies "" instead of null.
        if (null == chanName) chanName = "";
        return chanName;
    }

    public void setChanName(String chanName) {
        this.chanName = chanName;
    }

    public String getuId() {
        // Same write-back as getChanName: after the first call uId holds "" rather than null.
        if (null == uId) uId = "";
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * Field names differ between the two types: channelType is passed to setChanType.
     */
    public Channel convertToChannel() {
        Channel channel = new Channel();
        channel.setuId(this.uId);
        channel.setCloudType(this.cloudType);
        channel.setChanName(this.chanName);
        channel.setChannelNo(this.channelNo);
        channel.setChanType(this.channelType);
        return channel;
    }

    /**
     * Read order is name, id, channel number, channel type, cloud type, matching writeToParcel;
     * reordering either side would put values into the wrong fields.
     */
    protected ChannelCard(Parcel in) {
        this.chanName = in.readString();
        this.uId = in.readString();
        this.channelNo = in.readInt();
        this.channelType = in.readInt();
        this.cloudType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chanName);
        dest.writeString(this.uId);
        dest.writeInt(this.channelNo);
        dest.writeInt(this.channelType);
        dest.writeInt(this.cloudType);
    }

    /**
     * Android uses this static CREATOR to rebuild ChannelCard objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ChannelCard> CREATOR = new Creator<ChannelCard>() {
        @Override
        public ChannelCard createFromParcel(Parcel in) {
            return new ChannelCard(in);
        }

        @Override
        public ChannelCard[] newArray(int size) {
            return new ChannelCard[size];
        }
    };
}
