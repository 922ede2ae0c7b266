/*
 * Holds the client's shared constants and a small amount of process-wide state, all in static
 * fields of one class. Two static initializer blocks run once, in textual order, when the class is
 * first used. The first picks DOMAIN and HTML5_CLIENT_ROOT from ENVIRONMENT. The last gives each
 * order status one empty cached list and two flags. Most other fields are string keys for JSON,
 * HTTP headers and stored values, slash-led path fragments that join end to end, and Chinese
 * display text, while the non-final statics such as user, ayis and cachedOrders are shared by
 * every class that reads them.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so all access goes through Global.NAME and there is exactly one copy of
 * each mutable field per loaded class.
 */
public class Global {
	//selects DOMAIN and HTML5_CLIENT_ROOT below: sandbox or production
	public final static String ENVIRONMENT = "production";

	/**
	 * Not final and assigned only in the static block below; the slash-led path constants in this
	 * class can be appended to it directly because its value has no trailing slash.
	 */
	public static String DOMAIN;
	public static String HTML5_CLIENT_ROOT;
    /**
     * Clock times in HH:mm:ss form spanning 09:00 to 21:00; they are plain mutable statics, so a
     * write from any class changes them for every reader.
     */
    public static String PHONE_START_SERVICETIME = "09:00:00";
    public static String PHONE_END_SERVICETIME = "21:00:00";
	static {
        // Calling equals on the constant avoids any null check; each branch sets both fields
        // together, so the API host and the H5 root always come from the same environment.
        if (ENVIRONMENT.equals("sandbox")) {
        	DOMAIN = "http://sandbox.company.example";
        	HTML5_CLIENT_ROOT = "/superayi-h5-test";
		} else if(ENVIRONMENT.equals("production")) {
        	DOMAIN = "https://api.company.example";
        	HTML5_CLIENT_ROOT = "/superayi-h5";
		}
    }
	
	/**
	 * Second segment after DOMAIN; followed by ORDERS and CREATE_SUBFOLDER the path reads
	 * /api/v1/orders/create with no separator to add, since every fragment carries its own leading
	 * slash.
	 */
	public final static String API_VERSION_SUBFOLDER = "/api/v1";
	/**
	 * Bounding box in decimal degrees. Latitude spans 22.68174 - 22.49477 = 0.18697 degrees, about
	 * 20.8 km at roughly 111.2 km per degree, and longitude spans 114.35432 - 113.80631 = 0.54801
	 * degrees. Each minimum must stay below its maximum, or a between-min-and-max check matches no
	 * point.
	 */
	public final static double FAKE_AUNTY_BOUNDARY_MIN_LAT = 22.49477;
	public final static double FAKE_AUNTY_BOUNDARY_MAX_LAT = 22.68174;
	public final static double FAKE_AUNTY_BOUNDARY_MIN_LNG = 113.80631;
	public final static double FAKE_AUNTY_BOUNDARY_MAX_LNG = 114.35432;
	/**
	 * Distances in kilometres: the 2 km refresh distance is 2 / 0.75 = about 2.67 times the 0.75
	 * km radius, so the refresh distance is further out than the radius.
	 */
	public final static double FAKE_AUNTY_RADIUS_FROM_CENTER_KM = 0.75;
	public final static double REFRESH_FAKE_AUNTY_DISTANCE_FROM_CENTER_KM = 2;
	public final static int NUMBER_OF_FAKE_AUNTIES = 3;
	
	/**
	 * The key sent or read is the string value, not the constant's name; several names and values
	 * are spelled differently (IS_PREFERRED holds 'is_prefered', RECIPIENT_ID holds
	 * 'recipent_id'), so renaming a constant is harmless but editing a value changes the key
	 * itself.
	 */
	public final static String ID = "id";
	public final static String USER_TYPE = "user_type";
	public final static String USER_ID = "user_id";
	public final static String SEX = "sex";
	public final static String ID_NUMBER = "id_number";
	public final static String NAME = "name";
	public final static String AGE = "age";
	/**
	 * Unlike its neighbours this is Chinese display text, the unit for years of age, not a JSON
	 * key.
	 */
	public final static String AGE_STR = "岁";
	public final static String DATE_OF_BIRTH = "date_of_birth";
	/**
	 * Same value as DATE_OF_BIRTH, so both names read and write the identical key.
	 */
	public final static String DATE_OF_BRITH = "date_of_birth";
	public final static String PASSWORD = "password";
	public final static String CODE = "code";
	public final static String KEY = "key";
	public final static String PROVIDER = "provider";
	public final static String PROVINCE = "province";
	public final static String CITY = "city";
	public final static String DISTRICT = "district";
	public final static String LAT = "lat";
	public final static String LNG = "lng";
	public final static String BEARING = "bearing";
	public final static String ACCOMMODATION = "accommodation";
	public final static String INCOME = "income";
	public final static String WORKLOAD = "workload";
	public final static String STATUS = "status";
	public final static String STATUS_NUMBER = "status_number";
	public final static String COUNT = "count";
	public final static String TOTAL = "total";
	public final static String RESPONSE = "response";
	public final static String MESSAGE = "message";
	public final static String CONTENT = "content";
	public final static String META_VALUE = "meta_value";
	public final static String MODIFY = "modify";
	public final static String _MODIFY_ORDER = "modify_order";
	public final static String RECURRENCE = "recurrence";
		    
    /**
     * Contains a newline, so the prompt shows on two lines wherever the text is displayed as-is.
     */
    public final static String ADDRESS_COARSE_PROMPT = "您只需选择大概位置\n阿姨会与您确定详细地址";

	public final static String E_MAIL = "service@company.example";
    public final static String CS_TEL = "4000000000";

	/**
	 * Lower-case identifier values rather than keys; comparisons against them are exact and
	 * case-sensitive.
	 */
	public final static String XG_API_VALUE = "xg";
    public final static String GCM_API_VALUE = "gcm";
    
