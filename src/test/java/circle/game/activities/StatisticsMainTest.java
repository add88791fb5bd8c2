/*
 * Fills the default preferences, then opens StatisticsMain with a "player_name" extra and reads
 * the header and the single-player and online blocks. A stored avatar is a Base64 PNG, durations
 * kept in seconds show as hh:mm:ss, unset counts show 0 and unset dates show "...". A value stored
 * with the wrong type blanks its own block and raises a toast while the other block still fills.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.Prefs;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: the local statistics, opened as the main menu opens them (the shown name as "player_name").
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsMainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private StatisticsMain open() {
        Intent intent = new Intent(context, StatisticsMain.class).putExtra("player_name", "Guest-8f3a");
        return Robolectric.buildActivity(StatisticsMain.class, intent).setup().get();
    }

    private static String text(StatisticsMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(StatisticsMain activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        // Joins the texts with single spaces; an empty text still adds its separator.
        for (int id : ids) texts.append(texts.length() > 0 ? " " : "").append(text(activity, id));
        return texts.toString();
    }

    @Test
    public void showsTheNameAvatarAndBothTotals() {
        // A 4 by 4 bitmap compressed to PNG and Base64-encoded with flags 0 gives an avatar the
        // activity can decode.
        Bitmap avatar = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.edit()
                .putString(Prefs.AVATAR, Base64.encodeToString(png.toByteArray(), 0))
                .putInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 120).putInt(Prefs.SINGLE_PLAYER_WIN, 7)
                .putInt(Prefs.SINGLE_PLAYER_DURATION, 3725).putString(Prefs.SINGLE_PLAYER_LAST_PLAYED, "2024-03-01")
                .putInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS, 40).putInt(Prefs.ONLINE_PLAYER_BEAD_LOST, 9)
                .putInt(Prefs.ONLINE_PLAYER_DURATION, 59).putString(Prefs.ONLINE_PLAYER_REGISTER_DATE, "2023-05-06")
                .commit();
        StatisticsMain activity = open();

        assertEquals("Guest-8f3a", text(activity, R.id.txt_profile_name));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_profile_avatar)).getDrawable());
        // With no stored country the row shows GUEST.
        assertEquals("GUEST", text(activity, R.id.txt_country));
        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05; the unset lose count shows 0 and the unset
        // first-played date shows "...".
        assertEquals("120 7 0 01:02:05 2024-03-01 ...", texts(activity, R.id.txt_item_2_points,
                R.id.txt_item_2_win, R.id.txt_item_2_lose, R.id.txt_item_2_duration, R.id.txt_item_2_last_played,
                R.id.txt_item_2_first_played));
        // 59 s shows as 00:00:59, and the online block's unset last-played date shows "...".
        assertEquals("40 9 00:00:59 ... 2023-05-06", texts(activity, R.id.txt_item_3_points,
                R.id.txt_item_3_bead_lost, R.id.txt_item_3_duration, R.id.txt_item_3_last_played,
                R.id.txt_item_3_first_played));
    }

    @Test
    public void aStoredCountryIsShownAndABadValueStopsOnlyItsBlock() {
        // SINGLE_PLAYER_WIN is stored as a String here, while the other test stores it as an int;
        // reading a String as an int from SharedPreferences throws ClassCastException.
        prefs.edit().putString(Prefs.COUNTRY, "Bangladesh").putString(Prefs.SINGLE_PLAYER_WIN, "seven")
                .putInt(Prefs.ONLINE_PLAYER_WIN, 3).commit();
        StatisticsMain activity = open();

        assertEquals("Bangladesh", text(activity, R.id.txt_country));
        assertEquals("Couldn't loaded. Please clear your cache!", ShadowToast.getTextOfLatestToast());
        // The single-player block stops at the bad value and leaves its win count empty, while the
        // online block still shows its win count.
        assertEquals("", text(activity, R.id.txt_item_2_win));
        assertEquals("3", text(activity, R.id.txt_item_3_win));
    }
}
