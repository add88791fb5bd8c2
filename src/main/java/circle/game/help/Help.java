/*
 * Shows a full-screen rules page with a title and four text views, and lets the user switch their
 * text between two fixed sets of strings. onCreate hides the title bar and status bar, inflates
 * the layout, styles the toggle view and shows the English rules first. The toggle's own label
 * records which set to load next: the English setter labels it "BN", the other setter labels it
 * "EN", and the click listener reads that label to pick a setter. Both setters fill the same four
 * view ids by index from parallel arrays and apply fonts loaded from assets.
 */
package circle.game.help;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.utils.FontName;

public class Help extends Activity {

	/**
	 * View used as the language toggle; its text also serves as state, so any code that changes
	 * this label also changes which set the next click loads.
	 */
	TextView languageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature inside throws if it is
		// called after content is set, so moving this below the layout inflation breaks startup.
		setFullScreen();
		setContentView(R.layout.help);
		// Looked up only after setContentView, since before inflation findViewById finds no view
		// and the next line would fail on a null reference.
		languageButton = this.findViewById(R.id.language);
		languageButton.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A label of "EN" means the other set is on screen, so a click switches to
				// English; any other label, including the "BN" set at startup, switches to the
				// escaped strings.
				if (languageButton.getText().equals("EN"))
					setEnglishDescription();
				else
					setBanglaDescription();
			}
		});
		// Starts with the English rules, which also sets the label to "BN" so that the first click
		// goes to the other set.
		setEnglishDescription();

	}

	/**
	 * Fills the title and the four rule views with the escaped string set and a font from
	 * FONT_BANGLA, then labels the toggle "EN".
	 */
	public void setBanglaDescription() {

		// The ids pair with helpDescription by index: entry i of the strings goes into view i.
		// Both arrays need the same order, and the string array needs at least as many entries, or
		// the loop throws ArrayIndexOutOfBoundsException.
		Integer[] helpText = { R.id.help_text1, R.id.help_text2, R.id.help_text3, R.id.help_text4 };

		String[] helpDescription = new String[] {
				"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0995\u09cb\u09a8 \u09aa\u09cd\u09b2\u09c7\u09df\u09be\u09b0 \u0996\u09c7\u09b2\u09ac\u09c7 \u09a4\u09be \u0996\u09c7\u09b2\u09be\u09b0 \u09b6\u09c1\u09b0\u09c1\u09a4\u09c7\u0987 \u09a8\u09bf\u09b0\u09cd\u09a7\u09be\u09b0\u09bf\u09a4 \u09b9\u09df\u0964 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09ab\u09cb\u09a8 \u09b9\u09df \u09a4\u09ac\u09c7 \u09b8\u09cd\u09ac\u09af\u09bc\u0982\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09ad\u09be\u09ac\u09c7 \u0996\u09c7\u09b2\u09be\u09b0 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964 \u0986\u09b0 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0986\u09aa\u09a8\u09bf \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09bf\u09a4 \u09b9\u09a8 \u09a4\u09ac\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u099a\u09be\u09b2 \u09a6\u09c7\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8 \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0996\u09be\u09a8\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
				"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf\u0997\u09c1\u09b2\u09cb \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u0997\u09c1\u099f\u09bf \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964 \u09a4\u09be\u09b0\u09aa\u09b0 \u09a4\u09be \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8\u09cb \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0997\u09c1\u09b2\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u099c\u09be\u09df\u0997\u09be \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u099a\u09be\u09b2 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964",
				"\u0995\u09cb\u09a8\u09cb \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u099f\u09aa\u0995\u09c7 \u09af\u09c7\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09a7\u09b0\u09c7\u09a8 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u09a4\u09bf\u09a8\u099f\u09bf \u099b\u09c7\u09a6 \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u0986\u099b\u09c7\u0964 \u098f\u0987 \u09a4\u09bf\u09a8\u099f\u09bf \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae\u099f\u09bf\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a6\u09cd\u09ac\u09bf\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf \u098f\u09ac\u0982 \u09a4\u09c3\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u0995\u09cb\u09a8 \u0997\u09c1\u099f\u09bf \u09a8\u09c7\u0987\u0964 \u09a4\u09be\u09b9\u09b2\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09aa\u09cd\u09b0\u09a5\u09ae \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u09a5\u09c7\u0995\u09c7 \u09a4\u09c3\u09a4\u09c0\u09df \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09a4\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u098f\u09ad\u09be\u09ac\u09c7 \u09af\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8 \u0995\u09b0\u09ac\u09c7, \u09a4\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0996\u09c7\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
				"\u09af\u09c7 \u09aa\u0995\u09cd\u09b7 \u0986\u0997\u09c7 \u09e7\u09ec \u099f\u09bf \u0997\u09c1\u099f\u09bf \u0996\u09be\u0993\u09df\u09be \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7, \u09b8\u09c7 \u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0997\u09a3\u09cd\u09af \u09b9\u09ac\u09c7\u0964" };

		TextView titleText = this.findViewById(R.id.title);
		titleText.setText("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
		titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA));

		// Loaded once and shared by all four views rather than loaded per view; the title above
		// loads its own copy of the same asset.
		Typeface tf = Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
		for (int i = 0; i < helpText.length; i++) {
			TextView textView = this.findViewById(helpText[i]);
			textView.setText(helpDescription[i]);
			textView.setTypeface(tf);
		}

		// Names the set not currently shown, which the click listener tests to choose the next
		// setter.
		languageButton.setText("EN");
	}

	/**
	 * Mirrors setBanglaDescription with the English strings, TITLE_FONT for the title and
	 * DESCRIPTION_TEXT for the four body views.
	 */
	public void setEnglishDescription() {
		Integer[] helpText = { R.id.help_text1, R.id.help_text2, R.id.help_text3, R.id.help_text4 };

		String[] helpDescription = new String[] {
				"Which player starts the game will be decided at the beginning of the game. The game will be started automatically if Mobile phone is selected to be the start player. And if YOU are elected as a starting player, then you need to start your ruse. To ruse you can move your bead one step forward to any side where there is a blank intersection.",
				"To move one of your bead one step forward to any side, first, select the bead by touching onto its position. Then touch one of the blank intersection point around your selected bead.",
				"To kill opponents bead you have to surpass straight along the line. Imagine there are three intersection point along a straight line. Your bead is in first position, opponents bead is in second position and the rest third position contains no bead. So to kill opponents bead you have to move your bead from first position to third position. Thus you can kill as many bead as they sit for like this pattern.",
				"The player who will be able to kill total of 16 beads, he will be considered as the winner." };

		TextView titleText = this.findViewById(R.id.title);
		titleText.setText("Games Rules");
		titleText.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));

		// One typeface shared across the loop; the body uses a different asset from the title's
		// TITLE_FONT.
		Typeface tf = Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		for (int i = 0; i < helpText.length; i++) {
			TextView textView = this.findViewById(helpText[i]);
			textView.setText(helpDescription[i]);
			textView.setTypeface(tf);
		}
		// The label "BN" makes the next click fall to the else branch and load the other set.
		languageButton.setText("BN");
	}

	/**
	 * Only valid before setContentView, since requestWindowFeature rejects calls once content has
	 * been added; onCreate calls it first for that reason.
	 */
	public void setFullScreen() {
		// Passing the flag as both value and mask turns FLAG_FULLSCREEN on and leaves every other
		// window flag unchanged.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
