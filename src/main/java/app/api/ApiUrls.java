/*
 * Builds the server endpoint URLs by appending a fixed path to the address that GameSDKConfig
 * returns, so an address X yields a LOGIN_URL of X followed by /a/login. The URL fields are static
 * finals that are evaluated once, when the class is first initialized. GameSDKConfig must
 * therefore already hold its address by then, and a later change to that address is not seen here.
 * SIGN_KEY and EMPTY_SUFFIX are compile-time constants, so reading only those two does not
 * initialize the class.
 */
package app.api;

import com.yr.gamesdk.config.GameSDKConfig;

public class ApiUrls {

    public static final String SIGN_KEY = "sign";
    public static final String EMPTY_SUFFIX = "";

    /**
     * The address is joined as-is: no slash is added or trimmed between it and the path.
     */
    public final static String INIT_URL = GameSDKConfig.getInstance().getMailingAddress() + "/init";
    public final static String REGISTER_PHONE_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/regp";
    public final static String REGISTER_FAST_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/regf";
    public final static String LOGIN_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/login";
    public final static String GUEST_LOGIN_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/guest";
    public final static String CHANGE_PASSWORD_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/changepwd";
    public final static String RESET_PASSWORD_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/resetpwd";
    public final static String GUEST_BIND_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/guestbd";
    public final static String BASE_URL = GameSDKConfig.getInstance().getMailingAddress() + EMPTY_SUFFIX;
    public final static String GOOGLE_LOGIN_URL = GameSDKConfig.getInstance().getMailingAddress() + "/p/google";
    public final static String GOOGLE_LOGIN_V2_URL = GameSDKConfig.getInstance().getMailingAddress() + "/p/googleV2";
    public final static String WEB_PAY_URL = GameSDKConfig.getInstance().getMailingAddress() + "/webpay";
    public final static String CONTRACT_URL = GameSDKConfig.getInstance().getMailingAddress() + "/contract";
    public final static String MOVE_URL = GameSDKConfig.getInstance().getMailingAddress() + "/move";
    public final static String VERIFY_SID_URL = GameSDKConfig.getInstance().getMailingAddress() + "/verifySid";
    public final static String SURL_URL = GameSDKConfig.getInstance().getMailingAddress() + "/a/surl";
    public final static String CREATE_ORDER_URL = GameSDKConfig.getInstance().getMailingAddress() + "/p/create";
    public final static String AD_LOG_URL = GameSDKConfig.getInstance().getMailingAddress() + "/adLog";
    public final static String AD_CONFIG_URL = GameSDKConfig.getInstance().getMailingAddress() + "/adConfig";

}
