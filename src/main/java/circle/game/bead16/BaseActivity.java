/*
 * Gives the game's screens shared helpers: reading and writing the default SharedPreferences,
 * building the player's name and avatar, and launching store, mail, social and update flows. Each
 * typed getter returns its own fixed default when a key is absent, and each savePreference
 * overload writes through apply(). The avatar is stored as a JPEG that is Base64-encoded into a
 * string preference, and it is decoded back into a Bitmap, with a drawable used when decoding
 * throws. showUpdateAppDialog picks an update dialog from a server-supplied state, and every
 * Update button finishes the screen and opens the store listing through rate().
 */
package circle.game.bead16;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayOutputStream;

/**
 * Has no fields, so subclasses share state only through the preferences, window and system
 * services that the helpers use.
 */
public class BaseActivity extends AppCompatActivity {


    /**
     * The dialog is not cancelable, so it closes only through its buttons. Update finishes this
     * screen and opens the store listing via rate(), and Later's handler does nothing.
     */
    private void showNormalUpdateDialog(int serverVersionCode, boolean checkSavedVersion) {

        // show the dialog only once per server version
        if (checkSavedVersion) {
            // With 80 saved, a call for 80 returns at once, while a call for 81 saves 81 and shows
            // the dialog.
            if (getPreferenceInt(Prefs.SAVED_SERVER_VERSION_CODE) == serverVersionCode)
                return;
            // The version is saved before the dialog appears, so it counts as seen even if the
            // user picks Later.
            savePreference(Prefs.SAVED_SERVER_VERSION_CODE, serverVersionCode);
        }


        new MaterialDialog.Builder(this)
                .title("New Update Available!")
                .content("Please update to the current version.")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.blue))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BaseActivity.this.finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                    }
                })
                .show();

    }

    /**
     * Same dialog as showNormalUpdateDialog, but with no stored-version check, so it appears on
     * every call.
     */
    private void showNormalUpdateDialog1() {


        new MaterialDialog.Builder(this)
                .title("New Update Available!")
                .content("Please update to the current version.")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.blue))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BaseActivity.this.finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                    }
                })
                .show();

    }

    /**
     * Blocking variant: it is not cancelable, and both buttons finish this screen. Update then
     * also opens the store listing, while Exit only finishes, so no choice leaves the user on this
     * screen.
     */
    private void showRestrictUpdateDialog() {
        new MaterialDialog.Builder(this)
                .title("Version Expired!")
                .content("Please update to the current version.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Exit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BaseActivity.this.finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }


    public void facebook() {

        String FACEBOOK_URL = URLs.FACEBOOK_BANGLA;
        String FACEBOOK_PAGE_ID = URLs.FACEBOOK_PAGE_ID_BANGLA;

        // Any stored country code other than bd switches both the link and the page id to the
        // English page before they go to Utils.getOpenFacebookIntent.
        if (!getPreference(Prefs.COUNTRY_CODE).equals("bd")) {
            FACEBOOK_URL = URLs.FACEBOOK_ENGLISH;
            FACEBOOK_PAGE_ID = URLs.FACEBOOK_PAGE_ID_ENGLISH;
        }
        startActivity(Utils.getOpenFacebookIntent(this, FACEBOOK_URL, FACEBOOK_PAGE_ID));

    }

    /**
     * Reads the caller's key as a string and falls back to Prefs.ADS_NETWORK_GOOGLE when the key
     * is absent.
     */
    public String getAdsNetworkName(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getString(key, Prefs.ADS_NETWORK_GOOGLE);
    }


    /**
     * Decodes the Base64 string preference into a Bitmap. An empty stored string leaves the result
     * null. The ic_avatar drawable is used only when decoding throws, for example on malformed
     * Base64.
     */
    public Bitmap getAvatar() {

        Bitmap bitmap = null;
        try {
            String encoded = getPreference(Prefs.AVATAR);
            if (!encoded.equalsIgnoreCase("")) {
                byte[] imageBytes = Base64.decode(encoded, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);

            }
        } catch (Exception e) {

            bitmap = BitmapFactory.decodeResource(BaseActivity.this.getResources(),
                    R.drawable.ic_avatar);
        }
        return bitmap;
    }

    /**
     * Same decoding as getAvatar(), but when decoding throws it falls back to the drawable id
     * passed in.
     */
    public Bitmap getAvatar(Integer resourceAvatarID) {

        Bitmap bitmap = null;
        try {
            String encoded = getPreference(Prefs.AVATAR);
            if (!encoded.equalsIgnoreCase("")) {
                byte[] imageBytes = Base64.decode(encoded, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);

            }
        } catch (Exception e) {

            bitmap = BitmapFactory.decodeResource(BaseActivity.this.getResources(),
                    resourceAvatarID);
        }
        return bitmap;
    }


    /**
     * Returns the ANDROID_ID secure setting. setPlayerName uses it when no device id is stored.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Appends the id and a size query to the Graph base address: for id 42 the result is the base
     * followed by 42/picture?type=large.
     */
    public String getFacebookPictureURLLarge(String id) {
        return getFacebookGraphURL() + id + "/picture?type=large";
    }

    public String getFacebookPictureURLSmall(String id) {
        return getFacebookGraphURL() + id + "/picture?type=small";
    }

    /** The Graph address, from the setting "bead16.facebook.graph.url" (a system property). */
    private static String getFacebookGraphURL() {
        // The default ends with a slash, so callers add none. A property value without a trailing
        // slash would be joined straight onto the id.
        return System.getProperty("bead16.facebook.graph.url", "https://graph.facebook.com/");
    }


    /**
     * Loads a Typeface from the given asset path on each call; nothing is cached here.
     */
    public Typeface getFont(String file) {
        return Typeface.createFromAsset(getAssets(), file);
    }

    /**
     * Returns Prefs.EMPTY for an absent key. Callers such as setPlayerName compare against that
     * constant to detect a missing value.
     */
    public String getPreference(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getString(key, Prefs.EMPTY);
    }

    public boolean getPreferenceBoolean(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getBoolean(key, Prefs.DEFAULT_BOOLEAN);
    }

    public boolean getPreferenceBooleanFalse(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getBoolean(key, Prefs.DEFAULT_BOOLEAN_FALSE);
    }

    public int getPreferenceInt(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getInt(key, Prefs.DEFAULT_INT);
    }

    /**
     * A missing key reads as Integer.MAX_VALUE. getPreferenceIntZero reads it as 0, and
     * getPreferenceInt uses Prefs.DEFAULT_INT.
     */
    public int getPreferenceIntMax(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getInt(key, Integer.MAX_VALUE);
    }

    public int getPreferenceIntZero(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getInt(key, 0);
    }

    public long getPreferenceLong(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        return sharedPreferences.getLong(key, Prefs.DEFAULT_LONG);
    }

    /**
     * Player 2 reads DOUBLE_PLAYER_LIFE_ME and player 1 reads DOUBLE_PLAYER_LIFE_OPP, each
     * defaulting to 2 when unset. Any other player number returns 0 without reading a key.
     */
    public int getSavedLife(int player) {

        int life;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        if (player == 2) {

            life = sharedPreferences.getInt(Prefs.DOUBLE_PLAYER_LIFE_ME, 2);

        } else if (player == 1) {

            life = sharedPreferences.getInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2);

        } else {

            life = 0;
        }


        return life;

    }

    /**
     * Single-player counterpart of getSavedLife, also defaulting to 2 lives.
     */
    public int getSingleBoardLife() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2);
    }

    /**
     * Returns the installed package's versionCode, or 71 if the package lookup throws
     * NameNotFoundException.
     */
    public int getVersionCode() {
        int versionCode = 71;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * A network that is still connecting counts as connected. With no active network the result is
     * false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * The flag stays on the window until stopKeepingScreenOn clears it, so the two calls are meant
     * to be paired.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Both overloads log at error level; the one-argument form uses the tag show.
     */
    public void log(String title, String value) {
        Log.e(title, value);
    }

    public void log(String value) {
        Log.e("show", value);
    }

    public void moreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:example-dev"));
        startActivity(intent);
    }

    /**
     * Permits all operations under StrictMode for the calling thread only, so disk or network work
     * on that thread is no longer flagged.
     */
    public void openNetworkStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Builds the store details page from this app's own package name, so no listing id is written
     * into the code.
     */
    public void rate() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName().toString()));
        startActivity(myIntent);
    }

    /**
     * bitmap must be non-null, because compress is called on it directly.
     */
    public void saveAvatar(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 100. Base64.DEFAULT inserts line breaks, and
        // decoding with the same flag accepts them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

        savePreference("avatar", encoded);

    }

    /**
     * The arguments come as board then key, the reverse order of savePreference. The string is
     * stored unchanged.
     */
    public void saveBoard(String board, String key) {

        savePreference(key, board);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after this already sees the new value.
     */
    public void savePreference(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void savePreference(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void savePreference(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void savePreference(String key, long value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. Recipients go in
     * EXTRA_EMAIL as an array, and the subject is the app name followed by Feedback.
     */
    public void sendMail() {
        String subject = getResources().getString(R.string.app_name) + " Feedback.";
        String emails[] = {"feedback@mail.example"};

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(intent);
    }

    /**
     * Shows the ic_avatar drawable if getting or setting the avatar throws.
     */
    public void setAvatar(CircularImageView circularImageView) {
        try {
            circularImageView.setImageBitmap(getAvatar());
        } catch (Exception e) {
            circularImageView.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_avatar));
        }
    }

    /**
     * requestWindowFeature must run before the content view is set, so call this before
     * setContentView.
     */
    public void setFullScreen()  {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Returns the stored device id, or the ANDROID_ID when none is stored, and fills the text view
     * with the saved player name. Without a saved name, it builds a Guest- name from the device id
     * and stores both the name and the id for later calls.
     */
    public String setPlayerName(TextView profileName) {

        String deviceId = getPreference(Prefs.DEVICE_ID);
        if (deviceId.equals(Prefs.EMPTY)) {
            deviceId = getDeviceID();
        }

        String playerName = getPreference(Prefs.PLAYER_NAME);

        if (!playerName.equals(Prefs.EMPTY)) {
            profileName.setText(playerName);
        } else {
            // Drops the first six characters: a 16-character id keeps its last 10. The id must be
            // at least six characters long.
            String nameCode = deviceId.substring(6);
            String defaultName = "Guest-" + nameCode;
            profileName.setText(defaultName);
            savePreference(Prefs.PLAYER_NAME, defaultName);
            // The device id is saved only in this branch. When a name already exists, a freshly
            // read ANDROID_ID is returned but not stored.
            savePreference(Prefs.DEVICE_ID, deviceId);
        }

        return deviceId;

    }


    /**
     * An empty state shows the normal dialog once per server version, and normal shows it every
     * time. restrict shows the blocking dialog, and any other value shows nothing.
     */
    public void showUpdateAppDialog(int versionCodeOnServer, String versionState) {
        switch (versionState) {
            case "":
                showNormalUpdateDialog(versionCodeOnServer, true);
                return;
            case "restrict":
                showRestrictUpdateDialog();
                return;
            case "normal":
                showNormalUpdateDialog(versionCodeOnServer, false);
                return;
        }
    }

    /**
     * Opens any link string with ACTION_VIEW and leaves the choice of app to the system.
     */
    public void social(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }


    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Vibrates once for 150 milliseconds.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(150);

    }

    // stores the 9x5 board as rows joined by "-", cells within a row joined by ","
    public void saveBoard(int[][] boardInt, String key) {
        String boardString = "";

        // The array needs at least 9 rows of at least 5 cells, because both bounds are fixed.
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 5; y++) {
                boardString += boardInt[x][y] + ",";
            }
            // Swaps the row's trailing comma for a dash, so the row 1,0,2,0,1 becomes 1,0,2,0,1- .
            boardString = boardString.substring(0, boardString.length() - 1) + "-";
        }
        // Trims the dash after the ninth row, so the stored string neither starts nor ends with a
        // separator.
        savePreference(key, boardString.substring(0, boardString.length() - 1));

    }
}
