/*
 * Holds the string keys used when building request parameters, as public static final String
 * constants on a class with no instance state. The field name is only a handle and the string
 * value is what ends up in a request. Renaming a field stays local, but editing a value changes
 * what receivers see. Every value is a compile-time constant, so code compiled against this class
 * embeds the strings directly and must be rebuilt after a value changes. Several fields share one
 * value, and some values differ only in spelling or case, so pick a constant by its exact string.
 */
package com.didi.sdk.net;

import com.didi.hotpatch.Hack;

/**
 * 参数名称
 */
public class RequestParams {

    /**
     * F_LNG and F_LAT are separate keys from TO_LNG/TO_LAT ("tlng"/"tlat"), D_LNG/D_LAT, LNG/LAT,
     * FROM_LNG/FROM_LAT and LAT1..LNG2. Choose by the exact string required, not by a similar
     * field name.
     */
    public static final String F_LNG = "flng";
    public static final String F_LAT = "flat";

    /**
     * FCO_TYPE, TCO_TYPE and CO_TYPE ("fcotype", "tcotype", "cotype") are three distinct keys that
     * differ only in their first letter.
     */
    public static final String FCO_TYPE = "fcotype";

    public static final String TCO_TYPE = "tcotype";

    /**
     * APP_VERSION_2 further down holds the same "appversion" string, so the two fields name one
     * key and are interchangeable.
     */
    public static final String APP_VERSION = "appversion";
    public static final String MODEL = "model";
    public static final String OS = "os";
    public static final String IMEI = "imei";
    public static final String SUUID = "suuid";
    public static final String CHANNEL = "channel";
    public static final String DATA_TYPE = "datatype";
    public static final String FROM_NAME = "from_name";
    public static final String TO_NAME = "to_name";
    public static final String FROM_ADDRESS = "from_address";
    public static final String TO_ADDRESS = "to_address";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String AREA = "area";
    public static final String TIME = "time";

    /**
     * APP_TIME ("apptime") and APP_TIME_2 ("app_time") look alike but are different strings, so
     * they are different keys.
     */
    public static final String APP_TIME = "apptime";
    public static final String PAGE_NUM = "pagenum";

    public static final String CAR_POOL = "car_pool";
    public static final String IS_HAND = "is_hand";

    public static final String SELECT_ID = "selectid";
    public static final String SEL_LAT = "sel_lat";
    public static final String SEL_LNG = "sel_lng";
    public static final String CITY = "city";
    public static final String FILTER = "filter";
    public static final String APP_TYPE = "apptype";
    public static final String VERSION = "version";
    public static final String CONFIG_VERSION = "configversion";
    public static final String PHONE_STR = "phonestr";
    public static final String NAME_STR = "namestr";

    /**
     * AUTH_CODE further down also equals "code", so CODE and AUTH_CODE are the same key.
     */
    public static final String PHONE = "phone";
    public static final String CODE = "code";
    public static final String VOICE_TIME = "voicetime";
    public static final String V_CODE = "vcode";
    // key spelled "dviceid", kept as the server expects it
    public static final String DVICE_ID = "dviceid";
    /**
     * DEVICE_ID ("deviceid") is a different key from DVICE_ID above and from DEVICE_NO
     * ("device_no").
     */
    public static final String DEVICE_ID = "deviceid";
    /**
     * Mixed-case value. String.equals is case-sensitive, so "driverid" would be a separate key.
     */
    public static final String DRIVER_ID = "driverId";
    public static final String P_COMPLAINT_TYPE = "pcomplainttype";
    public static final String P_COMPLAINT = "pcomplaint";
    public static final String FEEDBACK = "feedback";
    public static final String DID = "did";
    public static final String PAGE = "page";
    public static final String OS_TYPE = "ostype";
    public static final String USER_TYPE = "usertype";

