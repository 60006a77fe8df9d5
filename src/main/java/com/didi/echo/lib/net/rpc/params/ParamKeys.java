/*
 * Holds the string keys, and a few fixed strings, used to build request parameter maps and query
 * strings, such as the map CommonParams fills. Every field is a public static final String set
 * from a literal, so it is a compile-time constant that callers copy in when they compile; a
 * changed value reaches only callers compiled again. Several fields share one value under
 * different names, and some differ only by case or by camel versus snake spelling. The nested
 * OrderKeys class keeps a second set of names, some matching top-level values and some not.
 */
package com.didi.echo.lib.net.rpc.params;

import com.didi.hotpatch.Hack;

/** 参数常量定义 */
public class ParamKeys
{
    /**
     * Keys are matched as exact, case-sensitive strings; two fields with the same value address
     * one map entry, so a later put under either name replaces the earlier value.
     */
    public static final String ORIGIN_ID = "origin_id";
    /**
     * CommonParams.buildParams writes LegacyLoginFacade.getToken() under this key after the
     * signature is taken, so the token is not in the map passed to DeviceSigner.sign.
     */
    public static final String TOKEN = "token";
    public static final String NAME = "name";
    /**
     * Same value as ORDER_OID further down, so both names refer to one entry.
     */
    public static final String OID = "oid";
    public static final String SETUP_TIME = "setupTime";
    public static final String UID = "uid";
    public static final String TYPE = "type";
    public static final String TYPE_TXT = "typeTxt";
    public static final String INPUT = "input";
    public static final String STATUS = "status";
    public static final String WAIT = "wait";
    public static final String SCORE = "score";
    public static final String LEVEL = "level";
    public static final String SHARE_TYPE = "shareType";
    /**
     * Same value as ACTIVITY_ID_ALIAS; X_ACTIVITY_ID is a different key, "x_activity_id".
     */
    public static final String ACTIVITY_ID = "activity_id";
    public static final String CONTENT = "content";
    public static final String CARDS = "cards";
    public static final String COTYPE = "cotype";
    /**
     * LAT shares its value with LOCATION_LAT, and LNG with LOCATION_LNG; LAT1, LAT2, TLAT, FLAT,
     * FROM_LAT, SEL_LAT and USERLAT are all separate keys.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LAT1 = "lat1";
    public static final String LNG1 = "lng1";
    public static final String LAT2 = "lat2";
    public static final String LNG2 = "lng2";
    public static final String FCOTYPE = "fcotype";
    public static final String TCOTYPE = "tcotype";
    public static final String PHONE = "phone";
    public static final String CODE = "code";
    public static final String VOICETIME = "voicetime";
    /**
     * CommonParams writes AppInfo.getVersionCode() here, and it is one of the entries present when
     * the signature is computed.
     */
    public static final String VCODE = "vcode";
    /**
     * The literal "dviceid" is the key CommonParams writes with DeviceSigner.getDeviceId();
     * readers must use this exact spelling, which differs from the field name, for the entry to
     * match.
     */
    public static final String DEVICE_ID = "dviceid";
    /**
     * Differs only by case from OrderKeys.DRIVER_ID ("driverid"), so the two produce different
     * keys.
     */
    public static final String DRIVER_ID = "driverId";
    /**
     * CommonParams stores AppInfo.getVersionName() here before signing; APPVERSION_ALIAS has the
     * same value, while APP_VERSION and APP_VERSION_ALIAS share the separate value "app_version".
     */
    public static final String APPVERSION = "appversion";
    public static final String APP_VERSION = "app_version";
    /**
     * CommonParams writes AppInfo.getDeviceModel() under MODEL; MODE is a distinct key one letter
     * shorter.
     */
    public static final String MODEL = "model";
    public static final String MODE = "mode";
    /**
     * CommonParams puts Build.VERSION.RELEASE here, the Android release string of the running
     * device; OSTYPE is a separate key.
     */
    public static final String OS = "os";
    public static final String IMEI = "imei";
    /**
     * CommonParams stores ChannelInfo.getChannel() under this key before signing; CHANNEL_ID is a
     * different key.
     */
    public static final String CHANNEL = "channel";
    /**
     * CommonParams always puts the Integer 1 here; DATA_TYPE spells a different key, so a value
     * under one is not seen under the other.
     */
    public static final String DATATYPE = "datatype";
    public static final String DATA_TYPE = "data_type";
    public static final String CLIENT_TYPE = "client_type";
    /**
     * Each name pair here has a camel-case constant and a snake-case one with distinct values;
     * OrderKeys.FROM_NAME matches FROM_NAME, while its FROM_ADDRESS, TO_NAME and TO_ADDRESS match
     * the camel forms.
     */
    public static final String FROM_NAME_CAMEL = "fromName";
    public static final String FROM_NAME = "from_name";
    public static final String TO_NAME_CAMEL = "toName";
    public static final String TO_NAME = "to_name";
    public static final String FROM_ADDRESS_CAMEL = "fromAddress";
    public static final String FROM_ADDRESS = "from_address";
    public static final String TO_ADDRESS_CAMEL = "toAddress";
    public static final String TO_ADDRESS = "to_address";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String AREA = "area";
    public static final String TIME = "time";
    public static final String APP_TIME = "appTime";
    public static final String PAGENUM = "pagenum";
    public static final String PLATFORM = "platform";
    /**
     * TLNG, TLAT, FLNG and FLAT are short keys distinct from TO_LNG, TO_LAT, FROM_LNG and FROM_LAT
     * below.
     */
    public static final String TLNG = "tlng";
    public static final String TLAT = "tlat";
    public static final String FLNG = "flng";
    public static final String FLAT = "flat";
    public static final String TIP = "tip";
    public static final String NETTYPE = "nettype";
    /**
     * Equals X_PREFIX followed by "voice"; X_LOG follows the same pattern with "log".
     */
    public static final String X_VOICE = "__x_voice";
    /**
     * CommonParams stores the result of DeviceSigner.sign here, computed from the entries added
     * before it; SIGN ("sign") and SIGN_AGIN are separate keys.
     */
    public static final String SIG = "sig";
    /**
     * A prefix rather than a whole key; X_VOICE and X_LOG begin with it, while X_ACTIVITY_ID and
     * X_ACTIVITY_TYPE start with "x_" and do not.
     */
    public static final String X_PREFIX = "__x_";
    /**
     * These three are query-string punctuation, not parameter names: "?" before the first pair,
     * "=" between a key and its value, and "&" between pairs.
     */
    public static final String QUERY_MARK = "?";
    public static final String EQUALS = "=";
    public static final String AMPERSAND = "&";
    public static final String BUBBLE_TYPE = "bubble_type";

