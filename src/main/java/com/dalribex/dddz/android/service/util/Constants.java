/*
 * Holds the app's shared constants; the class only declares static final fields and has no logic.
 * The String keys such as "my_ordered_value" have values that echo their own names in lower case.
 * The short codes for order type, service type, payment, order state, push type and user status
 * are Strings of one character, not numbers, so they must be compared with equals. The page paths
 * are relative and end in .jsp. The error codes are plain ints.
 */
package com.dalribex.dddz.android.service.util;

/**
 * @Description 常量类
 */
public class Constants {

    /**
     * 登录区域
     */
    public static final String REGION_ID = "mr00000002";

    /**
     * 协议
     */
    public static final String PROTOCOL_VALUE = "protocol_value";



    /**
     * Like the other key constants, each value is the lower-case form of the field name. Code that
     * reads these keys matches on the value, not on the field name.
     */
    public static final String EVALUATION_ORDER_ID = "evaluation_order_id";
    public static final String EVALUATION_ATTENDANT_ID = "evaluation_attendant_id";
    /**
     * 我预约的界面
     */
    public static final String MY_ORDERED_VALUE = "my_ordered_value";
    public static final String MY_ORDERED_INFO_VALUE = "my_ordered_info_value";
    public static final String MY_ORDERED_INFO_PIC_VALUE = "my_ordered_info_pic_value";
    public static final String MY_ORDER_INFO_VALUE = "my_order_info_value";
    public static final String MY_ORDER_INFO_PIC_VALUE = "my_order_info_pic_value";
    /**
     * 我预约的界面 orderId
     */
    public static final String MY_ORDERED_ORDER_ID_VALUE = "my_ordered_order_id_value";
    /**
     * 跳转的 status
     */
    public static final String MY_ORDERED_STATUS_VALUE = "my_ordered_status_value";

    /**
     * This int code stands apart from the error-code block at the end of the class. It is compared
     * as an int, not as a String.
     */
    public static final int ERROR_CODE_2000 = 2000;
    /**
     * The field name says STUTUS but the value says "status". Lookups go by the value, so the
     * misspelling has no effect at run time.
     */
    public static final String MY_ORDERING_ORDER_NO_POINT_STUTUS_VALUE = "my_ordering_order_no_point_status_value";
    public static final String MY_ORDERED_ORDER_STATUS_NAME_VALUE = "my_ordered_order_status_name_value";
    /**
     * This field and MY_ORDERING_ORDER_STUTUS_VALUE differ only in ORDERED versus ORDERING. Their
     * values also differ, so a value stored under one key cannot be read back with the other.
     */
    public static final String MY_ORDERED_ORDER_STUTUS_VALUE = "my_ordered_order_status_value";
    public static final String MY_LEFT_POINT_VALUE = "my_left_point_value";
    public static final String MY_LEFT_POINT_ID_VALUE = "my_left_point_id_value";
    public static final String MY_RIGHT_POINT_VALUE = "my_right_point_value";
    public static final String MY_RIGHT_VALUE = "my_right_value";
    public static final String MY_RIGHT_ID_VALUE = "my_right_id_value";
    public static final String MY_RIGHT_ED_VALUE = "my_right_ed_value";
    public static final String MY_RIGHT_ED_ID_VALUE = "my_right_ed_id_value";
    public static final String MY_RIGHT_ING_ID_VALUE = "my_right_ing_id_value";
    public static final String MY_RIGHT_ING_VALUE = "my_right_ing_value";
    /**
     *我预约的界面状态
     */
    public static final String MY_ORDERING_VALUE = "my_ordering_value";
    /**
     * These "ordering" keys mirror the "ordered" keys above, with distinct values. Pick the family
     * that matches the screen that wrote the value.
     */
    public static final String MY_ORDERING_STATUS_VALUE = "my_ordering_status_value";
    public static final String MY_ORDERING_INFO_STATUS_VALUE = "my_ordering_info_status_value";
    public static final String MY_ORDERING_INFO_ORDER_ID_VALUE = "my_ordering_info_order_id_value";
    public static final String MY_ORDERING_INFO_ORDER_STUTUS_VALUE = "my_ordering_info_order_status_value";
    public static final String MY_ORDERING_INFO_ORDER_STATUS_NAME_VALUE = "my_ordering_info_order_status_name_value";
    public static final String MY_ORDERING_ORDER_ID_VALUE = "my_ordering_order_id_value";
    public static final String MY_ORDERING_ORDER_STATUS_NAME_VALUE = "my_ordering_order_status_name_value";
    public static final String MY_ORDERING_ORDER_STUTUS_VALUE = "my_ordering_order_status_value";
    public static final String MY_ORDERS_VALUE = "my_orders_value";


