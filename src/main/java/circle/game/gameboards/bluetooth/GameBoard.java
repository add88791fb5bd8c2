/*
 * Runs the board of a two-phone Bluetooth bead game as a transparent SurfaceView over a 9 by 5
 * grid of points. Local taps are checked against GameAI, applied to its positionStatus, and sent
 * as digit strings through the GameBluetooth activity. Messages from the other phone arrive in
 * takeAction, are mirrored by flipPosition into this phone's orientation, and are applied the same
 * way. State shared by both paths includes isMyTurn, the select/move phase, the selected cell,
 * isNextBeatable and NEXT_PLAYER, which two CountDownTimers also change. The context must be a
 * GameBluetooth, and newGame must run, through surfaceCreated, before drawing or touches, because
 * it builds gameAI.
 */
package circle.game.gameboards.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameBluetooth;
import circle.game.dialogs.GameOverBluetooth;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

	public GameAI gameAI;
	/**
	 * isTimerOn is true while the follow-up capture window runs; onDraw then rings the bead at
	 * playerSelectX/playerSelectY.
	 */
	public boolean isTimerOn, isSound, isMultiBeat, isMyTurn, isMeKilledVibrate, isOpponentKilledVibrate;
	private int timeCounter;
	/**
	 * Cell values in gameAI.positionStatus: each phone stores its own beads as 2 and the other
	 * phone's beads as 1.
	 */
	private static final int MY_PLAYER = 2, OPP_PLAYER = 1;
	/**
	 * beadSize is half the bead bitmap height, so bitmaps can be centred on a point;
	 * selectedCircleRadius is 6 pixels wider.
	 */
	public int firstSelectedPlayer, beadSize, selectedCircleRadius, screenWidth,
			screenHeight, playerSelectX, playerSelectY, screenCenterX,
			screenCenterY, MAX_PLAYER, rushCounterDuration = 30000;
	public Bitmap bmpBead1, bmpBead2, backgroundImage;
	public SurfaceHolder holder;
	public Coordinate coordinate;
	public Sound sound;
	public Context context;
	public DesignMethods design;

	public static int PLAYER_MOVE = 2;
	public static int PLAYER_SELECT = 1;
	public Paint paintPlayerSelected;
	/**
	 * PLAYER_SELECT waits for one of my beads to be picked; PLAYER_MOVE waits for its destination.
	 * electedPlayer is the side that holds the turn.
	 */
	public int playerSelectMoveStatus = PLAYER_SELECT, electedPlayer = OPP_PLAYER;
	public Paint pathPaint;
	/**
	 * Static, so every GameBoard shares this scratch pair, which holds the row and column of the
	 * last tap.
	 */
	public static final int[] location = new int[2];
	public boolean isResume;
	public GameBluetooth myActivity;
	private GameOverBluetooth gameOver;
	/**
	 * Side that gets the turn when the follow-up capture timer expires.
	 */
	private int NEXT_PLAYER;
	public int actualHeight, headerHeight, bannerHeight;
	/**
	 * Set after a capture when the capturing bead can capture again; while it is true, a plain
	 * move to an empty cell is refused.
	 */
	public boolean isNextBeatable = false;
	public CountDownTimer timer, rushCounter;

	public GameBoard(Context context) {

		super(context);

		holder = getHolder();
		holder.addCallback(this);


		this.context = context;
		sound = new Sound(context);

		initPaints();

		setFocusable(true);
		requestFocus();

		MAX_PLAYER = Properties.MAX_PLAYER;

		timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
			public void onTick(long millisUntilFinished) {
				// The cast applies before the division; for example, 4300 ms left shows as 4.
				timeCounter = (int) millisUntilFinished / 1000;
				myActivity.updateKillCounter(timeCounter);
				callInvalidate();
			}

			// The follow-up window ran out without a further capture, so the turn passes to
			// NEXT_PLAYER without incrementing the hit counter.
			public void onFinish() {
				isMyTurn = NEXT_PLAYER == MY_PLAYER ? true : false;
				isTimerOn = false;
				myActivity.hideKillCounter();
				electedPlayer = NEXT_PLAYER;
				switchToPlayerWithoutIncrement(NEXT_PLAYER);
				playerSelectMoveStatus = PLAYER_SELECT;
				isNextBeatable = false;
				callInvalidate();

			}
		};

		// Per-turn time limit. Only onFinish acts: the side on turn loses a life and returns to
		// selecting, but the turn does not change.
		rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				int p = isMyTurn ? MY_PLAYER : OPP_PLAYER;
				myActivity.decreaseLife(p);
				playerSelectMoveStatus = PLAYER_SELECT;
				callInvalidate();
			}
		};

		// The timers above read myActivity only in callbacks, which can run only after they are
		// started, so the late cast here is in time.
		myActivity = (GameBluetooth) context;

		isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
		isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);

		isMeKilledVibrate = myActivity
				.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
		isOpponentKilledVibrate = myActivity
				.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

		// A transparent format with a Z-order on top lets the activity's views show through the
		// areas the board does not paint.
		setBackgroundColor(Color.TRANSPARENT);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

	}

	/**
	 * Mirrors the other phone's coordinates and skips '-'. Even-position digits are rows (0..8,
	 * mapped to 8-d); odd-position digits are columns (0..4, mapped to 4-d). For example,
	 * "2314-12" becomes "617072". A non-digit or out-of-range digit gives an empty string and
	 * opens the incompatibility dialog.
	 */
	private String flipPosition(String cp) {
		String flipped = "";
		try {
			int j = 0;
			for (int i = 0; i < cp.length(); i++) {
				if (cp.charAt(i) != '-') {
					int d = Integer.parseInt("" + cp.charAt(i));
					if ((j % 2) == 0) {
						if (d < 0 || d > 8)
							throw new NumberFormatException(cp);
						flipped += (8 - d);
					} else {
						if (d < 0 || d > 4)
							throw new NumberFormatException(cp);
						flipped += (4 - d);
					}
					j++;
				}
			}
		} catch (Exception ex) {
			flipped = "";
			showVersionIncompatibleDialog();
		}

		return flipped;
	}

	/**
	 * Both buttons tell the other phone "opponentincompatible" and close the activity; "Update"
	 * also calls rate first.
	 */
	private void showVersionIncompatibleDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Incompatible Version.");
		builder.setMessage("You are using an older version of this app. You need to update this app from Google Play.");
		builder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myActivity.send("opponentincompatible");
						dialog.dismiss();
						myActivity.rate();
						((Activity) context).finish();
					}
				});

		builder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myActivity.send("opponentincompatible");
						dialog.dismiss();
						((Activity) context).finish();
					}
				});
		builder.show();
	}

	/**
	 * Restarts the rush timer from its full duration for side p and counts a hit.
	 */
	private void switchToPlayer(int p) {
		myActivity.incrementHitCounter();
		rushCounter.cancel();
		rushCounter.start();
		myActivity.startRushProgressbar(p);
	}

	/**
	 * Same as switchToPlayer, but the hit counter is not incremented.
	 */
	private void switchToPlayerWithoutIncrement(int p) {
		rushCounter.cancel();
		rushCounter.start();
		myActivity.startRushProgressbar(p);
	}

	private void updateApp(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty title or message is left unset rather than shown blank.
		if (title.length() > 0)
			builder.setTitle(title);
		if (message.length() > 0)
			builder.setMessage(message);
		builder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myActivity.rate();
						dialog.dismiss();
						((Activity) context).finish();
					}
				});

		builder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((Activity) context).finish();
					}
				});
		builder.show();
	}

	/**
	 * Redraws the whole board. lockCanvas returns null when no surface exists (the app in the
	 * background); then nothing is drawn, and surfaceCreated draws the board again.
	 */
	public void callInvalidate() {
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;
		onDraw(canvas);
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Only the shown use in onDraw suggests the order: entry 1 appears to count the other side's
	 * remaining beads and entry 0 mine. Win is checked first, and no dialog opens while both
	 * entries are above zero.
	 */
	public void checkForGameCompletion() {
		int status[] = gameAI.getRemainBeadStatus();

		if (status[1] == 0)
			showResult("win");
		else if (status[0] == 0)
			showResult("lose");
	}

	public void drawBead(Canvas canvas, Bitmap bmp, int posX, int posY) {
		try {
			// Offsets by beadSize so the bitmap is centred on the point; a null bitmap before
			// newGame is ignored.
			canvas.drawBitmap(bmp, posX - beadSize, posY - beadSize, null);
		} catch (NullPointerException ex) {

		}

	}

	/**
	 * Walks every row and column; empty cells, or any value other than 1 or 2, draw nothing.
	 */
	public void drawCircles(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 5; j++) {
				if (gameAI.positionStatus[i][j] == OPP_PLAYER)
					drawBead(canvas, bmpBead2, gameAI.positionX[i][j],
							gameAI.positionY[i][j]);
				else if (gameAI.positionStatus[i][j] == MY_PLAYER)
					drawBead(canvas, bmpBead1, gameAI.positionX[i][j],
							gameAI.positionY[i][j]);
			}
		}
	}

	/**
	 * Repaints the board, then draws one line per hop from the cell in digits 0-1 to the cell in
	 * digits 2-3 of each hop string.
	 */
	public void drawPath(List<String> path) {

		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;
		onDraw(canvas);
		for (String s : path) {
			int p1[] = gameAI.stringToArrayInt(s);
			canvas.drawLine(gameAI.positionX[p1[0]][p1[1]],
					gameAI.positionY[p1[0]][p1[1]],
					gameAI.positionX[p1[2]][p1[3]],
					gameAI.positionY[p1[2]][p1[3]], pathPaint);
		}

		holder.unlockCanvasAndPost(canvas);
	}

	public void drawSelectedPlayer(int row, int column) {
		int x = gameAI.positionX[row][column];
		int y = gameAI.positionY[row][column];
		Canvas canvas = holder.lockCanvas(null);
		// Unlike the other drawing methods, this one has no null-canvas guard before onDraw.
		onDraw(canvas);
		canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
		holder.unlockCanvasAndPost(canvas);
	}

	public int[][] getPositionStatus() {
		return gameAI.positionStatus;
	}

	public void initPaints() {
		paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
		pathPaint = DesignMethods.getPathPaint();
	}

	/**
	 * Runs each time the surface is created, so it also runs after the app returns from the
	 * background. It rebuilds coordinates for the current screen size.
	 */
	public void newGame() {
		coordinate = new Coordinate(getContext());
		coordinate.prepare(screenWidth, screenHeight);

		gameAI = new GameAI(getContext());
		gameAI.positionX = coordinate.getPositionX();
		gameAI.positionY = coordinate.getPositionY();
		gameAI.initStatusArray();
		design = new DesignMethods(getContext());

		backgroundImage = Theme.getBackgroundImage(context, getWidth(),
				actualHeight, headerHeight, bannerHeight);

		// The icons are swapped on the guest phone, so the same icon marks the same player's beads
		// on both screens, while each phone still draws its own beads with bmpBead1.
		if (myActivity.isHostPhone) {
			bmpBead1 = Theme.getBeadIcon(context, 1);
			bmpBead2 = Theme.getBeadIcon(context, 2);
		} else {
			bmpBead1 = Theme.getBeadIcon(context, 2);
			bmpBead2 = Theme.getBeadIcon(context, 1);
		}

		beadSize = bmpBead1.getHeight() / 2;
		selectedCircleRadius = beadSize + 6;

		// If a game is already running, for example when the surface is recreated, the saved board
		// is loaded over the fresh layout instead of starting over.
		if (myActivity.isOnGame) {
			gameAI.restorePositionStatusFromPreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
		}
		myActivity.isOnGame = true;
		// resetGame alternates who starts by flipping this value.
		firstSelectedPlayer = electedPlayer;
		callInvalidate();

		myActivity.loadInterstitial();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundImage, 0, 0, null);

		try {
			canvas.drawBitmap(backgroundImage, 0, 0, null);
		} catch (NullPointerException ex) {

		}

		if (isTimerOn)
			paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
		// Scores are the beads captured: MAX_PLAYER minus each side's remaining count.
		myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[1],
				MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
		design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
		drawCircles(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only finger-up events are handled, and only on my turn. Every event is consumed by
		// returning true.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isMyTurn)
				return true;
			int x = (int) event.getX();
			int y = (int) event.getY();
			int raw[] = gameAI.getTouchedArrayLocation(x, y);
			location[0] = raw[0];
			location[1] = raw[1];
			int player = gameAI.whichPlayer(location[0], location[1]);
			boolean isSamePlace = gameAI.isSameLocation(playerSelectX,
					playerSelectY, location[0], location[1]);
			boolean isSelectable = gameAI.isSelectable(location[0],
					location[1]);
			// The candidate chain is looked up from the selected cell to the tapped cell, keyed as
			// four digits such as "2314".
			List<String> path = ExtendedGameAI.getMaxPathToBeat(
					gameAI.getPositionStatus(), playerSelectX + ""
							+ playerSelectY + "" + location[0] + ""
							+ location[1]);

			// First branch: pick one of my beads. The two-digit cell is sent so the other phone
			// can ring it.
			if (playerSelectMoveStatus == PLAYER_SELECT
					&& player == MY_PLAYER && isSelectable && isMyTurn) {
				sound.play(Sound.SOUND_SELECT, isSound);
				playerSelectMoveStatus = PLAYER_MOVE;
				playerSelectX = location[0];
				playerSelectY = location[1];
				drawSelectedPlayer(playerSelectX, playerSelectY);
				myActivity
						.send(playerSelectX + "" + playerSelectY);
				Log.e("logic", "1");
			} else if (path.size() > 1 && isMultiBeat && playerSelectMoveStatus == PLAYER_MOVE
					&& gameAI.whichPlayer(playerSelectX, playerSelectY) == MY_PLAYER) {
				isMyTurn = false;
				playerSelectMoveStatus = PLAYER_SELECT;
				drawPath(path);
				gameAI.beatPath(path);
				sound.play(Sound.SOUND_BEAT, isSound);

				if (isOpponentKilledVibrate)
					myActivity.vibrate();
				String message = "morebeat";
				for (String s : path)
					message += "_" + s;
				myActivity.send(message);
				int rem[] = gameAI.getRemainBeadStatus();
				if (rem[1] == 0 || rem[0] == 0)
					checkForGameCompletion();
				else {
					switchToPlayer(OPP_PLAYER);
					timer.cancel();
					isTimerOn = false;
					myActivity.hideKillCounter();
					isNextBeatable = false;
				}
				callInvalidate();

			}

			else if (!gameAI.isMovable(playerSelectX,
					playerSelectY, location[0], location[1])
					&& !gameAI.isBeatable(playerSelectX,
							playerSelectY, location[0],
							location[1]) && isSamePlace) {
				playerSelectMoveStatus = PLAYER_SELECT;
				callInvalidate();

			}

			else if ((gameAI.isHumanPlayer(
					playerSelectX, playerSelectY)
					&& gameAI.isHumanPlayer(location[0],
							location[1]) || gameAI.isAndroidPlayer(
					playerSelectX, playerSelectY)
					&& gameAI.isAndroidPlayer(location[0],
							location[1])) && player == MY_PLAYER && isMyTurn) {
				if (isSelectable) {
					playerSelectMoveStatus = PLAYER_MOVE;
					playerSelectX = location[0];
					playerSelectY = location[1];
					callInvalidate();
					drawSelectedPlayer(playerSelectX, playerSelectY);
					myActivity
							.send(playerSelectX + "" + playerSelectY);
				}
			}

			else if (gameAI.isMovable(playerSelectX,
					playerSelectY, location[0], location[1])
					|| gameAI.isBeatable(playerSelectX,
							playerSelectY, location[0], location[1])) {

				// These guards drop taps that land on an occupied cell or that mix the two sides'
				// beads.
				if (electedPlayer == MY_PLAYER && player == MY_PLAYER)
					return true;

				if (electedPlayer == OPP_PLAYER && player == OPP_PLAYER)
					return true;

				if (gameAI.isHumanPlayer(playerSelectX,
						playerSelectY) && gameAI.isAndroidPlayer(location[0],
						location[1]))
					return true;
				if (gameAI.isAndroidPlayer(playerSelectX,
						playerSelectY) && gameAI.isHumanPlayer(location[0],
						location[1]))
					return true;

				// During a follow-up window, only another capture is accepted.
				if (playerSelectMoveStatus == PLAYER_MOVE
						&& gameAI.isPlayerNotExist(location[0],
								location[1])
						&& !gameAI.isBeatable(playerSelectX,
								playerSelectY, location[0],
								location[1]) && isNextBeatable) {
					return true;
				}
				if (playerSelectMoveStatus == PLAYER_MOVE) {
					playerSelectMoveStatus = PLAYER_SELECT;

					// A plain move is allowed only outside a follow-up window. It sends four
					// digits: from-cell then to-cell.
					if (gameAI.isMovable(playerSelectX,
							playerSelectY, location[0], location[1])
							&& !isNextBeatable) {
						isMyTurn = false;
						sound.play(Sound.SOUND_DROP, isSound);
						gameAI.movePlayer(playerSelectX, playerSelectY,
								location[0], location[1]);
						myActivity.send(playerSelectX
								+ "" + playerSelectY + "" + location[0]
								+ "" + location[1]);
						switchToPlayer(OPP_PLAYER);
					}

					if (gameAI.isBeatable(playerSelectX,
							playerSelectY, location[0], location[1])) {
						// makeBeat returns the capture string to send. If the landing cell allows
						// another capture, my turn continues.
						String msg = gameAI.makeBeat(playerSelectX,
								playerSelectY, location[0], location[1]);
						sound.play(Sound.SOUND_BEAT, isSound);
						if (isOpponentKilledVibrate)
							myActivity.vibrate();
						myActivity.send(msg);
						isNextBeatable = gameAI
								.isBeatableFromLocation(
										location[0], location[1]);

						if (!isNextBeatable) {
							isMyTurn = false;
							switchToPlayer(OPP_PLAYER);
						}
					}

					// Both outcomes set NEXT_PLAYER to the opponent: either the turn passes now,
					// or the timer hands it over if no further capture is made in time.
					if (!isNextBeatable) {
						isMyTurn = false;
						NEXT_PLAYER = OPP_PLAYER;
						myActivity.hideKillCounter();
						isTimerOn = false;
						timer.cancel();
						switchToPlayerWithoutIncrement(NEXT_PLAYER);
					} else {
						NEXT_PLAYER = OPP_PLAYER;
						timer.cancel();
						isTimerOn = true;
						timer.start();
					}
					callInvalidate();
					checkForGameCompletion();

				}
			}
		}

		return true;
	}

	public void paintSelectedPlayer(Canvas canvas, int i, int j) {
		int playerStatus = gameAI.positionStatus[i][j];
		int x = gameAI.positionX[i][j];
		int y = gameAI.positionY[i][j];
		if (playerStatus == MY_PLAYER || playerStatus == OPP_PLAYER)
			canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
	}

	public void replay() {
		isResume = false;

		// The other phone's takeAction receives "newgame" and resets too, so both boards restart
		// together.
		myActivity.send("newgame");
		resetGame();
	}

	public void resetGame() {
		gameAI.initStatusArray();
		// Alternates the starting side on each reset; for example, 1 becomes 2.
		firstSelectedPlayer = firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER
				: MY_PLAYER;
		electedPlayer = firstSelectedPlayer;

		myActivity.resetHitCounter();
		myActivity.restartClock();
		myActivity.resetLife();
		isMyTurn = electedPlayer == MY_PLAYER ? true : false;
		myActivity.startRushProgressbar(electedPlayer);
		rushCounter.start();
		callInvalidate();

		myActivity.loadInterstitial();

	}

	public void showResult(String result) {
		// Timers and progress bars stop before the non-cancelable result dialog opens, so no life
		// is lost while it shows.
		rushCounter.cancel();
		myActivity.stopRushCounterProgressbar();
		myActivity.stopStopwatchTimer();
		gameOver = new GameOverBluetooth(context, result);
		gameOver.setCancelable(false);
		gameOver.show();
		myActivity.showInterstitialAds();

	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		newGame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void takeAction(String message) {

		// Letters-only messages are control words. Any other message is board data in digits,
		// optionally with '-', '_' or the "morebeat" prefix.
		if (message.matches("[a-zA-Z]+")) {
			if (message.equals("newgame")) {
				myActivity.isGameOver = false;
				myActivity.blinkPlayerRemove();
				resetGame();
				// gameOver is the dialog from showResult. A "newgame" request arrives while that
				// dialog is open.
				gameOver.dismiss();
			}

			else if (message.equals("exit")) {
				rushCounter.cancel();
				myActivity.stopRushCounterProgressbar();
				myActivity.stopStopwatchTimer();
				((Activity) context).finish();
			}

			else if (message.equals("pause"))
				myActivity.pauseGame(isMyTurn);
			else if (message.equals("resume"))
				myActivity.resumeGame();

			else if (message.equals("opponentincompatible"))
				Toast.makeText(
						context,
						"Your opponent player is using an older version of this app. \nLeaving bluetooth game.",
						Toast.LENGTH_LONG).show();

			else
				updateApp("Incompatible version",
						"Some features are missing. \nPlease update the app");

		} else {

			// A multi-capture message has the form "morebeat" followed by "_hop" for each hop.
			// Each hop is "RCrc-mm": from, to and the captured point, six digits once flipped.
			if (message.contains("morebeat")) {

				// The turn comes back to me after the other phone's chain. If any hop does not
				// flip to six digits, the method returns without applying the chain.
				isMyTurn = true;
				// Removing the prefix leaves only hop strings joined by '_'.
				message = message.replace("morebeat_", "");
				String[] raw = message.split("_");
				List<String> path = new ArrayList<String>();
				for (String s : raw) {
					String f = flipPosition(s);
					if (f.length() != 6)
						return;
					path.add(f);
				}

				switchToPlayer(MY_PLAYER);
				drawPath(path);
				gameAI.makeBeatPath(path);
				sound.play(Sound.SOUND_LOST, isSound);
				if (isMeKilledVibrate)
					myActivity.vibrate();
				callInvalidate();
				checkForGameCompletion();
			}

			else {
				// After flipping, the length picks the case: 2 means the other phone selected a
				// bead, 4 means a move, and 6 means a single capture. Any other length, including
				// the empty result of a failed flip, is ignored.
				message = flipPosition(message);
				if (message.length() == 2)
					drawSelectedPlayer(message);
				else if (message.length() == 4) {
					isMyTurn = true;
					switchToPlayer(MY_PLAYER);
					sound.play(Sound.SOUND_DROP, isSound);
					gameAI.movePlayer(message);
					callInvalidate();
				} else if (message.length() == 6) {
					sound.play(Sound.SOUND_LOST, isSound);
					if (isMeKilledVibrate)
						myActivity.vibrate();
					gameAI.makeBeat(message);
					Log.e("next beat",
							message + " " + message.substring(2, 4));
					// Digits 2-3 hold the capture's landing cell. If the other bead can capture
					// again from there, the turn stays with that phone, and the timer gives it to
					// me on expiry.
					if (!gameAI.isBeatableFromLocation(message
							.substring(2, 4))) {
						isMyTurn = true;
						NEXT_PLAYER = MY_PLAYER;
						myActivity.hideKillCounter();
						isTimerOn = false;
						timer.cancel();
						switchToPlayer(MY_PLAYER);
					} else {
						NEXT_PLAYER = MY_PLAYER;
						timer.cancel();
						isTimerOn = true;
						timer.start();
						Log.e("next beat", "next beat");
					}
					callInvalidate();
					checkForGameCompletion();
				}

			}

		}
	}

	/**
	 * Takes a two-digit cell string, row then column, already in this phone's orientation.
	 */
	public void drawSelectedPlayer(String position) {

		int raw[] = gameAI.stringToArrayInt(position);
		int x = gameAI.positionX[raw[0]][raw[1]];
		int y = gameAI.positionY[raw[0]][raw[1]];

		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;

		onDraw(canvas);
		canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
		holder.unlockCanvasAndPost(canvas);

	}
}