    public static final String LOG = "log";
    public static final String IM_TYPE = "im_type";
    /**
     * Distinct from SIG, which CommonParams fills with the request signature.
     */
    public static final String SIGN = "sign";
    public static final String OTYPE = "otype";

    public static final String AIRPORT_ID = "airport_id";
    public static final String TRAFFIC_NUMBER = "traffic_number";
    public static final String TRAFFIC_DEP_TIME = "traffic_dep_time";
    /**
     * These two start with an upper-case letter, and lookups must match that case exactly.
     */
    public static final String FLIGHT_ARRCODE = "FlightArrcode";
    public static final String FLIGHT_DEPCODE = "FlightDepcode";
    public static final String DEPART_DELAY_TIME = "depart_delay_time";
    public static final String GUIDE_FROM_AIRPORT = "guide_from_airport";
    public static final String IS_CIP = "is_cip";
    public static final String SOURCE_TYPE_CAMEL = "sourceType";
    public static final String ORDER_TYPE = "order_type";
    public static final String ADDR_TYPE = "addrType";
    public static final String DISPLAY_NAME = "displayName";

    public static final String QUERY = "query";
    public static final String QTYPE = "qtype";
    public static final String INPUT_TEXT = "inputText";

    public static final String ADDR = "addr";
    public static final String ADDRESS = "address";
    public static final String CITY_IID = "cityIid";