    /**
     * 服务类型
     */
    public static final String ORDER_TYPE_TEXT = "1";
    /**
     * TEXT/VIDEO hold the same values as ONE/TWO ("1" and "2"). An equals check therefore cannot
     * tell which of those names produced a value.
     */
    public static final String ORDER_TYPE_VIDEO = "2";
    public static final String ORDER_TYPE_ONE = "1";
    public static final String ORDER_TYPE_TWO = "2";
    public static final String ORDER_TYPE_THREE = "3";
    public static final String ORDER_TYPE_FOURTH = "4";
    public static final String ORDER_TYPE_FIVE = "5";
    /**
     * Each page path pairs with the order type of the same number, TWO to FIVE. Type ONE has no
     * path declared here.
     */
    public static final String ORDER_TYPE_TWO_URL = "/page/server-detail-page/attendant/find-pz.jsp";
    public static final String ORDER_TYPE_THREE_URL = "/page/server-detail-page/attendant/find-nursing-worker.jsp";
    public static final String ORDER_TYPE_FOURTH_URL = "/page/server-detail-page/attendant/find-home-nursing.jsp";
    public static final String ORDER_TYPE_FIVE_URL = "/page/server-detail-page/attendant/find-medicine.jsp";

    /**
     * The service-type codes run from "0" to "7". Only HELP_REGISTER ("1"), BUNK ("3") and
     * SURGERY_DOCTOR ("4") have a page path in this class.
     */
    public static final String ORDER_SERVER_TYPE_OTHER = "0";
    public static final String ORDER_SERVER_TYPE_HELP_REGISTER = "1";
    public static final String ORDER_SERVER_TYPE_HELP_REGISTER_URL = "/page/server-detail-page/attendant/help-register.jsp";
    public static final String ORDER_SERVER_TYPE_OUT_CONSULT = "2";
    public static final String ORDER_SERVER_TYPE_BUNK = "3";
    public static final String ORDER_SERVER_TYPE_BUNK_URL = "/page/server-detail-page/attendant/bunk.jsp";
    public static final String ORDER_SERVER_TYPE_SURGERY_DOCTOR = "4";
    public static final String ORDER_SERVER_TYPE_SURGERY_DOCTOR_URL = "/page/server-detail-page/attendant/surgery-doctor.jsp";
    public static final String ORDER_SERVER_TYPE_AGENT_REGISTER = "5";
    public static final String ORDER_SERVER_TYPE_GET_REPORT = "6";
    public static final String ORDER_SERVER_TYPE_HOSPITAL_GUIDE = "7";


    /**
     * These demand types are word strings, unlike the digit codes around them.
     */
    public static final String DEMAND_TYPE_MY = "demand_type_my";
    public static final String DEMAND_TYPE_OTHER = "demand_type_other";

    /**
     * The checkbox flags are Strings, "1" for open and "0" for closed.
     */
    public static final String ORDER_CHECKBOX_OPEN = "1";
    public static final String ORDER_CHECKBOX_CLOSE = "0";

    /**
     * These flags use the same 1/0 idea as the checkbox flags above but are ints. Compare them
     * with ==, not with equals.
     */
    public static final int ORDER_IS_NEED_PZ = 1;
    public static final int ORDER_IS_NO_NEED_PZ = 0;

    /**
     * 支付方式：
     * 1:支付宝，2微信，3银联
     */
    public static final String PAY_TYPE_ZHIFUBAO = "1";
    /**
     * The payment codes are Strings, so the value "2" matches PAY_TYPE_WEIXIN but the int 2 does
     * not.
     */
    public static final String PAY_TYPE_WEIXIN = "2";
    public static final String PAY_TYPE_THREE = "3";

    /**
     * 报价/订单状态
     */
    public static final String SENDINFO_STATE_NOT = "0";
    /**
     * The states run from "0" to "8" and then jump to the letters "c" to "g" for the refund
     * states. Parsing a state as an integer would throw on the letters, so compare them as
     * Strings.
     */
    public static final String SENDINFO_STATE_SEND = "1";
    public static final String SENDINFO_STATE_WAIT_QUOTED = "2";
    public static final String SENDINFO_STATE_WAIT_PAY = "3";
    public static final String SENDINFO_STATE_WAIT_SERVICE = "4";
    public static final String SENDINFO_STATE_SERVICING = "5";
    public static final String SENDINFO_STATE_SERVICE_END = "6";
    public static final String SENDINFO_STATE_END = "7";
    public static final String SENDINFO_STATE_CANCEL = "8";
    public static final String SENDINFO_STATE_REFUND = "c";
    public static final String SENDINFO_STATE_AGREE_REFUND = "d";
    public static final String SENDINFO_STATE_REFUSE_REFUNDED = "e";
    public static final String SENDINFO_STATE_REFUNDED = "f";
    public static final String SENDINFO_STATE_REFUND_ERROR = "g";


    /**
     * For settings messages "0" means unread and "1" means read.
     */
    public static final String SETTING_MSG_NO_READ = "0";
    public static final String SETTING_MSG_YES_READ = "1";

