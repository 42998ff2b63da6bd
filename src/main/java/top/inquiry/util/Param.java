/*
 * Holds the app's shared constants in nested static classes grouped by use: an activity request
 * code, a message code, preference keys, fixed values, parameter key names and server endpoint
 * names. Nothing here has behaviour; other code reads these fields directly, so changing a value
 * changes every place that uses it at once. Most string values equal their field names, so
 * renaming a field keeps its old key text, while editing a string changes the key itself.
 */
package top.inquiry.util;

/***
 * 常量统一管理
 */
public class Param {

    /**
     * A result returned for this request is recognised by comparing against the same int, so the
     * value needs to stay distinct from any other request code the app uses.
     */
    public static class RequestCode {
        public static final int Image_Edit = 300001;/*编辑问医录间图片*/
    }

    /**
     * Message what values are compared by int equality in whichever handler receives them, so each
     * value here needs to differ from the others that handler sees.
     */
    public static class MessageWhat {
        public static final int SUCCESS_PAY_HUANBI = 200001; //成功支付欢币
    }

    /**
     * Each value equals its field name, and stored settings are looked up by this exact string, so
     * editing a value leaves previously stored settings under the old key.
     */
    public static class PreferenceKey {
        public final static String is_kejian = "is_kejian"; //是否显示名字
        public final static String is_jiezhen = "is_jiezhen";//是否允许问诊
        public final static String is_shipin = "is_shipin"; //是否允许视频
    }


    /**
     * Fixed values rather than key names: verification-code purpose tags, media type codes, one
     * number and two page addresses.
     */
    public static class Value {
        public final static String type_zhuce = "type_zhuce";//注册的时候获取验证码
        public final static String type_xuke = "type_xuke";//修改密码的时候获取验证码
        public final static String type_zhifu = "type_zhifu";//设置支付密码时获取了验证码
        /**
         * Media types are the digit strings 1, 2 and 3, not ints, so comparisons against them need
         * string equality such as equals rather than ==.
         */
        public final static String type_image = "1";
        public final static String type_voice = "2";
        public final static String type_video = "3";
        /**
         * The only int in this group; Key.size holds the text "size", while this holds the number
         * 10, so the two are not interchangeable.
         */
        public final static int size = 10;
        /**
         * Both page addresses use the same host as Url.ROOT, so moving the server means updating
         * these as well.
         */
        public final static String xieyi = "https://app.example/index.php?g=home&m=about&a=state";
        public final static String tongyihan = "https://app.example/index.php?g=home&m=about&a=tongyi";
    }

    /**
     * Every value here equals its field name, including mixed-case ones such as User_ID, FileBean
     * and DuihuaBean, so letter case is part of each key.
     */
    public static class Key {
        public final static String page = "page";
        public final static String size = "size";
        public final static String isFirst = "isFirst";
        public final static String xiaojie = "xiaojie";
        public final static String type = "type";
        public final static String qianming_pic = "qianming_pic";
        public final static String sex = "sex";
        public final static String age = "age";
        public final static String city = "city";
        public final static String thumb = "thumb";
        public final static String phone = "phone";
        public final static String membername = "membername";
        public final static String code = "code";
        public final static String buyer_id = "buyer_id";
        public final static String keyword = "keyword";
        public final static String title = "title";
        public final static String sender_id = "sender_id";
        public final static String seller_id = "seller_id";
        public final static String id = "id";
        public final static String qrcode = "qrcode";
        public final static String order = "order";
        public final static String order_amount = "order_amount";
        public final static String order_amount_status = "order_amount_status";
        public final static String order_phone = "order_phone";
        public final static String imageList = "imageList";
        public final static String image = "image";
        public final static String video = "video";
        public final static String video_time = "video_time";
        public final static String doctor = "doctor";
        public final static String service = "service";
        public final static String office = "office";
        public final static String zhifu_status = "zhifu_status";
        public final static String content = "content";
        /**
         * These two are key names that happen to match type-like names; only the string text
         * matters when the key is used.
         */
        public final static String FileBean = "FileBean";
        public final static String DuihuaBean = "DuihuaBean";
        public final static String ids = "ids";
        public final static String card = "card";
        public final static String bankcard = "bankcard";
        public final static String bank_id = "bank_id";
        public final static String user_name = "user_name";
        public final static String pwd = "pwd";
        public final static String biaoqian = "biaoqian";
        public final static String jiancha_thumb = "jiancha_thumb";
        public final static String commission = "commission";
        public final static String xiaojie_thumb = "xiaojie_thumb";
        public final static String work_thumb = "work_thumb";
        public final static String zigezheng = "zigezheng";
        public final static String status2 = "status2";
        public final static String sickid = "sickid";
        public final static String info_pic = "info_pic";
        public final static String info_video = "info_video";
        public final static String info_audio = "info_audio";
        public final static String film = "film";
        public final static String bingli_thumb = "bingli_thumb";
        public final static String description = "description";
        public final static String zixun_mudi = "zixun_mudi";
        public final static String zixun_mudi_thumb = "zixun_mudi_thumb";
        public final static String status = "status";
        public final static String is_video = "is_video";
        /**
         * username, user_name, pwd, pwds and password are separate keys with different text, so
         * using the wrong one yields a different key rather than an alias.
         */
        public final static String username = "username";
        public final static String pwds = "pwds";
        public final static String User_ID = "User_ID";
        public final static String audio = "audio";
        public final static String information = "information";
        public final static String password = "password";
        public final static String is_doctor = "is_doctor";
        public final static String reply = "reply";
        public final static String invisible = "invisible";
        public final static String ask = "ask";
        public final static String hospital_id = "hospital_id";
        public final static String office_id = "office_id";
        public final static String province = "province";
        public final static String city_id = "city_id";
        public final static String province_id = "province_id";
    }

