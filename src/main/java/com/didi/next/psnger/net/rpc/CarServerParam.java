/*
 * Gathers, as public static final String fields, the parameter names used when building requests
 * to the server, together with the separators ?, = and & and the __x_ prefix. Nothing here holds
 * state or runs logic: callers read the fields directly, so no call order applies. The public
 * constructor only carries a Hack reference behind a condition that is always false. Several keys
 * repeat the same text under different field names, and others differ only in case or underscores,
 * so each constant must be chosen by its exact string value rather than its field name.
 */
package com.didi.next.psnger.net.rpc;

import com.didi.hotpatch.Hack;

/**
 * Every field is a compile-time String constant, so code that reads one gets the literal copied in
 * when it is built; after a value is edited here, classes that use it see the change only once
 * they are rebuilt too.
 */
public class CarServerParam
{
    /** 签名算法 */
    public static final String PARAM_MD5 = "md5";
    
    /** 签名 */
    public static final String PARAM_SIGNATURE = "sig";
    
    /** 请求时间 */
    public static final String PARAM_TIMESTAMP = "timestamp";
    
    /**
     * This is a different key from PARAM_CHANNEL, whose value is plain channel, so the two
     * constants cannot stand in for each other.
     */
    public static final String PARAM_CHANNEL_ID = "channel_id";
    
    /**
     * 版本号
     */
    public static final String PARAM_APP_VERSION = "appversion";
    
    /**
     * 设备ID
     */
    public static final String PARAM_DEVICE_ID = "dviceid";
    
    /**
     * 客户端时间
     */
    public static final String PARAM_CLIENT_TIME = "client_time";
    
    /**
     * accesskeyid
     */
    public static final String PARAM_ACCESS_KEY_ID = "access_key_id";
    
    /** 请求参数拼接的分隔符 */
    public static final String SIGN_QUESTION_MARK = "?";
    
    /** 签名算法“=” */
    public static final String SIGN_EQUAL = "=";
    
    /** 签名算法“&” */
    public static final String SIGN_AND = "&";
    
    /** x专属公共参数的前缀 */
    public static final String PREFIX_X = "__x_";
    
    /** 指令参数 */
    public static final String PARAM_X_LOG = "__x_log";
    
    /**
     * Holds the bare log key: PREFIX_X followed by this value (__x_ plus log) gives exactly the
     * string in PARAM_X_LOG, and PARAM_VOICE carries the same __x_ prefix.
     */
    public static final String PARAM_LOG_KEY = "log";
    
    /** 声音参数 */
    public static final String PARAM_VOICE = "__x_voice";
    
    /** 公共参数-头部参数开始 */
    public static final String PARAM_OS_TYPE = "ostype";
    
    public static final String PARAM_MAP_TYPE = "maptype";
    
    public static final String PARAM_DATA_TYPE = "datatype";
    
    public static final String PARAM_APP_TYPE = "apptype";
    
    /**
     * Spelled app_version with an underscore, unlike PARAM_APP_VERSION and
     * PARAM_COVER_INFO_VERSION, which both hold appversion. In a string-keyed map, such as the
     * HashMap params taken by the evaluation service, app_version stays a separate entry, but
     * putting both appversion fields leaves only the value put last.
     */
    public static final String PARAM_APP_VERSION_1 = "app_version";
    
    public static final String PARAM_SDKMAP_TYPE = "sdkmaptype";
    
    public static final String PARAM_SELECT_ID = "selectid";
    
    public static final String PARAM_NET_TYPE = "nettype";
    
    /** 车型支持视图文件版本号 */
    public static final String PARAM_COVER_INFO_VERSION = "appversion";
    
    /** test_version 是打车url的test参数，参数版本号，自有业务参数版本标记(往前兼容) */
    public static final String PARAM_DAOLIU_VERSION = "test_version";
    
    public static final String PARAM_DAOLIU_DETAIL_VERSION = "test_detail_version";
    
    public static final String PARAM_DAOLIU_CANCEL_WAIT = "cancelWait";
    
    public static final String PARAM_STARTING_POI_ID = "starting_poi_id";
    
    public static final String PARAM_DEST_POI_ID = "dest_poi_id";
    
    public static final String PARAM_BUSINESS_ID = "business_id";
    
    public static final String PARAM_LAT_1 = "lat1";
    
    public static final String PARAM_LNG_1 = "lng1";
    
    public static final String PARAM_LAT_2 = "lat2";
    
    public static final String PARAM_LNG_2 = "lng2";
    
    public static final String PARAM_SEL_LAT = "sel_lat";
    
    public static final String PARAM_SEL_LNG = "sel_lng";
    
