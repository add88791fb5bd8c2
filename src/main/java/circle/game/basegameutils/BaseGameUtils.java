package circle.game.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for the Play Games sign-in, with the one member that FixOnlineRecord calls.
 */
public class BaseGameUtils {

    /**
     * Answers a failed sign-in by showing fallbackErrorMessage in a dialog. The Play Games
     * stand-in offers no resolution to start for requestCode, so this always returns false (no
     * resolution started).
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        new AlertDialog.Builder(activity)
                .setMessage(fallbackErrorMessage)
                .setNeutralButton(android.R.string.ok, null)
                .show();
        return false;
    }
}
