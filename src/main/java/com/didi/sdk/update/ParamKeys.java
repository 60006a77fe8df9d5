/*
 * Names of the request parameters sent in update checks; UpdateRequest.buildParams uses them as
 * map keys, so each must match the server's expected name exactly, including case.
 */
package com.didi.sdk.update;

/**
 * Param keys for update api request.
 */
public class ParamKeys {

    public static final String ORIGIN_ID = "origin_id";

    public static final String PLATFORM_TYPE = "platform_type";

    public static final String BIZ_TYPE = "biz_type";

    public static final String APP_TYPE = "apptype";

    public static final String APP_VERSION = "appversion";

    public static final String CHANNEL = "channel";

    public static final String OS = "os";

    public static final String MD5 = "md5";

    public static final String PHONE = "phone";

    /**
     * This key is camel case, unlike appversion and appbuildversion, and changing its case changes
     * the key the server receives.
     */
    public static final String VERSION_CODE = "versionCode";

    public static final String APP_BUILD_VERSION = "appbuildversion";

    public static final String IMEI = "imei";

    public static final String MAP_TYPE = "maptype";

    public static final String BRAND = "brand";

    public static final String MODEL = "model";

    public static final String NETWORK_TYPE = "networkType";

    public static final String CITY_ID = "city_id";

    /**
     * 是否root 终端
     */
    public static final String IS_ROOT = "is_root";

}
