/*
 * Holds the fields a share prompt needs, namely request type, sender name, device UID and device
 * name. These are built either from a push message or from a stored Device. The two constructors
 * fill the same fields from different sources, and the setters allow later changes.
 */
package com.taltalia.eye.share.entity.card;

import android.text.TextUtils;

import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.push.entity.ShareMessage;

/***
 * Shared device information
 */
public class DeviceShareCard {
    /**
     * 1: share password; 2: requires admin
     */
    private int requestType;
    private String srcName;
    private String devUid;
    private String devName;

    /***
     * Obtains the data details from the PUSH
     * @param message push
     */
    public DeviceShareCard (ShareMessage message){
        requestType = message.getRequestType();
        srcName = message.getSrcName();
        String devInfo = message.getDevInfo();
        // devInfo is split on ";" and the second part on ":" into UID and name; for "x;U1:Cam"
        // that gives UID U1 and name Cam. Input with too few parts throws inside the try, which
        // leaves the name, or both fields, null.
        if (!TextUtils.isEmpty(devInfo)) {
            try {
                String[] items = devInfo.split(";");
                String[] itemArray = items[1].split(":");
                devUid = itemArray[0];
                devName = itemArray[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * Gets the details from the device data
     * @param device device data
     */
    public DeviceShareCard (Device device){
        // An empty or null password selects type 2, and any other value selects type 1.
        if (TextUtils.isEmpty(device.getDevPassword())) {
            requestType = 2;
        } else {
            requestType = 1;
        }
        srcName = device.getMemoName();
        devUid = device.getuId();
        devName = device.getDevName();
    }


    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getDevUid() {
        return devUid;
    }

    public void setDevUid(String devUid) {
        this.devUid = devUid;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