    /**
     * Unlike every other group, these fields are not final, so they are not compile-time constants
     * and a runtime assignment, such as a new ROOT, is seen by every later read.
     */
    public static class Url {
        public static String ROOT = "https://app.example/PhalApi/Public/app/index.php";
        /**
         * Each name is a dotted pair in the server's own spelling and case, e.g. User.login or
         * order.getrorderlist; view and View prefixes are different strings and are kept exactly
         * as the server lists them.
         */
        public static String User_login = "User.login";
        public static String User_register = "User.register";
        public static String SendOut_send = "SendOut.send";
        public static String User_retrieve = "User.retrieve";
        public static String User_modify = "User.modify";
        public static String User_personal = "User.personal";
        public static String Doctor_GetDoctorList = "Doctor.GetDoctorList";
        public static String Doctor_SearchSickDoctor = "Doctor.SearchSickDoctor";
        public static String Doctor_SearchDoctorList = "Doctor.SearchDoctorList";
        public static String view_getzisick = "view.getzisick";
        public static String Hospital_GetHospitalList = "Hospital.GetHospitalList";
        public static String order_getrorderlist = "order.getrorderlist";
        public static String order_getrorderdetail = "order.getrorderdetail";
        public static String Reply_reply_pic = "Reply.reply_pic";
        public static String Reply_reply = "Reply.reply";
        public static String View_saveview = "View.saveview";
        public static String User_invisible = "User.invisible";
        public static String serve_servetoggle = "serve.servetoggle";
        public static String View_getaddress = "View.getaddress";
        public static String View_gethospital = "View.gethospital";
        public static String View_getoffice = "View.getoffice";
        public static String View_getdoctortitle = "View.getdoctortitle";
        public static String View_getmessage = "View.getmessage";
        public static String order_order = "order.order";
        public static String default_order_pic = "default.order_pic";
        public static String Order_Qr_code = "Order.Qr_code";
        public static String Order_checkpay = "Order.checkpay";
        public static String renzheng_saverenzheng = "renzheng.saverenzheng";
        public static String view_getrenzheng = "view.getrenzheng";
        public static String User_Wallet_password = "User.Wallet_password";
        public static String User_detailed = "User.detailed";
        public static String Zige_savetixian = "Zige.savetixian";
        public static String view_gettxinfo = "view.gettxinfo";
        public static String Zige_bank = "Zige.bank";
        public static String User_information_uploade = "User.information_uploade";
        public static String Zige_Withdrawals = "Zige.Withdrawals";
        public static String View_savesick = "View.savesick";
        public static String view_getsick = "view.getsick";
        public static String view_getdoctorsick = "view.getdoctorsick";
        public static String Zige_upgrade = "Zige.upgrade";
        public static String Reply_order_remind = "Reply.order_remind";
        public static String view_GetUnreadMessageNum = "view.GetUnreadMessageNum";
    }

}
