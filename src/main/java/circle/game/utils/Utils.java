package circle.game.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small text, time and link helpers shared by the screens.
 */
public class Utils {

    /**
     * Upper-cases the first letter and leaves the rest as it is: "bangladesh" gives "Bangladesh".
     * null and "" come back unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", as stored with notifications and feedback.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Opens the page in the Facebook app (fb://page/pageId) when it is installed, otherwise the
     * page's web address in a browser.
     */
    public static Intent getOpenFacebookIntent(Context context, String url, String pageId) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    /**
     * Seconds as "HH:MM:SS"; hours are not capped, so 360000 gives "100:00:00".
     */
    public static String secondToTimeFormat(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A game clock text "HH:mm:ss" as whole seconds: "01:02:05" gives 3725.
     */
    public static int TimeFormatToSeconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /**
     * A game clock text "HH:mm:ss" as the elapsed time it shows, in milliseconds ("00:01:30" gives
     * 90000), the unit in which the Bluetooth game saves its clock and backdates the stopwatch
     * start, as GameSingle does with its own clock.
     */
    public static long timeToSeconds(String time) {
        return TimeFormatToSeconds(time) * 1000L;
    }
}
