/*
 * Shows the online-play help screen in a full-screen activity. It fills the layout's text views
 * with English instructions for connecting to an automatically chosen opponent, inviting a chosen
 * player, and accepting an invitation. onCreate goes full screen before inflating the layout,
 * hides the language button and fills in the English text. The button text, which each fill method
 * sets to the other language's code, decides which method a click calls.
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

public class HelpOnline extends Activity {
	
	TextView languageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFullScreen();
		
		setContentView(R.layout.help_online);
		
		languageButton= findViewById(R.id.language);
		// Hidden with GONE, so the listener below only fires if the view is made visible again.
		languageButton.setVisibility(View.GONE);
		languageButton.setTypeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT));
	    
	    languageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "EN" is left by setBanglaDescription, so a click while it shows switches to
				// English; otherwise Bangla is chosen.
				if(languageButton.getText().equals("EN")){
					setEnglishDescription();
				}else{
					setBanglaDescription();
				}
			}
		});
	    
	    setEnglishDescription();
		
	}
	
	public void setBanglaDescription(){
		String[] descriptions={};
		Integer[] descriptionIds={R.id.help_text1, R.id.help_text2, R.id.help_text3, R.id.help_text4};
		
		TextView title= findViewById(R.id.title);
		title.setText("\u0996\u09c7\u09b2\u09be\u09b0 \u09a8\u09bf\u09df\u09ae");
		
		// The title gets the Bangla font, while the body views below use the description font.
		Typeface titleFont=Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
		
		title.setTypeface(titleFont);

		Typeface content=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		for (int i = 0; i < descriptionIds.length; i++) {
			
	        TextView description = findViewById(descriptionIds[i]);
	        description.setText(descriptions[i]);
	        description.setTypeface(content);
		}
		
		languageButton.setText("EN");
	}
	
	public void setEnglishDescription(){
		String[] labels;
		String[] descriptions;
		// Six ids match the six labels by index: the title, the two option headings, the inviter
		// and invitee headings, and the closing line.
		Integer[] labelIds={R.id.title,R.id.connect_player,R.id.invite_player, R.id.player_1, R.id.player_2, R.id.goodbuy};
		// Eleven ids for eleven strings: help_text1 holds the intro, help_text2 and help_text3
		// hold the connect steps, help_text4 to help_text8 hold the inviter's five steps, and
		// help_text10 to help_text12 hold the invitee's three steps; help_text9 is not written.
		Integer[] descriptionIds={R.id.help_text1, R.id.help_text2, R.id.help_text3, 
				R.id.help_text4, R.id.help_text5, R.id.help_text6, R.id.help_text7, R.id.help_text8,
				R.id.help_text10, R.id.help_text11, R.id.help_text12};
		
		
		labels = new String[] {
				"How to connect",
				"Connect Player",
				"Invite Player",
				"Inviter:",
				"Invitee:",
				"Happy gaming"
				};
		
		descriptions= new String[]{
				"To connect between two device, Please do as follows:",
				
				"1. Go to 'ONLINE PLAYER'.",
				"2. Select 'CONNECT PLAYER' option and wait a bit. Within a short period of time an opponent player will be elected automatically for you and then the game will begin.",
				"1. Go to 'ONLINE PLAYER'.",
				"2. Select 'INVITE PLAYER'.",
				"3. Choose opponent player ID from the list and press 'PLAY' button.",
				"4. If you do not find opponent players gamer ID in the list, then to find out his gamer ID, Please press on the Search icon and write on it.",
				"5. After selecting your desired opponent, an invitation will be sent to him. If he is interested in playing with you then the game will start within a short time.",
								
				"1. Go to 'ONLINE PLAYER'.",
				"2. You do not have to do anything. Just stay here.",
				"3. When you will receive an invitation from your opponent, it will be shown at the top of the screen. If you are interested in playing with him then press 'ACCEPT' button on the invitation dialog and wait a moment until the game board open."
				
				};
	
		Typeface titleFont=Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
		for (int i = 0; i < labels.length; i++) {
	        TextView label = findViewById(labelIds[i]);
	        label.setText(labels[i]);
	        label.setTypeface(titleFont); 
	        
		}

		Typeface content=Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
		// The loop is bounded by descriptions.length, so descriptionIds must have at least as many
		// entries.
		for (int i = 0; i < descriptions.length; i++) {
	        TextView description = findViewById(descriptionIds[i]);
	        description.setText(descriptions[i]);
	        description.setTypeface(content); 
		}
		// "BN" marks English as shown, so the next click calls setBanglaDescription.
		languageButton.setText("BN");
	}
	
	/**
	 * Hides the status and title bars; onCreate must call this before setContentView because
	 * requestWindowFeature throws once content is set.
	 */
	public void setFullScreen(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