    /**
     * Starts with X_PREFIX ("__x_"), as does X_VOICE, so a startsWith check against X_PREFIX
     * matches both keys.
     */
    public static final String X_LOG = "__x_log";
    public static final String APP_LIST = "app_list";
    public static final String MD5 = "md5";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String TOTAL_FEE = "total_fee";
    public static final String DISCOUNT_FEE = "discount_fee";
    public static final String COUPON_ID = "coupon_id";
    public static final String RETURN_URL = "return_url";
    public static final String PLATFORM = "platform";
    public static final String TO_LNG = "tlng";
    public static final String TO_LAT = "tlat";
    public static final String TIP = "tip";
    public static final String NET_TYPE = "nettype";
    public static final String X_VOICE = "__x_voice";
    public static final String SIG = "sig";
    public static final String SU_SIG = "susig";

    /**
     * X_PREFIX, QUESTION_MARK and EQUALS are fragments rather than whole keys: a key prefix plus
     * the "?" and "=" characters of URL query syntax.
     */
    public static final String X_PREFIX = "__x_";
    public static final String QUESTION_MARK = "?";
    public static final String EQUALS = "=";
    public static final String SOURCE_TYPE = "sourcetype";
    public static final String ORDER_TYPE = "ordertype";
    public static final String ADDR_TYPE = "addrtype";

    public static final String DISPLAY_NAME = "displayname";
    public static final String QUERY = "query";

    public static final String Q_TYPE = "qtype";

    public static final String INPUT_TEXT = "inputtext";

    /**
     * ADDR ("addr"), ADDRESS ("address"), FROM_ADDRESS and TO_ADDRESS are four distinct keys.
     */
    public static final String ADDR = "addr";
    public static final String ADDRESS = "address";
    /**
     * CITY_ID ("city_id"), CITY_ID_PLAIN ("cityid"), APP_CITY_ID ("appcityid"), CITY ("city") and
     * CID ("cid") are five different strings, so they are not interchangeable.
     */
    public static final String CITY_ID = "city_id";
    public static final String CITY_ID_PLAIN = "cityid";
    public static final String TAG = "tag";
    public static final String RUN_TIME = "runtime";

    public static final String ALL_H5 = "all_h5";
    public static final String EXTRA_WAIT_TIME = "extra_waittime";
    public static final String IS_NEW_EXTRA = "isnew_extra";
    public static final String TRIP_TYPE = "trip_type";

    public static final String SETUP_TIME = "setuptime";

    public static final String TITLE = "title";
    public static final String MONEY = "money";

    public static final String CELL = "cell";
    public static final String TICKET = "ticket";
    public static final String PHONE_SRC = "phonesrc";
    public static final String PHONE_TARGET = "phonetarget";

    /**
     * PRODUCT_LINE ("productline") and PRODUCT_LINE_2 ("product_line") are different strings
     * despite their names. PRODUCT_ID ("product_id") is a third key.
     */
    public static final String PRODUCT_LINE = "productline";

    public static final String CID = "cid";
    public static final String BRAND_ID = "brand_id";
    public static final String BRAND = "brand";
    public static final String DCQ_ID = "dcq_id";
    public static final String SERIAL = "serial";

    public static final String SEARCH_ID = "searchid";
    public static final String OPEN_STATUS = "open_status";

    public static final String VIRTUAL_MOBILE_STATUS = "virtual_mobile_status";

    public static final String TOP_ONLY = "toponly";
    public static final String D_LAT = "dlat";
    public static final String D_LNG = "dlng";
    public static final String ACCURACY = "accuracy";

    public static final String GSFLOW = "gsflow";
    public static final String FIRST = "first";
    public static final String USER_LAT = "userlat";
    public static final String USER_LNG = "userlng";

    public static final String ATTACH = "attach";

    public static final String IS_BREACH_ORDER = "is_breach_order";

    public static final String GRADE = "grade";

