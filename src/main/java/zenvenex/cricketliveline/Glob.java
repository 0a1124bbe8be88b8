/*
 * Holds app-wide static settings: the app name, push-registration and store links, a privacy page,
 * a numeric app id and two float constants, all readable anywhere without an instance.
 */
package zenvenex.cricketliveline;

public class Glob {

    public static String app_name = "Cricket Live Line";

    public static String GSM_link = "http://push.example/api/service/storeGCM/sample_dev";
    public static String app_link = "https://play.google.com/store/apps/details?id=zenvenex.cricketliveline&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static String privacy_link = "http://privacy.example/";
    public static int appID = 426;

    public static final float HUE_VIOLET = 270f;
    public static final float DEFAULT_FONT_SCALE = 1.0f;
}
