/*
 * Holds an account, a password and an optional nick name, and can travel in a Parcel between
 * Android components.
 */
package com.taltalia.eye.account.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account data handed to the SDK for login, registration and password reset.
 */
public class UserCard implements Parcelable {
    private String account;
    private String pwd;
    private String nickName;

    public UserCard(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    /**
     * With the two-argument constructor the nick name stays null.
     */
    public UserCard(String account, String pwd, String nickName) {
        this(account, pwd);
        this.nickName = nickName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    protected UserCard(Parcel in) {
        account = in.readString();
        pwd = in.readString();
        nickName = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(nickName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild cards from a Parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<UserCard> CREATOR = new Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel in) {
            return new UserCard(in);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };
}