    /**
     * ORDER_ID ("orderid"), ORDER_ID_CAMEL ("orderId"), OID ("oid") and CANCEL_OID ("cancel_oid")
     * are all distinct. Only ORDER_OID shares a value, which it takes from OID.
     */
    public static final String ORDER_ID = "orderid";
    public static final String START = "start";
    public static final String DEST = "dest";
    public static final String COND = "cond";
    public static final String START_ID = "startid";
    public static final String REQ_NO = "reqno";
    public static final String COST = "cost";

    public static final String ENTERPRISE_STATUS = "enterprise_status";
    public static final String NOTICE = "notice";

    public static final String ENABLE_HONGBAO = "enable_hongbao";

    public static final String ORDER_SOURCE = "order_source";

    /**
     * Same string as APP_VERSION, so either field yields the identical key.
     */
    public static final String APP_VERSION_2 = "appversion";

    /**
     * LNG_ALT and LAT_ALT equal LNG and LAT declared at the end of the class. Both are literals,
     * so declaration order does not matter.
     */
    public static final String LNG_ALT = "lng";
    public static final String LAT_ALT = "lat";

    public static final String CANCEL = "cancel";
    public static final String OID = "oid";

    // 取消订单
    public static final String CANCEL_OID = "cancel_oid";
    public static final String CANCEL_TYPE = "cancel_type";

    public static final String MAP_TYPE = "maptype";

    public static final String OUTPUT = "output";

    public static final String KEY = "key";
    public static final String EXTRA_INFO = "extra_info";
    /**
     * EXTRA_INFO ("extra_info") and EXTRA_INFO_CAMEL ("extraInfo") are two separate keys that
     * differ in style.
     */
    public static final String EXTRA_INFO_CAMEL = "extraInfo";

    public static final String REQUIRE_LEVEL = "require_level";
    /**
     * The CHOOSE_T_* keys sit here, while the matching CHOOSE_F_* and DEFAULT_* groups are
     * declared further down next to F_SOURCE.
     */
    public static final String CHOOSE_T_SRCTAG = "choose_t_srctag";
    public static final String CHOOSE_T_UID = "choose_t_uid";
    public static final String CHOOSE_T_SEARCH_ID = "choose_t_searchid";
    public static final String IF_MOVE = "if_move";
    public static final String IF_CF = "if_cf";
    public static final String T_SOURCE = "tsource";


    /**
     * 金额
     */
    public static final String AMOUNT = "amount";

    // 订单ID(驼峰式)
    public static final String ORDER_ID_CAMEL = "orderId";

    // 叫车类型
    public static final String USE_CAR_TYPE = "use_car_type";

    // 渠道ID
    public static final String CHANNEL_ID = "channel_id";

    // 城市ID
    public static final String APP_CITY_ID = "appcityid";

    public static final String PHONE_NUM = "phone_num";

    public static final String ROLE = "role";
    public static final String RADIUS = "radius";
    public static final String TIMESTAMP = "timestamp";

    // 产品线ID
    public static final String PRODUCT_ID = "product_id";

    // 订单交易状态
    public static final String ORDER_STAT = "order_stat";

    // 呼叫平滑
    public static final String CAR_SMOOTH = "car_smooth";
    public static final String CAR_SMOOTH_CAR_TYPE = "car_smooth_car_type";


    public static final String IS_ANONYM = "isanonym";

    public static final String TAG_ID = "tagid";
    public static final String SMOOTH_ZOOM = "smooth_zoom";
    public static final String BIND_TYPE = "bind_type";

    /**
     * Same string as CHANNEL_ID ("channel_id"). CHANNEL ("channel") is a different key.
     */
    public static final String CHANNEL_ID_2 = "channel_id";
    public static final String PRODUCT_LINE_2 = "product_line";
    public static final String POLLING_TIMES = "polling_times";

    /**
     * Camel-case value "appKey". It must be sent exactly as written, because a differently cased
     * string is a different key.
     */
    public static final String APP_KEY = "appKey";

