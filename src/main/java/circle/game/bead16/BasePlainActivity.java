/*
 * Shared helper methods for game screens: typed reads and writes in the app's default shared
 * preferences, storage of an avatar image and a 9x5 board as preference strings, and intents that
 * open store, mail and browser pages. Several features are linked through preference keys.
 * saveAvatar writes the string that getAvatar and setAvatar read. The update dialogs store an
 * answered version under Prefs.PREFS_APP_VERSION, and showUpdateAppDialog checks it before
 * offering that version again. Window helpers toggle fullscreen and keep-screen-on flags, and
 * small wrappers give toasts, error-level logs and a short vibration.
 */
package circle.game.bead16;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;

/**
 * Subclasses inherit these helpers as plain instance methods; every preference call opens the
 * default SharedPreferences of this context, so all screens extending it share one key space.
 */
public class BasePlainActivity extends Activity {

    /**
     * Picks the page by the stored country code: only the exact value "bd" keeps the first URL,
     * and any other value, including the default returned for a missing key, switches to the
     * second one.
     */
    public void facebook() {
        String url = URLs.FACEBOOK_BANGLA;
        if (!getPreference(Prefs.COUNTRY_CODE).equals("bd"))
            url = URLs.FACEBOOK_ENGLISH;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Rebuilds the bitmap written by saveAvatar: a non-empty Base64 string is decoded to bytes and
     * then to an image, while an empty stored string gives null. Malformed Base64 makes
     * Base64.decode throw, and bytes that are not an image make decodeByteArray return null.
     */
    public Bitmap getAvatar() {
        Bitmap decodedByte = null;
        String encodeImage = getPreference("avatar");
        if (!encodeImage.equalsIgnoreCase("")) {
            // The same flag as the encode in saveAvatar.
            byte[] decode = Base64.decode(encodeImage, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        }
        return decodedByte;
    }

    /**
     * Returns the platform's per-device ANDROID_ID string from secure settings.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * A missing key returns Prefs.EMPTY, and each typed getter below likewise falls back to its
     * Prefs default; reading a key that was stored with a different type makes SharedPreferences
     * throw ClassCastException.
     */
    public String getPreference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, Prefs.EMPTY);
    }

