/*
 * Gathers app-wide constants in one holder, grouped under banner comments for storage, scanning
 * and media picking, map location, order interaction, messaging, dialogs and tabs. Nothing here
 * holds state: each member is a static final string key or int code that callers compare against
 * or pass along. A key string only matches where the exact same text is written and read, so
 * changing one separates it from data stored under the old text.
 */
package com.quamenia.firstequipwork.data;

/**
 * Has only static final fields and no methods. The int fields are compile-time constants, so they
 * are inlined into callers and can serve as switch case labels.
 */
public class Data {

    /**===============================Data――数据库================================================*/
    //  数据库
    public static final String DATA_DB_NAME = "uz_first_equip_database_db.db";

    /**===============================Data――持久化操作================================================*/
    public static final String DATA_SHAREPREFERENCES = "equip_sharepreferences";

    //  第一次登录标志
    public static final String IS_FIRST_LOGIN = "is_first_login";

    //  用户ID
    public static final String ACCOUNT_STUFF_ID = "account_stuff_id";
    //  用户名
    public static final String ACCOUNT_STUFF_NAME = "account_stuff_name";
    //  用户工号
    public static final String ACCOUNT_STUFF_JOB_NO = "account_stuff_job_no";
    //  用户电话
    public static final String ACCOUNT_STUFF_PHONE = "account_stuff_phone";
    //  用户验证临时token
    public static final String CHECK_USER_TOKEN = "check_user_token";
    //  交互告警是否需要删除
    public static final String CHECK_USER_DELETE_ALIAS = "check_user_delete_alias";
    //  用户等级
    public static final String ACCOUNT_STUFF_TYPE = "account_stuff_type";
    //  账户操作类型
    public static final String ACCOUNT_OPERATE_TYPE = "account_operator_type";
    //  管理员标志
    public static final String ACCOUNT_MANGER_FLAG = "account_manager_flag";
    //  用户头像
    public static final String ACCOUNT_USER_IMG = "account_user_img";

    //  是否已经同意了服务协议
    public static final String CHECK_PRIVACY_AGREEMENT = "check_privacy_agreement";

    //  登录验证account
    public static final String CHECK_U_ACT = "check_u_account";
    //  登录验证pwd
    public static final String CHECK_U_PWD = "check_u_pwd";
    //  是否自动登录
    public static final String LOGIN_AUTO = "login_auto";
    //  UUID（设备唯一识别码）
    public static final String CHECK_UUID = "check_uuid";

    //  地图类型
    public static final String MAP_BAIDU = "map_baidu";
    /**
     * The two map strings differ only in their suffix. They must stay distinct for a stored or
     * passed map choice to tell one map from the other.
     */
    public static final String MAP_GAODE = "map_gaode";

    //  临时保存拍照图片
    public static final String CHECK_TEMP_IMG = "check_temp_img";

    //  搜索历史
    public static final String SEARCH_HISTORY = "search_history";

    //  接单界面设备
    public static final String CHECK_ORDER_IMEIS = "check_order_imeis";

    //  是否是只看我的订单
    public static final String IS_SHOW_ONLY_MY = "is_show_only_my";

    /**===============================DataEquip――服务客户扫描仪管理项================================================*/
    //  扫描仪请求码
    public static final int DATA_INTENT_SCANNER_REQUEST = 1;
    //  扫描仪返回结果
    public static final int DATA_INTENT_SCANNER_RESULT = 2;
    //  扫描仪
    public static final String DATA_SCANNER = "first_equip_scanner";

    //  拍照
    public static final int DATA_INTENT_TAKE_PHOTO = 5;
    //  录像
    public static final int DATA_INTENT_TAKE_VIDEO = 6;
    //  从相册获取照片
    public static final int DATA_INTENT_ALBUM_PHOTO = 3;
    //  从相册获取录像
    public static final int DATA_INTENT_ALBUM_VIDEO = 4;

    //  服务IMEI
    public static final String DATA_INTENT_SERVICE_IMEI = "uz_intent_service_imei";
    //  服务Id
    public static final String DATA_INTENT_SERVICE_ID = "uz_intent_service_id";

    //  数据标签
    public static final String DATA_DICTIONARY = "data_dictionary";

