/*
 * Keeps the push gateway host and port in static fields and picks them by TPushEnvironment.
 * setTPushEnvironment must run before init or getPushIpAndPortArray, because both switch on the
 * environment and a switch on a null enum throws NullPointerException. init resolves the address
 * once. Afterwards, update and updateOffline can replace it, but only in the UNDEFINE environment.
 */
package com.didi.sdk.push.tencent.config;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.log.AppLog;

public class TPushConfig {

    /**
     * 长链通道的错误码
     */
    public final static int CONN_CHANNEL_ERROR = -1;
    public final static int FILE_CHANNEL_ERROR = -2;

    public static final String EXCEPTION_MSG_NOT_FOUND = "Not Found";

    private static final String TAG = "TPushConfig";

    /**
     * Null until setTPushEnvironment is called; every static method here reads this shared value.
     */
    private static TPushEnvironment sTPushEnvironment;

    /**
     * 默认的线上PushIP
     */
    private static String sPushIP = TPushOnLineConfig.DEFAULT_PUSH_IP;
    /**
     * 默认的线上Port
     */
    private static String sPushPort = TPushOnLineConfig.DEFAULT_PUSH_PORT;

    public interface TPushOnLineConfig {
        String DEFAULT_PUSH_IP = "push.gateway.example";
        String DEFAULT_PUSH_PORT = "25269";
    }

    /**
     * 用于支持debug下修改指定地址
     */
    public interface TPushDebugConfig {
        String DEFAULT_PUSH_IP_TEST = "10.94.66.30";
        String DEFAULT_PUSH_PORT_TEST = "25269";

        String DEFAULT_PUSH_FILE_IP_TEST = "10.10.10.114";
        String DEFAULT_PUSH_FILE_PORT_TEST = "11116";
    }

    public static void init(Context context) {
        initEnv(context);
    }


    /**
     * 根据当前环境初始化推送地址和端口
     */
    static void initEnv(Context context) {
        // DEBUG and RELEASE both take the result of getPushIpAndPortArray, which depends on the
        // environment rather than its argument. DEBUG gets the test pair and RELEASE gets the
        // online defaults.
        switch (sTPushEnvironment) {
            case DEBUG:
                String[] pushArray = getPushIpAndPortArray(true);
                sPushIP = pushArray[0];
                sPushPort = pushArray[1];
                break;
            case RELEASE:
                String[] pushArrRelease = getPushIpAndPortArray(true);
                sPushIP = pushArrRelease[0];
                sPushPort = pushArrRelease[1];
                break;
            case UNDEFINE:
                // UNDEFINE keeps the current pair unless either part is empty, in which case both
                // switch to the test values. It then falls through to default, which only breaks.
                if (TextUtils.isEmpty(sPushIP) || TextUtils.isEmpty(sPushPort)) {
                    sPushIP = getPushIpTest();
                    sPushPort = getPushPortTest();
                }
            default:
                break;
        }
        AppLog.verbose(TAG, "[push] TPushConfig.initEnv sPushIp:" + sPushIP + ", sPushPort:" + sPushPort);
    }

    public static boolean update(Context context, String pushIp, String pushPort, String pushFileIp, String pushFilePort) {
        // The new pair is applied only in UNDEFINE, which returns true; any other environment
        // leaves the fields untouched and returns false.
        if (sTPushEnvironment == TPushEnvironment.UNDEFINE) {
            sPushIP = pushIp;
            sPushPort = pushPort;
            return true;
        }
        return false;
    }

    public static boolean updateOffline(Context context) {
        // The test pair is passed to update, so this call succeeds only in UNDEFINE.
        String pushIp = getPushIpTest();
        String pushPort = getPushPortTest();
        String pushFileIp = getPushFileIpTest();
        String pushFilePort = getPushFilePortTest();
        return TPushConfig.update(context, pushIp, pushPort, pushFileIp, pushFilePort);
    }

    /**
     * debug下实现推送线上环境切测试环境使用数组第一个元素为ip,第二个为port
     */
    public static String[] getPushIpAndPortArray(boolean isDebug) {
        String[] array = new String[2];
        // UNDEFINE returns the current fields, including any set by update. RELEASE reaches
        // default and gets the online constants, ignoring the fields.
        switch (sTPushEnvironment) {
            case UNDEFINE:
                array[0] = sPushIP;
                array[1] = sPushPort;
                break;
            case DEBUG:
                array[0] = getPushIpTest();
                array[1] = getPushPortTest();
                break;
            default:
                array[0] = TPushOnLineConfig.DEFAULT_PUSH_IP;
                array[1] = TPushOnLineConfig.DEFAULT_PUSH_PORT;
                break;
        }
        return array;
    }

    public static String getPushAndPortStr() {
        String[] pushIpArr = getPushIpAndPortArray(true);
        // Joins host and port with a colon, host first, using the same environment-driven pair.
        return pushIpArr[0] + ":" + pushIpArr[1];
    }

    public static TPushEnvironment getTPushEnvironment() {
        return sTPushEnvironment;
    }

    public static void setTPushEnvironment(TPushEnvironment sTPushEnvironment) {
        TPushConfig.sTPushEnvironment = sTPushEnvironment;
    }

    public static String getPushFileIpTest() {
        return TPushDebugConfig.DEFAULT_PUSH_FILE_IP_TEST;
    }

    public static String getPushFilePortTest() {
        return TPushDebugConfig.DEFAULT_PUSH_FILE_PORT_TEST;
    }

    public static String getPushIpTest() {
        return TPushDebugConfig.DEFAULT_PUSH_IP_TEST;
    }

    public static String getPushPortTest() {
        return TPushDebugConfig.DEFAULT_PUSH_PORT_TEST;
    }

    public enum TPushEnvironment {
        DEBUG,
        RELEASE,
        UNDEFINE
    }
}