    public static final String PARAM_USER_LAT = "userlat";
    
    public static final String PARAM_USER_LNG = "userlng";
    
    /** 是否免密支付实名状态 */
    public static final String PARAM_PROTECT_STATUS = "is_protect";
    
    public static final String PARAM_OTYPE = "otype";
    
    
    /** 公共参数-头部参数结束 */
    
    /** 公共参数-通用参数开始 */
    public static final String PARAM_OUTPUT = "output";
    
    public static final String PARAM_QUERY = "query";
    
    public static final String PARAM_BUSINESS_TYPE = "businesstype";
    
    public static final String PARAM_UID = "uid";
    
    public static final String PARAM_IMEI = "imei";
    
    public static final String PARAM_DYNAMIC = "dynamic";
    
    public static final String PARAM_CHANNEL = "channel";
    
    public static final String PARAM_KEY = "key";
    
    public static final String PARAM_MODEL = "model";
    
    public static final String PARAM_OS = "os";
    
    public static final String PARAM_APP_TIME = "appTime";
    
    public static final String PARAM_TOKEN = "token";
    
    /** 公共参数-通用参数结束 **/
    /** 公共参数-特有参数开始（车型匹配相关） **/
    //以逗号分隔, 车型列表 type 1: home 2：到达车型 3：到达车型详情
    public static final String PARAM_COTYPE = "cotype";
    
    //自由格式字符 服务端写日志用
    public static final String PARAM_QTYPE = "qtype";

    //以逗号分隔, 起点车型列表 type 1: home 2：到达车型 3：到达车型详情
    public static final String PARAM_FCOTYPE = "fcotype";
    
    //以逗号分隔, 终点车型列表 type 1: home 2：到达车型 3：到达车型详情
    public static final String PARAM_TCOTYPE = "tcotype";
    
    public static final String PARAM_FROM = "from";
    
    public static final String PARAM_TO = "to";
    
    public static final String PARAM_START = "start";
    
    public static final String PARAM_DEST = "dest";

    public static final String PARAM_FILTER = "filter";
    
    public static final String PARAM_FLAT = "flat";
    
    public static final String PARAM_TLAT = "tlat";
    
    public static final String PARAM_FLNG = "flng";
    
    public static final String PARAM_TLNG = "tlng";

    public static final String PARAM_CITY = "city";

    /**
     * The key is the literal cityIid held here, which differs from PARAM_CITY's city; callers must
     * use this exact string, since nothing derives it from the field name.
     */
    public static final String PARAM_CITY_ID = "cityIid";

    /**
     * Same text as PARAM_LIKE_WAIT further down, so either field yields the key like_wait, and
     * both address one entry in a string-keyed map.
     */
    public static final String PARAM_CAR_LIKE_WAIT = "like_wait";
    
    //新版车型分配算法 0:旧，1:不透出细颗粒 2:透出细颗粒
    public static final String PARAM_CAR_LEVEL_TYPE = "car_level_type";
    // 是否顺路展示 1(是), 0(否)
    public static final String PARAM_CARPOOL_SHOW = "carpool_show";
    // 当前产品线产品id
    public static final String PARAM_CUR_PRODUCT_ID = "cur_product_id";
    /** 公共参数-特有参数结束（车型匹配相关） **/

    /** 参数-净化请求参数开始 **/
    public static final String PARAM_ORIGIN_ID = "origin_id";
    public static final String PARAM_ORDER_TYPE = "orderType";
    /** 参数-净化请求参数结束 **/

    /** 登录-微信开放接口登录参数 **/
	public static final String PARAM_WEIXIN_OPENID = "openid";
	public static final String PARAM_BIND_TYPE = "bind_type";
    /** 登录-微信开放接口登录参数结束 **/

    /** 打车参数开始 **/
    public static final String PARAM_USER_TYPE = "userType";
    /**
     * Holds oid, the same text as PARAM_OID below, while PARAM_ORDER_ID_LIMIT holds order_id,
     * PARAM_ORDERID holds orderid and PARAM_FLIER_ORIDE_ID holds orderId; these are four distinct
     * keys, and a lookup by one will not find a value stored under another.
     */
    public static final String PARAM_ORDER_ID = "oid";
    public static final String PARAM_ORDER_ID_LIMIT = "order_id";
    public static final String PARAM_LEVEL = "level";
    public static final String PARAM_START_ID = "startid";
    
    /** 参数- 推送版本标记字段 **/
    public static final String PARAM_VERSION_FLAG = "versionFlag";

    /** 让用户确认乘客默认手机号和跟姓名,1 让用户确认/ 0 不让用户确认 **/
    public static final String PARAM_DYNAMIC_CONFIRM_FLAG = "show_md5";

