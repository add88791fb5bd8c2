/*
 * Shows a grid of emoticons in an undimmed dialog opened from a GameOnline activity. Tapping one
 * sends its name with a "myemoticon_" prefix through sendEmoticon, shows it locally as coming from
 * "me", and closes the panel.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import circle.game.adapter.EmoticonAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.utils.Emoji;

public class EmoticonPanel extends ParentDialog
{
	GridView gridView;
	private Context context;
	GameOnline gameActivity;
	
	public EmoticonPanel(Context context) {
		super(context);
		this.context = context;
		gameActivity = (GameOnline) context;
	}
	
	private void setupEmoticon(){
		gridView = findViewById(R.id.grid);
		// The grid images come from Emoji.EMO, while taps read Emoji.NAME at the same position, so
		// the two arrays must stay aligned.
		gridView.setAdapter(new EmoticonAdapter(context, Emoji.EMO));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String emoticon = Emoji.NAME[position];
				gameActivity.sendEmoticon("myemoticon_"+emoticon);
				gameActivity.displayEmoticon("me", emoticon);
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_emoticon);
		setLayoutParameter();
		// setupEmoticon needs the inflated layout to find the grid, so it runs after
		// setContentView.
		setupEmoticon();
	}
	
	@Override
	public void setLayoutParameter() 
	{
		WindowManager.LayoutParams Params = this.getWindow().getAttributes();
		this.getWindow().getAttributes().windowAnimations = R.style.EmoticonDialogAnimation;
		this.getWindow().setAttributes(Params);
		
		Params = this.getWindow().getAttributes();
		// A dim amount of 0 leaves the board behind the panel undarkened.
		Params.dimAmount = 0f;
		this.getWindow().setAttributes(Params);
	}
}
