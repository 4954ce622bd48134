/*
 * Holds the SDK's backend endpoint addresses and a few flags as static fields on one class, for
 * the rest of the program to read. Most endpoints are compile-time joins of URL_BASE with a path,
 * so they all move together when the base changes. The block at the end spells out full addresses
 * instead and stays mutable.
 */
package com.sdk.aiqu.util;

public class UConstants {
    public static final String URL_BASE = "https://api.sdk-backend.example/Sdkapi2";
    /**
     * Not final, so any code can switch it at runtime; it starts out true.
     */
    public static boolean isdebug = true;

    public static final String URL_USER_TOURIST_BINDING = URL_BASE + "/visitors/bdvisitors";
    // 用户登录
    public static final String URL_USER_LOGIN = URL_BASE + "/LoginTwo/dologin";
    // 手机注册
    public static final String URL_USER_MOBILE_REGISTER = URL_BASE + "/login/phoneRegister";
    // 账号注册
    public static final String URL_USER_REGISTER = URL_BASE + "/login/register";
    // 获取用户信息
    public static final String URL_USER_INFO = URL_BASE + "/Sdkuser/sdkUsers";
    // 获取验证码
    public static final String URL_USER_IDENTIFYCODE = URL_BASE + "/login/yzm";
    /**
     * Does not use URL_BASE and ends in an empty channel parameter, so whatever string is appended
     * becomes that parameter's value.
     */
    public static final String DOWNLOAD_APP_URL = "https://www.app-portal.example/app?channel=";
    public static final String GET_GAME_INFO =URL_BASE+"/phone/gameDetails";
    public static final String URL_GET_CHARGERCHANNEL = URL_BASE + "/pay2/getnewPayWay";
    //提交订单
    public static final String URL_CHARGER_ZIFUBAO = URL_BASE +"/AlipayappCoupon/apppay";
    public static final String URL_WX_H5=URL_BASE +"/wxh5Coupon/h5pay";
    public static final String URL_ALIPAY_H5 = URL_BASE +"/Alipayh5Coupon/h5pay";
    // 获取抵扣券列表
    public static final String URL_GET_DEDUTION = URL_BASE + "/Paynew/getCoupons";
    public static final String URL_SERVICE_INFO = URL_BASE + "/Sdkuser/about";
    // 选择使用聚宗礼包
    public static final String URL_JZPAY = URL_BASE + "/JzpayZkCoupon/pay";
    public static final String URL_TRUMPET = URL_BASE + "/login/xiaohao";
    public static final String URL_AddTRUMPET = URL_BASE + "/login/addxiaohao";
    public static final String URL_ORDER_SEARCH = URL_BASE + "/pay/payRecords";
    public static final String URL_USER_PAYCUT = URL_BASE + "/pay/getDiscount";
    // 代金券兑换游币
    public static final String URL_USER_CHAGEDJQ = URL_BASE + "/NewDjqCoupon/djqpay";
    // 游币兑换游币
    public static final String URL_USER_CHAGETTB = URL_BASE + "/JzpayZkCoupon/ttbnew";
    public static final String URL_NOTICE_BOARD = URL_BASE + "/Sdkmsg/getmsg";
    // 修改为已读
    public static final String URL_NOTICE_BOARD_MSGCHANGE = URL_BASE + "/sdkmsg/msgchange";
    public static final String URL_FORGET_PWD = URL_BASE + "/login/forgetPassword";
    // 实名认证
    public static final String URL_IDENTIFY = URL_BASE + "/Login/idcheck";
    // 角色上传
    public static final String URL_SET_ROLE_DATE = URL_BASE + "/user/setRole";
    // 用户协议
    public static final String URL_USER_AGREMENT = URL_BASE + "/Agreement/xieyi";
    // 充值说明
    public static final String URL_USER_EXPLAIN = URL_BASE + "/Agreement/pay_des";
    // 修改密码
    public static final String URL_CHANGE_PWD = URL_BASE + "/Sdkuser/userpwd";
    public static final String GET_VERSION_CODE = URL_BASE + "/Updatevc/versionCode";
    /**
     * A plain key string, not an address, despite sitting among the endpoints.
     */
    public static final String CONFIG = "config";

    public static final String URL_LOGIN_OUT_TIME = URL_BASE + "/computateTime/saveUserLoginOrOutTime";

    public static final String GET_LOGO = URL_BASE + "/login/sdkImg";
    public static final String GET_GIFT_LIST = URL_BASE + "/Sdkuser/sdkgift";

    /**
     * From here to the end the addresses are written in full and are not final. Changing URL_BASE
     * does not affect them, and other code can reassign them at runtime, unlike the final fields
     * above.
     */
    public static String getCode = "https://api.sdk-backend.example/Sdkapi2/Sdkuser/getCodes";
    public static  String SimulatorSwitch="https://api.sdk-backend.example/Sdkapi2/SdkSets/simulatorSwitch";
    public static  String getBinding="https://api.sdk-backend.example/Sdkapi2/user/phoneBinding";
    public static  String getYzm="https://api.sdk-backend.example/Sdkapi2/user/yzm";
    public static String getcheckBinding="https://api.sdk-backend.example/Sdkapi2/Phone/phoneBangState";
    public static String getCheckReal="https://api.sdk-backend.example/Sdkapi2/Login/isreal";
    public static String set_nike_name="https://api.sdk-backend.example/Sdkapi2/user/setName";
    public static String getActivityData="https://api.sdk-backend.example/Sdkapi2/phone/getInfomationan";
}