    public static final String TAG = "tag";
    public static final String RUNTIME = "runtime";
    public static final String IS_HAND = "is_hand";
    public static final String SELECTID = "selectid";
    public static final String SEL_LAT = "sel_lat";
    public static final String SEL_LNG = "sel_lng";
    public static final String FLIER = "flier";

    public static final String CITY = "city";
    public static final String FILTER = "filter";
    public static final String APPTYPE = "apptype";
    /**
     * buildParams writes the caller's version argument under this key; CONFIG_VERSION, VERSIONID
     * and VERSION_FLAG are other keys.
     */
    public static final String VERSION = "version";
    public static final String CONFIG_VERSION = "configVersion";

    public static final String PHONESTR = "phonestr";
    public static final String NAMESTR = "namestr";
    public static final String PCOMPLAINTTYPE = "pcomplainttype";
    public static final String PCOMPLAINT = "pcomplaint";
    public static final String FEEDBACK = "feedback";
    public static final String DID = "did";
    /**
     * Same value as PAGE_ALIAS; PAGENUM is a separate key.
     */
    public static final String PAGE = "page";
    public static final String OSTYPE = "ostype";
    public static final String USER_TYPE_CAMEL = "userType";
    public static final String X_LOG = "__x_log";
    public static final String MD5 = "md5";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String TOTAL_FEE = "total_fee";
    public static final String DISCOUNT_FEE = "discount_fee";
    public static final String COUPON_ID = "coupon_id";
    public static final String RETURN_URL = "return_url";
    public static final String ATTACH = "attach";
    public static final String GRADE = "grade"; // 评分
    /**
     * ORDERID, ORDER_ID ("order_id") and ORDER_ID_CAMEL ("orderId") are three distinct keys, so a
     * value must be put under the one the reader looks up.
     */
    public static final String ORDERID = "orderid";
    public static final String START = "start";
    public static final String DEST = "dest";
    public static final String COND = "cond";
    public static final String STARTID = "startid";
    public static final String REQNO = "reqno";
    public static final String COST = "cost";
    public static final String NOTICE = "notice";
    public static final String ENABLE_HONGBAO = "enable_hongbao";
    /**
     * Together with LOCATION_LNG, LOCATION_LAT and ORDER_OID just below, this repeats a value
     * defined above, so each pair names a single key.
     */
    public static final String APPVERSION_ALIAS = "appversion";
    public static final String LOCATION_LNG = "lng";
    public static final String LOCATION_LAT = "lat";
    public static final String ORDER_OID = "oid";
    public static final String CANCEL_OID = "cancelOid";
    public static final String CANCEL_TYPE = "cancelType";
    /**
     * CommonParams always stores the literal "soso" under this key; MAP_TYPE and SDKMAPTYPE are
     * different keys.
     */
    public static final String MAPTYPE = "maptype";
    public static final String MAP_TYPE = "map_type";
    public static final String OUTPUT = "output";
    public static final String KEY = "key";
    public static final String EXTRA_INFO = "extraInfo";
    public static final String TITLE = "title";
    public static final String MONEY = "money";
    public static final String WAIT_TIME = "waitTime";
    public static final String DIDIBILLID = "didibillid";
    public static final String OPENID = "openid";
    public static final String PAGE_ALIAS = "page";
    public static final String USERLAT = "userlat";
    public static final String USERLNG = "userlng";
    /**
     * REQUIRE_LEVEL_ALIAS repeats this value exactly; REQUIRE_CAR_LEVEL and CAR_LEVEL are
     * distinct.
     */
    public static final String REQUIRE_LEVEL = "require_level";
    public static final String REQUIRE_LEVEL_ALIAS = "require_level";
    public static final String POLLING_TIMES = "polling_times";
    public static final String BIND_TYPE = "bind_type";
    public static final String IS_PROTECT = "is_protect";
    public static final String IS_MULTICAR = "is_multicar";
    public static final String SERVER_SWITCH = "server_switch";
    public static final String VERSION_FLAG = "versionFlag";
    public static final String BUSINESS_PAY_TYPE = "business_pay_type";
    public static final String GUIDE_FOR = "guide_for";
    public static final String DEPARTURE_TIME = "departure_time";
    public static final String VERSIONID = "versionid";
    // versionid 的取值
    public static final String VERSION_ID_VALUE = "37000";
    public static final String ORDER_SOURCE = "order_source";
    public static final String TEST_VERSION = "test_version";
    public static final String CANCEL_WAIT = "cancelWait";
    public static final String TEST_DETAIL_VERSION = "test_detail_version";

