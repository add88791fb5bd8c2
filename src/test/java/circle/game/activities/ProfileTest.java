/*
 * Exercises the Profile activity under Robolectric against a local WebApiServer seeded with one
 * player record, with each test signed in by the @Before method. Helpers open the screen and idle
 * the main looper so that dialogs and Volley replies land before a test acts through views and
 * dialogs. Outcomes are read from the shown text, from default SharedPreferences and, for what the
 * server kept, by posting to the profile URL the way the app fetches it. One test closes the
 * rule's server and starts a new one on the same port.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.dialogs.LoginFacebookDialog;
import circle.game.utils.Country;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import webapi.WebApiServer;

/**
 * The profile, opened from the main menu's avatar (signed in), against the stand-in web API.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final WebApi api = new WebApi();
    private SharedPreferences prefs;
    private Profile profile;

    @Before
    public void signIn() {
        // profile_id 7 matches the id WebApi.signIn stores, so the app's fetch returns this
        // record, which has no country field.
        api.server.seed("{\"kind\":\"player\",\"profile_id\":\"7\",\"mobile_no\":\"+8801711000000\","
                + "\"email\":\"ann@example.com\",\"gender\":\"Female\",\"birthday\":\"01/02/1990\"}");
        prefs = WebApi.signIn();
    }

    private void open() {
        open(new Intent(context, Profile.class));
    }

    private void open(Intent intent) {
        // setup() creates, starts and resumes the activity, and idling afterwards runs whatever it
        // posted to the main looper during start-up.
        profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the main menu's avatar and returns the menu. */
    private Bead16 tapAvatar() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.p_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        profile.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a MaterialDialog list, as the player would. */
    private static void pick(int position) {
        // A dialog's RecyclerView is not laid out here, so it is scrolled, measured and laid out
        // at exactly 1000 by 1000 pixels; without that pass the view holder lookup finds no row
        // and the click throws a NullPointerException.
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        list.scrollToPosition(position);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openLoaded() {
        // The flag marks the profile as already fetched, so the screen is filled from these
        // preferences; the first test shows a fresh open fetching the record and setting the flag
        // itself.
        prefs.edit().putBoolean("is_profile_loaded", true).putString(Prefs.MOBILE_NO, "+8801711000000")
                .putString(Prefs.EMAIL_ADDRESS, "ann@example.com").putString(Prefs.GENDER, "Female").apply();
        open();
    }

    @Test
    public void avatarOpensTheProfileWhoseFirstOpenFetchesAndShowsIt() throws Exception {
        Intent intent = shadowOf(tapAvatar()).getNextStartedActivity();
        assertEquals(Profile.class.getName(), intent.getComponent().getClassName());
        open(intent);
        WebApi.await(() -> prefs.getBoolean("is_profile_loaded", false));

        assertEquals("+8801711000000", prefs.getString(Prefs.MOBILE_NO, ""));
        assertEquals("Ann", text(R.id.txt_profile_name));
        assertEquals("+8801711000000", text(R.id.txt_mobile_no));
        assertEquals("01/02/1990", text(R.id.txt_birthday));
        assertEquals("...", text(R.id.txt_country));
    }

    @Test
    public void signedOutTheAvatarOpensTheLogin() {
        // With the sign-in flag off, the avatar opens the login dialog and starts no activity.
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, false).apply();
        Bead16 menu = tapAvatar();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFacebookDialog);
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void editedProfileIsSentAndTheServersCountryKept() throws Exception {
        openLoaded();
        assertEquals("...", text(R.id.txt_country));
        click(R.id.btn_profile_edit);
        assertEquals("My Country...", text(R.id.txt_country_edit));

        click(R.id.txt_country_edit);
        pick(Country.countryPosition("Bangladesh"));
        assertEquals("Bangladesh", text(R.id.txt_country_edit));
        // Picking a country fills the mobile field with its dial prefix and stores its code as
        // COUNTRY_CODE.
        assertEquals("+880", text(R.id.et_mobile_no));
        assertEquals("bd", prefs.getString(Prefs.COUNTRY_CODE, ""));

        click(R.id.btn_country_flag);
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.list_code);
        int india = Country.countryPosition("India");
        // performItemClick needs a row view, so the adapter builds one for the same position; row,
        // position and id are all the index of the second country.
        codes.performItemClick(codes.getAdapter().getView(india, null, codes), india, india);
        // The code list only replaces the dial prefix: COUNTRY_CODE keeps the country picked
        // above, and the final asserts show this choice stored in DIAL_COUNTRY_CODE instead.
        assertEquals("+91", text(R.id.et_mobile_no));

        ((EditText) profile.findViewById(R.id.et_mobile_no)).setText("+919876543210");
        ((EditText) profile.findViewById(R.id.et_email)).setText("ann@example.org");
        ((EditText) profile.findViewById(R.id.et_address_line_1)).setText("12 Lake Road");
        click(R.id.txt_gender_edit);
        // Row 2 of the gender list and row 1 of the religion list are the values asserted on the
        // server record below.
        pick(2);
        click(R.id.txt_religion_edit);
        pick(1);
        click(R.id.txt_birthday_edit);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker[] dmy = new NumberPicker[3];
        // The date dialog's pickers are gathered from its view tree; the tests read them as day,
        // month and year in that order.
        collect(date.getWindow().getDecorView(), dmy, new int[1]);
        dmy[2].setValue(1995);
        // The month picker counts from zero, so value 2 appears as month 03 in the edited text.
        dmy[1].setValue(2);
        dmy[0].setValue(5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/1995", text(R.id.txt_birthday_edit));

        click(R.id.btn_profile_edit_done);
        // The wait ends once the chosen country has reached preferences after the done click.
        WebApi.await(() -> prefs.getString(Prefs.COUNTRY, "").equals("Bangladesh"));

        assertEquals("Bangladesh", prefs.getString(Prefs.COUNTRY, ""));
        assertEquals("bd", prefs.getString(Prefs.COUNTRY_CODE, ""));
        assertEquals("in", prefs.getString(Prefs.DIAL_COUNTRY_CODE, ""));
        JSONObject stored = new JSONObject(post(URLs.MY_PROFILE, "profile_id=7"));
        assertEquals("+919876543210", stored.getString("mobile_no"));
        assertEquals("ann@example.org", stored.getString("email"));
        assertEquals("Other", stored.getString("gender"));
        assertEquals("Islam", stored.getString("religion"));
        assertEquals("05/03/1995", stored.getString("birthday"));
        assertEquals("12 Lake Road", stored.getString("address_line_1"));
        assertEquals("+919876543210", text(R.id.txt_mobile_no));
    }

    /**
     * Depth-first walk that stores each NumberPicker in tree order; found is a one-element array
     * so the count survives the recursion, and a fourth picker would run past the end of a
     * three-slot array.
     */
    private static void collect(View view, NumberPicker[] pickers, int[] found) {
        if (view instanceof NumberPicker)
            pickers[found[0]++] = (NumberPicker) view;
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), pickers, found);
    }

    @Test
    public void doneWithoutChangeAsksForOneAndCloseSavesNothing() {
        openLoaded();
        click(R.id.btn_profile_edit);
        click(R.id.btn_profile_edit_done);
        assertEquals("Change Your information", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_profile_edit);
        ((EditText) profile.findViewById(R.id.et_email)).setText("other@example.org");
        // Close leaves edit mode, hiding the fields, and drops the typed email: neither the shown
        // text nor the stored preference changes.
        click(R.id.btn_profile_edit_close);
        assertEquals(View.GONE, profile.findViewById(R.id.et_email).getVisibility());
        assertEquals("ann@example.com", text(R.id.txt_email));
        assertEquals("ann@example.com", prefs.getString(Prefs.EMAIL_ADDRESS, ""));
    }

    @Test
    public void anUpdateTheServerMissedIsFetchedAgainOnTheNextOpening() throws Exception {
        openLoaded();
        click(R.id.btn_profile_edit);
        ((EditText) profile.findViewById(R.id.et_email)).setText("ann@example.org");
        // The port is kept because the app's URLs were fixed to it when the rule started, so the
        // new server must listen there.
        int port = api.server.port();
        api.server.close();
        click(R.id.btn_profile_edit_done);
        WebApi.await(() -> "Your profile could not be updated.".equals(ShadowToast.getTextOfLatestToast()));

        api.server = WebApiServer.start(port);
        // signIn seeds the new server with the same record and stores the sign-in preferences
        // again.
        signIn();
        open();
        // This open fetches again, so the loaded flag is set anew and the email shown is the
        // server's, not the edit whose update failed.
        WebApi.await(() -> prefs.getBoolean("is_profile_loaded", false));
        assertEquals("ann@example.com", text(R.id.txt_email));
    }

    @Test
    public void aBirthdayInAnotherFormOpensThePickerAt2000() {
        prefs.edit().putString(Prefs.BIRTHDAY, "1990-02-01").apply();
        openLoaded();
        click(R.id.btn_profile_edit);
        click(R.id.txt_birthday_edit);
        NumberPicker[] dmy = new NumberPicker[3];
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dmy, new int[1]);
        // A birthday the picker cannot read opens it at day 1, month value 0 and year 2000.
        assertEquals(1, dmy[0].getValue());
        assertEquals(0, dmy[1].getValue());
        assertEquals(2000, dmy[2].getValue());
    }

    @Test
    public void deactivatingDeletesTheAccountAndEndsTheApp() throws Exception {
        openLoaded();
        click(R.id.txt_deactivate_account);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Terminate Your Account?", confirm.getTitleView().getText().toString());

        // System.exit would end the test JVM, so a security manager turns the app's exit into a
        // SecurityException carrying the status, and finally puts the previous manager back.
        SecurityManager previous = System.getSecurityManager();
        String exit = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.getActionButton(DialogAction.POSITIVE).performClick();
            // A condition that never holds keeps the looper running until the exit inside a
            // delivered reply throws; with no exit the wait fails as timed out after about 20 s.
            WebApi.await(() -> false);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }

        assertEquals("exit 1", exit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", new JSONObject(post(URLs.MY_PROFILE, "profile_id=7")).getString("mobile_no"));
    }

    /** Reads the stand-in's record as the app would fetch it. */
    private static String post(String url, String form) throws Exception {
        // setDoOutput makes the request a POST with the form as its body; the whole reply body is
        // decoded as UTF-8 and returned.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