    public final static String AUDIO_MESSAGE_API_VALUE = "audio";
    public final static String TEXT_MESSAGE_API_VALUE = "text";
    public final static String ALIPAY_PAYMENT_API_VALUE = "alipay";
    public final static String CASH_PAYMENT_API_VALUE = "cash";
    public final static String CUSTOMER_API_VALUE = "customer";
    /**
     * Booleans stored as the one-letter strings 'T' and 'F'; compare with equals, since 'true',
     * 't' or null matches neither.
     */
    public final static String DB_TRUE = "T";
	public final static String DB_FALSE = "F";
	public final static String DB_USER = "user";
	/**
	 * Already contains the /users segment, so also prefixing USERS_SUBFOLDER would double it.
	 */
	public final static String Ayi_MANGER_LIST = "/users/get_previous_order_ayis";

	/**
	 * Mixed-case values such as 'ayiPic' and 'NormalOrder'; string matches on them are
	 * case-sensitive, so the case must be kept as written.
	 */
	public final static String AYI_PIC = "ayiPic";
	public final static String AYI_NAME = "ayiName";
	public final static String AYI_AGE = "ayiAge";
	public final static String AYI_ADDRESS = "ayiAddr";
	public final static String AYI_PROVINCE = "ayi_province";
	public final static String NORMALRANK = "normalRank";
	public final static String NORMALORDER = "NormalOrder";
	public final static String PREMIUMORDER = "PremiumOrder";
    public final static String PREMIUMRANK = "premiumRank";
	public final static String SHARE_AYI = "shareAyi";
	  
    public final static String ENCRYPTED_ID = "encrypted_id";
	public final static String SERVER_ID = "server_id";
	public final static String SENDER_ID = "sender_id";
	public final static String ORDER_ID = "order_id";
	public final static String ORDER_COUNT = "order_count";
	public final static String DISTANCE = "distance";
    /**
     * Prices come as separate keys with and without the discount score applied; the
     * _with_discount_score variant is its own field, not a flag on the plain one.
     */
    public final static String ALIPAY_PRICE = "alipay_price";
    public final static String ALIPAY_PRICE_WITH_DISCOUNT_SCORE = "alipay_price_with_discount_score";
	public final static String IS_BIDDED = "is_bidded";
	public final static String IS_PREFERRED = "is_prefered";
	public final static String IS_ANTI_PREFERED = "is_anti_prefered";
	public final static String DISCOUNTED_AMOUNT = "discounted_amount";
	public final static String DISCOUNT_SCORE = "discount_score";
	public final static String DISCOUNT_DEADLINE = "discount_deadline";
	public final static String SERVER_PAYABLE = "server_payable";
	public final static String SERVER_RECEIVABLE = "server_receivable";
	public final static String BALANCE = "balance";
	public final static String AVERAGE_RATING = "average_rating";
	public final static String FEEDBACKS = "feedbacks";
	public final static String UNREAD_MESSAGES_COUNT = "unread_messages_count";

	public static final String PHONE_NUMBER = "phone_number";
	public final static String PRICE = "price";
    public final static String PRICE_WITH_DISCOUNT_SCORE = "price_with_discount_score";
	public final static String MINE_TYPE = "minetype";

    public final static String FULL_PRICE = "full_price";
    public final static String PAYMENT = "payment";
    public final static String RECIPIENT_ID = "recipent_id";
    
    public final static String CONTRACT_PRICE = "contract_price";
	public final static String CONTRACT_UNDISCOUNTED_PRICE = "contract_undiscounted_price";
	public final static String START_TIME = "start_time";
	public final static String END_TIME = "end_time";
	public final static String USER_AGREEMENT = "user_agreement";
	/**
	 * LOGIN_ERR is Chinese text asking the user to log in first; ZERO is the string '0', not a
	 * number, so compare it with equals.
	 */
	public final static String LOGIN_ERR = "请先登入";
	public final static String  ZERO= "0";
	public static final String ABOUT_PRICE = "估价";
	public static final String REAL_TIME_PRICE = "实时价格";
	public static final String AN_FREE_HOUR = "(免费钟一小时)";
	public static final String INCLUDE_FREE_HOUR = "含免费钟";
	public static final String FREE_HOUR_PRICE = "免费钟价";
	public static final String ALIPAY_INCLUDE_DISCOUNT = "支付宝含优惠";
	public static final String TOTAL_PRICE = "总价";
	public static final String MANUAL = "manual";
	public static final String PROMOTION_SUBFOLDER = "/promotion";
	/**
	 * Defaults held as the strings '3' and '5'; parse them, for example with Integer.parseInt,
	 * before doing arithmetic.
	 */
	public final static String DEFAULT_RECURRENCE_TIME = "3";
	public final static String DEFAULT_RECURRENCE_DAY = "5";
    public final static String PREFERENCE_TIME_FRAME = "preference_time_frame";

	/**
	 * Path fragments each begin with '/' and have no trailing slash, so they join end to end. PAY
	 * and PAY_SUBFOLDER hold the same '/pay' text, and ORDERS and ORDERS_SUBFOLDER the same
	 * '/orders'.
	 */
	public final static String USERS_SUBFOLDER = "/users";
    public final static String CANCEL_RECURRENCE_SUBFOLDER = "/cancel_recurrence";

	public final static String LOGIN_JSON_SUBFOLDER = "/login.json";
	public final static String DEVICE_TOKEN_SUBFOLDER = "/device_token";
	public final static String SEND_MESSAGE_SUBFOLDER = "/send_message";
	public final static String FEEDBACK_SUBFOLDER = "/feedback";
	public final static String ORDERS = "/orders";
	public final static String CHECK_PRICE_SUBFOLDER = "/check_price";
	public final static String CREATE_SUBFOLDER = "/create";
	public final static String CURRENT_SUBFOLDER = "/current";
	public final static String LOCATION_SUBFOLDER = "/location";
	public final static String PAY = "/pay";
	public final static String GET_TIERS = "/get_tiers";
	public final static String GET_EFFECTIVE_PREFERRED_AYIS = "/get_effective_preferred_ayis";

