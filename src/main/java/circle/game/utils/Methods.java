/*
 * Reads five on/off settings from a BaseActivity and returns the indices of those switched on, in
 * ascending order, or null when none is on.
 */
package circle.game.utils;

import android.app.Activity;

import circle.game.bead16.BaseActivity;

public class Methods {

    public static Integer[] getSettingsPrefs(Activity activity) {
        // The cast throws ClassCastException unless the activity is a BaseActivity. The two
        // vibration settings are read with getPreferenceBooleanFalse and the other three with
        // getPreferenceBoolean.
        boolean isSound = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_SOUND);
        boolean isScreenOn = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        boolean isMultiBeat = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        boolean isVibrateWhenMyPlayerKilled = ((BaseActivity) activity).getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        boolean isVibrateWhenOpponentPlayerKilled = ((BaseActivity) activity).getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        String digit = "";
        if (isSound)
            digit += "0,";

        if (isScreenOn)
            digit += "1,";

        if (isMultiBeat)
            digit += "2,";
        if (isVibrateWhenMyPlayerKilled)
            digit += "3,";

        if (isVibrateWhenOpponentPlayerKilled)
            digit += "4";

        if (digit.length() == 0)
            return null;

        // split drops trailing empty strings. With sound and multi-beat on, the text "0,2," splits
        // to ["0","2"] and the method returns [0, 2].
        String[] digits = digit.split(",");
        Integer intdigits[] = new Integer[digits.length];
        int index = 0;
        for (String d : digits)
            intdigits[index++] = Integer.parseInt(d);

        return intdigits;

    }

}
