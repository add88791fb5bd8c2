/*
 * End-of-match dialog for a single-player game: it sets the score text and image from result and
 * offers replay or exit, calling back into the GameSingle context after dismissing. The back key
 * is handled like Exit.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.GameSingle;
import circle.game.bead16.R;
import circle.game.utils.Prefs;

public class GameOverSingle extends ParentDialog implements OnClickListener {
	GameSingle game;
	public ImageButton btnExit, btnPlay;
	String result;
	public TextView txtScore;
	private Context context;
	public ImageView ivWinLose;

	public GameOverSingle(Context context, String result) {
		super(context);
		this.game = (GameSingle) context;
		this.context = context;
		this.result = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_over_single);
		setLayoutParameter();
		txtScore = findViewById(R.id.txt_score);
		ivWinLose = findViewById(R.id.iv_win_lose);
		btnExit = findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(this);
		btnPlay = findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
		// A loss always swaps in the lose image and the points message, which the timer check
		// below may overwrite.
		if (result.equals("lose")) {
			txtScore.setText("You Have Lost 16 Points.");
			ivWinLose.setImageResource(R.drawable.ic_you_lose);
		}
		// The timer preference decides the final text: with the timer on, a loss reads "You Have
		// Lost 16 Points." and a win keeps the layout's text; with it off, the text is overwritten
		// with the match result, so a loss reads "You have Lose This Match." while keeping the
		// lose image.
		if (!game.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)) {
			if (result.equals("win")) {
				txtScore.setText("You have Win This Match.");
			} else if (result.equals("lose")) {
				txtScore.setText("You have Lose This Match.");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setLayoutParameter() {
		// Sets the GameOverSingle animation style, a transparent window background and 0.5 dimming
		// behind the dialog.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		layoutParams = getWindow().getAttributes();
		layoutParams.dimAmount = 0.5f;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			dismiss();
			game.replay();
			break;
		case R.id.btn_exit:
			exitFromGame();
			break;

		}
	}

	public void exitFromGame() {
		dismiss();
		game.exitBoard();
	}

	@Override
	public void onBackPressed() {
		exitFromGame();
	}
}
