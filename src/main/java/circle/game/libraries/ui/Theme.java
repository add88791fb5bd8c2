package circle.game.libraries.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import circle.game.bead16.R;
import circle.game.gameboards.DesignMethods;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

/**
 * The chosen look: the background picked in the theme settings and the beads of the chosen bead
 * set, read from the default preferences.
 */
public class Theme {

    /** Player 2's bead of each set; player 1's is the set's preview, Resources.BEAD_SET. */
    private static final int[] BEAD_2 = {
            R.drawable.bead_set_1_player_2, R.drawable.bead_set_2_player_2, R.drawable.bead_set_3_player_2
    };

    private static int getTick(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /**
     * The chosen background for a whole screen.
     */
    public static Drawable getBackgroundImage(Context context) {
        return ContextCompat.getDrawable(context, Resources.BACKGROUND[getTick(context, Prefs.BACKGROUND_TICK)]);
    }

    /**
     * The chosen background scaled to width x height, less headerHeight rows at the top and
     * footerHeight rows at the bottom, so that a board drawn below the header lines up with the
     * screen's background.
     */
    public static Bitmap getBackgroundImage(Context context, int width, int height, int headerHeight, int footerHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                Resources.BACKGROUND[getTick(context, Prefs.BACKGROUND_TICK)]);
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
        return Bitmap.createBitmap(bitmap, 0, headerHeight, bitmap.getWidth(), bitmap.getHeight() - headerHeight - footerHeight);
    }

    /**
     * Player 1's or player 2's bead of the chosen set, as a square bitmap.
     */
    public static Bitmap getBeadIcon(Context context, int player) {
        int resId = player == 1 ? Resources.BEAD_SET[getTick(context, Prefs.BEAD_1_TICK)] : BEAD_2[getTick(context, Prefs.BEAD_2_TICK)];
        return DesignMethods.getBeadIcon(context, resId);
    }
}
