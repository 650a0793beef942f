/*
 * Holds request URLs and global flags. Each URL constant joins the private host prefix to a path
 * and is fixed when the class loads. The nested Setting flags are mutable static state, changed
 * through the two setters.
 */
package learning.com.learning.constant;

public class FXConstant {
    public static final String WX_PAY_APPID = "YOUR_WX_APP_ID";
    public static final String CHANEL_MARKET = "market_tencent";
    /**
     * Every URL below is built from this prefix, so changing it moves all endpoints together. The
     * paths carry no leading slash because the prefix already ends with one.
     */
    private static final String Host = "http://api.example:6087/"; //接口域名
    public static final String URL_REPORT_EXP = Host + "Account/reportExp";
    public static final String URL_LOGIN = Host + "Account/login"; //登录
    public static final String URL_EDITCOMMON = Host + "editCommon";
    public static final String URL_DISCOVERY = Host + "movie";
    public static final String URL_SETTING = Host + "Subject/getSetting"; //获取设置
    public static final String URL_CHECKURL = Host + "Subject/checkAccessUrl"; //校验访问链接
    public static final String URL_COMMENT = Host + "comment";//提交评论
    public static final String URL_BANNER = Host + "Subject/banner"; //轮播图
    public static final String URL_SUBJECT = Host + "Subject/subjectPageData"; //专题
    public static final String URL_DETAILCLASS = Host + "Subject/getCateClassPageData"; //课程

    public static final String URL_HOTCATECLASS = Host + "Subject/hotOutlinePageData";


    public static final String URL_CHAPTERPAGEDATA = Host + "Subject/getChapterPageData"; //章节数据
    public static final String URL_RECHARGE_RECORD = Host + "recharge_records";//充值记录
    public static final String URL_ORDER = Host + "Pay/orderFql";//生成订单
    public static final String URL_USER_INFO = Host + "Account/getUserinfo";//获取用户信息
    public static final String URL_SCRIPTURL = Host + "View/scriptUrl";
    public static final String URL_VERSION = Host + "Subject/version";//获取版本信息
    public static final String URL_RECHARGERULE = Host + "Pay/getRechargeRule";//充值规则



    /**
     * Both flags start false and are plain public static fields. They are shared by all callers
     * and can be written directly as well as through the setters below.
     */
    public static class Setting {
        public static boolean isDebug = false;
        public static boolean isDevice = false;
    }

    public static void setDebug(boolean isDebug) {
        Setting.isDebug = isDebug;
    }

    public static void setDevice(boolean isDevice) {
        Setting.isDevice = isDevice;
    }
}
