/*
 * Holds the int result codes the SDK layer reports locally. RESULT_OK is 0 and a missing parameter
 * is -100000. Device success codes are positive, and all except the online-state code 200012 have
 * a failure code that is their negation, for example 200000 and -200000 for adding a device.
 */
package com.taltalia.eye.sdk.core.common;

/**
 * SDK 本地返回值
 */

public class SdkLocalRet {
    public static final int RESULT_OK = 0;

    /**
     *  本地抛出异常
     */
    public static final int ERR_SDK_PARAM_MISS = -100000;

    /**
     * 设备操作返回值
     */
    public static final int RET_DEV_GET_DEV_LIST_S = 200010; //获取设备列表成功
    public static final int RET_DEV_LOCAL_DEV_LIST_HAS_DATA = 200011; //本地数据获取成功
    public static final int RET_DEV_GET_DEVS_STATE_S = 200012; //获取设备在线状态成功
    public static final int RET_DEV_ADD_DEV_S = 200000; //添加设备成功
    public static final int ERR_DEV_ADD_DEV_F = -200000; //添加设备失败-接口调用错误
    public static final int RET_DEV_MOD_DEV_NAME_S = 200020; //设置设备名
    public static final int ERR_DEV_MOD_DEV_NAME_F = -200020; //设置设备名失败
    public static final int RET_DEV_DEL_DEV_S = 200100; //删除设备成功
    public static final int ERR_DEV_DEL_DEV_F = -200100; //删除设备失败

    public static final int ERR_DEV_GET_DEV_LIST_F = -200010; //获取设备列表失败
    public static final int ERR_DEV_LOCAL_DEV_LIST_NO_DATA = -200011; //本地数据获取失败

}