    // 会话ID
    public static final String SESSION_ID = "sessionid";
    public static final String PRO_TYPE = "protype";

    public static final String ORDER_INFOS = "orderinfos";

    public static final String PIXELS = "pixels";

    public static final String ADDITIONAL_INFO = "additional_info";


    public static final String MAC = "mac";
    public static final String CPU = "cpu";
    public static final String ANDROID_ID = "android_id";
    public static final String UUID = "uuid";

    public static final String SOURCE = "source";
    /**
     * NETWORK_TYPE ("networkType") and NET_TYPE ("nettype") are different strings.
     */
    public static final String NETWORK_TYPE = "networkType";


    public static final String OPEN_ID = "openid";
    public static final String TOKEN = "token";
    /**
     * Equals CODE. APP_LIST_2 on the next line likewise equals APP_LIST, so each of these pairs
     * names one key.
     */
    public static final String AUTH_CODE = "code";
    public static final String APP_LIST_2 = "app_list";

    // 来源
    public static final String F_SOURCE = "fsource";
    public static final String DEFAULT_F_SOURCE = "default_fsource";

    /**
     * Six DEFAULT_* keys follow the same f/t pattern of srctag, uid and searchid, each with its
     * own distinct string.
     */
    public static final String DEFAULT_F_SRCTAG = "default_f_srctag";
    public static final String DEFAULT_F_UID = "default_f_uid";
    public static final String DEFAULT_F_SEARCH_ID = "default_f_searchid";
    public static final String DEFAULT_T_SRCTAG = "default_t_srctag";
    public static final String DEFAULT_T_UID = "default_t_uid";
    public static final String DEFAULT_T_SEARCH_ID = "default_t_searchid";

    public static final String CHOOSE_F_SRCTAG = "choose_f_srctag";
    public static final String CHOOSE_F_UID = "choose_f_uid";
    public static final String CHOOSE_F_SEARCH_ID = "choose_f_searchid";

    public static final String FLIER = "flier";
    public static final String PLAN_ID = "plan_id";

    public static final String USER_ID = "user_id";
    public static final String ALIPAY_USER_ID = "alipay_user_id";
    public static final String DEVICE_NO = "device_no";

    public static final String SORT_SPECIAL = "sort_special";
    public static final String DAIJIA_SWITCH = "daijia_switch";
    public static final String DAIJIA_PID = "daijia_pid";
    public static final String DAIJIA_TOKEN = "daijia_token";


    /**
     * OS_TYPE_CAMEL ("osType") differs from OS_TYPE ("ostype"). MODEL_2 and IMEI_2 below repeat
     * the MODEL and IMEI strings exactly.
     */
    public static final String OS_TYPE_CAMEL = "osType";
    public static final String OS_VERSION = "osVersion";
    public static final String MODEL_2 = "model";
    public static final String IMEI_2 = "imei";

    public static final String IMSI = "imsi";
    public static final String APP_TIME_2 = "app_time";


    public static final String NAME = "name";
    /**
     * Defined from OID rather than a literal. It is still a compile-time constant equal to "oid",
     * so a change to OID changes both fields.
     */
    public static final String ORDER_OID = OID;

    public static final String UID = "uid";

    public static final String TYPE = "type";
    public static final String INPUT = "input";

    public static final String STATUS = "status";
    public static final String WAIT = "wait";
    public static final String SCORE1 = "score1";
    public static final String SHARE_TYPE = "sharetype";
    public static final String ACTIVITY_ID = "activityid";
    public static final String CONTENT = "content";
    public static final String CO_TYPE = "cotype";

    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String FROM_LAT = "from_lat";
    public static final String FROM_LNG = "from_lng";

    public static final String LAT1 = "lat1";
    public static final String LNG1 = "lng1";
    public static final String LAT2 = "lat2";
    public static final String LNG2 = "lng2";

    /**
     * Instances add nothing, because every member is static and read as RequestParams.NAME.
     */
    public RequestParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
