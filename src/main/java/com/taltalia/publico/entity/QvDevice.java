/*
 * Mutable bean for one device that joins what the cloud returns with model data and local
 * connection data. Most members are plain getters and setters with no checks. A few getters
 * interpret fields: cloudType 2 marks an HS device, a non-zero fromShare marks a shared device
 * whose isRead becomes its share state, and the ability object is parsed on first use from
 * transparentBasedata and cached together with the string it came from. The attachment info, the
 * ability and that source string are transient, so serialization that honors transient leaves them
 * out and the ability is rebuilt on the next call.
 */
package com.taltalia.publico.entity;

import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

import java.util.List;

/**
 * A device as the SDK knows it: cloud data (bind, share, dynamic password), model info and the
 * connection data of a LAN or local device. cloudType 1 is the QV cloud, 2 the HS cloud.
 */
public class QvDevice {
    /**
     * umid is also the uid handed to QvDeviceAbility.
     */
    private String umid;
    private String devName;
    private String authCode;
    private String username;
    private String password;
    private String pwdExpiredTime;
    private String dataEncodeKey;
    private String transparentBasedata;
    private int isDefaultOutAuthcode;
    private String defaultOutAuthcode;
    private int fromShare;
    private String accountId;
    private String memoName;
    private String powers;
    private String periods;
    private String weekdays;
    private int isRead;
    private int shareNum;
    private int shareLimits;
    private String model;
    private String type;
    private int channelNum;
    /**
     * isHsDevice tests for 2; a new QvDevice has 0, which counts as not HS.
     */
    private int cloudType;
    private int deviceModel;
    private int protocolType;
    private int deviceCategory;
    private int typeOfPwdEncrypted;
    /**
     * ip, port and cgiPort are the LAN or local connection data; toString prints ip and cgiPort
     * but not port.
     */
    private String ip;
    private int port;
    private int cgiPort;
    private int passwordSHA256;
    private String oemid;
    private int cgiType;
    private boolean localMode;
    private boolean derectMode;
    private boolean lanConnect;
    /**
     * null until set; the setter stores the list passed to it without copying, so later changes to
     * that list show through.
     */
    private List<Channel> channelList;
    private transient QvDeviceAttachmentInfo qvDeviceAttachmentInfo;
    private transient QvDeviceAbility qvDeviceAbility;
    /**
     * The exact string qvDeviceAbility was built from; getQvDeviceAbility compares against it to
     * decide when to rebuild.
     */
    private transient String abilityData;