	/**
	 * Whole days and hours. A booking runs from MIN_SERVER_HOUR 2 to MAX_SERVER_HOUR 7 hours.
	 * LAST_PLACE_ORDER_HOUR 19 plus the 2-hour minimum gives 21, equal to SERVICE_TIME_END, so the
	 * latest start still fits the shortest booking inside the service day. SERVICE_TIME_BEGIN 8 is
	 * one hour before the 09:00 phone window.
	 */
	public final static int MIN_SERVER_DAY = 3;
	public final static int MIN_SERVER_HOUR = 2;
	public final static int SERVICE_TIME_BEGIN = 8;
	public final static int SERVICE_TIME_END = 21;
	public final static int MAX_SERVER_DAY = 7;
	public final static int MAX_SERVER_HOUR = 7;
	public final static int LAST_PLACE_ORDER_HOUR = 19;
	public final static int RESERVED_HOURS = 1;
	/**
	 * User-facing Chinese error texts; several contain '\n' and break across two lines when shown.
	 */
	public final static String CREATE_ORDER_ERR = "创建订单失败";
	public final static String PREFER_AYI_ERR = "优先阿姨失败\n请检查您的网络连线！";
	public final static String DETECT_LOCATION_ERR = "尚未定位成功，请稍后";
	public final static String MULTI_ORDERS_NOT_SUPPORTED = "超级阿姨不支持多次下单";
	public final static String CANCEL_RECURRENCE_ORDER_ERR = "连接伺服器失败\n请检查您的网络连线！";
	public final static String GET_NEXT_ORDER_ERR = "获取下一個订单失败";
	public final static String NETWORK_ERRO = "网络错误！";
	
	public final static String AYI_LOCATION_SUBFOLDER = "/ayi_locations";
	public final static String CHECK_NEXT_ORDER = "/check_next_order";
	public final static String GET_QUOTATION = "/get_quotation";
	public final static String DISCOUNT_SCORE_RATE_SUBFOLDER = "/discount_score_rate";
	public final static String GET_DISCOUNT_SCORE = "/get_discount_score";
	public final static String GET_BALANCE = "/get_balance";
	public final static String LIST_TRANSACTION_HISTORY = "/list_transaction_history";
	public static final String SET_PERSONAL_INFO = "/set_personal_info";
    public static final String REFERRER_UID = "referrerUid";

	public final static String GET_ORDER_REQUEST_CANCELED_BROADCAST = "get_order_request_canceled";
	public final static String GET_TOTAL_PRICE_FOR_ORDER = "/get_total_price_for_order";
	public final static String GET_PRICE_INCREASE_FOR_EXTENDED_HOURS = "/get_price_increase_for_extended_hours";
	public final static String ORDER_KEY = "order_key";
	public final static String ORDER_SOURCE = "source";
	public final static String TRADE_ID = "trade_id";
	public final static String OUT_TRADE_NON = "out_trade_no";
	public final static String ORDER_LAT = "order_lat";
	public final static String ORDER_LNG = "order_lng";
	public final static String ADDRESS_INFO_KEY = "address_info_key";
	public final static String DATE_KEY = "date_key";
	public final static String TIME_INFO_KEY = "time_info_key";
	public final static String START_TIME_KEY = "start_time_key";
	public final static String END_TIME_KEY = "end_time_key";
	public final static String AYI_PAID = "ayi_paid";
	public final static String CUSTOMER_PAID = "customer_paid";
	public final static String IS_ORDER_PLACED_KEY = "order_placed_key";
	public final static String ALREADY_RECURRENCE = "包月已下单, 请勿重复下单！";
	public final static String IS_RECURRENCE = "is_recurring";
	public final static String IS_RECURRENCE_KEY = "is_recurrence_key";
	public final static String IS_DAILY_ORDER_LIMIE_REACHED = "is_daily_order_limit_reached";
	public final static String INFO_KEY = "info_key";
	public final static String TEL_NO_KEY = "tel_no_key";
	public final static String HIDE_TRY_NOW_KEY = "hide_try_now_key";
	public final static String ALERT_KEY = "alert_key";
	public final static String BIDDER_KEY = "bidder_key";
	public final static String RECURRENCE_KEY = "recurrence_key";
	public final static String RECURRENCE_PARAMS = "recurrence_params";

    /**
     * Header names for token authentication. HTTP header names are case-insensitive by standard,
     * but Java string comparison and Map lookups are not, so 'client' and 'Client' are two
     * different keys to such code.
     */
    public final static String HTTP_HEADER_UID = "Uid";
	public final static String HTTP_HEADER_TOKEN_TYPE = "token-type";
	public final static String HTTP_HEADER_CLIENT = "client";
	public final static String HTTP_HEADER_CLIENT_WITH_CAPITAL_LETTER = "Client";
	public final static String HTTP_HEADER_DATE = "Date";

	public final static String HTTP_HEADER_ACCESS_TOKEN = "access-token";
	public final static String HTTP_HEADER_EXPIRY = "expiry";

    /**
     * Content-type header name and its JSON media type; note the lower-case 't' in the name, which
     * matters only to case-sensitive string matching.
     */
    public final static String HTTP_HEADER_CONTENT_TYPE = "Content-type";
    public final static String HTTP_HEADER_CONTENT_TYPE_VALUE = "application/json";

