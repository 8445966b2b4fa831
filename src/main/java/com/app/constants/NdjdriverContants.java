/*
 * Holds two kinds of static string constants: key strings, whose values mostly echo their own
 * names, and request URLs built by joining PREFIX with a controller and action path. PREFIX is
 * read once from the api.prefix system property, falling back to a built-in default, and each URL
 * field is computed from it when the class is first initialized. Because static fields initialize
 * top to bottom, PREFIX has to stay declared above the URLs. Setting the property or reassigning
 * PREFIX later leaves the URLs already built unchanged.
 */
package com.app.constants;

/*****
 * 全局常量
 */
public class NdjdriverContants {
    /**
     * token
     */
    public static String AUTH_TOKEN = "AUTH_TOKEN";
    /**
     * secret
     */
    public static String AUTH_TOKEN_SECRET = "AUTH_TOKEN_SECRET";
    /**
     * 当前版本号
     */
    public static String VERSIONNAME = "VERSIONNAME";
    /**
     * 是否登录
     */
    public static String ISLOGIN = "ISLOGIN";
    /**
     * uid
     */
    public static String UID = "uid";
    /**
     * 订单
     */
    public static String ORDER = "ORDER";

    /**
     * Unlike most keys here the value is lowercase, and string comparison is case-sensitive, so
     * "score" and "SCORE" would be two different keys.
     */
    public static String SCORE = "score";
    /**
     * 用户名
     */
    public static String USERNAME = "USERNAME";
    /**
     * 用户昵称
     */
    public static String PETNAME = "petname";
    /**
     * 车型
     */
    public static String CARTYPE = "CARTYPE";

    /**
     * Kept as a value separate from CARTYPE so both can be stored side by side without one
     * overwriting the other under the same key.
     */
    public static String CARTYPEID = "CARTYPEID";
    /**
     * 车牌号
     */
    public static String CARID = "CARID";
    /**
     * 认证信息
     */
    public static String CERTIFICATION = "CERTIFICATION";
    /**
     * mobile
     */
    public static String MOBILE = "MOBILE";
    /**
     * sex
     */
    public static String SEX = "SEX";
    /**
     * age
     */
    public static String AGE = "AGE";
    /**
     * 城市名称
     */
    public static String CITYNAME = "cityname";
    /**
     * 城市CODE
     */
    public static String CITYCODE = "citycode";
    /**
     * 区域名称
     */
    public static String DISTRICTNAME = "districtname";
    /**
     * 纬度
     */
    public static String SITE_LAT = "site_lat";
    /**
     * 经度
     */
    public static String SITE_LNG = "site_lng";
    /**
     * 是否成为认证
     */
    public static String AUTH_STATUS = "AUTH_STATUS";
    /**
     * 保存头像
     */
    public static String HEADICE = "headice";

    /**
     * Lowercase value, like SCORE, PETNAME and the location keys; keep the exact casing wherever
     * the key is reused.
     */
    public static String USER_POINTS = "user_points";

    /**
     * Lowercase like USER_POINTS; the two differ only in the part after user_.
     */
    public static String USER_MONEY = "user_money";
    /**
     * 网络请求地址
     */
    public static String PREFIX = System.getProperty("api.prefix", "https://api.example/api.php?s=/");
    /**
     * Each URL is plain concatenation with no separator added, so PREFIX must end with the "/" its
     * default ends with; with the default, this is the prefix followed directly by
     * User/setUpdateInfo.
     */
    public static String UPDATEINFO = PREFIX + "User/setUpdateInfo";
    public static String PERSIONALMESS = PREFIX + "User/getUserInfo";
    public static String CITY = PREFIX + "Public/getCityList";
    /**
     * 货源列表
     */
    public static String GOODS = PREFIX + "UserDriver/getSearchGoodList";
    /**
     * These goods-list endpoints share the UserDriver controller and differ only in the action
     * name after the slash.
     */
    public static String OFFERGOODS = PREFIX + "UserDriver/getGoodListByOffer";
    public static String ORDERGOOD = PREFIX + "UserDriver/getGoodListByWillOrder";
    public static String ORDERINGGOOD = PREFIX + "UserDriver/getGoodListByOrdering";
    public static String GOODLISTBYWILLFINISH = PREFIX + "UserDriver/getGoodListByWillFinish";
    public static String ALLGOODLIST = PREFIX + "UserDriver/getGoodList";
    public static String DELETEGOODORDER = PREFIX + "UserDriver/deleteGoodOrder";

    /**
     * 登录
     */
    public static String LOGIN = PREFIX + "Oauth/authorize";
    /**
     * 注册
     */
    public static String REGISTER = PREFIX + "Oauth/register";
    /**
     * 获取注册手机验证码
     */
    public static String MOBILECODE = PREFIX + "Oauth/getRegMobileCode";
    /**
     * 重置密码
     */
    public static String RESETPWD = PREFIX + "Oauth/setResetPwd";
    /**
     * 忘记密码获取验证码
     */
    public static String FORMOBILECODE = PREFIX + "Oauth/getFORMobileCode";

    /**
     * 账户余额
     */
    public static String MONEYINFOR = PREFIX + "UserOwner/getUserAccountList";
    /**
     * 区域
     */
    public static String DISTRICT = PREFIX + "Public/getDistrictListByCityCode";
    /**
     * 货源详情
     */
    public static String GOODSINFOS = PREFIX + "UserDriver/getGoodInfo";
    /**
     * 修改密码
     */
    public static String NEWPASSWORD = PREFIX + "User/setNewPassword";
    /**
     * 退出登录
     */
    public static String LOGOUT = PREFIX + "User/logout";
    /**
     * 评论
     */
    public static String SETCOMMENT = PREFIX + "User/setComment";
    /**
     * 抢单
     */
    public static String SETOFFERGOOD = PREFIX + "UserDriver/setOfferGood";
    /**
     * 提交认证信息
     */
    public static String SAVEDRIVERAUTH = PREFIX + "UserDriver/saveDriverAuth";
    /**
     * 认证信息接口
     */
    public static String GETAUTHINFO = PREFIX + "UserDriver/getAuthInfo";
    /**
     * 取消订单接口
     */
    public static String CANCLEGOODOFFER = PREFIX + "UserDriver/setCancleGoodOffer";
    /**
     * 上报当前位置
     */
    public static String NOWLOCATION = PREFIX + "UserDriver/setNowLocation";
    /**
     * 确认送达
     */
    public static String CONFIRMDELIVERY = PREFIX + "UserDriver/checkReceiptSmsCode";
    /**
     * 消息提醒
     */
    public static String NOTIFYLIST = PREFIX + "User/getNotifyList";
    /**
     * 消息已读
     */
    public static String NOTIFYREAD = PREFIX + "User/setNotifyReaded";
    /**
     * 账单记录
     */
    public static String ACCOUNTLIST = PREFIX + "UserDriver/getUserAccountList";
    /**
     * 版本更新
     */
    public static String VERSION = PREFIX + "Public/checkVersion";
}