    /**
     * Builds an empty device whose fields are then filled through setters.
     */
    public QvDevice() {
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPwdExpiredTime() {
        return pwdExpiredTime;
    }

    public void setPwdExpiredTime(String pwdExpiredTime) {
        this.pwdExpiredTime = pwdExpiredTime;
    }

    public String getDataEncodeKey() {
        return dataEncodeKey;
    }

    public void setDataEncodeKey(String dataEncodeKey) {
        this.dataEncodeKey = dataEncodeKey;
    }

    public String getTransparentBasedata() {
        return transparentBasedata;
    }

    public void setTransparentBasedata(String transparentBasedata) {
        this.transparentBasedata = transparentBasedata;
    }

    public int getIsDefaultOutAuthcode() {
        return isDefaultOutAuthcode;
    }

    public void setIsDefaultOutAuthcode(int isDefaultOutAuthcode) {
        this.isDefaultOutAuthcode = isDefaultOutAuthcode;
    }

    public String getDefaultOutAuthcode() {
        return defaultOutAuthcode;
    }

    public void setDefaultOutAuthcode(String defaultOutAuthcode) {
        this.defaultOutAuthcode = defaultOutAuthcode;
    }

    public int getFromShare() {
        return fromShare;
    }

    public void setFromShare(int fromShare) {
        this.fromShare = fromShare;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getShareLimits() {
        return shareLimits;
    }

    public void setShareLimits(int shareLimits) {
        this.shareLimits = shareLimits;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(int deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public int getTypeOfPwdEncrypted() {
        return typeOfPwdEncrypted;
    }

    public void setTypeOfPwdEncrypted(int typeOfPwdEncrypted) {
        this.typeOfPwdEncrypted = typeOfPwdEncrypted;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getCgiPort() {
        return cgiPort;
    }

    public void setCgiPort(int cgiPort) {
        this.cgiPort = cgiPort;
    }

    public int getPasswordSHA256() {
        return passwordSHA256;
    }

    public void setPasswordSHA256(int passwordSHA256) {
        this.passwordSHA256 = passwordSHA256;
    }

    public String getOemid() {
        return oemid;
    }

    public void setOemid(String oemid) {
        this.oemid = oemid;
    }

    public int getCgiType() {
        return cgiType;
    }

    public void setCgiType(int cgiType) {
        this.cgiType = cgiType;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isDerectMode() {
        return derectMode;
    }

    public void setDerectMode(boolean derectMode) {
        this.derectMode = derectMode;
    }

    /**
     * An entry of an HS account that is reached by IP in the LAN, not by cloud id.
     */
    public boolean isLanConnect() {
        return lanConnect;
    }

    public void setLanConnect(boolean lanConnect) {
        this.lanConnect = lanConnect;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public QvDeviceAttachmentInfo getQvDeviceAttachmentInfo() {
        return qvDeviceAttachmentInfo;
    }

    public void setQvDeviceAttachmentInfo(QvDeviceAttachmentInfo qvDeviceAttachmentInfo) {
        this.qvDeviceAttachmentInfo = qvDeviceAttachmentInfo;
    }

    public boolean isHsDevice() {
        return cloudType == 2;
    }

    /**
     * The HS flag the cloud requests carry: 1 for an HS device, else 0.
     */
    public Integer getHsDeviceInfo() {
        return isHsDevice() ? 1 : 0;
    }

    /**
     * fromShare 0 is an own (bound) device, anything else came by a share.
     */
    public boolean isShareDevice() {
        return fromShare != 0;
    }

    /**
     * Share state of a shared device (its read flag in the cloud list: 0 waiting, 1 accepted,
     * 2 ignored); -1 for an own device.
     */
    public int getShareState() {
        // Returns isRead unchanged, so values outside 0 to 2 pass through; e.g. fromShare 1 with
        // isRead 1 gives 1, while fromShare 0 gives -1 whatever isRead holds.
        return isShareDevice() ? isRead : -1;
    }

    /**
     * Never null; rebuilt when the transparent base data changed. Bad data gives no ability.
     */
    public QvDeviceAbility getQvDeviceAbility() {
        // null data is treated as the empty string, so the compare below and the constructor see
        // the same value, and a device without data gets an ability that supports nothing.
        String data = transparentBasedata == null ? "" : transparentBasedata;
        // Rebuilds on the first call or when transparentBasedata changed since the last build; the
        // same data reuses the cached object, and a change of umid alone does not cause a rebuild.
        if (qvDeviceAbility == null || !data.equals(abilityData)) {
            try {
                qvDeviceAbility = new QvDeviceAbility(umid, data);
            } catch (IllegalArgumentException e) {
                qvDeviceAbility = new QvDeviceAbility(umid, "");
            }
            // Set after either branch, so a malformed string is not parsed again on each call
            // until the data changes.
            abilityData = data;
        }
        return qvDeviceAbility;
    }

    @Override
    public String toString() {
        // Prints identity, model and connection fields only; the credential and key fields are
        // left out.
        return "QvDevice{umid='" + umid + "', devName='" + devName + "', type='" + type + "', model='" + model
                + "', cloudType=" + cloudType + ", channelNum=" + channelNum + ", fromShare=" + fromShare
                + ", ip='" + ip + "', cgiPort=" + cgiPort + '}';
    }

    /**
     * Number and name are fixed at construction; only channelType can change later, and it starts
     * at 0.
     */
    public static class Channel {
        private int channel;
        private String name;
        private int channelType;

        public Channel(int channel, String name) {
            this.channel = channel;
            this.name = name;
        }

        public int getChannel() {
            return channel;
        }

        public String getName() {
            return name;
        }

        public int getChannelType() {
            return channelType;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }
    }
}
