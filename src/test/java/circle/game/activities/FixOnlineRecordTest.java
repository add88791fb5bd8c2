/*
 * Exercises the FixOnlineRecord activity under Robolectric against the server that the WebApi rule
 * provides. Each test starts signed in with a seeded player record, opens the screen and clicks a
 * button. It then waits with WebApi.await until a panel is visible before checking the panel, the
 * message text and the saved preferences.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import circle.game.bead16.R;
import circle.game.utils.Prefs;

/**
 * Merging the old Play Games record, started as the online screen's Merge button starts it (signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class FixOnlineRecordTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule field, it is created anew for each test, because JUnit makes a new test
     * instance per test.
     */
    @Rule
    public final WebApi api = new WebApi();
    private SharedPreferences prefs;

    @Before
    public void signIn() {
        // Seeded before signIn. Its totals (10 points, 1 win, 0 losses, 60 seconds and an empty
        // country code) are the base the merge test adds to.
        api.server.seed("{\"kind\":\"player\",\"profile_id\":\"7\",\"o_permanent_id\":\"500007\",\"o_points\":\"10\","
                + "\"o_win\":\"1\",\"o_lose\":\"0\",\"o_duration\":\"60\",\"country_code\":\"\"}");
        prefs = WebApi.signIn();
        // This is the same permanent id as o_permanent_id in the seeded player record.
        prefs.edit().putString(Prefs.PERMANENT_ID_ONLINE, "500007").apply();
    }

    private FixOnlineRecord open() {
        FixOnlineRecord screen = Robolectric.buildActivity(FixOnlineRecord.class,
                new Intent(context, FixOnlineRecord.class)).setup().get();
        // Runs the work queued on the main looper, so anything the screen posts while opening has
        // happened before the test looks at its panels.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static boolean shown(FixOnlineRecord screen, int panel) {
        return screen.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    private static String message(FixOnlineRecord screen) {
        return ((TextView) screen.findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void mergeAddsTheOldRecordAndShowsDone() throws Exception {
        // The old record the merge should add: 40 points, 3 wins, 2 losses, 600 seconds and
        // country bd.
        api.server.seed("{\"kind\":\"legacy\",\"player_id_legacy\":\"" + context.getString(R.string.standin_play_games_id)
                + "\",\"points\":\"40\",\"win\":\"3\",\"lose\":\"2\",\"duration\":\"600\","
                + "\"country_code\":\"bd\",\"country\":\"Bangladesh\"}");
        FixOnlineRecord screen = open();
        assertTrue(shown(screen, R.id.panel_fix_record));

        screen.findViewById(R.id.btn_merge).performClick();
        // The waiting text is set on the click itself, before the request answers.
        assertEquals("Merging data! Please wait...",
                ((TextView) screen.findViewById(R.id.wait_status)).getText().toString());
        WebApi.await(() -> shown(screen, R.id.panel_done));

        assertTrue(shown(screen, R.id.panel_done));
        // Sums of the two seeded records: 10+40 = 50 points, 1+3 = 4 wins, 0+2 = 2 losses and
        // 60+600 = 660 seconds. The empty country code becomes bd.
        assertEquals(50, prefs.getInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS, 0));
        assertEquals(4, prefs.getInt(Prefs.ONLINE_PLAYER_WIN, 0));
        assertEquals(2, prefs.getInt(Prefs.ONLINE_PLAYER_LOSE, 0));
        assertEquals(660, prefs.getInt(Prefs.ONLINE_PLAYER_DURATION, 0));
        assertEquals("bd", prefs.getString(Prefs.COUNTRY_CODE, ""));
        assertTrue(prefs.getBoolean(Prefs.IS_MERGED_ONLINE_RECORD, false));

        screen.findViewById(R.id.btn_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoOldRecordTheServersMessageShows() throws Exception {
        // Only the player record is seeded here; there is no legacy record.
        FixOnlineRecord screen = open();
        screen.findViewById(R.id.btn_merge).performClick();
        WebApi.await(() -> shown(screen, R.id.panel_message));

        assertEquals("No old record was found.", message(screen));
        assertEquals(0, prefs.getInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS, 0));
    }

    @Test
    public void aFailedMergeRequestShowsAMessage() throws Exception {
        FixOnlineRecord screen = open();
        // Closing the server before the click makes the merge request fail.
        api.server.close();
        screen.findViewById(R.id.btn_merge).performClick();
        WebApi.await(() -> shown(screen, R.id.panel_message));

        assertEquals("Merging unsuccessful.", message(screen));
        assertEquals(false, prefs.getBoolean(Prefs.IS_MERGED_ONLINE_RECORD, false));
    }

    @Test
    public void offlineShowsNoConnectionAndCancelLeaves() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline check. While it is
        // null, the screen shows its no-connection message on opening.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FixOnlineRecord offline = open();
        assertTrue(shown(offline, R.id.panel_message));
        assertEquals("No Internet Connection", message(offline));

        shadowOf(cm).setActiveNetworkInfo(network);
        FixOnlineRecord online = open();
        online.findViewById(R.id.btn_cancel).performClick();
        assertTrue(online.isFinishing());
    }
}
