/*
 * Starts SettingsMain fresh before each test with an intent that carries no extras, on a 360 by
 * 800 dp screen so every list row is laid out as a child view. The tests check the two-page tab
 * pager, the six general checkbox settings, the background and bead galleries, where the chosen
 * image is the one holding a drawable, and the rate button's store intent. Settings are read back
 * through the activity's own preference getters.
 */
package circle.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import circle.game.bead16.R;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J8: the settings screen as the main menu opens it (an intent with no extras).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsMainTest {
    private SettingsMain activity;

    @Before
    public void open() {
        // setClassName with the app's package makes an explicit intent with no extras, as the main
        // menu sends.
        activity = Robolectric.buildActivity(SettingsMain.class,
                new Intent(Intent.ACTION_MAIN).setClassName("circle.game.bead16", SettingsMain.class.getName()))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int position) {
        return ((ViewGroup) activity.findViewById(R.id.materialTabHost)).getChildAt(position);
    }

    @Test
    public void tabsFollowTapsAndSwipes() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        tab(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Setting the page directly acts as a swipe back to page 0.
        pager.setCurrentItem(0);
        // The tab strip followed the swipe, so a tap on Theme selects it again.
        tab(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void eachGeneralSettingIsSavedByItsRowAndByItsBox() {
        ListView list = activity.findViewById(R.id.list);
        String[] keys = Prefs.getSettingGeneral();
        // Indexed like Prefs.getSettingGeneral(): entries 3 and 4 start off, the rest on.
        boolean[] defaults = {true, true, true, false, false, true};
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getChildAt(i);
            CheckBox box = row.findViewById(R.id.check);
            assertEquals(defaults[i], box.isChecked());
            // Tapping the row flips the setting, then tapping its box flips it back, so both paths
            // must write the same key; row 3, for example, goes off, on, off.
            list.performItemClick(row, i, i);
            assertEquals(!defaults[i], read(keys[i], defaults[i]));
            box.performClick();
            assertEquals(defaults[i], read(keys[i], defaults[i]));
            assertEquals(defaults[i], box.isChecked());
        }
    }

    /** Reads a setting as the games do: the vibrate options default to off, the rest to on. */
    private boolean read(String key, boolean defaultOn) {
        // Picks the getter by the setting's default, so a key never saved reads as that default.
        return defaultOn ? activity.getPreferenceBoolean(key) : activity.getPreferenceBooleanFalse(key);
    }

    @Test
    public void aRecycledRowSavesUnderItsOwnKey() {
        ListView list = activity.findViewById(R.id.list);
        String[] keys = Prefs.getSettingGeneral();
        // Row 3 (off) shows row 5 (on): neither setting it on nor the tap reaches row 3's key.
        View row = list.getAdapter().getView(5, list.getChildAt(3), list);
        ((CheckBox) row.findViewById(R.id.check)).performClick();
        // Key 5 starts on, so the tap turned it off; key 3 starts off and stays off, because the
        // rebound row writes only key 5.
        assertFalse(activity.getPreferenceBoolean(keys[5]));
        assertFalse(activity.getPreferenceBooleanFalse(keys[3]));
    }

    @Test
    public void choosingABackgroundAndABeadSetMovesTheTick() {
        LinearLayout backgrounds = activity.findViewById(R.id.background_gallery);
        LinearLayout beads = activity.findViewById(R.id.bead_gallery);
        // One child image for each entry of Resources.BACKGROUND.
        assertEquals(Resources.BACKGROUND.length, backgrounds.getChildCount());
        assertNotNull(((ImageView) backgrounds.getChildAt(0)).getDrawable());

        // Choosing image 2 moves the tick: image 0 loses its drawable, image 2 gains one, and the
        // theme's background is created from BACKGROUND[2].
        backgrounds.getChildAt(2).performClick();
        assertEquals(Resources.BACKGROUND.length, backgrounds.getChildCount());
        assertNull(((ImageView) backgrounds.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) backgrounds.getChildAt(2)).getDrawable());
        assertEquals(Resources.BACKGROUND[2], shadowOf(Theme.getBackgroundImage(activity)).getCreatedFromResId());

        beads.getChildAt(1).performClick();
        assertNull(((ImageView) beads.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) beads.getChildAt(1)).getDrawable());
        // A bead set choice stores its index in both bead tick preferences.
        assertEquals(1, activity.getPreferenceIntZero(Prefs.BEAD_1_TICK));
        assertEquals(1, activity.getPreferenceIntZero(Prefs.BEAD_2_TICK));
    }

    @Test
    public void rateUsOpensTheStoreListing() {
        activity.findViewById(R.id.btn_rate_us).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The listing URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=circle.game.bead16"), started.getData());
    }
}
