/*
 * Renders and drives one side of an online two-player bead game on a 9 by 5 grid, drawing each
 * frame itself by locking the surface canvas and calling onDraw. Local taps in onTouchEvent are
 * checked against the GameAI rules, applied locally and sent to the opponent through the
 * GameOnline activity as digit strings. Incoming strings arrive in takeAction, are mirrored by
 * flipPosition into this side's view of the board, and are applied the same way. Three
 * CountDownTimers share the turn state: timer bounds this player's follow-up beat window,
 * opponentBeatCounter the opponent's, and rushCounter each turn. newGame, run from surfaceCreated,
 * must finish before touches or messages are handled, because it creates gameAI and the bitmaps.
 */
package circle.game.gameboards.online;

import android.annotation.SuppressLint;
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

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.EmoButton;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Starting bead count per side; onDraw subtracts the remaining count from it to get captures.
     */
    private int MAX_PLAYER = Properties.MAX_PLAYER;
    public static final int OPP_PLAYER = 1;
    public static final int MY_PLAYER = 2;
    /**
     * Static, so the timer callback and touch handling share it. It is set when this player's
     * follow-up beat window expires, and onTouchEvent then ignores a move or beat whose target
     * square holds a bead of that side.
     */
    public static int electedPlayer = OPP_PLAYER;
    public boolean isMyTurn = true;
    /**
     * Row and column of the most recent tap, written by onTouchEvent and read by timer.onFinish to
     * choose electedPlayer.
     */
    public static final int[] location = new int[2];
    /**
     * True while this player has just beaten and can beat again from the landing square; during
     * that window only another beat is accepted, not a plain move.
     */
    private boolean isNextBeatable = false;
    /**
     * Two-step tap state: PLAYER_SELECT waits for an own bead, PLAYER_MOVE waits for the
     * destination of the bead at playerSelectX, playerSelectY.
     */
    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;
    public int playerSelectMoveStatus = PLAYER_SELECT;
    public SurfaceHolder holder;
    public Context context;
    public DesignMethods design;
    public GameAI gameAI;
    public Coordinate coordinate;

    public Paint pathPaint, paintPlayerSelected;
    /**
     * While true, onDraw rings the selected bead to mark an open follow-up beat window.
     */
    private boolean isTimerOn;
    public Sound sound;
    private int timeCounter;
    public CountDownTimer timer, opponentBeatCounter, rushCounter;
    public int screenWidth, screenHeight;
    private Bitmap bmpBead1, bmpBead2, backgroundImage, bmpEmoticon, bmpChatIcon;
    private EmoButton emoButton;
    private EmoButton chatButton;
    public int actualHeight;
    public int selectedCircleRadius;
    /**
     * playerSelectX and playerSelectY hold the selected bead's grid row and column, not pixels.
     */
    public int playerSelectX, playerSelectY, beadSize, headerHeight, bannerHeight;
    private int emoPositionX, iconPositionY;
    public boolean isHostPhone, isSound;
    private GameOnline myActivity;
    /**
     * Set while the opponent may still beat again; onTouchEvent swallows board taps until it
     * clears.
     */
    private boolean isOpponentBeating;
    private int chatPositionX;
    private int rushCounterDuration;
    public boolean isMultiBeat;
    public int screenCenterX;
    /**
     * When true, newGame reloads the saved grid through restoreBeads instead of laying out a fresh
     * board.
     */
    public boolean isResume;
    public boolean isMeKilledVibrate;
    public boolean isOpponentKilledVibrate;
    public boolean isTurnOffChat;


    @SuppressLint("NewApi")
    public GameBoard(Context context, int rushCounterDuration) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        this.rushCounterDuration = rushCounterDuration;
        sound = new Sound(context);
        initPaints();
        setFocusable(true);
        requestFocus();
        // Runs after this player's beat leaves another beat open; each one-second tick shows the
        // seconds left and redraws.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The cast binds before the division, so 4999 ms left becomes 4.
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                // The window expired without a further beat, so the turn passes. electedPlayer
                // becomes the side opposite the bead on the last tapped square, and the rush
                // counter restarts without a hit increment.
                electedPlayer = gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
                isMyTurn = false;
                isTimerOn = false;
                switchToPlayerWithoutIncrement(electedPlayer);
                myActivity.hideKillCounter();
                playerSelectMoveStatus = PLAYER_SELECT;
                isNextBeatable = false;
                callInvalidate();
            }
        };
        // Counterpart of timer for the opponent's follow-up beat window, started from takeAction;
        // on expiry the turn returns to this player and board taps are accepted again.
        opponentBeatCounter = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                isMyTurn = true;
                switchToPlayerWithoutIncrement(MY_PLAYER);
                isOpponentBeating = false;
                myActivity.hideKillCounter();
                callInvalidate();

            }
        };

        // Per-turn time limit restarted on every switch; ticks do nothing. On expiry this player
        // loses a life if it was their turn; otherwise the activity starts its mediator counter.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(isMyTurn){
                    myActivity.decreaseLife(MY_PLAYER);
                }else {
                    myActivity.startMediatorCounter();
                }
            }
        };
        // The context must be a GameOnline, since every timer callback and the preference reads go
        // through it; the timers fire only after start, so assigning it here is early enough.
        myActivity = (GameOnline) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
        isTurnOffChat = myActivity.getPreferenceBooleanFalse(Prefs.IS_TURN_OFF_CHAT_MESSAGE);
        // A transparent surface drawn on top of the window lets views behind it show wherever the
        // board draws nothing.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

    }

    /**
     * Redraws at once so the chat icon appears or disappears; onTouchEvent also ignores taps on it
     * while it is off.
     */
    public void setIsTurnOffChat(boolean isTurnOffChat) {
        this.isTurnOffChat = isTurnOffChat;
        callInvalidate();
    }

    /**
     * Mirrors a received coordinate string through the board centre so the opponent's moves land
     * on this side's grid. Hyphens are skipped and digits alternate row, then column; a row maps
     * to 8 minus the digit and a column to 4 minus it, so "2130" becomes "6354". A non-digit, a
     * row above 8 or a column above 4 yields an empty string and the incompatible-version dialog.
     */
    private String flipPosition(String value) {
        String newString = "";
        int counter = 0;
        try {
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == '-') {
                } else {
                    int digit = Integer.parseInt(value.charAt(i) + "");
                    if (counter % 2 == 0) {
                        if (digit > 8) {
                            throw new NumberFormatException(value);
                        }
                        newString += (8 - digit);
                    } else {
                        if (digit > 4) {
                            throw new NumberFormatException(value);
                        }
                        newString += (4 - digit);
                    }
                    counter++;
                }

            }
        } catch (Exception e) {
            newString = "";
            showVersionIncompatibleDialog();
        }
        return newString;
    }

    /**
     * Centres the emoticon between columns 3 and 4 of grid row 6 and the chat icon between columns
     * 0 and 1. Both sit vertically midway between that row and the screen bottom: screenHeight
     * 1000, row y 800 and an 80-pixel icon give a top of 860.
     */
    private void getIconPosition() {
        emoPositionX = (gameAI.positionX[6][3] + gameAI.positionX[6][4]) / 2 - bmpEmoticon.getWidth() / 2;
        chatPositionX = (gameAI.positionX[6][0] + gameAI.positionX[6][1]) / 2 - bmpChatIcon.getWidth() / 2;
        iconPositionY = (screenHeight + (gameAI.positionY[6][2])) / 2 - bmpEmoticon.getHeight() / 2;
    }

    /**
     * Error-level output under the tag "log"; onTouchEvent writes numbered markers that show which
     * branch ran.
     */
    private void log(String msg) {
        Log.e("log", msg);
    }


    /**
     * Shown when an incoming message cannot be parsed or names an unknown command. Update cancels
     * every timer, tells the opponent "opponentincompatible", leaves the room, closes the activity
     * and opens the rating flow.
     */
    private void showVersionIncompatibleDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Incompatible Version.");

        alertDialog.setMessage("You are using an older version of this app. You need to update this app from Google Play.");
        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelAllTimer();
                myActivity.stopStopwatchTimer();
                myActivity.send("opponentincompatible");
                myActivity.leaveRoom();
                dialog.dismiss();
                ((Activity) context).finish();
                myActivity.rate();
            }
        });
        alertDialog.show();
    }

    /**
     * Hands the turn clock to playerNo and counts a hit. Cancelling before start restarts
     * rushCounter from its full duration instead of leaving the old countdown running.
     */
    private void switchToPlayer(int playerNo) {
        myActivity.incrementHitCounter();
        rushCounter.cancel();
        rushCounter.start();
        myActivity.startRushProgressbar(playerNo);
    }

    /**
     * Same restart without the hit count, for paths that have already counted it or where no move
     * was made, such as a timed-out beat window.
     */
    private void switchToPlayerWithoutIncrement(int playerNo) {
        rushCounter.cancel();
        rushCounter.start();
        myActivity.startRushProgressbar(playerNo);
    }

    /**
     * Update prompt whose title and message are each skipped when empty. Update leaves the room
     * and opens rating; Later tells the opponent "opponentincompatible". Both close the activity.
     */
    private void updateApp(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title.length() > 0) {
            alertDialog.setTitle(title);
        }
        if (message.length() > 0) {
            alertDialog.setMessage(message);
        }
        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                myActivity.leaveRoom();
                myActivity.rate();
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                myActivity.send("opponentincompatible");
                ((Activity) context).finish();
            }
        });
        alertDialog.show();
    }

    @SuppressLint("WrongCall")
    public void callInvalidate() { // Invoke Draw Canvas;
        Canvas canvas;
        canvas = holder.lockCanvas(null);
        if (canvas == null) { // no surface while the app is in the background
            return;
        }
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Applies one message from the opponent. Letters-only strings are commands, and "morebeat_"
     * strings carry a multi-hop beat. Anything else is a single mirrored coordinate string whose
     * length picks the action: 2 digits select, 4 move, 6 beat.
     */
    public void takeAction(final String msg) {
        if (msg.matches("[a-zA-Z]+")) {
            if (msg.equals("newgame")) {
                newGame();
            } else if (msg.equals("exit")) {
                ((Activity) context).finish();
            } else if (msg.equals("opponentincompatible")) {
                myActivity.versionIncompatibleAction("Your opponent player is using an outdated version of this app. Leaving online game.");
            } else {
                // Any other all-letter word is an unknown command and gets the same dialog as an
                // unparsable string.
                showVersionIncompatibleDialog();
            }
            return;
        }
        if (msg.contains("morebeat")) {
            // Each underscore-separated hop is mirrored and must come back as 6 digits; one bad
            // hop drops the whole message before any state changes.
            String stringMultibeat = msg.replace("morebeat_", "");
            String[] path = stringMultibeat.split("_");
            List<String> pathPosition = new ArrayList<>();
            for (String v : path) {
                String flipped = flipPosition(v);
                if (flipped.length() != 6) {
                    return;
                }
                pathPosition.add(flipped);
            }
            // The opponent's chain ends with this message, so the turn returns here and the hit is
            // counted before the win check.
            isMyTurn = true;
            drawPath(pathPosition);
            gameAI.makeBeatPath(pathPosition);
            switchToPlayer(MY_PLAYER);
            Sound.playSound(context, Sound.SOUND_LOST, isSound);
            if (isMeKilledVibrate) {
                myActivity.vibrate();
            }
            callInvalidate();
            checkForGameCompletion();
            return;
        }
        String encodedString = flipPosition(msg);
        if (encodedString.length() == 2) {
            // The opponent selected a bead; only the ring is drawn and no state changes.
            drawSelectedPlayer(encodedString);
        } else if (encodedString.length() == 4) {
            // An opponent's plain move always ends their turn.
            isMyTurn = true;
            switchToPlayer(MY_PLAYER);
            Sound.playSound(context, Sound.SOUND_DROP, isSound);
            gameAI.movePlayer(encodedString);
            callInvalidate();
        } else if (encodedString.length() == 6) {
            Sound.playSound(context, Sound.SOUND_LOST, isSound);
            if (isMeKilledVibrate) {
                myActivity.vibrate();
            }
            // Applies the beat, then checks whether the opponent can beat again from the square at
            // digits 3 and 4. If so, this player stays locked out while opponentBeatCounter runs;
            // otherwise the window closes and the turn comes back.
            gameAI.makeBeat(encodedString);
            int[] beat = gameAI.stringToArrayInt(encodedString);
            boolean isCanBeatOnceMore = gameAI.isBeatableFromLocation(beat[2], beat[3]);
            if (isCanBeatOnceMore) {
                isOpponentBeating = true;
                opponentBeatCounter.cancel();
                isTimerOn = true;
                opponentBeatCounter.start();
            } else {
                isTimerOn = false;
                myActivity.hideKillCounter();
                opponentBeatCounter.cancel();
                isOpponentBeating = false;
                isMyTurn = true;
                switchToPlayer(MY_PLAYER);
            }
            callInvalidate();
            checkForGameCompletion();
        }
    }

    /**
     * Index OPP_PLAYER of the remaining-bead counts is the opponent's and index 0 is taken as this
     * player's. Whichever reaches zero first ends the game, stops the rush and stopwatch timers
     * and returns true; when both are nonzero nothing changes.
     */
    public boolean checkForGameCompletion() {
        int[] scores = gameAI.getRemainBeadStatus();
        if (scores[OPP_PLAYER] == 0) { // opponent out of beads, this player wins.
            myActivity.switchToGameOverScreen("win");
            rushCounter.cancel();
            myActivity.stopStopwatchTimer();

            return true;
        } else if (scores[0] == 0) {
            myActivity.switchToGameOverScreen("lose");
            rushCounter.cancel();
            myActivity.stopStopwatchTimer();
            return true;
        } else {
            // game not completed
        }
        return false;
    }


    /**
     * Rebuilds the board model and graphics for the current size. screenWidth and screenHeight
     * must already be set, because Coordinate turns them into per-square pixel positions that are
     * copied into gameAI. Called from surfaceCreated and for the "newgame" message.
     */
    public void newGame() {
        coordinate = new Coordinate(getContext());
        coordinate.prepare(screenWidth, screenHeight);
        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        if (isResume) {
            restoreBeads();
        } else {
            gameAI.initStatusArray();
        }
        initPaints();
        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);
        // The host's own beads use the OPP_PLAYER icon and the guest's own beads use the MY_PLAYER
        // icon, so each player's beads look the same on both phones; drawCircles draws bmpBead1 on
        // MY_PLAYER squares.
        if (isHostPhone) {
            bmpBead1 = Theme.getBeadIcon(context, OPP_PLAYER);
            bmpBead2 = Theme.getBeadIcon(context, MY_PLAYER);
        } else {
            bmpBead1 = Theme.getBeadIcon(context, MY_PLAYER);
            bmpBead2 = Theme.getBeadIcon(context, OPP_PLAYER);
        }
        // beadSize is half the bitmap height and centres beads on their squares; a 60-pixel bead
        // gives 30 and a highlight ring radius of 36.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;
        bmpEmoticon = DesignMethods.getIcon(R.drawable.emo);
        bmpChatIcon = DesignMethods.getIcon(R.drawable.ic_chat);
        // Needs the gameAI positions and both icon bitmaps loaded above.
        getIconPosition();
        emoButton = new EmoButton(bmpEmoticon.getWidth(), bmpEmoticon);
        chatButton = new EmoButton(bmpChatIcon.getWidth(), bmpChatIcon);
        emoButton.setPosition(emoPositionX, iconPositionY);
        chatButton.setPosition(chatPositionX, iconPositionY);
        callInvalidate();
        myActivity.loadInterstitial();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            canvas.drawBitmap(this.backgroundImage, 0, 0, null);
        } catch (NullPointerException e) {
            // getBackgroundImage image problem. But game can go on.
        }
        emoButton.draw(canvas);
        if (!isTurnOffChat) {
            chatButton.draw(canvas);
        }
        if (isTimerOn) {
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
        }
        int[] scores = gameAI.getRemainBeadStatus();
        // Scores are captures, the starting count minus the beads left: with MAX_PLAYER 16 and 10
        // opponent beads left, 6 goes to this player.
        myActivity.setScores(MAX_PLAYER - scores[OPP_PLAYER], MAX_PLAYER - scores[0]);
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    public int[][] getPositionStatus() {
        // Returns the model's own array, so callers read and can change the live grid.
        return gameAI.positionStatus;
    }

    public int[] getBeadStatus() {
        return gameAI.getRemainBeadStatus();
    }


    public void initPaints() {
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
    }


    /**
     * Centres the bitmap on (x, y) by offsetting it by beadSize; a null bitmap is skipped.
     */
    public void drawBead(Canvas canvas, Bitmap bead, int x, int y) {
        try {
            canvas.drawBitmap(bead, x - beadSize, y - beadSize, null);
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Walks all 9 rows and 5 columns; status OPP_PLAYER draws bmpBead2, MY_PLAYER draws bmpBead1,
     * and any other value draws nothing.
     */
    public void drawCircles(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                int playerStatus = gameAI.positionStatus[i][j];
                if (playerStatus == OPP_PLAYER) {
                    drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                } else if (playerStatus == MY_PLAYER) {
                    drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                } else {
                    // empty seat
                }
            }
        }
    }

    @SuppressLint("WrongCall")
    public void drawPath(List<String> beatPath) {
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        onDraw(canvas);
        Paint path = DesignMethods.getPathPaint();
        for (String aBeatPath : beatPath) {
            int[] hop = gameAI.stringToArrayInt(aBeatPath);
            canvas.drawLine(gameAI.positionX[hop[0]][hop[1]],
                    gameAI.positionY[hop[0]][hop[1]],
                    gameAI.positionX[hop[2]][hop[3]],
                    gameAI.positionY[hop[2]][hop[3]],
                    path);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Rings the square at row, col on a fresh frame whatever it holds; used right after a local
     * selection.
     */
    public void drawSelectedPlayer(int row, int col) {
        int xLocation = gameAI.positionX[row][col];
        int yLocation = gameAI.positionY[row][col];
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(xLocation, yLocation, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Draws the same ring for a 2-digit mirrored string from the opponent, and skips drawing when
     * the surface is unavailable.
     */
    public void drawSelectedPlayer(String position) {
        int[] path = gameAI.stringToArrayInt(position);
        int xLocation = gameAI.positionX[path[0]][path[1]];
        int yLocation = gameAI.positionY[path[0]][path[1]];
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        onDraw(canvas);
        canvas.drawCircle(xLocation, yLocation, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Used inside onDraw during a beat window; the ring appears only when a bead occupies the
     * square.
     */
    public void paintSelectedPlayer(Canvas canvas, int row, int col) {
        int playerStatus = gameAI.positionStatus[row][col];
        int xLocation = gameAI.positionX[row][col];
        int yLocation = gameAI.positionY[row][col];
        if (playerStatus == MY_PLAYER || playerStatus == OPP_PLAYER) {
            canvas.drawCircle(xLocation, yLocation, selectedCircleRadius, paintPlayerSelected);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        newGame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int[] currentLocation = gameAI.getTouchedArrayLocation(x, y);
            location[0] = currentLocation[0];
            location[1] = currentLocation[1];
            int whichPlayer = gameAI.whichPlayer(currentLocation[0], currentLocation[1]);
            boolean sameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
            boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
            // Four single digits: selected row and column, then tapped row and column, so (2,1) to
            // (4,3) gives "2143".
            String pathEncoded = "" + playerSelectX + "" + playerSelectY + "" + location[0] + "" + location[1];
            // Computed on every tap, even when an earlier branch wins.
            final List<String> beatPath = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), pathEncoded);
            if (emoButton.btn_rect.contains(x, y)) {
                myActivity.showEmoticonPanel();
            } else if (chatButton.btn_rect.contains(x, y) && !isTurnOffChat) {
                myActivity.showChatPanel();
            } else if (isOpponentBeating) {
                return true;
            } else if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayer == MY_PLAYER && isSelectable && isMyTurn) {
                Sound.playSound(context, Sound.SOUND_SELECT, isSound);
                playerSelectMoveStatus = PLAYER_MOVE;
                playerSelectX = location[0];
                playerSelectY = location[1];
                drawSelectedPlayer(playerSelectX, playerSelectY);
                myActivity.send("" + playerSelectX + "" + playerSelectY);
                log("1");
            } else if (beatPath.size() > 1 && isMultiBeat && playerSelectMoveStatus == PLAYER_MOVE
                    && gameAI.whichPlayer(playerSelectX, playerSelectY) == MY_PLAYER && isMyTurn) {
                // More than one hop with multi-beat on: the whole chain is applied and sent at
                // once as "morebeat" followed by each hop after an underscore, and the turn passes
                // unless the game has ended.
                isMyTurn = false;
                playerSelectMoveStatus = PLAYER_SELECT;
                drawPath(beatPath);
                gameAI.beatPath(beatPath);
                Sound.playSound(context, Sound.SOUND_BEAT, isSound);
                if (isOpponentKilledVibrate) {
                    myActivity.vibrate();
                }
                callInvalidate();
                String encodedMultipleBeatPath = "morebeat";
                for (String value : beatPath) {
                    encodedMultipleBeatPath += "_" + value;
                }
                myActivity.send(encodedMultipleBeatPath);
                boolean isGameCompleted = checkForGameCompletion();
                if (!isGameCompleted) {
                    switchToPlayer(OPP_PLAYER);
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    isNextBeatable = false;
                }
                log("2");

            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) &&
                    !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
                    && sameLocation) { // Insignificant Selection
                // Tapping the selected square again with no legal move or beat there cancels the
                // selection.
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
                log("3");
            } else if (((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])) ||
                    (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])))
                    && whichPlayer == MY_PLAYER && isMyTurn) {
                // Tapping another own bead while one is selected moves the selection there, but
                // only if the new bead is selectable.
                if (isSelectable) {
                    playerSelectMoveStatus = PLAYER_MOVE;
                    playerSelectX = location[0];
                    playerSelectY = location[1];
                    callInvalidate();
                    drawSelectedPlayer(playerSelectX, playerSelectY);
                    myActivity.send("" + playerSelectX + "" + playerSelectY);
                }
                log("4");
            } else if ((gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) ||
                    gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) && isMyTurn) {
                // A target square holding a bead of electedPlayer's side is ignored.
                if ((electedPlayer == MY_PLAYER && whichPlayer == MY_PLAYER) || (electedPlayer == OPP_PLAYER && whichPlayer == OPP_PLAYER)) {
                } else if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) ||
                        (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1]))) {
                    // a player's bead can not land on the other player's bead
                } else
                    // When user again try to move a beaded player without beat even he/she moved and
                    // there still have  emptySeat and this is not a beatable seat
                    if ((playerSelectMoveStatus == PLAYER_MOVE && gameAI.isPlayerNotExist(location[0], location[1])) &&
                            !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) &&
                            isNextBeatable) {
                        // DO-NOTHING
                    } else if (playerSelectMoveStatus == PLAYER_MOVE) {
                        // From here the tap is a real move or beat, and the selection is cleared
                        // whatever follows.
                        playerSelectMoveStatus = PLAYER_SELECT;
                        if (gameAI.isPlayerNotExist(location[0], location[1])) {
                            if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])) ;
                        }
                        // A plain move is allowed only outside a follow-up window; it sends 4
                        // digits and passes the turn.
                        if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1])
                                && !isNextBeatable) {
                            isMyTurn = false;
                            Sound.playSound(context, Sound.SOUND_DROP, isSound);
                            gameAI.movePlayer(playerSelectX, playerSelectY, location[0], location[1]);
                            myActivity.send("" + playerSelectX + "" + playerSelectY + "" + location[0] + "" + location[1]);
                            switchToPlayer(OPP_PLAYER);
                            log("5");
                        }
                        if (gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                            // makeBeat returns the string sent to the opponent; isNextBeatable
                            // then decides whether this player keeps the turn for another beat.
                            String killBead = gameAI.makeBeat(playerSelectX, playerSelectY, location[0], location[1]);
                            Sound.playSound(context, Sound.SOUND_BEAT, isSound);
                            if (isOpponentKilledVibrate) {
                                myActivity.vibrate();
                            }
                            myActivity.send(killBead);
                            isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);
                            if (!isNextBeatable) {
                                isMyTurn = false;
                                switchToPlayer(OPP_PLAYER);
                            }
                            log("6");
                        }
                        // With no further beat, the window closes and the rush counter restarts
                        // for the opponent without a second hit count. Otherwise timer restarts,
                        // giving a fresh full window for the next beat.
                        if (!isNextBeatable) {
                            isMyTurn = false;
                            isTimerOn = false;
                            myActivity.hideKillCounter();
                            timer.cancel();
                            switchToPlayerWithoutIncrement(OPP_PLAYER);
                            log("7");
                        } else {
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

    /**
     * Stops all three countdowns, so none of their callbacks runs after the game is left.
     */
    public void cancelAllTimer() {
        rushCounter.cancel();
        opponentBeatCounter.cancel();
        timer.cancel();
    }

    /**
     * Reads the saved grid, with rows split on "-" and cells on ",", so "0,1-2,0" sets the first
     * two cells of rows 0 and 1. Each cell must parse as an integer, and the row and cell counts
     * must fit the 9 by 5 grid.
     */
    public void restoreBeads() {
        String[] position = ((GameOnline) context).getPreference(Prefs.RESUME_DATA_FOR_ONLINE_PLAYER).split("-");
        for (int i = 0; i < position.length; i++) {
            String[] value = position[i].split(",");
            for (int j = 0; j < value.length; j++) {
                gameAI.positionStatus[i][j] = Integer.parseInt(value[j]);
            }
        }
    }
}