    public static final String SIGN_AGIN = "sign_agin";
    public static final String ORDER_SOURCE_CAR = "order_source_car";
    public static final String TIMESTAMP = "timestamp";
    public static final String PRODUCT_ID = "product_id";
    /**
     * Same value as APP_VERSION, so the two names refer to one key.
     */
    public static final String APP_VERSION_ALIAS = "app_version";
    public static final String SYSTEM_TYPE = "system_type";
    public static final String DYNAMIC = "dynamic";
    public static final String REQUIRE_CAR_LEVEL = "require_car_level";
    public static final String EVENT_ID = "event_id";
    public static final String ORDER_ID = "order_id";
    public static final String CLIENT_TIME = "client_time";
    public static final String PAYMENT_MODE = "payment_mode";
    public static final String PAYMENTS = "payments";
    public static final String BIZ_PAY_TYPE = "biz_pay_type";
    public static final String IS_BIZPAY = "is_bizpay";
    /**
     * Snake-case partner of USER_TYPE_CAMEL ("userType"); the two values differ.
     */
    public static final String USER_TYPE = "user_type";
    public static final String USER_PAY_INFO = "user_pay_info";
    public static final String ESTIMATE_PRICE = "estimate_price";
    public static final String BUSINESS_SUBMIT = "business_submit";
    public static final String RECOVERY = "recovery";
    public static final String CAR_POOL = "car_pool";

    public static final String CARPOOL_SHOW = "carpool_show";
    public static final String PASSENGER_COUNT = "passenger_count";
    public static final String SHOW_MD5 = "show_md5";
    public static final String SEARCH_TYPE = "search_type";
    public static final String ALL_H5 = "all_h5";
    public static final String CONTROL = "control";
    public static final String LOGIN_FLAG = "login_flag";

    //支付宝参数
    public static final String CHANNEL_ID = "channel_id";
    public static final String PRODUCT_LINE = "product_line";
    public static final String PLAN_ID = "plan_id";
    public static final String ALIPAY_USER_ID = "alipay_user_id";

    public static final String ENTRY = "entry";
    public static final String DISTRICT = "district";
    public static final String PASSENGER_PHONE = "passenger_phone";
    public static final String PASSENGERID = "passengerid";
    public static final String ORDER_ID_ENCRYPT = "order_id_encrypt";
    public static final String USE_CAR_TYPE = "use_car_type";
    public static final String PAY_TYPE_SWITCH = "pay_type_switch";
    public static final String PAYMENTS_TYPE = "payments_type";
    public static final String CAR_LEVEL = "car_level";

    public static final String LIKE_WAIT = "like_wait";
    public static final String WILLING_WAIT = "willing_wait";
    public static final String IS_INSTALL_ALIPAY = "is_install_alipay";
    public static final String EXTRA = "extra"; // 扩展参数

    /**
     * CALLCAR_* and CALL_CAR_* keys differ by an underscore, so "callcar_type" and "call_car_type"
     * are separate entries.
     */
    public static final String CALLCAR_TYPE = "callcar_type";
    public static final String CALLCAR_PHONE = "callcar_phone";
    public static final String CALLCAR_NAME = "callcar_name";
    public static final String CALL_CAR_TYPE = "call_car_type";
    public static final String CALL_CAR_PHONE = "call_car_phone";
    public static final String CALL_CAR_NAME = "call_car_name";
    /**
     * Differs only by case from BUSINESSTYPE ("businesstype"), so the two are separate keys.
     */
    public static final String BUSINESS_TYPE = "businessType";
    public static final String ORDER_ID_CAMEL = "orderId";
    public static final String PRODUCT_IDS = "product_ids";
    public static final String CUR_PRODUCT_ID = "cur_product_id";