    /**
     * Order messages use "1" for unread and "2" for read. So "1" means read for settings but
     * unread for orders; don't swap the two sets.
     */
    public static final String ORDER_MSG_NO_READ = "1";
    public static final String ORDER_MSG_YES_READ = "2";

    //更新版本,(更新的说明)
    public static final String UPDATE_VERSION_PLATFORM = "1";//1表示 用户或接单人
    /**
     * UESD and APP_ONE both hold "1", so an equals check cannot tell them apart.
     */
    public static final String UPDATE_VERSION_APP_UESD = "1";
    public static final String UPDATE_VERSION_APP_ONE = "1";
    public static final String UPDATE_VERSION_APP_TWO = "2";//2表示根据 版本的状态 ，显示不同的对话框，若是强制升级只显示 立即更新


//    个人中心跳转：
    public static final String PERSON_VIEW_MY_WALLET_ACTIVITY = "my_wallet_activity";
    /**
     * These are keys for the screens reached from the personal centre. Each value is again the
     * lower-case name, minus the PERSON_VIEW_ prefix on the first three.
     */
    public static final String PERSON_VIEW_MY_BANK_CARD = "my_bank_card";
    public static final String PERSON_VIEW_MY_PASSWORD_NAME = "my_password_name";
    public static final String PERSON_VIEW_ATTENDANT_PIC = "person_view_attendant_pic";
    public static final String PERSON_VIEW_ATTENDANT_PIC_STATUS = "person_view_attendant_pic_status";
    public static final String PERSON_VIEW_INTRODUCE = "person_view_introduce";
    public static final String PERSON_VIEW_PIC_IMG = "person_view_pic_img";

    //系统消息 表头 信息
    public static final String SYSTEM_MESSAGE_VALUE = "system_message_value";
    public static final String SYSTEM_MESSAGE_TITLE_VALUE = "system_message_title_value";

    /**
     * 推送消息的类型
     * 1：当前订单状态，2：历史订单状态，3：系统，4：订单推送，5：订单取消推送，6：接单人服务状态改变(平台订单)，7：护工请保姆服务状态改变
     */
    public static final String PUSH_MSG_TYPE_CURRENT_ORDER_STATUS = "1";
    /**
     * Types 6 and 7 use the prefix PUSH_MGS rather than PUSH_MSG. Search for both prefixes when
     * you look for push-type handling.
     */
    public static final String PUSH_MSG_TYPE_HISTORY_ORDER_STATUS = "2";
    public static final String PUSH_MSG_TYPE_SYSTEM = "3";
    public static final String PUSH_MSG_TYPE_ORDER_PUSH = "4";
    public static final String PUSH_MSG_TYPE_ORDER_CANCEL = "5";
    public static final String PUSH_MGS_TYPE_ATTENDANT_STATUS = "6";
    public static final String PUSH_MGS_TYPE_ATTENDANT_HOMENURSING_STATUS = "7";

    /**
     * 用户状态0：不可用，1：用户，2：接单人，3：接单人职业，4：接单人兼职业
     */
    public static final String PERSON_STATUS_ZERO = "0";
    /**
     * The user status codes are Strings from "0" to "4". They match the meanings listed in the
     * comment above.
     */
    public static final String PERSON_STATUS_ONE = "1";
    public static final String PERSON_STATUS_TWO = "2";
    public static final String PERSON_STATUS_THREE = "3";
    public static final String PERSON_STATUS_FOURTH = "4";

    /**
     * 推送消息的数据
     */
    public static final String PUSH_ORDERS_VALUE = "push_orders_value";
    /**
     * These keys carry push payloads, separate from the screen keys above.
     */
    public static final String PUSH_ORDERS_DATA_VALUE = "push_orders_data_value";

    /**
     * 相关下载的APK
     */
    public static final String DOWN_APK =  "down_apk";



    /*************************  参数错误码 *********************/
    /**找不到参数值**/
    public static final int ERROR_CODE_1000 = 1000;
    /**当前状态为不可抢单状态**/
    public static final int ERROR_CODE_10011 = 10011;
    /**当前状态为服务过程异常**/
    public static final int ERROR_CODE_10012 = 10012;
    /**当前状态为不可更新服务状态**/
    public static final int ERROR_CODE_10013 = 10013;
    /**当前状态为不可服务完成**/
    public static final int ERROR_CODE_10017 = 10017;
    /**当前状态为不可取消订单**/
    public static final int ERROR_CODE_10016 = 10016;
    /**当前状态为不可结束服务**/
    public static final int ERROR_CODE_10009 = 10009;
    /**当前状态为不可服务异常**/
    public static final int ERROR_CODE_10010 = 10010;
    /**当前状态为不可开始服务**/
    public static final int ERROR_CODE_10004 = 10004;

}