    public static final String PARAM_LOGIN_FLAG = "login_flag";

    /** 单独补丁包版本控制 **/
    public static final String PARAM_CONFIG_VERSION = "configVersion";

    /**
     * Unlike its neighbours, this holds a digit string rather than a key name; since it is a
     * String, any numeric comparison needs parsing first.
     */
    public static final String PARAM_VERSION_VALUE = "37000";

    public static final String PARAM_SETUP_TIME = "setupTime";

    /**
     * Duplicates PARAM_CAR_LIKE_WAIT's like_wait; PARAM_WAIT and PARAM_WAIT_TIME near the end hold
     * the different keys wait and waitTime.
     */
    public static final String PARAM_LIKE_WAIT = "like_wait";

    public static final String PARAM_PAYTYPESWITCH = "pay_type_switch";
    
    public static final String PARAM_TOTAL_FEE = "total_fee";
    
    public static final String PARAM_USER_PAY_INFO = "user_pay_info";
    
    public static final String PARAM_PAYMENT_MODE = "payment_mode";
    
    public static final String PARAM_ESTIMATE_PRICE = "estimate_price";
    
    public static final String PARAM_CAR_SEARCH_TYPE = "search_type";
    
    public static final String PARAM_POLLING_TIMES = "polling_times";
    
    public static final String PARAM_PAGE_NUMBER = "pagenum";
    
    /**
     * Holds page, the same text as PARAM_INVOICE_PAGE_NUMBER, while PARAM_PAGE_NUMBER uses pagenum
     * and PARAM_TRAVEL_PAGE_INDEX uses page_num; these are three different keys.
     */
    public static final String PARAM_PAGE = "page";

    /**
     * The field name and the value differ: the key is starttime, which is distinct from
     * PARAM_START's start and PARAM_APP_TIME's appTime.
     */
    public static final String PARAM_TRAVLE_TIME = "starttime";

    public static final String PARAM_PASSENGER_ID = "passengerid";
    
    public static final String PARAM_PASSENGER_PHONE = "passenger_phone";
    
    public static final String PARAM_CALLER_NAME = "callcar_name";
    public static final String PARAM_CALLER_PHONE = "callcar_phone";
    public static final String PARAM_CALLER_TYPE = "callcar_type";
    
    public static final String PARAM_PRODUCT_LINE = "product_line";
    public static final String PARAM_IS_MULTICAR = "is_multicar";
    public static final String PARAM_CAR_LEVEL = "car_level";
    public static final String PARAM_CAR_POOL = "car_pool";

    public static final String PARAM_CANCEL_TYPE = "cancelType";
    public static final String PARAM_CANCEL_OID = "cancelOid";

    /** 代驾参数开始 **/
    public static final String PARAM_EVENT_ID = "event_id";
    /** 代驾参数结束 **/
    
    //隐私号码
    public static final String PARAM_DID = "did";
    
    public static final String PARAM_ORDER_ID_ENCRYPT = "order_id_encrypt";
    
    public static final String PARAM_QUESTION_ID = "question_id";
    
    public static final String PARAM_QUESTION_ANSWER = "answer";
    
    public static final String PARAM_POOL_SEAT = "pool_seat";
    
    //用车类型  1：实时单；2：预约单
    public static final String PARAM_USE_CAR_TYPE = "use_car_type";
    public static final String PARAM_DEPARTURE_TIME = "departure_time";
    
    public static final String PARAM_COUPON_ID = "coupon_id";
    
    public static final String PARAM_PASSENGER_COUNT = "passenger_count";
    public static final String PARAM_GUIDANCE_ID = "guidance_id";
    public static final String PARAM_SOURCE = "source";
    /**
     * Holds lat, the same text as PARAM_COVER_LAT, and PARAM_LONGITUDE matches PARAM_COVER_LNG as
     * lng, so each pair resolves to a single key. By contrast, lat1/lng1, lat2/lng2 and
     * userlat/userlng are all separate keys.
     */
    public static final String PARAM_LATITUDE = "lat";
    public static final String PARAM_LONGITUDE = "lng";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_BILL_ID = "didibillid";
    public static final String PARAM_PRODUCT_ID = "product_id";
    /**
     * Uses camelCase driverId, while most keys here are lower case with underscores; a
     * string-keyed map treats driverId and driver_id as different keys, so the form must stay
     * exactly as written.
     */
    public static final String PARAM_DRIVER_ID = "driverId";
    
    public static final String PARAM_PAY_COST = "cost";
    
    public static final String PARAM_VCODE = "vcode";
    