    public static final String GUIDANCE_ID = "guidance_id";
    public static final String SLOW_COUPON = "slow_coupon";
    public static final String S100_COUPON = "s100_coupon";
    /**
     * Repeats LIKE_WAIT's value; WILLING_WAIT is another key.
     */
    public static final String LIKE_WAIT_ALIAS = "like_wait";
    public static final String SOURCE = "source";
    public static final String GUIDE_TYPE = "guide_type";
    public static final String POOL_SEAT = "pool_seat";
    public static final String CARPOOL_SEAT_NUM = "carpool_seat_num";
    public static final String IS_REGION = "is_region";
    public static final String OBJECTION = "objection";
    /**
     * Snake-case form; SOURCE_TYPE_CAMEL holds "sourceType" and SOURCE holds "source", each a
     * separate key.
     */
    public static final String SOURCE_TYPE = "source_type";
    public static final String BUSINESSTYPE = "businesstype";
    public static final String WXPAY_VERSION = "wxpay_version";
    public static final String SDKMAPTYPE = "sdkmaptype";
    /**
     * Despite the X_ in its name, this value does not start with X_PREFIX; ACTIVITY_ID_ALIAS below
     * repeats ACTIVITY_ID.
     */
    public static final String X_ACTIVITY_ID = "x_activity_id";
    public static final String ACTIVITY_ID_ALIAS = "activity_id";
    public static final String X_ACTIVITY_TYPE = "x_activity_type";

    public static final String COMBO_ID = "combo_id";
    public static final String COMBO_TYPE = "combo_type";
    public static final String MEAL_MODEL = "meal_model";
    public static final String RENTED_INFO = "rented_info";

    public static final String BUSINESS_ID = "business_id";
    public static final String UNICASHIER = "unicashier";
    public static final String RESOURCE_NAMES = "resource_names";
    public static final String BUSINESS_IDS = "business_ids";
    public static final String SP_KEY = "sp_key";

    /**
     * CITY_ID, CITY ("city"), CITY_IID ("cityIid") and CITYNAME are four separate keys.
     */
    public static final String CITY_ID = "city_id";
    public static final String IS_STATION = "is_station";
    public static final String START_UID = "start_uid";
    public static final String FROM_POI_ID = "from_poi_id";
    public static final String START_TYPE = "start_type";
    public static final String FROM_POI_TYPE = "from_poi_type";

    public static final String DEST_UID = "dest_uid";
    public static final String DEST_TYPE = "dest_type";
    public static final String TO_POI_ID = "to_poi_id";
    public static final String TO_POI_TYPE = "to_poi_type";

    public static final String STATION_DEFAULT = "station_default";
    public static final String CARPOOL_STATION_TYPE = "carpool_station_type";

    public static final String BOOKING_TIME = "bookingTime";
    public static final String GUIDE_SCENE = "guide_scene";
    public static final String SOURCE_PRODUCT = "source_product";

    public static final String SOURCE_SCENE = "source_scene";
    public static final String SPECIAL_HISTORY = "specialHistory";
    public static final String SPECIAL_POIID = "specialPoiid";
    public static final String SPECIAL_POI_NAME = "specialPoiName";
    public static final String SPECIAL_POI_SCENE_TYPE = "specialPoiSceneType";
    public static final String STARTING_POI_ID = "starting_poi_id";
    public static final String DEST_POI_ID = "dest_poi_id";
    public static final String LANG = "lang";

    public static final String GUIDE_STATE = "guide_state";
    public static final String GUIDE_API_INFO = "guide_api_info";

    public static final String FEATURE = "feature";
    public static final String STATION_ID = "station_id";

