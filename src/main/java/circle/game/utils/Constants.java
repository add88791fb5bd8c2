/*
 * Static strings for the multiplayer room type, the game identifier, and the banner and
 * interstitial ad unit ids for two ad networks; none of them is final.
 */
package circle.game.utils;

public class Constants {

    public static String ROOM_TYPE = "Bead16";
    public static String PLAYER_IO_GAME_ID = "YOUR_PLAYER_IO_GAME_ID";

    public static String GOOGLE_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

    public static String GOOGLE_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
}
