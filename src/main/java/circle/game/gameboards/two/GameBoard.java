/*
 * Runs a two-player bead game on a 9-by-5 grid, drawing straight onto a transparent SurfaceView
 * owned by the GameTwo context. Each time the surface is created, newGame lays out cell
 * coordinates from the screen size, builds the GameAI board state and loads the bead bitmaps;
 * every later redraw locks the surface and goes through onDraw. Each finger lift passes through a
 * chain of checks in onTouchEvent that selects a bead, ignores the tap, or moves and captures,
 * then hands the turn over through electedPlayer. Two countdown timers share that turn state: one
 * opens a window for a follow-up capture, and the other limits a turn and costs the current player
 * a life when it runs out.
 */
package circle.game.gameboards.two;

import android.app.Dialog;
import android.content.Context;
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

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameTwo;
import circle.game.database.ml.MachineLearning;
import circle.game.dialogs.GameOverTwo;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Cell values in gameAI.positionStatus for the two sides' beads; drawCircles draws nothing for
     * any other value.
     */
    private static final int OPP_PLAYER = 1;
    private static final int MY_PLAYER = 2;
    public Paint pathPaint;
    public GameAI gameAI;
    /**
     * Beads per side; onDraw shows each score as this minus the beads that side still has, so with
     * 16 per side and 12 left the score is 4.
     */
    public int MAX_PLAYER;
    public int screenWidth;
    public int screenHeight;
    public int actualHeight;
    public GameTwo myActivity;
    public Context context;
    public int headerHeight;
    public int footerHeight;
    public Coordinate coordinate;
    public DesignMethods design;
    public CountDownTimer timer;
    /**
     * Whole seconds left in the follow-up capture window, passed on to the activity's kill
     * counter.
     */
    private int timeCounter;
    /**
     * True while the bead that just captured can capture again from where it landed; while set,
     * plain moves are refused and the turn stays put.
     */
    public boolean isNextBeatable = false;
    public Bitmap backgroundImage;
    public boolean isResume;
    public Bitmap bmpBead1;
    public Bitmap bmpBead2;
    public int beadSize;
    public int selectedCircleRadius;
    public Paint paintPlayerSelected;
    public int playerSelectX;
    public int playerSelectY;
    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;
    /**
     * Two-step touch state: PLAYER_SELECT waits for a bead to be picked, PLAYER_MOVE waits for its
     * destination.
     */
    public int playerSelectMoveStatus = PLAYER_SELECT;
    /**
     * Static, so every GameBoard instance shares this one array; each touch overwrites it with the
     * touched row and column.
     */
    public static final int[] location = new int[2];
    /**
     * Side whose turn it is; touches only pick beads of this side, and timeouts charge this side.
     */
    public int electedPlayer = OPP_PLAYER;
    /**
     * Side that opened the current game; resetGame flips it so that replays alternate who starts.
     */
    public int firstSelectedPlayer;
    /**
     * While true, onDraw rings the cell at playerSelectX/playerSelectY to mark a pending follow-up
     * capture.
     */
    public boolean isTimerOn;
    public SurfaceHolder holder;
    public CountDownTimer rushCounter;
    /**
     * 300000 ms, that is five minutes per turn.
     */
    public int rushCounterDuration = 300000;
    public Sound sound;
    public boolean isSound, isMultiBeat, isMeKilledVibrate, isOpponentKilledVibrate;
    //for ML
    MachineLearning machineLearning;

    private void log(String msg) {
        Log.e("log", msg);
    }

    public GameBoard(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        sound = new Sound(context);
        initPaints();

        setFocusable(true);
        requestFocus();
        machineLearning = new MachineLearning(context);
        this.MAX_PLAYER = Properties.MAX_PLAYER;
        // Follow-up capture window, started after a capture that can chain; if it runs out, the
        // turn passes as if the chain had ended.
        this.timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 4600 ms left becomes 4600 / 1000 = 4
                // seconds.
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                isTimerOn = false; //hide next move beat symbol
                myActivity.hideKillCounter();
                // No further capture was made in time, so the turn goes to the other side and its
                // turn clock restarts.
                electedPlayer = electedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;//change player
                callInvalidate();
                playerSelectMoveStatus = PLAYER_SELECT;
                startRush(electedPlayer);
                isNextBeatable = false;
            }
        };
        // Turn clock; it does not restart itself, so startRush or resetGame must start it again.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The side still holding the turn when time runs out loses a life, and any
                // half-made selection is dropped.
                myActivity.decreaseLife(electedPlayer);
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
            }
        };
        // Throws ClassCastException unless the view lives in a GameTwo; the timers above read
        // myActivity only when they fire, so assigning it after creating them is enough.
        this.myActivity = (GameTwo) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
        setBackgroundColor(Color.TRANSPARENT);
        // Keeps the surface above the window and transparent, so anything beneath shows through
        // where the background bitmap does not cover it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void startRush(int player) {
        // Cancelling first makes the clock restart from its full duration instead of going on from
        // where it was.
        rushCounter.cancel();
        myActivity.startRushProgressbar(player);
        rushCounter.start();
    }

    public void callInvalidate() {
        // Drawing goes straight to the surface; with none (the app in the background) lockCanvas
        // gives null and nothing is drawn, and surfaceCreated draws the board again.
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null) return;
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    public void checkForGameCompletion() {
        //game complete check
        myActivity.incrementHitCounter(); // for stop watch
        // The OPP_PLAYER count is checked first, then index 0; a side with fewer than 3 beads
        // loses only if isSurrounded reports it boxed in.
        int[] remainBeadStatus = gameAI.getRemainBeadStatus();
        if (remainBeadStatus[OPP_PLAYER] == 0) showResult(false);
        else if (remainBeadStatus[0] == 0) showResult(true);
        else if (remainBeadStatus[0] < 3) {
            if (gameAI.isSurrounded(MY_PLAYER)) showResult(true);
        } else if (remainBeadStatus[OPP_PLAYER] < 3) {
            if (gameAI.isSurrounded(OPP_PLAYER)) showResult(false);
        }
    }

    public void drawBead(Canvas canvas, Bitmap bitmap, int x, int y) {
        try {
            // Offsets by beadSize (half the bitmap height) to centre the bead on the cell point;
            // before newGame loads the bitmaps the null bitmap's NullPointerException is swallowed
            // and the bead is skipped.
            canvas.drawBitmap(bitmap, x - beadSize, y - beadSize, null);
        } catch (NullPointerException e) {
        }
    }

    public void drawCircles(Canvas canvas) {
        // Walks all 9 rows by 5 columns; cells holding neither side's value are left empty.
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 5; j++) {
                int player = gameAI.positionStatus[i][j];
                if (player == OPP_PLAYER) {
                    drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                } else if (player == MY_PLAYER) {
                    drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                }
            }
    }

    public void drawPath(List<String> pathList) {
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas); //redraw board
        for (String path : pathList) {
            // Each path string yields four ints: from row, from column, to row, to column, joined
            // by a line over the freshly drawn board.
            int[] coordinate = gameAI.stringToArrayInt(path);
            canvas.drawLine(gameAI.positionX[coordinate[0]][coordinate[1]], gameAI.positionY[coordinate[0]][coordinate[1]],
                    gameAI.positionX[coordinate[2]][coordinate[3]], gameAI.positionY[coordinate[2]][coordinate[3]], pathPaint);
        }
        holder.unlockCanvasAndPost(canvas);

    }

    public void drawSelectedPlayer(int x, int y) {
        int posX = gameAI.positionX[x][y];
        int posY = gameAI.positionY[x][y];
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        // Draws the selection ring directly on the surface, so the next plain redraw erases it.
        canvas.drawCircle(posX, posY, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    public int[][] getPositionStatus() {
        // Hands out GameAI's own array, so callers see and can change the live board.
        return gameAI.positionStatus;
    }

    public void initPaints() {
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
    }

    public void newGame() {
        coordinate = new Coordinate(getContext());
        // Coordinates must be prepared from the screen size before GameAI copies the cell
        // positions out of them.
        coordinate.prepare(screenWidth, screenHeight);
        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        // The board is always reset first; saved positions replace it only when isResume is set.
        gameAI.initStatusArray();
        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, footerHeight);
        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);
        // beadSize is half the bead bitmap's height, and the ring is 6 px wider, so a 60 px bead
        // gives beadSize 30 and a ring radius of 36.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;
        if (isResume) {
            gameAI.restorePositionStatusFromPreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
        }
        // Records who opens this game so that resetGame can hand the next opening to the other
        // side.
        firstSelectedPlayer = electedPlayer;
        callInvalidate();
        myActivity.loadInterstitial();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Draw order is background, ring, grid lines, then beads, so each layer covers the one
            // before; a background not yet loaded is skipped.
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        } catch (NullPointerException e) {
        }
        // paintSelectedPlayer draws only when a bead sits in that cell.
        if (isTimerOn) paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
        myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[OPP_PLAYER],
                MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift acts; down and move events are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int[] touched = gameAI.getTouchedArrayLocation(x, y);
            location[0] = touched[0];
            location[1] = touched[1];
            int whichPlayer = gameAI.whichPlayer(location[0], location[1]);
            boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
            boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
            // Concatenating after an empty string builds a text key instead of an integer sum, so
            // selected cell (2,3) and touched cell (4,3) give "2343".
            List<String> paths = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), playerSelectX + "" +
                    playerSelectY + location[0] + location[1]);
            // The checks run in order and only the first match acts; the first one picks up a
            // selectable bead of the side to move.
            if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayer == electedPlayer && isSelectable) {
                sound.play(Sound.SOUND_SELECT, isSound);
                playerSelectMoveStatus = PLAYER_MOVE;
                playerSelectX = location[0];
                playerSelectY = location[1];
                drawSelectedPlayer(playerSelectX, playerSelectY);
                log("1");
            } else if (paths.size() > 1 && isMultiBeat && playerSelectMoveStatus == PLAYER_MOVE
                    && gameAI.whichPlayer(playerSelectX, playerSelectY) == electedPlayer) {
                // A chain of several captures is taken in one tap when multi-capture is enabled;
                // the paths are drawn before beatPath changes the board.
                playerSelectMoveStatus = PLAYER_SELECT;//reset selection of player
                drawPath(paths);
                gameAI.beatPath(paths);
                sound.play(Sound.SOUND_BEAT, isSound);
                if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate) {
                    myActivity.vibrate();
                }
                if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate) {
                    myActivity.vibrate();
                }
                // The turn goes to the side opposite the bead now standing on the touched cell.
                electedPlayer = gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER ? MY_PLAYER : OPP_PLAYER;//change player
                int[] remainBeadStatus = gameAI.getRemainBeadStatus();
                // checkForGameCompletion also increments the hit counter, so either branch counts
                // the tap exactly once.
                if (remainBeadStatus[1] == 0 || remainBeadStatus[0] == 0) {
                    checkForGameCompletion();
                } else {
                    myActivity.incrementHitCounter(); // for stop watch
                    startRush(electedPlayer);
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    isNextBeatable = false;
                }
                log("2");
                callInvalidate();
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])
                    &&
                    !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
                    && isSameLocation) {
                playerSelectMoveStatus = PLAYER_SELECT; //deselect the selected player
                callInvalidate();
                log("3");
            } else if (((gameAI.isHumanPlayer(playerSelectX, playerSelectY)
                    && gameAI.isHumanPlayer(location[0], location[1]))
                    || (gameAI.isAndroidPlayer(playerSelectX, playerSelectY)
                    && gameAI.isAndroidPlayer(location[0], location[1])))
                    && whichPlayer == electedPlayer) { //change selected player alternatively
                // Switches the selection to another bead of the side to move, if that bead is
                // selectable.
                if (isSelectable) {
                    playerSelectMoveStatus = PLAYER_MOVE;
                    playerSelectX = location[0];
                    playerSelectY = location[1];
                    callInvalidate();
                    drawSelectedPlayer(playerSelectX, playerSelectY);
                }
                log("4");
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])
                    &&
                    !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {// neither movable nor beatable
                // The touched cell is neither a step nor a capture away from the selected bead, so
                // the tap is ignored.
                log("5");
            } else if (electedPlayer == MY_PLAYER && whichPlayer == MY_PLAYER) {
                // Taps on the moving side's own beads that reach this point are ignored.
                log("6");
            } else if (electedPlayer == OPP_PLAYER && whichPlayer == OPP_PLAYER) {
                log("7");
            } else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) {
                // Selected and touched beads belong to opposite kinds, so the tap is ignored.
                log("8");
            } else if (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])) {
                log("9");
            } else if (playerSelectMoveStatus == PLAYER_MOVE && gameAI.isPlayerNotExist(location[0], location[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
                    && isNextBeatable) {
                // A plain move onto an empty cell is refused while a follow-up capture is pending,
                // which forces the chain to go on.
                log("17");
            } else { //Movable position
                // With nothing selected there is no move to finish, so the tap ends here.
                if (playerSelectMoveStatus == PLAYER_MOVE) {
                    playerSelectMoveStatus = PLAYER_SELECT; //complete the move
                } else {
                    return true;
                }
                // Plain steps are allowed only when no follow-up capture is pending.
                if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) && !isNextBeatable) {
                    sound.play(Sound.SOUND_DROP, isSound);
                    gameAI.movePlayer(playerSelectX, playerSelectY, location[0], location[1]);
                }
                if (gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) { // now make Beat
                    sound.play(Sound.SOUND_BEAT, isSound);
                    gameAI.makeBeat(playerSelectX, playerSelectY, location[0], location[1]);
                    // If the landing cell offers another capture, the same side keeps the turn and
                    // the capture window opens.
                    isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);
                    log("15");
                    if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate) {
                        myActivity.vibrate();
                    }
                    if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate) {
                        myActivity.vibrate();
                    }
                    log("11");
                }
                // The turn passes only when the bead really left its cell, and it goes to the side
                // opposite the bead that landed.
                int landedPlayer = gameAI.whichPlayer(location[0], location[1]);
                if (!isNextBeatable) {
                    if (landedPlayer == OPP_PLAYER && (playerSelectX != location[0] || playerSelectY != location[1])) {
                        electedPlayer = MY_PLAYER;//change player
                    } else if (landedPlayer == MY_PLAYER && (playerSelectX != location[0] || playerSelectY != location[1])) {
                        electedPlayer = OPP_PLAYER;
                    }
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    timer.cancel(); //cancel any running beat countdown timer
                    startRush(electedPlayer);
                    log("12");
                } else {
                    // Restarting the capture window gives the full timeout for each link of the
                    // chain.
                    timer.cancel();
                    isTimerOn = true; //show next move beat symbol
                    timer.start();
                    log("13");
                }
                callInvalidate();
                checkForGameCompletion();
            }
        }
        return true;
    }


    public void paintSelectedPlayer(Canvas canvas, int x, int y) {
        int player = gameAI.positionStatus[x][y];
        int posX = gameAI.positionX[x][y];
        int posY = gameAI.positionY[x][y];
        // Empty cells get no ring, even when the coordinates point at them.
        if (player == MY_PLAYER || player == OPP_PLAYER) {
            canvas.drawCircle(posX, posY, selectedCircleRadius, paintPlayerSelected);
        }
    }

    public void replay() {
        // Clearing isResume means later newGame calls start from a fresh board instead of the
        // saved one.
        isResume = false;
        resetGame();
    }

    public void resetGame() {
        gameAI.initStatusArray();
        // Alternates the opener: a game opened by OPP_PLAYER is followed by one opened by
        // MY_PLAYER.
        firstSelectedPlayer = firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
        electedPlayer = firstSelectedPlayer;

        //reset stop watch
        myActivity.resetHitCounter();
        myActivity.restartClock();

        //reset life
        myActivity.resetLife();

        //restart rushCounter
        myActivity.startRushProgressbar(electedPlayer);
        // Restarts the turn clock for the new opener, which showResult cancelled when the last
        // game ended.
        rushCounter.start();

        callInvalidate();
        myActivity.loadInterstitial();
    }

    public void showResult(boolean isWin) {
        // Stops the turn clock so no life is lost while the result is on screen.
        rushCounter.cancel();
        // A follow-up capture window still open must not pass the turn after the game is over.
        timer.cancel();
        isTimerOn = false;
        myActivity.hideKillCounter();
        myActivity.stopRushCounterProgressbar();
        myActivity.stopStopwatchTimer();
        Dialog dialog = new GameOverTwo(context, isWin);
        // The result dialog cannot be dismissed with back, so the player has to pick one of its
        // own actions.
        dialog.setCancelable(false);
        dialog.show();
        myActivity.showInterstitialAds();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, rebuilding the layout, GameAI and bitmaps and
        // then drawing the board.
        newGame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