	public final static String PRICE_TIER = "price_tier";
	public final static String TIER = "tier";
	/**
	 * Location keys come in lat, lng, addr and city sets for the last known position and the last
	 * order; store and read a set together so a latitude is not paired with another set's
	 * longitude.
	 */
	public final static String LAST_KNOWN_LAT = "last_known_lat";
	public final static String LAST_KNOWN_LNG = "last_known_lng";
	public final static String LAST_KNOWN_ADDR = "last_known_addr";
	public final static String LAST_KNOWN_CITY = "last_known_city";
	public final static String LAST_ORDER_LAT = "last_order_lat";
	public final static String LAST_ORDER_LNG = "last_order_lng";
	public final static String LAST_ORDER_ADDR = "last_order_addr";
	public final static String LAST_ORDER_CITY = "last_order_city";
	public final static String LAST_ORDER_DURATION = "last_order_duration";
	public final static String LAST_ORDER_START_HOUR = "last_order_start_hour";
	public final static String SERVICE_ADDRESS = "service_address";
	/**
	 * Server status strings, each with a Chinese label in its _CH field. ORDER_STATUS_TIMEOUT_CH
	 * and ORDER_STATUS_REQUEST_CANCELED_CH hold the same label, so these two statuses look alike
	 * on screen and can only be told apart by their English values.
	 */
	public final static String ORDER_STATUS_REQUESTED = "requested";
	public final static String ORDER_STATUS_COMPLETED = "completed";
	public final static String ORDER_STATUS_COMPLETED_CH = "已完成";
	public final static String ORDER_STATUS_CONFIRMED = "confirmed";
	public final static String ORDER_STATUS_CONFIRMED_CH = "已确认";
	public final static String ORDER_STATUS_REQUEST_CANCELED = "request_canceled";
	public final static String ORDER_STATUS_REQUEST_CANCELED_CH = "已取消";
	public final static String ORDER_STATUS_REQUESTED_CH = "待抢单";
	public final static String ORDER_STATUS_TIMEOUT = "timeout";
	public final static String ORDER_STATUS_TIMEOUT_CH = "已取消";
	public final static String ORDER_STATUS_PAYMENT_PENDING = "payment_pending";
	/**
	 * PAYMENT_METHOD is the key and the other PAYMENT_METHOD_* fields are values with Chinese
	 * labels; PAYMENT_METHOD_ALIPAY and PAYMENT_METHOD_CASH repeat the texts of
	 * ALIPAY_PAYMENT_API_VALUE and CASH_PAYMENT_API_VALUE.
	 */
	public final static String PAYMENT_METHOD_PREPAY = "prepay";
	public final static String PAYMENT_METHOD = "payment_method";
	public final static String PAYMENT_METHOD_ALIPAY = "alipay";
    public final static String PAYMENT_METHOD_WXPAY = "wx_pay";
    public final static String FROM_PAID_SOURCE = "from_paid_source";
	public final static String PAYMENT_METHOD_CASH = "cash";
	public final static String PAYMENT_METHOD_ALIPAY_CH = "支付宝";
	public final static String PAYMENT_METHOD_WXPAY_CH = "微信支付";
	public final static String PAYMENT_METHOD_CASH_CH = "现金";
	public final static String PAYMENT_METHOD_PREFERENCE_CH = "余额";
	public final static String ORDER_STATUS_REQUEST_PREFERENCE_CH= "优先";

	public final static String ORDER_CONFIRMATION_TIME = "order_confirmation_time";
	public final static String CONTRACT_CONFIRMATION_TIME = "contract_confirmation_time";
	public final static String PRICINGS_SUBFOLDER = "/pricings";
	public final static String SET_DEFAULT_ADDRESS = "/set_default_address";
	public final static String CONFIRM_SUBFOLDER = "/confirm";
	public final static String PAY_SUBFOLDER = "/pay";
    public final static String CANCEL_SUBFOLDER = "/cancel";
	public final static String OUTSTANDING_PAYMENTS_SUBFOLDER = "/outstanding_payments";
	public static String Q_AND_A_URL = "file:///android_asset/clientQAndA.html";
	public static String T_AND_C_URL = "http://company.example/kehu_agreement.html";
	public static String ABOUT_US = "http://www.company.example/about_us.html";
	public static String SUPERAYI_WEB = "http://www.company.example";
	public static String RECURRENCE_URL = "/#contract";
	public final static String WEBSITE_URL = "http://www.company.example";

	public final static String EXTENDS_HOURS = "extend_hours";

	public final static String TOTAL_FEE = "total_fee";

    public final static String AUDIO_AMR = "audio/amr";

	/**
	 * Values 0 to 3 fit the NUMBER_OF_STATUS-sized arrays below. A new status needs
	 * NUMBER_OF_STATUS raised and an entry added to both limit arrays, whose literal length is
	 * four; otherwise indexing with 4 throws ArrayIndexOutOfBoundsException.
	 */
	public final static int  STATUS_ALL = 0;
	public final static int  STATUS_CONFIRMED = 1;
	public final static int  STATUS_COMPLETED = 2;
	public final static int  STATUS_CANCELED =3;
	public final static int NUMBER_OF_STATUS = 4;

	/**
	 * APPROVED and WORKING hold the same texts as Global.Ayi.approved and Global.Ayi.working.
	 */
	public final static String REQUESTED = "requested";
    public final static String APPROVED = "approved";
    public final static String WORKING = "working";

	/**
	 * Rating and service keys; the four ability and manner values also appear in
	 * Global.Ayi.Feedbacks.
	 */
	public final static String CUSTOMTER_SERVICE_HOURS = "customer_service_hours";
	public final static String CUSTOMER_SERVICE = "customer_service";
	public final static String COOKING_ABILITY = "cooking_ability";
	public final static String CLEANING_ABILITY = "cleaning_ability";
	public final static String EFFICIENCY = "efficiency";
	public final static String ATTITUDE = "attitude";
	public final static String COMPETITOR_PRICE= "competitor_price";
	
