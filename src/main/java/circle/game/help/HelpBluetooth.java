/*
 * Shows the Bluetooth help screen: a full-screen activity inflates a layout of text views and
 * fills them with instructions in English or Bangla, each with its own fonts. onCreate must switch
 * to full screen before inflating the layout, then wires the language button and fills in the
 * English text. Both fill methods share the languageButton field. Each one leaves on the button
 * the code of the other language, and the click handler reads that code to choose which method to
 * call next.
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

public class HelpBluetooth extends Activity {
	
	/**
	 * Text view used as a language toggle: its text is "EN" while Bangla is shown and "BN" while
	 * English is shown, and the click handler and both fill methods rely on that convention.
	 */
	TextView languageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setFullScreen requests a window feature, which Android only accepts before content is
		// set, so this call has to stay ahead of setContentView.
		setFullScreen();
		
		setContentView(R.layout.help_bluetooth);
		
		languageButton= findViewById(R.id.language);
		// The button is set to GONE right after lookup, so it takes no space and cannot be tapped;
		// the listener below only fires once the view is made visible again.
		languageButton.setVisibility(View.GONE);
		languageButton.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
	    
	    languageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "EN" is the text setBanglaDescription leaves, meaning Bangla is on screen, so
				// the tap switches to English; any other text, including "BN", switches to Bangla.
				if(languageButton.getText().equals("EN")){
					setEnglishDescription();
				}else{
					setBanglaDescription();
				}
			}
		});
	    
	    // English is the starting language, and this call also sets the button text to "BN".
	    setEnglishDescription();
		
	}
	
	/**
	 * Writes the Bangla title into the title view and four Bangla paragraphs into help_text1 to
	 * help_text4, all in the Bangla font, then sets the button to "EN". Views that only the
	 * English method writes, such as the player headings and help_text5 onward, keep whatever text
	 * they already had.
	 */
	public void setBanglaDescription(){
		String[] descriptions;
		// This array runs parallel to descriptions below: descriptions[i] goes into descriptionIds[i],
		// so both need the same length and order.
		Integer[] descriptionIds={R.id.help_text1, R.id.help_text2, R.id.help_text3, R.id.help_text4};
		
		
		descriptions = new String[] {
				"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0995\u09cb\u09a8 \u09aa\u09cd\u09b2\u09c7\u09df\u09be\u09b0 \u0996\u09c7\u09b2\u09ac\u09c7 \u09a4\u09be \u0996\u09c7\u09b2\u09be\u09b0 \u09b6\u09c1\u09b0\u09c1\u09a4\u09c7\u0987 \u09a8\u09bf\u09b0\u09cd\u09a7\u09be\u09b0\u09bf\u09a4 \u09b9\u09df\u0964 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09ab\u09cb\u09a8 \u09b9\u09df \u09a4\u09ac\u09c7 \u09b8\u09cd\u09ac\u09af\u09bc\u0982\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09ad\u09be\u09ac\u09c7 \u0996\u09c7\u09b2\u09be\u09b0 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964 \u0986\u09b0 \u09af\u09a6\u09bf \u09b6\u09c1\u09b0\u09c1\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09dc \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0986\u09aa\u09a8\u09bf \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09bf\u09a4 \u09b9\u09a8 \u09a4\u09ac\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u099a\u09be\u09b2 \u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u099a\u09be\u09b2 \u09a6\u09c7\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8 \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0996\u09be\u09a8\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
				"\u09aa\u09cd\u09b0\u09a5\u09ae\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf\u0997\u09c1\u09b2\u09cb \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u0997\u09c1\u099f\u09bf \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964 \u09a4\u09be\u09b0\u09aa\u09b0 \u09a4\u09be \u09a5\u09c7\u0995\u09c7 \u098f\u0995 \u0998\u09b0 \u09af\u09c7\u0995\u09cb\u09a8\u09cb \u09aa\u09be\u09b0\u09cd\u09b6\u09cd\u09ac\u09c7 \u09af\u09c7\u0996\u09be\u09a8\u09c7 \u09ab\u09be\u0995\u09be \u099c\u09be\u09df\u0997\u09be \u0986\u099b\u09c7 \u09b8\u09c7\u0997\u09c1\u09b2\u09bf \u09a5\u09c7\u0995\u09c7 \u098f\u0995\u099f\u09bf \u099c\u09be\u09df\u0997\u09be \u099f\u09be\u099a \u0995\u09b0\u09c7 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u099a\u09be\u09b2 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964",
				"\u0995\u09cb\u09a8\u09cb \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u099f\u09aa\u0995\u09c7 \u09af\u09c7\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09a7\u09b0\u09c7\u09a8 \u09b8\u09cb\u099c\u09be \u09b2\u09be\u0987\u09a8 \u09ac\u09b0\u09be\u09ac\u09b0 \u09a4\u09bf\u09a8\u099f\u09bf \u099b\u09c7\u09a6 \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u0986\u099b\u09c7\u0964 \u098f\u0987 \u09a4\u09bf\u09a8\u099f\u09bf \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae\u099f\u09bf\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0997\u09c1\u099f\u09bf \u09a6\u09cd\u09ac\u09bf\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf \u098f\u09ac\u0982 \u09a4\u09c3\u09a4\u09c0\u09df\u099f\u09bf\u09a4\u09c7 \u0995\u09cb\u09a8 \u0997\u09c1\u099f\u09bf \u09a8\u09c7\u0987\u0964 \u09a4\u09be\u09b9\u09b2\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7\u09c7\u09b0 \u0997\u09c1\u099f\u09bf\u0995\u09c7 \u0996\u09be\u0993\u09df\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09aa\u09cd\u09b0\u09a5\u09ae \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1 \u09a5\u09c7\u0995\u09c7 \u09a4\u09c3\u09a4\u09c0\u09df \u09ac\u09bf\u09a8\u09cd\u09a6\u09c1\u09a4\u09c7 \u099a\u09be\u09b2 \u09a6\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u098f\u09ad\u09be\u09ac\u09c7 \u09af\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8 \u0995\u09b0\u09ac\u09c7, \u09a4\u09a4\u0997\u09c1\u09b2\u09cb \u0997\u09c1\u099f\u09bf \u0996\u09c7\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964",
				"\u09af\u09c7 \u09aa\u0995\u09cd\u09b7 \u0986\u0997\u09c7 \u09e7\u09ec \u099f\u09bf \u0997\u09c1\u099f\u09bf \u0996\u09be\u0993\u09df\u09be \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7, \u09b8\u09c7 \u09ac\u09bf\u099c\u09df\u09c0 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7 \u0997\u09a3\u09cd\u09af \u09b9\u09ac\u09c7\u0964"};
		
		TextView title= findViewById(R.id.title);
		title.setText("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
		
		// Title and body both use FontName.FONT_BANGLA, but each loads its own typeface from that
		// asset.
		Typeface titleFont=Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
		
		title.setTypeface(titleFont);

		Typeface content=Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
		// The loop bound comes from descriptions (4 entries), so descriptionIds must be at least
		// that long.
		for (int i = 0; i < descriptions.length; i++) {
			
	        TextView description = findViewById(descriptionIds[i]);
	        description.setText(descriptions[i]);
	        description.setTypeface(content);
		}
		
		languageButton.setText("EN");
	}
	
	/**
	 * Fills four heading views and eleven instruction views with English text, then sets the
	 * button to "BN". Headings use the title font and body text uses the description font, and
	 * each group pairs an id array with a string array by index.
	 */
	public void setEnglishDescription(){
		String[] labels;
		String[] descriptions;
		// labelIds[i] receives labels[i]: the title, the first-player heading, the second-player
		// heading and the closing line, in that order.
		Integer[] labelIds={R.id.title, R.id.player_1, R.id.player_2, R.id.goodbuy};
		// Eleven ids match the eleven strings by position: help_text1 holds the intro, help_text2
		// to help_text7 hold the first player's six steps, and help_text11 to help_text14 hold the
		// second player's four steps; help_text8 to help_text10 are not written here.
		Integer[] descriptionIds={R.id.help_text1, R.id.help_text2, R.id.help_text3, 
				R.id.help_text4, R.id.help_text5, R.id.help_text6, R.id.help_text7,
				R.id.help_text11, R.id.help_text12, R.id.help_text13, R.id.help_text14};
		
		
		labels = new String[] {
				"How to connect",
				"First Player:",
				"Second Player",
				"Happy gaming"
		};
		
		descriptions= new String[]{
				"To connect between two device, Please do as follows:",
				
				"1. Go to 'BLUETOOTH PLAYER'.",
				"2. Select 'CONNECT PLAYER'.",
				"3. Choose opponent player device from 'Paired Devices' section if you have already made a bluetooth pair with him.",
				"4. If you do not have a bluetooth pair with your opponent player, then to find out his device please press 'SCAN FOR DEVICES'. After a short period of time your opponent player will be listed in 'Available Devices' section. Choose your oppnent player from this list.",
				"5. In case you do not find your opponent players device after scanning( after pressing 'SCAN FOR DEVICES'), then please follow 'Second Player' guideline.",
				"6. After stabilising a successful connection, you and your opponent will show a game board to play.",
				
				"1. Go to 'BLUETOOTH PLAYER'.",
				"2. If you have a bluetooth pair with your opponent player, then you do not have to do anything. Just stay here.",
				"3. But if you do not have a bluetooth pair with your opponent player, then please press 'VISIBLE ME' button to find you from opponent player app.",
				"4. After stabilising a successful connection within a short time, you and your opponent will show a game board to play."
				
				
				};
	
		Typeface titleFont=Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
		// The bound is labels.length (4), which equals labelIds.length; adding a label without a
		// matching id would throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < labels.length; i++) {
	        TextView label = findViewById(labelIds[i]);
	        label.setText(labels[i]);
	        label.setTypeface(titleFont); 
		}

		Typeface content=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		// The same rule applies here with 11 strings and 11 ids, so a longer descriptions array
		// would index past the end of descriptionIds.
		for (int i = 0; i < descriptions.length; i++) {
	        TextView description = findViewById(descriptionIds[i]);
	        description.setText(descriptions[i]);
	        description.setTypeface(content); 
	        
		}
		
		// "BN" marks English as shown, so the next click on the button calls setBanglaDescription.
		languageButton.setText("BN");
	}
	
	/**
	 * FLAG_FULLSCREEN hides the status bar and FEATURE_NO_TITLE drops the title bar.
	 * requestWindowFeature throws once content has been added, which is why onCreate calls this
	 * before setContentView.
	 */
	public void setFullScreen(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
