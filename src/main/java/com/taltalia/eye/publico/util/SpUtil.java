/*
 * Stores app settings, login details, server addresses, version-update info and per-user view
 * state in the preference store named "config", through the helpers of QvSpUtil. Callers reach one
 * shared instance through getInstance. Credentials, server addresses and the preview channel map
 * go through the encrypting setEncryptValue/getEncryptValue pair, while most flags and version
 * fields use plain setValue/getValue. Keys for per-user state are built by prefixing a suffix
 * constant with the USER_NAME entry read by getEncryptUserName, so per-user values written before
 * a different user name is stored are not seen after it.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;
import com.taltalia.qvlib.util.QvSpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SpUtil extends QvSpUtil {

    /**
     * Constants that start with an underscore are suffixes, never full keys: they are appended to
     * the per-user prefix, and for the stream settings to an encoded device id as well.
     */
    private static final String PREVIEW_CHANNEL_MAP = "_preview_channel_map";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String LAST_SERVER_ADDRESS = "last_server_address";
    private static final String UNIQUE_ID = "unique_id";
    private static final String NEED_AUDIO_MAP = "_need_audio_map";
    private static final String WINDOW_NUM = "_window_num";
    private static final String HS_SERVER_ADDRESS = "hs_server_address";
    private static final String IS_STOP_ALL = "_is_stop_all";
    private static final String APP_SERVICE_PORT = "APP";
    private static final String APP_SERVICE_IP = "API";
    private static final String USER_NAME = "user_name";
    private static final String EMAIL = "email";
    private static final String HAS_DEMO_DEV = "has_add_demo_dev";
    public static final String NET_CHANGE_TIP = "net_change_tip";
    public static final String DEVID_SORT_LIST = "dev_id_sort_list_";
    private static final String HAS_INIT_NOTIFICATION_CHANNEL = "has_init_notification_channel";
    private static final String IS_DEBUG_MODE = "is_debug_mode";
    private static final String APP_AUTH_MODE = "aam";
    private static final String APP_DEBUG_MODE = "adm";
    private static final String PREVIEW_STREAM = "_preview_stream";
    private static final String PLAYBACK_STREAM = "_playback_stream";

    private SpUtil() {
        super();
    }

    /**
     * The context argument is ignored, so both overloads return the same instance.
     */
    public static SpUtil getInstance(Context context) {
        return SingletonHolder.instance;
    }

    public static SpUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call, and the JVM's class initialisation lets only one thread create it.
     */
    private static class SingletonHolder {
        private static final SpUtil instance = new SpUtil();
    }

    @Override
    protected String getSharePreferencesName() {
        return "config";
    }

    public void setAppServiceIp(String ip) {
        setEncryptValue(APP_SERVICE_IP, ip);
    }

    public String getAppServiceIp() {
        return getEncryptValue(APP_SERVICE_IP);
    }

    public void setAppServicePort(int port) {
        setIntValue(APP_SERVICE_PORT, port);
    }

    public int getAppServicePort() {
        return getIntValue(APP_SERVICE_PORT);
    }

    public String getUserName() {
        return getEncryptValue(USER_NAME);
    }

    public void setUserName(String userName) {
        setEncryptValue(USER_NAME, userName);
    }

    public String getEmail() {
        return getEncryptValue(EMAIL);
    }

    public void setEmail(String email) {
        setEncryptValue(EMAIL, email);
    }


    public String getAccount() {
        return getEncryptValue(ACCOUNT);
    }

    public void setAccount(String account) {
        setEncryptValue(ACCOUNT, account);
    }

    public String getPassword() {
        return getEncryptValue(PASSWORD);
    }

    public void setPassword(String password) {
        setEncryptValue(PASSWORD, password);
    }

    /**
     * Reads the encrypted entry and deserializes it; anything that is not a ConcurrentHashMap,
     * including a missing or unreadable entry, gives null, so callers must check for null.
     */
    public  ConcurrentHashMap<Integer, Channel> getPreviewChannelMap() {
        Object object = deSerialize(getEncryptValue(getEncryptUserName() + PREVIEW_CHANNEL_MAP));
        if (object instanceof ConcurrentHashMap) {
            return (ConcurrentHashMap<Integer, Channel>) object;
        }
        return null;
    }

    /**
     * Must stay on the encrypted path to match getPreviewChannelMap, which reads the same key with
     * getEncryptValue.
     */
    public void setPreviewChannelMap(ConcurrentHashMap<Integer, Channel> previewChannelMap) {
        setEncryptValue(getEncryptUserName() + PREVIEW_CHANNEL_MAP, serialize(previewChannelMap));
    }

    public String getLastServerAddress() {
        return getEncryptValue(LAST_SERVER_ADDRESS);
    }

    public void setLastServerAddress(String serverAddress) {
        setEncryptValue(LAST_SERVER_ADDRESS, serverAddress);
    }

    /**
     * Creates the id lazily: the first call finds no value, stores a random UUID and returns it,
     * and later calls return that stored UUID until the preferences are cleared. getInstance()
     * here is the same object as this.
     */
    public String getUniqueId() {
        String uid = getInstance().getEncryptValue(UNIQUE_ID);
        if(TextUtils.isEmpty(uid)) {
            uid = generateUniqueId();
            getInstance().setEncryptValue(UNIQUE_ID, uid);
        }
        return uid;
    }

    private String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The key is a literal, separate from LAST_SERVER_ADDRESS and HS_SERVER_ADDRESS, so the three
     * addresses are stored independently.
     */
    public void setServerAddress(String serverAddress){
        setEncryptValue("serverAddress", serverAddress);
    }

    public String getServerAddress(){
        return getEncryptValue("serverAddress");
    }

    /**
     * The port is kept as an encrypted string, unlike setAppServicePort, which stores an int.
     */
    public void setServerPort(String serverPort){
        setEncryptValue("serverPort", serverPort);
    }

    public String getServerPort(){
        return getEncryptValue("serverPort");
    }

    public void setHsServerAddress(String serverAddress){
        setEncryptValue(HS_SERVER_ADDRESS, serverAddress);
    }

    public String getHsServerAddress(){
        return getEncryptValue(HS_SERVER_ADDRESS);
    }

    /**
     * Reads with plain getValue, unlike the encrypted preview channel map, so setNeedAudioMap must
     * keep using setValue. Any value that does not deserialize to a HashMap gives null.
     */
    public HashMap<Integer, Boolean> getNeedAudioMap() {
        Object object = deSerialize(getValue(getEncryptUserName() + NEED_AUDIO_MAP));
        if(object instanceof HashMap) {
            return (HashMap<Integer, Boolean>) object;
        }
        return null;
    }


    public void setNeedAudioMap(HashMap<Integer, Boolean> needAudioMap) {
        setValue(getEncryptUserName() + NEED_AUDIO_MAP, serialize(needAudioMap));
    }

    /**
     * The window count and the stop-all flag below are per user because the key starts with the
     * getEncryptUserName prefix.
     */
    public int getCurrentWindowNum() {
        return getIntValue(getEncryptUserName() + WINDOW_NUM);
    }

    public void setCurrentWindowNum(int currentWindowNum) {
        setIntValue(getEncryptUserName() + WINDOW_NUM, currentWindowNum);
    }

    public boolean getIsStopAll() {
        return getBooleanValue(getEncryptUserName() + IS_STOP_ALL);
    }

    public void setIsStopAll(boolean isStopAll) {
        setBooleanValue(getEncryptUserName() + IS_STOP_ALL, isStopAll);
    }

    /**
     * This and the following version fields are stored unencrypted and are not tied to a user.
     */
    public boolean getIsNeedVersionUpdate(){
        return getBooleanValue("IsNeedVersionUpdate");
    }

    public void setIsNeedVersionUpdate(boolean isNeedVersionUpdate){
        setBooleanValue("IsNeedVersionUpdate", isNeedVersionUpdate);
    }

    public String getApkName(){
        return getValue("apkname");
    }

    public void setApkName(String apkName){
        setValue("apkname", apkName);
    }

    public String getVersionName(){
        return getValue("versionname");
    }

    public void setVersionName(String versionName){
        setValue("versionname", versionName);
    }

    public String getVersionTime(){
        return getValue("versiontime");
    }

    public void setVersionTime(String versionTime){
        setValue("versiontime", versionTime);
    }

    public String getVersionFeature(){
        return getValue("versionfeature");
    }

    public void setVersionFeature(String versionFeature){
        setValue("versionfeature", versionFeature);
    }

    public String getApkSize(){
        return getValue("apksize");
    }

    public void setApkSize(String apkSize){
        setValue("apksize", apkSize);
    }

    public void setIsLogin(boolean isLogin){
        setBooleanValue("isLogin",isLogin);
    }

    /**
     * Reads the same "isLogin" key that setIsLogin writes.
     */
    public boolean hasLogin() {
        return getBooleanValue("isLogin");
    }

    public void sethasLoadDevice(boolean isLoadDevice){
        setBooleanValue("hasLoadDevice",isLoadDevice);
    }

    public boolean hasLoadDevice(){
        return getBooleanValue("hasLoadDevice");
    }

    public void setRememberPwd(boolean isChecked){
        setBooleanValue("rpIsChecked",isChecked);
    }

    public boolean getRememberPwd(){
        return getBooleanValue("rpIsChecked");
    }

    public void setAutoLogin(boolean isChecked){
        setBooleanValue("alIsChecked",isChecked);
    }

    public boolean getAutoLogin(){
        return getBooleanValue("alIsChecked");
    }

    public void setIsClickedCancel(boolean isClicked){
        setBooleanValue("isClicked",isClicked);
    }

    public boolean getIsClickedCancel(){
        return getBooleanValue("isClicked");
    }

    public boolean isLocalLogin() {
        return getBooleanValue("isLocalLogin");
    }

    public void setLocalLogin(boolean localLogin) {
        setBooleanValue("isLocalLogin",localLogin);
    }

    public void setPasswordProtect(boolean password){
        setBooleanValue("hasPasswordProtect",password);
    }

    public boolean getPasswordProtect(){
        return getBooleanValue("hasPasswordProtect");
    }

    /**
     * The protection number is stored as a plain string, while the on/off switch is a separate
     * boolean under "hasPasswordProtect".
     */
    public void setPasswordProtectNumber(String number){
        setValue("passwordProtect",number);
    }

    public String getPasswordProtectNumber(){
        return getValue("passwordProtect");
    }

    public void setCloudStep(int step){
        setIntValue("cloudStep",step);
    }

    /**
     * Treats zero and negative values as unset and falls back to 3: a stored 0 or -1 returns 3,
     * while a stored 5 returns 5.
     */
    public int getCloudStep(){
        int step = getIntValue("cloudStep");
        return step <= 0 ? 3 : step;
    }

    public void setVibration(boolean isChecked){
        setBooleanValue("vibration",isChecked);
    }

    public boolean getVibration(){
        return getBooleanValue("vibration");
    }

    public void setNotificationSound(boolean isChecked){
        setBooleanValue("notificationSound",isChecked);
    }

    public boolean getNotificationSound(){
        return getBooleanValue("notificationSound");
    }

    public void setSkipGuide(boolean isFirst){
        setBooleanValue("skipGuide",isFirst);
    }

    public boolean getSkipGuide(){
        return getBooleanValue("skipGuide");
    }

    /**
     * Uses the generic key "position"; getCloudStepPosition below reads the same key.
     */
    public void setCloudStepPosition(int position){
        setIntValue("position",position);
    }

    @Deprecated
    public int getCloudStepPosition(){
        return getIntValue("position");
    }

    public void setNoDisturb(boolean isChecked){
        setBooleanValue("noDisturb",isChecked);
    }

    public boolean getNoDisturb(){
        return getBooleanValue("noDisturb");
    }

    /**
     * The key is DEVID_SORT_LIST followed by the raw account, e.g. "dev_id_sort_list_" + account.
     * An empty entry returns null, not an empty list; otherwise fastjson parses the JSON array
     * into strings.
     */
    public List<String> getDevIdList(String userAccount) {
        String devIdListJson = getValue(DEVID_SORT_LIST + userAccount);
        if (TextUtils.isEmpty(devIdListJson)) {
            return null;
        }
        return JSON.parseArray(devIdListJson, String.class);
    }

    /**
     * A null or empty list is written as an empty string, which getDevIdList turns back into null,
     * so an empty list and a cleared list read the same.
     */
    public void setDevIdList(String userAccount, List<String> devIdList) {
        String devIdListJson = "";
        if (devIdList != null && devIdList.size() > 0) {
            devIdListJson = JSON.toJSONString(devIdList);
        }
        setValue(DEVID_SORT_LIST + userAccount, devIdListJson);
    }

    /**
     * Clears by writing an empty string through setDevIdList rather than removing the key.
     */
    public void clearDevIdList(String userAccount) {
        setDevIdList(userAccount, null);
    }

    public boolean isNetChangedNoTip(){
        return getBooleanValue(NET_CHANGE_TIP);
    }

    public void setIsNetChangedNoTip(boolean isNoTip){
        setBooleanValue(NET_CHANGE_TIP,isNoTip);
    }

    public boolean getHasDemoDev(){
        return getBooleanValue(HAS_DEMO_DEV);
    }

    public void  setHasDemoDev(boolean hasAddDemoDev){
        setBooleanValue(HAS_DEMO_DEV,hasAddDemoDev);
    }

    /**
     * The key combines the per-user prefix, the AES-encoded device id and the suffix, so the
     * setting is separate for each user and device. If nothing is stored, 2 is returned; playback
     * below uses 1 instead.
     */
    public int getPreviewStream(String devId) {
        return getIntValue(getEncryptUserName() + QvEncryptKeyStoreUtil.encodeWithAes(devId) + PREVIEW_STREAM, 2);
    }

    /**
     * Must build the key exactly as getPreviewStream does, or the read falls back to its default.
     */
    public void setPreviewStream(String devId, int stream) {
        setIntValue(getEncryptUserName() + QvEncryptKeyStoreUtil.encodeWithAes(devId) + PREVIEW_STREAM, stream);
    }

    public int getPlaybackStream(String devId) {
        return getIntValue(getEncryptUserName() + QvEncryptKeyStoreUtil.encodeWithAes(devId) + PLAYBACK_STREAM, 1);
    }

    public void setPlaybackStream(String devId, int stream) {
        setIntValue(getEncryptUserName() + QvEncryptKeyStoreUtil.encodeWithAes(devId) + PLAYBACK_STREAM, stream);
    }

    public boolean getHasInitNotificationChannel(){
        return getBooleanValue(HAS_INIT_NOTIFICATION_CHANNEL);
    }

    public void setHasInitNotificationChannel(boolean hasInitNotificationChannel){
        setBooleanValue(HAS_INIT_NOTIFICATION_CHANNEL,hasInitNotificationChannel);
    }

    /**
     * When no value was ever stored, the build-time AppConfig.debug flag decides the result.
     */
    public boolean isDebugMode(){
        return getBooleanValue(IS_DEBUG_MODE, AppConfig.debug);
    }

    public void setIsDebugMode(boolean isDebugMode){
        setBooleanValue(IS_DEBUG_MODE,isDebugMode);
    }

    /**
     * Returns 0 when no mode was stored.
     */
    public int getAppAuthMode() {
        return getIntValue(APP_AUTH_MODE, 0);
    }

    public void setAppAuthMode(int mode){
        setIntValue(APP_AUTH_MODE,mode);
    }

    /**
     * Reads the USER_NAME entry with getValue, while getUserName reads it with getEncryptValue, so
     * the prefix is the value as stored and not as getUserName returns it. The user name therefore
     * has to be stored before any per-user key is read or written.
     */
    private String getEncryptUserName(){
        return getValue(USER_NAME);
    }

}