    public static final String PARAM_REQUIRE_CAR_LEVEL = "require_car_level";

    public static final String PARAM_ATTACH = "attach";
    public static final String PARAM_COVER_LAT = "lat";
    public static final String PARAM_COVER_LNG = "lng";
    
    /** 打车参数结束 **/
    
    /** 评价参数开始 **/
    public static final String PARAM_FEEDBACK = "feedback";
    public static final String PARAM_NOTICE = "notice";
    public static final String PARAM_SCORE = "score";
    /** 评价参数结束 **/
    
    /** 账户参数开始 **/
    public static final String PARAM_BIZ_TYPE = "biz_type";
    public static final String PARAM_PAYMENT_STR = "payments";
    /**
     * Holds version, which is separate from the versionid, versionFlag, configVersion and
     * wxpay_version keys elsewhere in this class.
     */
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_RETURN_URL = "return_url";
    /** 账户参数结束 **/
    
    /** 登录注册参数开始 **/
    public static final String PARAM_VERSION_ID = "versionid";
    public static final String PARAM_OUT_TRADE_NO = "out_trade_no";
    /** 登录注册参数结束 **/
    
    /** 附加业务参数开始 **/
    public static final String PARAM_TRAFFIC_NUMBER = "traffic_number";
    public static final String PARAM_TRAFFIC_DEP_TIME = "traffic_dep_time";
    
    public static final String PARAM_ORDER_SOURCE_CAR = "order_source_car";
    public static final String PARAM_ORDER_SOURCE = "order_source";
    /**
     * A second field for oid, holding text identical to PARAM_ORDER_ID.
     */
    public static final String PARAM_OID = "oid";
    /** 附加业务参数结束 **/
    
    /**顺风车参数开始*/
    public static final String PARAM_CONTACTS_NAME = "namestr";
    public static final String PARAM_CONTACTS_PHONE = "phonestr";
    public static final String PARAM_COMPLAINT_TYPE = "pcomplainttype";
    public static final String PARAM_COMPLAINT_CONTENT = "pcomplaint";
    public static final String PARAM_COMPLAIN_ENTRY = "entry";
    /**
     * Holds voicetime without the __x_ prefix, so it is a different key from PARAM_VOICE's
     * __x_voice.
     */
    public static final String PARAM_VOICETIME = "voicetime";
    public static final String PARAM_IM_TYPE = "im_type";
    public static final String PARAM_DISCOUNT_FEE = "discount_fee";
    public static final String PARAM_S100_COUPON = "s100_coupon";
    public static final String PARAM_SLOW_COUPON = "slow_coupon";
    
    
    public static final String PARAM_ESTIMATE_TRACE_ID = "estimate_trace_id";

	public static final String PARAM_PHONE = "phone";
	public static final String PARAM_INPUT_TEXT = "inputText";
	public static final String PARAM_INPUT = "input";
	public static final String PARAM_ADDRESS = "address";
	public static final String PARAM_CARDS = "cards";
	/**
	 * addr differs from PARAM_ADDRESS's address and from PARAM_ADDR_TYPE's addrType; all three are
	 * separate keys.
	 */
	public static final String PARAM_ADDR =  "addr";
	public static final String PARAM_FROM_NAME = "fromName";
	public static final String PARAM_TO_NAME = "toName";
	public static final String PARAM_FROM_ADDRESS = "fromAddress";
	public static final String PARAM_TO_ADDRESS = "toAddress";

	public static final String PARAM_GRADE = "grade";

	public static final String PARAM_RECOVERY = "recovery";
	public static final String PARAM_CONTROL = "control";

    public static final String PARAM_ALIPAY_USER_ID = "alipay_user_id";


    // apollo相关
    public static final String PARAM_MODE="mode";

    // 微信支付版本号
    public static final String PARAM_WXPAY_VERSION="wxpay_version";

    /** 打车参数开始 **/

    public static final String PARAM_IS_INSTALL_ALIPAY = "is_install_alipay";

    // 可换乘产品ID（服务端参数，适用于从HOME页到EstimatePrice页，也就是首次请求到重新请求）
    public static final String PARAM_PRODUCT_IDS = "product_ids";

    //HOME页车型选择控件控件增加参数
    public static final String PARAM_REQUIRE_LEVEL = "require_level";
    
    public static final String PARAM_IS_HAND = "is_hand";
    
    public static final String PARAM_ACTIVITY_ID = "activity_id";
    
    public static final String PARAM_BUSINESS_SUBMIT = "business_submit";
    
    public static final String PARAM_STATION_ID = "station_id";
    
    public static final String PARAM_CONTENT = "content";
    