	public final static String METHOD = "method";
	public final static String COMPLETE_PAID = "/complete_paid";
	public final static String PAY_ONE_OFF = "/pay_one_off";
	public final static String USE_DISCOUNT_SCORE = "use_discount_score";
	public final static String CUSTOMER_ID = "customer_id";
	public final static String BILLING_NAME = "billing_name";
	public final static String BILLING_INFO = "billing_info";
	public final static String PUBLIC_INFO = "public_info";
	public final static String RECURRENCE_ARRAY = "recurrence_array";
	public final static String SIGN = "sign";

	public final static String PAYMENT_ALERT = "payment_alert";
	/**
	 * Three parts of one Chinese sentence, each ending mid-phrase; they read correctly only when
	 * joined in this order with values inserted between them.
	 */
	public final static String USE_FREE_HOUR_DISCOUNT_1 = "您已成功注册!\n您已获取一个";
	public final static String USE_FREE_HOUR_DISCOUNT_2 = "的免费钟劵，\n明天";
	public final static String USE_FREE_HOUR_DISCOUNT_3 = "失效。";
	public final static String FREE_HOUR_ALERT = "free_hour_alert";
	public final static String SUCCESSFUL_ORDER_ALERT = "successful_order_alert";
	public final static String SUCCESSFUL_ORDER_WITH_RECURRENCE_ALERT = "successful_order_with_recurrence_alert";
    public final static String FREE_HOUR_ALERT_VIEW = "free_hour_alert_view";

    public final static String SUCCESS = "success";
    public final static String TOKEN = "token";
    public final static String SIGNATRUE = "signature";
    public final static String PROFILE_IMAGE = "profile_image";
    
    public final static String CONTRACTS = "contracts";
    public final static String RECURRENCENCEORDER_FRAGMENT_KEY = "recurrenceorder_fragment_key";
    
    /**
     * Chinese words and units for building display text. RMB holds the full-width currency sign, a
     * different character from the ASCII-range one.
     */
    public final static String ORDER_STR = "单";
    public final static String SURE_STR = "确定";
    public final static String ALL = "所有";
    public final static String HOUR = "小时";
    public final static String POINT = "时";
    public final static String SERVER = "server";
	public final static String AMOUNT = "amount";

    public final static String YEAR = "年";
    public final static String MONTH = "月";
    public final static String DAY = "日";
    public final static String AM = "上午";
    public final static String PM = "下午";
    public final static String OCLOCK = "点";
    public final static String FULL_DAY = "全天";
    public final static String FULL_TIME = "全职";
    public final static String YES = "是";
    public final static String NO = "否";
    public final static String KNOWN = "知道了";
    public final static String RMB = "￥";
    public final static String YUAN_STR = "元";
    public final static String PRECENTAGE_SYMBOL = "%";
    public final static String H5 = "h5";
    
    /**
     * Notification type values matched by exact string, so spellings inside the values, such as
     * 'payment_recieved', must stay exactly as written for a match to succeed.
     */
    public final static String ORDER_REQUEST_CANCELED_NOTIFICATION = "order_request_canceled";
    public final static String PAYMENT_RECIEVED_NOTIFICATION = "payment_recieved";
    public final static String REQUESTED_ORDER_NOTIFICATION="requested_order";
    public final static String NO_SHOW_NOTIFICATION="no_show";
    public final static String ARRIVAL_NOTIFICATION="arrival";
    public final static String NEW_MESSAGE_NOTIFICATION = "new_message";
    public final static String CURRENT_PRICE_NOTIFICATION = "current_pricing";
    public final static String SUCCESSFUL_BID_NOTIFICATION = "successful_bid";
    public final static String NEW_BIDDER_NOTIFICATION = "new_bidder";
    
    public static final String GET_ORDER_LIST_ERR = "获取订单列表失败\n请检查您的网络连线！";
    public static final String ORDER_LIST_PREPARE_ERR = "订单列表準備失败\n请拉动列表更新！";
    /**
     * Plain, unprefixed action names; no two may share text, or they could not be told apart.
     */
    public static final String GET_NEW_ORDER_BROADCAST = "get_new_order";
    public static final String GET_PAYMENT_BROADCAST = "get_payment";
    public static final String GET_BID_BROADCAST = "get_bid";
    public static final String GET_NO_SHOW_BROADCAST = "get_no_show";
	public static final String GET_ARRVIAL_BROADCAST = "get_arrival";
    public static final String GET_UNREAD_MESSAGE_COUNT_BROADCAST = "get_unread_message_count";
    public static final String GET_NEW_MESSAGE_BROADCAST = "get_new_message";
    public static final String GET_NEW_BIDDER_BROADCAST = "get_new_bidder";
    public static final String DETECT_LOCATION_BROADCAST = "detect_location";
    public static final String RESULT_ADDRESS_BROADCAST = "result_address_broadcast";
    
    public static final String LOAD_URL = "load_url";
    public static final String ADDRESS = "address";
    public static final String REPEATED_ORDER = "重复订单";
    public static final String YOU_WISH_TO = "您希望？";
    public static final String NUMBER_OF_ORDERS = "number_of_orders";
    public static final String PREFERENCE_YES = "优先";
    public static final String PREFERENCE_NO = "不用";
    public static final String PREFERENCE_STATUS_CHECK = "/preference_status_check";
    public static final String ADDRESS_CONFIRM = "  点击设为地址  ";
    public static final String REFERRER_SIGNATURE_SUBFOLDER = "/referrer_signature";
    
