/*
 * Holds the app's shared server endpoints and keys as static fields, most URLs built by appending
 * a route to one of two base hosts, ERP_API_URL or API_URL. The fields are computed once, in
 * declaration order, when the class is first loaded. A derived field such as MAIL_UPDATE is
 * therefore set only after MAIL_BASE_API_URL above it, and later assigning a base field leaves the
 * derived fields unchanged. Intent extra keys, badge and refresh codes and an email pattern sit
 * alongside the URLs.
 */
package com.rensatra.android.sara.Constant;

public class Constant {

    // The system property "sara.server" (set before this class loads) points both hosts at another
    // server, such as the stub server on this machine: the ERP routes at its root, the API under api/.
    public static String ERP_API_URL = System.getProperty("sara.server", "https://erp.vendor.example/");

    public static String API_URL = System.getProperty("sara.server") == null ? "https://backup.vendor.example/" : System.getProperty("sara.server") + "api/";
    /**
     * An outside host that the code names (the weather services): the given one, or a path named
     * after it on the "sara.server" server when that setting is given.
     */
    public static String host(String given) {
        String server = System.getProperty("sara.server");
        return server == null ? given : server + given.replaceFirst("^https?://", "");
    }

    public static String FORGOT_PASSWORD_URL = "https://vendor.example/forgetPassword";
    public static String FORGOT_PASSWORD = ERP_API_URL + "forgetPassword";
    public static String UPDATE_FCM = API_URL + "updateFcmToken";

    public static String OTP_VERIFICATION_URL = API_URL + "activate/";

    public static String EMAIL_VERIFY = API_URL + "auth/user-authenticate";
    public static String PASSWORD_VERIFY = API_URL + "auth/password-authenticate";
    public static String LOGOUT = API_URL + "saraLogOut";

    public static String CHAT_USERs = ERP_API_URL + "myChatContacts";

    /**
     * A backendFlag of 2 selects the ERP route; every other value, including 0 and negatives,
     * selects the API route.
     */
    public static String getUrlForCurrenUser(int backendFlag) {
        if (backendFlag == 2)
            return ERP_API_URL + "getCurrentUser";
        else
            return API_URL + "user/getCurrentUser";

    }

    public static String MSG_API_URL = API_URL + "chatMessages/chat";
    /**
     * Adds a query parameter to the ERP root instead of a route, so the socket goes to the same
     * host as the ERP calls.
     */
    public static String SOCKET_URL = ERP_API_URL + "?__sails_io_sdk_version=0.11.0";

    //emailPatten

    public static String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * Distinct values 0, 1 and 2, so callers can tell the three cases apart by equality.
     */
    public static int KEY_REFERESH = 0, KEY_LOAD_MORE = 1, KEY_SYNC = 2;
    /**
     * Mutable counters shared across the whole process, both starting at 0.
     */
    public static int COUNTER_CHAT = 0, COUNTER_MAIL = 0;

    public static final String ACTION_REPLY_TO_ALL = "com.rensatra.android.sara.Constant.ACTION_REPLY_TO_ALL";
    public static String EXTRA_UID = "com.rensatra.android.sara.Constant.EXTRA_UID";
    public static String EXTRA_TO = "com.rensatra.android.sara.Constant.EXTRA_TO";
    public static String EXTRA_CC = "com.rensatra.android.sara.Constant.EXTRA_CC";
    public static String EXTRA_EMAIL = "com.rensatra.android.sara.Constant.EXTRA_EMAIL";
    public static String EXTRA_SUBJECT = "com.rensatra.android.sara.Constant.EXTRA_SUBJECT";
    public static String EXTRA_FROM = "com.rensatra.android.sara.Constant.EXTRA_FROM";
    public static String REFERENCE = "com.rensatra.android.sara.Constant.REFERENCE";
    public static String MESSAGE_ID = "com.rensatra.android.sara.Constant.CREATED_AT";
    public static String REPLY_TO = "com.rensatra.android.sara.Constant.REPLY_TO";

    /**
     * Eight distinct badge indexes, 0 to 7, so they can serve as positions in an array of size 8.
     */
    public static final int BADGE_CHAT = 0, BADGE_CALENDER = 1, BADGE_PROFILE = 2, BADGE_BIRTHDAY = 3, BADGE_REMAINDER = 4, BADGE_EMAIL = 5, BADGE_FLAG = 6, BADGE_TASK = 7;


    public static String versionCode = "versionCode";

    public static String versionName = "versionName";
    public static String MAIL_BASE_API_URL = API_URL + "mail/threads";
    public static String MAIL_SEARCH = API_URL + "mail/search";
    public static String WEB_ATTACHMENT = API_URL + "mail/draft/attachments";
    public static String WEB_ATTACHMENT_DELETE = API_URL + "mail/draft/attachment";

    public static String userEnquiry = Constant.API_URL + "userEnquiry";
    public static String userLocationHistory = Constant.ERP_API_URL + "userLocationHistory";


    public static String MAIL_LABEL_API_URL = API_URL + "mailLabels";
    public static String MAIL_DRAFT = API_URL + "mail/draft";
    public static String MAIL_SEND = API_URL + "mail/send";
    // Mail Modules
    public static String MAIL_UPDATE = MAIL_BASE_API_URL + "/update?";

    public static int CODE_DELETE = 400;


}