    // 自主调用支付宝参数
    public static final String PARAM_SIGN = "sign";
    /**
     * sign_agin is a separate key from PARAM_SIGN's sign and from PARAM_SIGNATURE's sig.
     */
    public static final String PARAM_SIGN_AGIN = "sign_agin";
    public static final String PARAM_BUSINESS_PAY_TYPE  = "business_pay_type";
    public static final String PARAM_PLATFORM_TYPE = "platform_type";
    public static final String PARAM_PLATFORM = "platform";

    public static final String PARAM_DISPLAY_NAME = "displayName";

    // 讯飞语音接入
    public static final String PARAM_SYSTEM_TYPE = "system_type";
    
    // 司乘沟通新增参数
    public static final String PARAM_NEW_USER_TYPE = "user_type";
    
    //机场接送参数
    public static final String PARAM_DEVICE_NO = "device_no";
    
    public static final String PARAM_AIRPORT_ID = "airport_id";
    
    // 司乘沟通参数
    public static final String PARAM_EXTRA = "extra";

    //车型层级
	public static final String PARAM_SERVER_SWITCH = "server_switch";

    //C接入派单V3所需参数
    public static final String PARAM_SOURCE_TYPE = "sourceType";
    public static final String PARAM_EXTRA_INFO = "extraInfo";
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_SHARE_TYPE = "shareType";

    // 新版本派单刷新参数
    public static final String PARAM_ENABLE_HONGBAO = "enable_hongbao";

    // 航班携程参数
    public static final String PARAM_FLIGHTDEPCODE = "FlightDepcode";
    /**
     * Begins with a capital F, as does PARAM_FLIGHTDEPCODE; unlike almost every other key here,
     * its case is mixed and must be kept as written.
     */
    public static final String PARAM_FLIGHTARRCODE = "FlightArrcode";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_RUNTIME = "runtime";
    public static final String PARAM_ORDERID = "orderid";
    /**
     * orderId here and orderid in PARAM_ORDERID differ only in the case of one letter, so a
     * string-keyed map holds them as two entries.
     */
    public static final String PARAM_FLIER_ORIDE_ID = "orderId";
    public static final String PARAM_FLIER_BUSINESSTYPE = "businessType";
    
    //代驾评论标签参数
    public static final String PARAM_GUIDE_FOR = "guide_for";
    //支付参数
    public static final String PARAM_PLAN_ID = "plan_id";
    
    /**优惠码参数**/
    public static final String PARAM_STATUS = "status";

    //查询运营活动
    public static final String PARAM_TYPE = "type";

    /**
     * Holds source_type with an underscore, while PARAM_SOURCE_TYPE holds sourceType; the two are
     * not interchangeable.
     */
    public static final String PARAM_CHARGE_DISSENT_SOURCE = "source_type";
    public static final String PARAM_CHARGE_DISSENT_OBJECTION = "objection";
    //发票列表
    public static final String PARAM_INVOICE_PAGE_NUMBER= "page";

    public static final String PARAM_FLIER = "flier";
    public static final String PARAM_GUIDE_TYPE = "guideType";
    public static final String PARAM_AREA = "area";
    public static final String PARAM_DISTRICT = "district";

    //地址簿
    public static final String PARAM_TYPE_TEXT = "typeTxt";
    public static final String PARAM_ADDR_TYPE = "addrType";

    public static final String PARAM_MONEY = "money";

    //变更目的地
    public static final String PARAM_TRAVEL_PAGE_INDEX = "page_num";
    public static final String PARAM_TRAVEL_LIMIT = "page_size";

    public static final String PARAM_BUBBLE_TYPE = "bubble_type";
    /**
     * The key is all_h5, which shares no text with the field name, so matching it elsewhere means
     * searching for the string, not the name.
     */
    public static final String PARAM_CAR_ESTIMATE_NEW_VERSION = "all_h5";
    public static final String PARAM_COND = "cond";
    public static final String PARAM_REQUEST_NUMBER = "reqno";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_TIP = "tip";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_WAIT = "wait";
    public static final String PARAM_WAIT_TIME = "waitTime";

    /**
     * The class has only static constants, so an instance carries no state; the constructor's sole
     * code is the guarded block below.
     */
    public CarServerParam()
    {
        // 热补丁标记引用，永不执行
        if (Boolean.FALSE)
        {
            // Boolean.FALSE is unboxed to false at run time, so this branch is skipped. Because it
            // is not a constant expression, the block and its Hack reference still remain part of
            // the constructor.
            try
            {
                // Only the class literal is used, which ties this class to Hack without calling
                // any of its methods; the empty catch would absorb any Throwable, such as a
                // failure to load Hack.
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }
}