    public static final String TEXT = "text";
    public static final String TEXT_CONTENT = "text_content";
    /**
     * PREPAYS is the path fragment '/prepays', while PREPAYS_KEY is the bare key 'prepays'; choose
     * by whether a leading slash is wanted.
     */
    public static final String PREPAYS = "/prepays";
    public static final String PREPAY = "prepay";
    public static final String PREPAY_TIER_ID = "prepay_tier_id";
    public static final String CONTRACT_TYPE = "contract_type";
    public static final String PREPAYS_KEY = "prepays";
    public static final String PREPAY_CONSUMPTIONS_KEY = "prepay_consumptions";
    public static final String CONTRACT_SPEC = "contract_spec";
    public static final String COMPLETED_ORDERS_KEY = "completed_orders";
    public static final String SINGED_PREPAY_SPEC = "signed_prepay_spec";
    public static final String SIGNED_CONTRACT_SPEC = "signed_contract_spec";
    public static final String SIGNED_ORDER_SPEC = "signed_order_spec";
    /**
     * A full phrase with spaces; an exact string comparison needs its case and spacing to match.
     */
    public static final String INSUFFICIENT_PREPAY_FUND = "insufficient prepay fund";

    public static final String BRANCH_NAME = "branch_name";
    public static final String BANK_NAME = "bank_name";
    public static final String ACCOUNT_NUMBER = "account_number";
    public static final String NO_FEEDBACKS = "no_feedbacks";

    public static final String TOTAL_ALIPAY_PRICE_WITH_DISCOUNT_SCORE = "total_alipay_price_with_discount_score";
    public static final String TOTAL_ALIPAY_PRICE = "total_alipay_price";
    public static final String TOTAL_CASH_PRICE = "total_cash_price";
    public static final String ALIPAY_PRICE_STR = "支付宝价格";

    public static final String ALIPAY_DISCOUNT = "alipay_discount";

    public static final String ALIPAY_WITH_PARAMS_GEN = "alipay_with_params_gen";
    public static final String ALIPAY_SUBFOLDER = "/alipay";
    public static final String WX_PAY_APP = "wx_pay_app";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String ENABLE_INITIAL_USER_DISCOUNT = "/enable_initial_user_discount";
    public static final String CUSTOMER_TEMP_CANCEL_PREFERENCE = "/customer_temp_cancel_preference";

    public static final String PAY_ALL_WITH_ONE_CLICK = "一键清付";
    public static final String PAY_CONFOROMING = "支付结果确认中！";
    public static final String PAY_ERR = "支付失败！";
    public static final String PAY_SUCCESS = "支付成功！";

    /**
     * Parts of one Chinese prompt split where a date and an amount go; join in order with those
     * values between them.
     */
    public static final String NOT_REGISTERED_PROMPT_1 = "超级阿姨限时优惠（截止于";
    public static final String NOT_REGISTERED_PROMPT_2 = "日12:00PM)\n新客户注册下单立减￥";
    public static final String NOT_REGISTERED_PROMPT_3 = "支付宝含优惠";

    //cached orders in order fragments
    public static final String CACHED_ORDERS_SHARED_PREFERENCES = "cached_orders_shared_preferences";
    /**
     * Key for how many orders were stored under CACHED_ORDERS_SHARED_PREFERENCES, kept apart from
     * the per-status size keys below.
     */
    public static final String CACHED_ORDER_SIZE = "cached_order_size";

    public static final String CACHED_ORDER = "cached_order";
	public static final String CACHED_RECURRENCE_ORDER = "cached_recurrence_order";
    public static final String CACHED_FRIST_ORDER = "cached_frist_order";
	public static final String CACHED_FRIST_ORDER_KEY = "cached_frist_order_key";
    public static final String CACHED_ORDER_SIZE_COMPLETED = "cached_order_size_completed";
	public static final String CACHED_ORDER_SIZE_CONFIRMED = "cached_order_size_confirmed";
    public static final String CACHED_ORDER_SIZE_CANCELED = "cached_order_size_canceled";

    /**
     * Same texts as CACHED_ORDER_SIZE_COMPLETED, _CONFIRMED and _CANCELED, so writing under either
     * name overwrites the same stored entry.
     */
    public final static String CACHED_ORDER_COMPLETED = "cached_order_size_completed";
    public final static String CACHED_ORDER_CONFIRMED = "cached_order_size_confirmed";
    public final static String CACHED_ORDER_CANCELED = "cached_order_size_canceled";

    /**
     * Starts empty and gets its NUMBER_OF_STATUS inner lists only in the last static block; static
     * initializers run in textual order, so until that block runs, get(i) would throw
     * IndexOutOfBoundsException.
     */
    public static ArrayList<ArrayList<Order>> cachedOrders = new ArrayList<ArrayList<Order>>();
    /**
     * A new boolean array is filled with false by Java; the last static block sets isLoading to
     * false again and every isCachedOrdersReady slot to true.
     */
    public static boolean[] isLoading = new boolean[NUMBER_OF_STATUS];
	public static boolean[] isCachedOrdersReady = new boolean[NUMBER_OF_STATUS];
    /**
     * Four entries each, one per NUMBER_OF_STATUS slot. Read with a STATUS_* index, the initial
     * limit is 100 for STATUS_CONFIRMED (1) and 5 for each other status, and the addition limit is
     * 5 for all four. final fixes only the array reference, so entries can still be reassigned.
     */
    public final static int[] CACHED_ORDERS_INITIAL_LIMIT = {5, 100, 5, 5};
    public final static int[] CACHED_ORDERS_ADDITION_LIMIT = {5, 5, 5, 5};

	//cached ayis in aunty fragment
	public static final String CACHED_AYIS_SHARED_PREFERENCES = "cached_ayis_shared_preferences";
	public static final String CACHED_AYIS_KEY= "cached_ayis_key";

