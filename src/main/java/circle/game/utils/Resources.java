package circle.game.utils;

import android.content.Context;

import circle.game.bead16.R;

/**
 * The settings screen's texts and the theme catalogues. The index of a BACKGROUND entry is what
 * the "background_tick" setting stores, and that of a BEAD_SET entry is what "bead_tick",
 * "bead_1_tick" and "bead_2_tick" store (see libraries.ui.Theme).
 */
public class Resources {

    public static final int[] BACKGROUND = {
            R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4
    };

    /** Each set's preview is its first player's bead. */
    public static final int[] BEAD_SET = {
            R.drawable.bead_set_1_player_1, R.drawable.bead_set_2_player_1, R.drawable.bead_set_3_player_1
    };

    /** The two tabs of SettingsMain: General, Theme. */
    public static String[] getSettingsMainTabTitle(Context context) {
        return context.getResources().getStringArray(R.array.settings_main_tab_title);
    }

    /** The six general settings, in the order of Prefs.getSettingGeneral(). */
    public static String[] getSettingsGeneralItemTitle(Context context) {
        return context.getResources().getStringArray(R.array.settings_general_item_title);
    }

    public static String[] getSettingsGeneralItemDescription(Context context) {
        return context.getResources().getStringArray(R.array.settings_general_item_description);
    }
}
