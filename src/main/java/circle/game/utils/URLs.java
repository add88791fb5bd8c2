/*
 * Holds the string constants for the web API calls and the outside pages. Every API string is
 * concatenated from BASE once, when the class is first initialised. The system property must
 * therefore be set before anything touches URLs; a later change does not reach these strings.
 */
package circle.game.utils;

/**
 * Addresses of the game's web API and of its outside pages. Every API address is the base from
 * the setting "bead16.webapi.url" (a system property, default http://127.0.0.1:8716/) plus the
 * endpoint's path. The outside pages are only opened with ACTION_VIEW, never fetched.
 */
public class URLs {

    /**
     * Read once, at class initialisation; when the property is absent, the built-in default is
     * used.
     */
    private static final String BASE = System.getProperty("bead16.webapi.url", "http://127.0.0.1:8716/");

    /**
     * These outside pages are opened for viewing. The page IDs below take the form of the pageId
     * argument of Utils.getOpenFacebookIntent.
     */
    public static String TWITTER = "https://twitter.com/example_dev";
    public static String FACEBOOK_ENGLISH = "https://www.facebook.com/example.dev";
    public static String FACEBOOK_BANGLA = "https://www.facebook.com/example.dev.bangla";
    public static String FACEBOOK_PAGE_ID_ENGLISH = "100000000000001";
    public static String FACEBOOK_PAGE_ID_BANGLA = "100000000000002";

    /**
     * Each endpoint's path is its field name in lower case; for example, PROFILE_UPDATE ends in
     * "profile_update".
     */
    public static String REGISTER_PROFILE = BASE + "register_profile";
    public static String APP_SETTINGS = BASE + "app_settings";
    public static String REGISTER_FOR_FIREBASE = BASE + "register_for_firebase";
    public static String RECORD_FEEDBACK = BASE + "record_feedback";
    public static String MY_PROFILE = BASE + "my_profile";
    public static String PROFILE_UPDATE = BASE + "profile_update";
    public static String PROFILE_DELETE = BASE + "profile_delete";

    public static String SINGLE_PLAYER_SEND_RESULT = BASE + "single_player_send_result";
    public static String SINGLE_PLAYER_SEND_OFFLINE_RESULT = BASE + "single_player_send_offline_result";
    public static String SINGLE_PLAYER_GET_RESULT = BASE + "single_player_get_result";

    public static String ONLINE_SETTINGS = BASE + "online_settings";
    public static String ONLINE_PLAYER_SEND_RESULT = BASE + "online_player_send_result";
    public static String ONLINE_PLAYER_GUEST_SEND_RESULT = BASE + "online_player_guest_send_result";
    public static String ONLINE_PLAYER_CHAT_MESSAGES = BASE + "online_player_chat_messages";
    public static String ONLINE_PLAYER_STATISTICS = BASE + "online_player_statistics";
    public static String ONLINE_PLAYER_ALL_STATISTICS = BASE + "online_player_all_statistics";
    public static String ONLINE_PLAYER_ALL_STATISTICS_TODAY = BASE + "online_player_all_statistics_today";
    public static String ONLINE_PLAYER_ALL_STATISTICS_REGION = BASE + "online_player_all_statistics_region";
    public static String ONLINE_MIGRATE_OLD_TO_NEW = BASE + "online_migrate_old_to_new";

    /** Called only from code that nothing starts. */
    public static String ONLINE_PLAYER_LOGIN = BASE + "online_player_login";
    public static String ONLINE_PLAYER_LOGOUT = BASE + "online_player_logout";
    public static String ONLINE_PLAYER_APP_SETTINGS = BASE + "online_player_app_settings";
}