    //  选择工人
    public static final int DATA_INTENT_SELECT_WORKER_REQUEST = 7;
    /**
     * The int codes 1 to 9 defined up to here are each used once. The later ones, written 0x010,
     * 0x011 and 0x012, are hexadecimal, so their values are 16, 17 and 18, not 10 to 12. Any new
     * code has to be checked against all of them.
     */
    public static final int DATA_INTENT_SELECT_WORKER_RESULT = 8;


    /**===============================DataEquip――跳转地图联络管理项================================================*/
    //  跳转到哪个地图的标识
    public static final String DATA_WITCH_MAP = "witch_map";
    //  定位请求
    public static final int DATA_INTENT_LOCATE_REQUEST = 9;
    //  定位结果
    public static final int DATA_INTENT_LOCATE_RESULT = 0x010;
    //  地图类型
    public static final String DATA_INTENT_LOCATE_TYPE = "equip_intent_locate_type";
    //  地图搜索的IMEI
    public static final String DATA_INTENT_LOCATE_IMEI = "equip_intent_locate_imei";
    //  取消跟单
    public static final int DATA_INTENT_FEED_CANCLE = 0x011;
    //  gps定位
    public static final int DATA_INTENT_GPS = 0x012;

    /**===============================DataEquip――服务客户交互项================================================*/
    //  反馈标题
    public static final String DATA_INTENT_FEED_BACK_TITLE = "uz_intent_feed_back_title";
    //  反馈结果
    public static final String DATA_INTENT_PEND_RESULT = "uz_intent_pend_result";
    //  反馈原因
    public static final String DATA_INTENT_FEED_BACK_REASON = "uz_intent_feed_back_reason";
    //  反馈标志
    public static final String DATA_INTENT_FEED_BACK_TYPE = "uz_intent_feed_back_type";
    //  车辆id
    public static final String DATA_INTENT_CAR_ID = "uz_intent_car_id";
    //  订单状态
    public static final String DATA_INTENT_ORDER_STATUS = "uz_intent_order_status";
    //  订单种类
    public static final String DATA_INTENT_ORDER_TYPE = "uz_intent_order_type";
    //  订单ID
    public static final String DATA_INTENT_ORDER_ID = "uz_intent_order_id";
    //  进入订单所在节点
    public static final String DATA_INTENT_ORDER_NODE = "uz_intent_order_node";
    /**===============================DataEquip――数据通信传递参数部分================================================*/
    public static final String DEFAULT_MESSAGE = "网络请求失败，请检查网络！";
    /**
     * Ready-made user-facing texts: DEFAULT_MESSAGE is for a failed network request, and this one
     * is for data that came back in an unusable form.
     */
    public static final String DEFAULT_JSON_MESSAGE = "数据返回错误！";
    /**
     * MSG_1 to MSG_7 are written in hex but equal 1 to 7, the same numbers as the scanner, album,
     * photo, video and worker codes above. Where both sets are handled in one switch, they cannot
     * be told apart by value.
     */
    public static final int MSG_1 = 0x001;
    public static final int MSG_2 = 0x002;
    public static final int MSG_3 = 0x003;
    public static final int MSG_4 = 0x004;
    public static final int MSG_5 = 0x005;
    public static final int MSG_6 = 0x006;
    public static final int MSG_7 = 0x007;
    //  消息传递参数通用管理，类似于代号
    public static final int MSG_ERO = 0x8888;//  错误
    /**
     * 0x8888 is 34952 and 0x9999 is 39321, far above MSG_1 to MSG_7, so these error and
     * server-message codes cannot collide with them.
     */
    public static final int MSG_MSG = 0x9999;//  服务器报错
    //  选择Dialog的类型
    //  选择列表的Dialog
    public static final int SELECT_DIALOG_TYPE_ARRAY = 0;
    //  选择时间的Dialog
    public static final int SELECT_DIALOG_TYPE_TIME = 1;
    //  选择输入的Dialog
    public static final int SELECT_DIALOG_TYPE_EDIT = 2;

    /**===============================DataEquip――底部部分================================================*/
    public static final String TAB_ACCOUNT = "tab_account_equip";
    /**
     * This is TAB_ACCOUNT with an "_ex" suffix, which gives a second, distinct tag for the bottom
     * section.
     */
    public static final String TAB_ACCOUNT1 = "tab_account_equip_ex";


}