	public static final String DATA = "data";
	public static final String EXTEND_SERVICE_TIME = "/extend_service_time";
	public static final String RE_ORDER_PROMPT = "您已发出订单，正在等待阿姨抢单。如果您需要多位阿姨可以继续发出请求。如果您只需要一位阿姨可以返回我的订单页面。阿姨抢单后会主动联系您。";
	public static final String RE_ORDER = "再次下单";
	public static final String SEND_ORDER = "送出订单";
	public static final String CANCEL_ORDER_PROMPT = "阿姨都抢单了，您还要取消么？\n温馨提示：每日限制取消1次,同时您的免费钟券也会失效";
	public static final String CANCEL_STR = "取消";
	public static final String CANCEL_ORDER = "取消订单";
	public static final String CONFIRM_CANCEL_ORDER = "请确认取消订单";
	public static final String CONFIRM = "使用";
	public static final String CHOOSE_ONE_HOUR_TIP = "我们推荐您选择至少两个小时的服务时间以便阿姨完成服务内容";
	public static final String QUESTION_MARK = "?";
	/**
	 * Keys 'limit' and 'offset', for paging by a count and a start position.
	 */
	public static final String INFINITE_SCROLL_LIMIT_TEXT = "limit";
	public static final String INFINITE_SCROLL_OFFSET_TEXT = "offset";

	//introduction screen
	public static final String INTRODUCTION_SCREEN = "introduction_screen";
	public static final String INTRODUCTION_BOOL_KEY = "introduction_bool_key";
	public static final String INTRODUCTION_SCROLL_KEY = "introduction_scroll_key";
	/**
	 * Two parts of one Chinese message split where a coupon type goes; join in order with that
	 * value between them.
	 */
	public static final String WX_SHARE_MSG_1 = "您的朋友通过您发送的独特介绍页下单并且成功支付后，一个";
	public static final String WX_SHARE_MSG_2 = "券会自动打入您的账户";

	public static final String FEEDBACK_THANK_YOU_ALERT = "feedback_thank_you";
    public static final String AVAILABLE_CITIES = "available_cities";
    public static final String NUMBER_OF_NOTIFIED_SERVERS = "number_of_notified_servers";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String CONTRACT_BANNER_URL = "contract_banner_url";
    public static final String CONTRACT_LAT = "contract_lat";
    public static final String CONTRACT_LNG = "contract_lng";
    public static final String AREA_AVAILABILITY = "/area_availability";
    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

    /**
     * A lone slash; the *_SUBFOLDER fragments already start with one, so putting this before them
     * would give a double slash.
     */
    public static final String FOLDER_SEPERATOR = "/";
	/**
	 * Same text as ORDERS.
	 */
	public static final String ORDERS_SUBFOLDER = "/orders";
	public static final String PREFERENCE_SUBFOLDER = "/preference";
	/**
	 * Lacks the _SUBFOLDER suffix but is a slash-led path fragment like its neighbours, whereas
	 * MY_PREFERENCE and MY_ANTI_PREFERENCE are bare keys.
	 */
	public static final String ANTI_PREFERENCE = "/anti_preference";
    public static final String MY_PREFERENCE = "my_preference";
    public static final String MY_ANTI_PREFERENCE = "my_anti_preference";
	public static final String MESSAGES_SUBFOLDER = "/messages";
	public static final String BIDDERS_SUBFOLDER = "/bidders";
	public static final String ERRORS = "errors";
    public static final String FULL_MESSAGES = "full_messages";
    public static final String ORDER = "order";
    public static final String CUSTOMER = "customer";
    /**
     * Same text as UNREAD_MESSAGE_COUNT, so both names match the same key.
     */
    public static final String UNREAD_MESSAGE_COUNT_NOTIFICATION = "unread_message_count";

    public static final String CONTENT_LENGTH = "content_length";
    public static final String CONTENT_ARM = "content_amr";

    public static final String ORDER_BID_ID = "order_bid_id";

    public static final String USER = "user";
    public static final String SERVER_LAT = "server_lat";
    public static final String SERVER_LNG = "server_lng";
	public static final String LEAD = "lead";
    public static final String MESSAGE_ID = "message_id";

    public static final String SOURCE = "source";

    //request codes and guide view flags
	public static final int PICKER_REQUEST = 1;
	public static final int MAIN_CONTAINER_GUIDE_REQUEST = 2;
	public static final int COMMENT_REQUEST = 3;
	public static final int ORDER_HISTORY_REQUEST = 4;
	public static final int FINISH_PAYMENT_REQUEST = 5;

	/**
	 * Process-wide flags, not final and false at start; any class can flip them, and every reader
	 * then sees the change.
	 */
	public static boolean toStep2 = false;
	public static boolean isShowGuideView = false;
	public static boolean isShowHistoryViewGuideView = false;
	public static final String MAIN_CONTAINER_VIEW_GUIDE = "main_container_view_guide";
	public static final String BOOKING_VIEW_GUIDE = "booking_view_guide";
	public static final String CHATTING_VIEW_GUIDE = "chatting_view_guide";

    public static final String HOME_FRAGMENT_KEY = "home_fragment_key";
    public static final String ORDER_FRAGMENT_KEY = "order_fragment_key";
    public static final String MAP_FRAGMENT_KEY = "map_fragment_key";
    public static final String BOOKING_FRAGMENT_KEY = "booking_fragment_key";
    public static final String PICKER_CALENDAR_KEY = "picker_calendar_key";
    public static final String AUNTY_INFO_FRAGMENT_KEY = "aunty_info_fragment_key";
    public static final String CHOOSE_TIME_FRAGMENT_KEY = "choose_time_fragment_key";
    public static final String WRITE_MESSAGE_FRAGMENT_KEY = "write_message_fragment_key";

    /**
     * Report kinds; ABSENT and THEFT hold the same texts as Global.Ayi.Feedbacks.absent and theft.
     */
    public static final String ABSENT = "absent";
    public static final String THEFT = "theft";
    public static final String BADDEBT = "baddebt";
    public static final String OVERTIME = "overtime";

