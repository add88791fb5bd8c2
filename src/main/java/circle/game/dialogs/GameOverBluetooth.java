/*
 * End-of-match dialog for a Bluetooth game: it shows a lose image when result is "lose" and offers
 * replay or exit. The context must be a GameBluetooth, whose replay and exitBoard the buttons call
 * after the dialog is dismissed; the back key takes the exit path.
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

import circle.game.bead16.GameBluetooth;
import circle.game.bead16.R;

public class GameOverBluetooth extends ParentDialog implements OnClickListener {
	GameBluetooth game;
	public ImageButton btnExit, btnPlay;
	String result;
	private Context context;
	public ImageView ivWinLose;

	public GameOverBluetooth(Context context, String result) {
		super(context);
		this.game = (GameBluetooth) context;
		this.context = context;
		this.result = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_over_two);
		setLayoutParameter();
		ivWinLose = findViewById(R.id.iv_win_lose);
		btnExit = findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(this);
		btnPlay = findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
		// Any result other than "lose", including "win", leaves the layout's default image in
		// place.
		if (result.equals("lose")) {
			ivWinLose.setImageResource(R.drawable.ic_you_lose);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setLayoutParameter() {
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

	/**
	 * Dismisses before exitBoard so the dialog is closed before the board is left.
	 */
	public void exitFromGame() {
		dismiss();
		game.exitBoard();
	}

	@Override
	public void onBackPressed() {
		exitFromGame();
	}
}