    public static final String ESTIMATE_TRACE_ID = "estimate_trace_id";
    /**
     * Same value as OrderKeys.SCENE_TYPE, so either name addresses the same entry.
     */
    public static final String SCENE_TYPE = "scene_type";

    public static final String FROM_AREA = "from_area";
    public static final String TO_AREA = "to_area";
    public static final String CITYNAME = "cityname";
    public static final String ADDRESS_UNMATCH_TYPE = "address_unmatch_type";
    public static final String TRANSPARENT_DATA = "transparent_data";
    /**
     * These four match OrderKeys.FROM_LAT, FROM_LNG, TO_LAT and TO_LNG exactly.
     */
    public static final String FROM_LAT = "from_lat";
    public static final String FROM_LNG = "from_lng";
    public static final String TO_LAT = "to_lat";
    public static final String TO_LNG = "to_lng";
    public static final String QUESTION_ID = "question_id";

    public static final String ANSWER = "answer";
    public static final String DISPATCH_FARTHER_DRIVER = "dispatch_farther_driver";
    public static final String CID = "cid";

    public static final String CUSTOM_FEATURE = "custom_feature";
    public static final String CURRENT_STATION_ID = "current_station_id";

    public static final String CARPOOL_REQUIRE_TRACE_ID = "carpool_require_trace_id";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public static final String DEFAULT_VOUCHER = "default_voucher";
    public static final String PASSTHROUGH_DATA = "passthrough_data";
    public static final String LOC_PROVIDER = "loc_provider";

    public static final String LOC_ACCURACY = "loc_accuracy";
    public static final String ATHENA_PARAMS = "athena_params";

    /**
     * Public no-argument constructor; the class holds only static constants, so an instance
     * carries no state and callers read the fields through the class name.
     */
    public ParamKeys()
    {
        // 热补丁所需的类引用，永不执行
        if (Boolean.FALSE)
        {
            // Because Boolean.FALSE is read as a field rather than written as a literal, the test
            // is not a constant expression; it unboxes to false at run time, so the print and its
            // catch never run.
            try
            {
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }

    /**
     * A second set of order field keys kept apart from the top-level names; several values equal
     * top-level constants, while FROM_ADDRESS, TO_NAME and TO_ADDRESS use camel case and DRIVER_ID
     * is all lower case, so a value put under one set is not always found under the same-named
     * constant of the other.
     */
    public static class OrderKeys
    {
        /**
         * Camel-case key with no top-level counterpart in ParamKeys.
         */
        public static final String CREATE_ORDER_TIME = "createOrderTime";

        public static final String FROM_LAT = "from_lat";
        public static final String FROM_LNG = "from_lng";
        public static final String FROM_NAME = "from_name";
        public static final String FROM_ADDRESS = "fromAddress";
        /**
         * FUID and TUID have no top-level constants; START_UID and DEST_UID in ParamKeys are
         * different strings.
         */
        public static final String FUID = "fuid";
        public static final String TO_LAT = "to_lat";
        public static final String TO_LNG = "to_lng";
        public static final String TO_NAME = "toName";
        public static final String TO_ADDRESS = "toAddress";
        public static final String TUID = "tuid";
        public static final String NORMAL_DISTANCE = "normalDistance";
        /**
         * Same value as the top-level ORIGIN_ID.
         */
        public static final String ORIGIN_ID = "origin_id";

        public static final String SCENE_TYPE = "scene_type";

        /**
         * Lower-case "driverid"; ParamKeys.DRIVER_ID is "driverId", a different key.
         */
        public static final String DRIVER_ID = "driverid";

        /**
         * Like the outer constructor, the body only holds the Hack reference that never runs; the
         * class is static and nested, so it can be created without a ParamKeys instance.
         */
        public OrderKeys()
        {
            // 热补丁所需的类引用，永不执行
            if (Boolean.FALSE)
            {
                // Same unboxed Boolean.FALSE test as in ParamKeys, so nothing here runs.
                try
                {
                    System.out.println(Hack.class);
                }
                catch (Throwable e)
                {
                }
            }
        }
    }
}
