/*
 * Shows the player's profile header and two columns of stored game statistics, single-player and
 * online, all read from preferences except the name. onCreate sets the layout and fills name,
 * avatar and country, then loads three fonts into fields. prepare() styles the headers and row
 * titles with those fonts, and the two show methods write each value in the value font. The fonts
 * must be loaded before prepare and the show methods run, because those read the fields. Each show
 * method catches any exception while filling its column and shows one long toast instead.
 */
package circle.game.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StatisticsMain extends BaseActivity {
    /**
     * Assigned in onCreate just before prepare() and the record methods, which read them without
     * loading fonts themselves.
     */
    Typeface menuFont, titleFont, valueFont;

    /**
     * Styles only the three section headers and the item_1 row titles. The item_2 and item_3 value
     * cells get their font in prepareTextView as they are filled.
     */
    private void prepare() {
        prepareHeader(R.id.txt_header_1);
        prepareHeader(R.id.txt_header_2);
        prepareHeader(R.id.txt_header_3);

        prepareTitle(R.id.txt_item_1_points);
        prepareTitle(R.id.txt_item_1_win);
        prepareTitle(R.id.txt_item_1_lose);
        prepareTitle(R.id.txt_item_1_duration);
        prepareTitle(R.id.txt_item_1_hit);
        prepareTitle(R.id.txt_item_1_bead_obtained);
        prepareTitle(R.id.txt_item_1_bead_lost);
        prepareTitle(R.id.txt_item_1_last_played);
        prepareTitle(R.id.txt_item_1_first_played);
    }

    private void prepareHeader(Integer id) {
        ((TextView) findViewById(id)).setTypeface(this.menuFont);
    }

    /**
     * Sets both font and text, so value cells need no separate styling pass.
     */
    private void prepareTextView(Integer id, String value) {
        TextView textView = findViewById(id);
        textView.setTypeface(this.valueFont);
        textView.setText(value);
    }

    private void prepareTitle(Integer id) {
        ((TextView) findViewById(id)).setTypeface(titleFont);
    }

    private void setAvatar() {
        super.setAvatar((CircularImageView) findViewById(R.id.iv_profile_avatar));
    }

    /**
     * Unlike the rest of the screen, this label fetches its font directly rather than from a
     * field, so it works before the font fields are loaded.
     */
    private void setCountry() {
        TextView txtCountry = findViewById(R.id.txt_country);
        txtCountry.setTypeface(getFont(FontName.TITLE_FONT));

        String country = getPreference(Prefs.COUNTRY);
        if (! country.equals(Prefs.EMPTY))
            txtCountry.setText(country);
        else
            txtCountry.setText("GUEST");
    }

    private void setPlayerName() {
        TextView playerName = findViewById(R.id.txt_profile_name);
        playerName.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        // The name comes from the launching intent's "player_name" extra, not from preferences;
        // getExtras() returns null when the intent carries no extras, and this line then throws.
        playerName.setText(getIntent().getExtras().getString("player_name"));
    }

    private void showOnlinePlayRecords() {
        String firstPlayed  = getPreference(Prefs.ONLINE_PLAYER_REGISTER_DATE);
        String lastPlayed   = getPreference(Prefs.ONLINE_PLAYER_LAST_PLAYED);
        // The two dates are read before the try, so a failure reading them is not caught here;
        // only failures from the counters, the duration formatting or the views reach the toast.
        try {
            prepareTextView(R.id.txt_item_3_points,         ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_TOTAL_POINTS));
            prepareTextView(R.id.txt_item_3_win,            ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_WIN));
            prepareTextView(R.id.txt_item_3_lose,           ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_LOSE));
            // Only the duration passes through Utils.secondToTimeFormat; the other counters are
            // turned into text by concatenating with an empty string.
            prepareTextView(R.id.txt_item_3_duration,       ""+ Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.ONLINE_PLAYER_DURATION)));
            prepareTextView(R.id.txt_item_3_hit,            ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_HIT_COUNTER));
            prepareTextView(R.id.txt_item_3_bead_obtained,  ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_OBTAINED));
            prepareTextView(R.id.txt_item_3_bead_lost,      ""+ getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_LOST));
            // A date equal to the literal "empty" is shown as "..." instead.
            prepareTextView(R.id.txt_item_3_last_played,    ( lastPlayed.equals("empty")    ? "..." : lastPlayed));
            prepareTextView(R.id.txt_item_3_first_played,   ( firstPlayed.equals("empty")   ? "..." : firstPlayed));
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Mirrors showOnlinePlayRecords with the SINGLE_PLAYER keys and the item_2 views, and handles
     * empty dates and failures the same way.
     */
    private void showSinglePlayRecords() {
        String firstPlayed  = getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE);
        String lastPlayed   = getPreference(Prefs.SINGLE_PLAYER_LAST_PLAYED);
        
        try {
            prepareTextView(R.id.txt_item_2_points,         ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS));
            prepareTextView(R.id.txt_item_2_win,            ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_WIN));
            prepareTextView(R.id.txt_item_2_lose,           ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_LOSE));
            prepareTextView(R.id.txt_item_2_duration,       ""+ Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION)));
            prepareTextView(R.id.txt_item_2_hit,            ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_HIT_COUNTER));
            prepareTextView(R.id.txt_item_2_bead_obtained,  ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_OBTAINED));
            prepareTextView(R.id.txt_item_2_bead_lost,      ""+ getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_LOST));
            prepareTextView(R.id.txt_item_2_last_played,    ( lastPlayed.equals("empty")    ? "..." : lastPlayed));
            prepareTextView(R.id.txt_item_2_first_played,   ( firstPlayed.equals("empty")   ? "..." : firstPlayed));
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the slide-in animation applies to this activity's
        // entrance.
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);

        setFullScreen();
        // The theme is set before setContentView because a theme only affects views inflated after
        // it is applied.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.statistics_main);

        setPlayerName();
        setAvatar();
        setCountry();

        // Loaded after the header section, which fetches its own fonts, and before prepare(),
        // which needs all three.
        menuFont    = getFont(FontName.MENU_FONT);
        titleFont   = getFont(FontName.PROFILE_ITEM_TITLE);
        valueFont   = getFont(FontName.PROFILE_ITEM_VALUE);

        prepare();
        showSinglePlayRecords();
        showOnlinePlayRecords();
    }
}
