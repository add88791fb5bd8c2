/*
 * End-of-match dialog for a two-player game: it offers replay or exit, calling the GameTwo context
 * after dismissing, and the back key also exits. When rotated is true the whole layout is turned
 * 180 degrees and the GameOverSingleRotate animation is used instead of GameOverSingle.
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
import android.widget.RelativeLayout;

import circle.game.bead16.GameTwo;
import circle.game.bead16.R;

public class GameOverTwo extends ParentDialog implements OnClickListener {
	GameTwo game;
	public ImageButton btnExit, btnPlay;
	boolean rotated;
	private Context context;

	public GameOverTwo(Context context, boolean rotated) {
		super(context);
		this.game = (GameTwo) context;
		this.context = context;
		this.rotated = rotated;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_over_two);
		// The rotation is applied after setContentView, since the parent view only exists once the
		// layout is inflated.
		if (rotated) {
			RelativeLayout rlParent = findViewById(R.id.parent);
			rlParent.setRotation(180f);
		}
		setLayoutParameter();
		btnExit = findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(this);
		btnPlay = findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setLayoutParameter() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The animation style follows the same rotated flag as the layout, so both turn together.
		if (rotated) {
			getWindow().getAttributes().windowAnimations = R.style.GameOverSingleRotate;
		} else {
			getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
		}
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
