/*
 * Opens each help activity with a plain explicit intent and reads its TextViews by id. The
 * language button is checked over a full round trip: English, then Bangla, then English again,
 * with the button label flipping each time. The Bluetooth and online pages are checked by the
 * opening words of their headings and numbered steps. The online page is also checked for order,
 * by joining the first word of every child after the first in the title's parent.
 */
package circle.game.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import circle.game.bead16.R;

/**
 * The help screens, started with the intents their callers send (the menu card, the game screens' Help buttons).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * setup() takes the activity through create, start, resume and visible. Its views exist and
     * its click listeners are bound before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void languageButtonSwitchesTheRulesBetweenEnglishAndBangla() {
        Help help = open(Help.class);
        TextView language = help.findViewById(R.id.language);
        assertEquals("Games Rules", text(help, R.id.title));
        assertTrue(text(help, R.id.help_text4).contains("16 beads"));
        assertEquals("BN", language.getText().toString());

        // The label names the language a click switches to: BN while English is shown, and EN
        // while Bangla is shown.
        language.performClick();
        assertEquals("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae", text(help, R.id.title));
        assertTrue(text(help, R.id.help_text4).startsWith("\u09af\u09c7 \u09aa\u0995\u09cd\u09b7"));
        assertEquals("EN", language.getText().toString());

        // A second click must restore both the title and the label, which proves the toggle
        // returns to English rather than staying in Bangla.
        language.performClick();
        assertEquals("Games Rules", text(help, R.id.title));
        assertEquals("BN", language.getText().toString());
    }

    @Test
    public void bluetoothHelpShowsHowToConnect() {
        assertStartsWith(open(HelpBluetooth.class), new int[] {R.id.title, R.id.player_2, R.id.help_text7, R.id.help_text14},
                "How to connect", "Second Player", "6. After stabilising", "4. After stabilising");
    }

    @Test
    public void onlineHelpShowsHowToConnect() {
        HelpOnline help = open(HelpOnline.class);
        assertStartsWith(help, new int[] {R.id.invite_player, R.id.goodbuy, R.id.help_text8, R.id.help_text12},
                "Invite Player", "Happy gaming", "5. After selecting", "3. When you will receive");
        // Down the page (after the language toggle), each heading is followed by its own steps.
        ViewGroup page = (ViewGroup) help.findViewById(R.id.title).getParent();
        StringBuilder firstWords = new StringBuilder();
        // Child 0 is skipped, and every later child is cast to TextView. Splitting on a space
        // keeps only the leading word, so a step such as "1. Open the app" contributes "1.".
        for (int i = 1; i < page.getChildCount(); i++)
            firstWords.append(((TextView) page.getChildAt(i)).getText().toString().split(" ")[0]).append(' ');
        assertEquals("How To Connect 1. 2. Invite Inviter: 1. 2. 3. 4. 5. Invitee: 1. 2. 3. Happy ", firstWords.toString());
    }

    /**
     * ids and starts are paired by position. The full text serves as the assertion message, so a
     * failure shows what the screen actually says. If there are fewer starts than ids, this throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertStartsWith(Activity activity, int[] ids, String... starts) {
        for (int i = 0; i < ids.length; i++)
            assertTrue(text(activity, ids[i]), text(activity, ids[i]).startsWith(starts[i]));
    }
}
