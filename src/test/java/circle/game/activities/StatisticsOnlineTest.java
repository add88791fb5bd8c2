/*
 * Seeds the WebApiServer with four online players and stores a device id, the signed-in player's
 * permanent id and country code, then opens StatisticsOnline. The screen loads the own record
 * first and then the Global board; the Today, Nearby and Global tabs each refill the same list,
 * and repeating a request within 30 s is refused with a toast. waitFor runs the main looper until
 * a reply lands, and board() renders every adapter row as "rank name points;" text. A permanent id
 * the server does not know finishes the activity.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.Prefs;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the online statistics of a signed-in player, against the stand-in web API.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsOnlineTest {
    @Rule
    public final WebApi api = new WebApi();
    private StatisticsOnline activity;

    @Before
    public void seed() {
        // Two players have played today, so only they appear on Today; the other two share a fixed
        // earlier day.
        String today = LocalDate.now() + " 10:00:00", earlier = "2024-01-01 10:00:00";
        // The own player; its extra fields add win and lose counts and a 3725 s duration, shown as
        // 01:02:05.
        player("500001", "Me", "1200", "Bangladesh", "bd", "0", earlier,
                ",\"o_win\":\"12\",\"o_lose\":\"3\",\"o_duration\":\"3725\"");
        player("500002", "Ana", "3000", "Spain", "es", "40", today, "");
        player("500003", "Rafi", "900", "Bangladesh", "bd", "90", today, "");
        player("500004", "Old", "5000", "Japan", "jp", "0", earlier, "");
        Context context = RuntimeEnvironment.getApplication();
        // A device always has an id; Robolectric starts without one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The permanent id picks which record is the own one, and country code bd makes Nearby
        // hold the two bd players.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Prefs.PERMANENT_ID_ONLINE, "500001").putString(Prefs.COUNTRY_CODE, "bd").commit();
    }

    private void player(String id, String name, String points, String country, String code, String todayPoints,
                        String played, String more) {
        // The first ten characters of the played timestamp are its date, stored as the player's
        // o_today.
        String today = played.substring(0, 10);
        // The JSON is built by concatenation with no escaping, so values must not contain quotes
        // or backslashes.
        api.server.seed("{\"kind\":\"player\",\"o_permanent_id\":\"" + id + "\",\"player_name\":\"" + name
                + "\",\"o_points\":\"" + points + "\",\"country\":\"" + country + "\",\"country_code\":\"" + code
                + "\",\"o_today\":\"" + today + "\",\"o_today_points\":\"" + todayPoints
                + "\",\"o_last_played\":\"" + played + "\"" + more + "}");
    }

    /** Lets Volley's network thread answer and delivers its replies on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        WebApi.await(done);
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String board(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered fresh from the adapter with no recycled view, so rows beyond
            // the screen count too.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.txt_rank)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_points)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void ownRecordAndTheThreeBoards() throws Exception {
        activity = Robolectric.buildActivity(StatisticsOnline.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticsOnline.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_all_player_statistics);

        // The own record comes first; the bottom bar then loads the Global board at once.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Me", text(R.id.txt_player_name));
        assertEquals("1200", text(R.id.txt_points));
        assertEquals("12", text(R.id.txt_win));
        assertEquals("3", text(R.id.txt_lose));
        // Rank 3 of 4 by points: 5000, 3000, 1200, 900.
        assertEquals("3", text(R.id.txt_rank));
        assertEquals("BANGLADESH", text(R.id.txt_country));
        assertEquals("01:02:05", text(R.id.txt_duration));
        assertEquals("1 Old 5000;2 Ana 3000;3 Me 1200;4 Rafi 900;", board(list));

        activity.findViewById(R.id.tab_today).performClick();
        // Only today's two players; they rank by today's points, 90 before 40.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1 Rafi 90;2 Ana 40;", board(list));
        // Tapping row 1 toasts that player's country in capitals.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("SPAIN", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tab_nearby).performClick();
        // Nearby keeps the two bd players ranked by total points, 1200 over 900.
        waitFor(() -> board(list).startsWith("1 Me"));
        assertEquals("1 Me 1200;2 Rafi 900;", board(list));

        // Global was loaded less than 30 s ago, but the list shows Nearby now: Global loads again.
        activity.findViewById(R.id.tab_global).performClick();
        waitFor(() -> board(list).startsWith("1 Old"));
        assertEquals("1 Old 5000;2 Ana 3000;3 Me 1200;4 Rafi 900;", board(list));

        // With the server gone Today cannot load, so the list still shows Global: within 30 s no
        // new request, the board stays.
        api.server.close();
        activity.findViewById(R.id.tab_today).performClick();
        activity.findViewById(R.id.tab_global).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast names the remaining wait, any whole number of seconds from 1 to 30.
        assertTrue(toast, toast.matches("Please request after ([1-9]|[12][0-9]|30) seconds\\."));
        assertEquals("1 Old 5000;2 Ana 3000;3 Me 1200;4 Rafi 900;", board(list));
    }

    @Test
    public void anUnknownPlayerClosesTheScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.PERMANENT_ID_ONLINE, "999999").commit();
        activity = Robolectric.buildActivity(StatisticsOnline.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticsOnline.class)).setup().get();
        // A permanent id missing from the server makes the screen finish itself.
        waitFor(() -> activity.isFinishing());
    }
}