    public boolean getPreferenceBoolean(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, Prefs.DEFAULT_BOOLEAN);
    }

    /**
     * Same as getPreferenceBoolean except that a missing key yields Prefs.DEFAULT_BOOLEAN_FALSE,
     * so callers pick the default by picking the method.
     */
    public boolean getPreferenceBooleanFalse(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, Prefs.DEFAULT_BOOLEAN_FALSE);
    }

    public int getPreferenceInt(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, Prefs.DEFAULT_INT);
    }

    public long getPreferenceLong(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, Prefs.DEFAULT_LONG);
    }

    /**
     * Only the active network is checked: no active network gives false, and a network that is
     * still connecting already counts as connected.
     */
    public boolean isInternetConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Both overloads log at error level; this one uses the fixed tag "show".
     */
    public void log(String value) {
        Log.e("show", value);
    }

    public void log(String title, String value) {
        Log.e(title, value);
    }

    /**
     * Opens a store search for the publisher's apps through the market URI scheme.
     */
    public void moreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Example Games"));
        startActivity(intent);
    }

    /**
     * Opens this app's own store listing, built from the running package name, so the link follows
     * the installed application ID.
     */
    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName().toString()));
        startActivity(intent);
    }

    /**
     * Compresses to JPEG at quality 100 and stores the bytes as a Base64 DEFAULT string under
     * "avatar", the key getAvatar reads; JPEG has no alpha channel, so transparent pixels are not
     * kept.
     */
    public void saveAvatar(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        savePreference("avatar", Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
    }

    /**
     * Writes a 9x5 board: cells are joined by "," and rows by "-". A row of 1,0,0,2,0 becomes
     * "1,0,0,2,0". board must be at least 9 by 5, and cells must be non-negative, because "-"
     * separates rows.
     */
    public void saveBoard(int[][] board, String key) {
        String saveBoard = "";
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                saveBoard = saveBoard + board[i][j] + ",";
            }

            // Drops the comma after the fifth cell before the row separator is appended.
            saveBoard = saveBoard.substring(0, saveBoard.length() - 1);
            saveBoard = saveBoard + "-";
        }

        // Drops the dash after the ninth row, so the stored string holds 45 numbers, 36 commas and
        // 8 dashes.
        saveBoard = saveBoard.substring(0, saveBoard.length() - 1);
        this.savePreference(key, saveBoard);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getPreference right after sees the new value; the other overloads below work the same way.
     */
    public void savePreference(String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void savePreference(String key, int value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void savePreference(String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void savePreference(String key, long value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Opens a mail composer with the app name plus " Feedback." as the subject, one fixed
     * recipient and an empty body.
     */
    public void sendMail() {
        String subject = getResources().getString(R.string.app_name) + " Feedback.";
        String[] emails = {"feedback@developer.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(intent);
    }

    /**
     * Only an exception from getAvatar switches to the bundled ic_avatar drawable; a null result,
     * as when no avatar was saved, is passed to setImageBitmap as is and leaves the view without a
     * bitmap.
     */
    public void setAvatar(ImageView view) {
        try {
            view.setImageBitmap(getAvatar());
        } catch (Exception e) {
            view.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }
    }

    /**
     * requestWindowFeature must run before setContentView, or the platform throws, so call this
     * early in onCreate.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Non-cancelable dialog for an optional update; offeredVersion is the version token parsed by
     * showUpdateAppDialog.
     */
    private void showNormalUpdateDialog(final String offeredVersion) {
        new MaterialDialog.Builder(BasePlainActivity.this)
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
                        // Both buttons store the offered version name, so the same offer is not
                        // shown again.
                        savePreference(Prefs.PREFS_APP_VERSION, offeredVersion);
                        // finish() closes this screen first, then rate() opens the store listing
                        // so the user can update.
                        finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        savePreference(Prefs.PREFS_APP_VERSION, offeredVersion);
                    }
                })
                .show();
    }

    /**
     * Dialog for an expired version: it stores nothing, so each later call to showUpdateAppDialog
     * with a restrict response shows it again, and both buttons close the screen.
     */
    private void showRestrictUpdateDialog() {
        new MaterialDialog.Builder(BasePlainActivity.this)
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
                        finish();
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

    /**
     * Expects a response such as "2.0-normal" or "2.0-restrict": the text before the first dash is
     * the offered version name, and the keyword may appear anywhere in the response. Example:
     * saved "1.9", installed "1.8" and response "2.0-normal" give the token "2.0", which matches
     * neither, so the optional dialog is shown for "2.0".
     */
    public void showUpdateAppDialog(String response) {
        if (response.length() == 0) return;

        // Everything after here is wrapped, so any exception, for example from getPackageInfo,
        // ends the check silently without a dialog.
        try {
            // get saved version
            String version = getPreference(Prefs.PREFS_APP_VERSION);
            // The response is split at every dash and only index 0 is used, so a version name that
            // itself contains a dash is cut at that dash.
            String[] versionCodeMessage = response.split("-");
            // Skips a version the user has already answered in the optional dialog.
            if (version.equals(versionCodeMessage[0]))
                return;

            // get installed version name
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = packageInfo.versionName;
            // Nothing is shown when the installed version already equals the offered one.
            if (currentVersion.equals(versionCodeMessage[0]))
                return;

            // "normal" is tested first, so a response containing both words shows the optional
            // dialog; a response with neither shows nothing.
            if (response.contains("normal")) {
                showNormalUpdateDialog(versionCodeMessage[0]);
            } else if (response.contains("restrict")) {
                showRestrictUpdateDialog();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the given link in any app that can view it; the caller supplies the full URI.
     */
    public void social(String link) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(link));
        startActivity(browser);
    }

    /**
     * Clears the flag that keepScreenOn sets.
     */
    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Vibrates for 150 milliseconds through the system vibrator service.
     */
    public void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150);
    }
}
