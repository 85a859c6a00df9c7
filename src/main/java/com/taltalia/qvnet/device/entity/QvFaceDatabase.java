package com.taltalia.qvnet.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face database of a device.
 */
public class QvFaceDatabase implements Parcelable {
    private int index;
    private String name;

    public QvFaceDatabase() {
    }

    protected QvFaceDatabase(Parcel in) {
        index = in.readInt();
        name = in.readString();
    }

    public static final Creator<QvFaceDatabase> CREATOR = new Creator<QvFaceDatabase>() {
        @Override
        public QvFaceDatabase createFromParcel(Parcel in) {
            return new QvFaceDatabase(in);
        }

        @Override
        public QvFaceDatabase[] newArray(int size) {
            return new QvFaceDatabase[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
    }
}
