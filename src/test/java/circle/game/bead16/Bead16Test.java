/*
 * Drives the main menu activity under Robolectric and checks what each tap starts, what lands in
 * the default SharedPreferences and what the local Database holds, while the WebApi rule answers
 * the app's web requests and records the rows it posts. Each test writes preferences or database
 * rows first and only then calls open, because the activity reads them while it is built. Pushes
 * are fed by starting CloudMessagingService directly with messaging intents. The helpers await,
 * panel, swipe and clearAll run the main looper so posted work and dialogs settle before the
 * assertions.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import circle.game.database.Database;
import circle.game.dialogs.FeedbackDialog;
import circle.game.dialogs.LoginFacebookDialog;
import circle.game.dialogs.NotificationDialog;
import circle.game.help.Help;
import circle.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import circle.game.helper.FeedbackItemTouchHelper;
import circle.game.services.CloudMessagingService;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.activities.WebApi;

/**
 * The main menu as the launcher opens it, its feedback and notification panels, and the pushes
 * that fill them, against the stand-in web API, sign-in and push delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class Bead16Test {

    /**
     * The application context shares its default SharedPreferences and database with the activity,
     * so values written here before open are what the menu reads, and what it writes can be read
     * back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Being a rule, it is set up around every test; tests choose its replies with
     * webApi.server.seed and read what the app posted with webApi.server.rows.
     */
    @Rule
    public final WebApi webApi = new WebApi();
    /**
     * Replaced by every open, so a test that opens twice asserts against the newest activity.
     */
    private Bead16 menu;

    @Before
    public void setDeviceId() {
        // The guest name derives from this ID: the launch test expects "Guest-d4e5f60718", the
        // ID's last ten characters.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    private void open() {
        // setup runs create, start and resume; idling the main looper afterwards runs whatever
        // those steps posted.
        menu = Robolectric.buildActivity(Bead16.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and its clock until done holds, for at most 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 20 ms give the 20 s bound; the real sleep lets work on other threads
        // progress, and idleFor moves the looper's clock by the same 20 ms so delayed posts fire.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop so a run that never met the condition fails with "timed
        // out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent next() {
        // Each call consumes one started intent; null means nothing was started since the previous
        // call, which the resume-panel check relies on.
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Looks through the cards currently laid out as children; if none matches, it moves the pager
     * one item further and idles before looking again, and fails once every adapter position has
     * been tried.
     */
    private View card(String title) {
        HorizontalInfiniteCycleViewPager pager = menu.findViewById(R.id.hicvp);
        for (int item = 0; item < pager.getAdapter().getCount(); item++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView card = pager.getChildAt(i).findViewById(R.id.txt_card);
                if (card.getText().toString().equals(title)) return card;
            }
            pager.setCurrentItem(item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no card " + title);
    }

    private String title(Dialog dialog) {
        // The panels and prompts are MaterialDialog instances; any other dialog type would fail
        // the cast.
        return ((MaterialDialog) dialog).getTitleView().getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void launchShowsGuestBadgesAndStoresRemoteConfig() {
        // A count of 3 stored before launch must appear as the bell badge "3".
        prefs.edit().putInt(Prefs.NOTIFICATION_COUNT, 3).apply();
        open();

        assertEquals("Guest-d4e5f60718", ((TextView) menu.findViewById(R.id.txt_player_name)).getText().toString());
        assertEquals("Guest-d4e5f60718", prefs.getString(Prefs.PLAYER_NAME, ""));
        TextView bell = menu.findViewById(R.id.txt_main_notification_count);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals("3", bell.getText().toString());
        // The badge keeps the player panel to the avatar's height, so the cards below keep their size.
        View panel = menu.findViewById(R.id.panel_player);
        // Worked out as avatar height plus top and bottom padding, so the badge never makes the
        // panel taller than its avatar row.
        assertEquals(menu.findViewById(R.id.p_avatar).getHeight() + panel.getPaddingTop() + panel.getPaddingBottom(),
                panel.getHeight());
        assertTrue(menu.findViewById(R.id.txt_player_name).getWidth() > 0);
        assertTrue(menu.findViewById(R.id.btn_main_notification).getRight() <= panel.getWidth());
        assertEquals(View.GONE, menu.findViewById(R.id.txt_feedback_count).getVisibility());
        // Both values are written during launch from what the web API returns: "google" and 30000.
        assertEquals("google", prefs.getString(Prefs.NETWORK_NAME_BANNER, ""));
        assertEquals(30000, prefs.getInt(Prefs.SINGLE_GAME_PLAY_DURATION, 0));
    }

    @Test
    public void cardsOpenTheSingleGameOrItsResumePanelAndTheOtherScreens() {
        open();
        // Each card click consumes one started intent; the default true in getBooleanExtra makes a
        // missing IS_RESUME extra fail the check.
        card("Single player").performClick();
        Intent game = next();
        assertEquals(GameSingle.class.getName(), game.getComponent().getClassName());
        assertFalse(game.getBooleanExtra(Prefs.IS_RESUME, true));
        card("Help").performClick();
        assertEquals(Help.class.getName(), next().getComponent().getClassName());
        card("Two players").performClick();
        assertEquals(GameTwo.class.getName(), next().getComponent().getClassName());
        card("Bluetooth").performClick();
        assertEquals(GameBluetooth.class.getName(), next().getComponent().getClassName());
        card("Online").performClick();
        assertEquals(GameOnline.class.getName(), next().getComponent().getClassName());

        // Stored resume data makes the single-player card show the resume panel and start nothing,
        // so next() is null; the restart button then starts the game with IS_RESUME true.
        prefs.edit().putString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, "1,1,1").apply();
        open();
        card("Single player").performClick();
        assertNull(next());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.panel_resume).getVisibility());
        menu.findViewById(R.id.btn_restart).performClick();
        assertTrue(next().getBooleanExtra(Prefs.IS_RESUME, false));
    }

    @Test
    public void facebookSignInRegistersAndSendsThePendingSingleResults() throws Exception {
        // Pending offline results of 95, 1 and 16; after sign-in the temporary duration falls to 0
        // and the permanent totals come back from the web API as the same 95, 1 and 16.
        prefs.edit().putInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 95)
                .putInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 1)
                .putInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 16).apply();
        open();
        menu.findViewById(R.id.btn_facebook_connect).performClick();
        // Waits on both the cleared temporary duration and a stored avatar, since asserting after
        // only one of them could race the other.
        await(() -> prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 0) == 0
                && !prefs.getString(Prefs.AVATAR, "").isEmpty());

        assertTrue(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
        assertEquals("Local Player", ((TextView) menu.findViewById(R.id.txt_player_name)).getText().toString());
        assertEquals("100000000000001", prefs.getString(Prefs.FACEBOOK_ID, ""));
        assertFalse(prefs.getString(Prefs.PROFILE_ID, Prefs.EMPTY).equals(Prefs.EMPTY));
        assertEquals(View.GONE, menu.findViewById(R.id.login_button).getVisibility());
        assertTrue(menu.getAvatar() != null);
        assertTrue(((ImageView) menu.findViewById(R.id.iv_flag)).getDrawable() != null);
        // The web API's totals, which now hold the offline game, replace the local ones.
        await(() -> prefs.getInt(Prefs.SINGLE_PLAYER_DURATION, 0) == 95);
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        assertEquals(16, prefs.getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
    }

    @Test
    public void connectingOfflineOnlyAsksForTheInternet() {
        open();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click must stop at a toast and leave the sign-in flag false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_facebook_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
    }

    @Test
    public void openedOfflineAReturnFromTheLoginButtonsSignInIsTakenQuietly() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is off before open here, unlike the test above, so the activity starts in
        // the offline state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        // A cancelled result with null data must neither finish the activity nor sign the player
        // in.
        menu.onActivityResult(64206, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        assertFalse(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
    }

    @Test
    public void dailySettingsStoreTheCountryAndAskForAnUpdate() throws Exception {
        // A settings reply with version_code "72" and an empty update mode leads to the update
        // prompt; its positive button opens the store page of the package.
        webApi.server.seed("{\"kind\":\"settings\",\"version_code\":\"72\",\"app_update_mode\":\"\"}");
        open();
        // The country code "bd" is stored together with the name "Bangladesh".
        await(() -> prefs.getString(Prefs.COUNTRY_CODE, "").equals("bd"));
        assertEquals("Bangladesh", prefs.getString(Prefs.COUNTRY, ""));
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Update Available!", title(update));
        update.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=circle.game.bead16", next().getData().toString());

        // Within 24 hours no request goes out; once the window is over the same version does not
        // ask again, but "restrict" always does.
        ShadowDialog.reset();
        // A real 2-second sleep gives any request time to come back before the looper is idled, so
        // a null latest dialog shows that nothing was answered.
        open();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Zeroing REQUESTING_SETTING_TIME reopens the window; waiting for the time to be written
        // back proves the request finished before the null-dialog check.
        prefs.edit().putLong(Prefs.REQUESTING_SETTING_TIME, 0).apply();
        open();
        await(() -> prefs.getLong(Prefs.REQUESTING_SETTING_TIME, 0) != 0);
        assertNull(ShadowDialog.getLatestDialog());
        // Seeding "restrict" with no version still brings a dialog, titled "Version Expired!".
        webApi.server.seed("{\"kind\":\"settings\",\"app_update_mode\":\"restrict\"}");
        prefs.edit().putLong(Prefs.REQUESTING_SETTING_TIME, 0).apply();
        open();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Version Expired!", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void linksOpenTheirPages() {
        // The first link's page depends on the country code read at click time: the code changes
        // from "bd" to "us" without reopening and the other URL constant is opened.
        prefs.edit().putString(Prefs.COUNTRY_CODE, "bd").apply();
        open();
        menu.findViewById(R.id.btn_facebook).performClick();
        assertEquals(URLs.FACEBOOK_BANGLA, next().getData().toString());
        prefs.edit().putString(Prefs.COUNTRY_CODE, "us").apply();
        menu.findViewById(R.id.btn_facebook).performClick();
        assertEquals(URLs.FACEBOOK_ENGLISH, next().getData().toString());
        menu.findViewById(R.id.btn_twitter).performClick();
        assertEquals(URLs.TWITTER, next().getData().toString());
        menu.findViewById(R.id.btn_more_apps).performClick();
        assertTrue(next().getData().toString().startsWith("market://search"));
        menu.findViewById(R.id.btn_mail).performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());
    }

    /**
     * Opens the panel of the menu's button over the two rows stored: its unread count and badge
     * are reset, and its list is laid out in the order shown.
     */
    private Dialog panel(int button, String count, int badge, Class<? extends Dialog> type) {
        // The settings time is set to now in seconds so no daily settings request runs and no
        // update dialog can become the latest dialog; a count of 2 is stored so its reset to 0 can
        // be seen.
        prefs.edit().putLong(Prefs.REQUESTING_SETTING_TIME, System.currentTimeMillis() / 1000).putInt(count, 2).apply();
        open();
        menu.findViewById(button).performClick();
        assertEquals(0, prefs.getInt(count, -1));
        assertEquals(View.GONE, menu.findViewById(badge).getVisibility());
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(panel));
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // Measuring and laying out at 480 by 2000 creates the rows' view holders, which text()
        // needs; findViewHolderForAdapterPosition returns null for a row not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return panel;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws a NullPointerException when the row at that position has not been laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Swipes the first row left, as the list's swipe helper reports it. */
    private static void swipe(RecyclerView list) throws Exception {
        // Reaches each ItemTouchHelper's private mCallback by reflection, calls onSwiped on row 0
        // for every callback that is a FeedbackItemTouchHelper, then requires exactly one row
        // fewer.
        int rows = list.getAdapter().getItemCount();
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            Object decoration = list.getItemDecorationAt(i);
            Object helper = decoration instanceof ItemTouchHelper ? callback.get(decoration) : null;
            if (helper instanceof FeedbackItemTouchHelper)
                ((FeedbackItemTouchHelper) helper).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        }
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    /** Clears all, confirmed. */
    private static void clearAll(Dialog panel) {
        // The confirmation becomes the latest dialog; after its positive button the empty text
        // shows and the clear-all button hides.
        panel.findViewById(R.id.txt_clear_all).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.txt_clear_all).getVisibility());
    }

    @Test
    public void feedbackListsOldestFirstSendsDeletesAndClears() throws Exception {
        // Without this flag the feedback button opens the sign-in dialog instead, as
        // feedbackNeedsSignIn checks.
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, true).apply();
        Database db = new Database(context);
        // Inserted oldest first and shown in that order: row 0 is the player's message, row 1 the
        // reply in its reply view.
        db.insertFeedback("Nice game", "feedback", "", "", "", "", "", "2026-01-01 10:00:00", "yes");
        db.insertFeedback("Thank you!", "reply", "1", "", "", "", "", "2026-01-02 10:00:00", "no");
        Dialog panel = panel(R.id.btn_feedback, Prefs.FEEDBACK_COUNT, R.id.txt_feedback_count, FeedbackDialog.class);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        assertEquals("Nice game", text(list, 0, R.id.txt_feedback));
        assertEquals("Thank you!", text(list, 1, R.id.txt_reply));

        // Send works only while the box holds text.
        View send = panel.findViewById(R.id.btn_feedback_send);
        EditText box = panel.findViewById(R.id.txt_feedback_send);
        // performClick returns whether a click listener ran, so false means the button had none
        // while the box was empty; typing then clearing shows it follows the current text.
        assertFalse(send.performClick());
        box.setText("More levels");
        box.setText("");
        assertFalse(send.performClick());
        box.setText("More levels");
        assertTrue(send.performClick());
        // A send empties the box, adds a third row to both the list and the database, then posts
        // the text to the web API under "feedback".
        assertEquals("", box.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("More levels", db.selectAllFeedback().get(2).getMessage());
        await(() -> webApi.server.rows("feedback").size() == 1);
        assertEquals("More levels", webApi.server.rows("feedback").get(0).get("feedback"));

        // The list lays out its new row.
        shadowOf(Looper.getMainLooper()).idle();
        // Swiping row 0 also deletes "Nice game" from the database, so the reply moves to index 0.
        swipe(list);
        assertEquals("Thank you!", db.selectAllFeedback().get(0).getMessage());
        clearAll(panel);
        assertEquals(0, db.selectAllFeedback().size());
    }

    @Test
    public void feedbackNeedsSignIn() {
        // Not signed in, so the panel is replaced by the sign-in dialog.
        open();
        menu.findViewById(R.id.btn_feedback).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFacebookDialog);
    }

    @Test
    public void notificationsListNewestFirstDeleteAndClear() throws Exception {
        Database db = new Database(context);
        // Shown newest first: "New" is row 0 and the message "first" of "Old" is row 1.
        db.insertNotification("Old", "first", "", "", "", "", "news", "2026-01-01 10:00:00", "no");
        db.insertNotification("New", "second", "", "", "", "", "news", "2026-01-02 10:00:00", "no");
        Dialog panel = panel(R.id.btn_main_notification, Prefs.NOTIFICATION_COUNT, R.id.txt_main_notification_count,
                NotificationDialog.class);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        assertEquals("New", text(list, 0, R.id.title));
        assertEquals("first", text(list, 1, R.id.message));

        // Swiping row 0 removes "New", leaving "Old" as the only stored notification.
        swipe(list);
        assertEquals("Old", db.selectAllNotification().get(0).getTitle());
        clearAll(panel);
        assertEquals(0, db.selectAllNotification().size());
    }

    private static void deliver(Intent intent) {
        // Builds the service with the intent, creates it and runs onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(CloudMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** A data push as FCM delivers it: one key "data" holding the JSON text. */
    private static Intent push(String type, String key, String text) throws Exception {
        // Every field rides inside one JSON string; the key is "reply" for a feedback reply and
        // "message" for a news push.
        JSONObject data = new JSONObject().put("title", "Bead16").put("image", "").put("url_title", "")
                .put("url", "").put("notification_type", type).put(key, text).put("reply_id", "4");
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("data", data.toString());
    }

    @Test
    public void aNewPushTokenIsSavedAndRegistered() throws Exception {
        // The token is saved to preferences and separately posted to the web API as
        // registration_token, hence two waits.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1"));
        await(() -> prefs.getString(Prefs.FIREBASE_REGISTRATION_TOKEN, "").equals("t-1"));
        await(() -> webApi.server.rows("token").size() == 1);
        assertEquals("t-1", webApi.server.rows("token").get(0).get("registration_token"));
    }

    @Test
    public void pushesAreStoredCountedAndShownOnTheMenuInTheForeground() throws Exception {
        // Keeps the daily settings request from running, so the latest dialog after the bell click
        // is the notification panel.
        prefs.edit().putLong(Prefs.REQUESTING_SETTING_TIME, System.currentTimeMillis() / 1000).apply();
        open();
        // The feedback reply goes to the feedback table and its badge reads "1"; the news push and
        // the notification-only push give two notification rows and the bell "2".
        deliver(push("user_feedback", "reply", "Thanks!"));
        // A data push with a notification part is stored once; a notification-only push is stored too.
        deliver(push("news", "message", "Try it").putExtra("gcm.n.title", "Bead16").putExtra("gcm.n.body", "Try it"));
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("gcm.n.title", "Hello").putExtra("gcm.n.body", "New levels"));
        TextView bell = menu.findViewById(R.id.txt_main_notification_count);
        await(() -> menu.findViewById(R.id.txt_feedback_count).getVisibility() == View.VISIBLE
                && bell.getText().toString().equals("2"));

        Database db = new Database(context);
        assertEquals("reply", db.selectAllFeedback().get(0).getType());
        assertEquals("Thanks!", db.selectAllFeedback().get(0).getMessage());
        assertEquals(2, db.selectAllNotification().size());
        assertEquals("Try it", db.selectAllNotification().get(1).getMessage());
        assertEquals("1", ((TextView) menu.findViewById(R.id.txt_feedback_count)).getText().toString());
        // The notification-only push, delivered last, is row 0 with its title and body as title
        // and message.
        menu.findViewById(R.id.btn_main_notification).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("Hello", text(list, 0, R.id.title));
        assertEquals("New levels", text(list, 0, R.id.message));
    }

    @Test
    public void inTheBackgroundAPushPostsANotificationThatOpensTheMenu() throws Exception {
        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app count as not in the foreground, so the push posts a
        // system notification that opens Bead16 and raises the stored count to 1.
        shadowOf(activities).setProcesses(Collections.emptyList());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver(push("news", "message", "Try it"));
        await(() -> shadowOf(notifications).size() == 1);

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bead16", shadowOf(posted).getContentTitle().toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Bead16.class.getName(), open.getComponent().getClassName());
        assertEquals(1, prefs.getInt(Prefs.NOTIFICATION_COUNT, 0));
    }
}