    public static final String SEARCH_FOR_ADDRESS = "正在搜寻地址...";
    public static final String LOCATION_ERR = "获取坐标失败";
    public static final String MAKE_APPOINTMENT = "立即预约";
    /**
     * Two cancel kinds kept separate from ORDER_STATUS_REQUEST_CANCELED, whose value is
     * 'request_canceled'.
     */
    public static final String HARD_CANCELED = "hard_canceled";
    public static final String SOFT_CANCELED = "soft_canceled";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";

    public static final String CHECK = "查看";

    public static final String NO_NEED = "不用了";
    public static final String ONE_TIME = "本次";
    public static final String WHOLE_RECURRENCE = "包月";
    /**
     * Same Chinese question as CANCEL_ONE_TIME_OR_WHOLE_RECURRENCE, so either name shows identical
     * text.
     */
    public static final String ONE_TIME_OR_WHOLE_RECURRENCE = "您希望取消本次订单还是包月订单？";
    public static final String CANCEL_ONE_TIME_OR_WHOLE_RECURRENCE = "您希望取消本次订单还是包月订单？";
    public static final String MODIFY_ONE_TIME_OR_WHOLE_RECURRENCE = "您希望修改本次订单还是包月订单？";
    public static final String MODIFY_ORDER = "修改订单";
    public static final String NOT_RECURRENCE_INFO = "你没有包月信息! 下单后再查询";
    public static final String GIVE_UP = "放弃";
    public static final String CANCEL_FAIL = "取消失败";
    public static final String MODIFY_SUCCESS = "修改成功！";
    public static final String WHEEL_VIEW_NOW_TIME = "即时";
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String DAY_AFTER_TOMORROW = "后天";

    public static final String RECURRENCE_ERRO = "包月信息获取失败!";
    public static final String TIME_ERR = "时间设置有误！";
    public static final String SYSTEM_CRASHED = "发生错误";
    public static final String TEL_ERR = "电话号码错误";
    public static final String CODE_ERR = "验证码错误";
    public static final String T_AND_C_ERR = "请阅读并同意服务协议";
    public static final String TIPS = "提示";
    public static final String UPDATE_DIALOG_TITLE = "APP 更新通知";

    /**
     * Uses \r\n line breaks, unlike the bare '\n' in the other multi-line texts of this class.
     */
    public final static String UPDATE_DIALOG_MESSAGE = "超级阿姨 推出了更新包！\r\n请点击 “确认” 开始更新\r\n(更新状态请查看通知栏)";
    public final static String UPDATE_DIALOG_BUTTON_YES = "确认";
    public final static int IMAGE_REQUIRED_SIZE = 70;
    public final static String DESCRIPTION = "description";
    public final static String COMMISSION = "commission";
    public final static String DURATION = "duration";
    public final static String TYPE = "type";

    /**
     * Typed CharSequence rather than String, so it fits parameters that take a CharSequence but
     * needs toString() where a String is required.
     */
    public final static CharSequence CLICK_TO_CLOSE_APPLICATION = "再按一次退出应用";

    /**
     * Nested holder of lower-case JSON key names for an ayi record. Inside Global the simple name
     * Ayi resolves to this class, which is why the ayis list below spells out the model class by
     * its full package name.
     */
    public static class Ayi {
		public final static String id = "id";
		public final static String name = "name";
		public final static String address = "address";
		public final static String user_type = "user_type";
		public final static String unread_messages_count ="unread_messages_count";
		public final static String phone_number = "phone_number";
		public final static String date_of_birth = "date_of_birth";
		public final static String age = "age";
		public final static String rank = "rank";
		public final static String balance = "balance";
		public final static String average_rating = "average_rating";
		public final static String number_of_orders = "number_of_orders";
		public final static String profile_image = "profile_image";
		public final static String approved = "approved";
		public final static String working = "working";
		public final static String discount_score = "discount_score";
		public final static String status_description = "status_description";
		public final static String status_code = "status_code";
		public final static String feedbacks = "feedbacks";
		public final static String my_preference = "my_preference";
		public final static String my_anti_preference = "my_anti_preference";
		public final static String wx_openid = "wx_openid";

		/**
		 * Rating keys within an ayi's feedbacks; the values equal the top-level COOKING_ABILITY,
		 * CLEANING_ABILITY, ABSENT, THEFT, EFFICIENCY and ATTITUDE.
		 */
		public static class Feedbacks {
			public final static String cooking_ability = "cooking_ability";
			public final static String cleaning_ability = "cleaning_ability";
			public final static String absent = "absent";
			public final static String theft = "theft";
			public final static String efficiency = "efficiency";
			public final static String attitude = "attitude";
		}
	}

    /**
     * Created when the class loads, so it starts as a new User rather than null; since it is
     * non-final, assigning a new object changes the user seen by every class.
     */
    public static User user = new User();

	/**
	 * The full package name is needed because the nested Global.Ayi shadows the model class here;
	 * the list starts as an empty, mutable ArrayList.
	 */
	public static List<asia.share.superayiconsumer.object.Ayi> ayis = new ArrayList<asia.share.superayiconsumer.object.Ayi>();
	/**
	 * Starts at 0, so any amount multiplied by it is 0 until another rate is stored.
	 */
	public static double discountScoreRate = 0;

	//address
	public static String serviceAddress = null;

	static {
		// Every field above already has its initial value, because static initializers run in
		// textual order. Each of the NUMBER_OF_STATUS passes adds one empty list, so
		// cachedOrders.get(i) exists for i from 0 to 3 and lines up with flag slot i.
		for (int i = 0; i < Global.NUMBER_OF_STATUS; i++) {
			// Each status starts marked ready and not loading.
			isCachedOrdersReady[i] = true;
			isLoading[i] = false;
			cachedOrders.add(new ArrayList<Order>());
		}
	}


}
