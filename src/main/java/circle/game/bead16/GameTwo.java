/*
 * Runs a two-player match on one device: it builds a board view between a header and a footer
 * rotated 180 degrees, so each side of the device has its own scores, clock, hit count, lives and
 * turn timer. A three-second turn dialog starts the turn timer and the stopwatch, and the board
 * then calls setScores, incrementHitCounter, decreaseLife and the kill counter methods as play
 * goes on. On pause or back, lives, hit count, next player, board positions and elapsed time go to
 * preferences, and onResume reads them back while it rebuilds the whole layout. Interstitial ads
 * are loaded and shown through one network chosen from preferences.
 */
package circle.game.bead16;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import circle.game.dialogs.YourTurn;
import circle.game.gameboards.two.GameBoard;
import circle.game.libraries.ui.AnimatingProgressBar;
import circle.game.utils.Constants;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.ShaderImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player 2 is counted by meLife and drawn on the left-top and right-bottom panels. Player 1 is
 * counted by oppLife and drawn on the right-top and left-bottom panels. resetLife, decreaseLife
 * and startRushProgressbar all use this same mapping, so a change to one of them has to be made in
 * all of them.
 */
public class GameTwo extends BaseActivity {

    private RelativeLayout gameLayout;
    private Screen screen;
    private GameBoard gameBoard;

    /**
     * Starts as the Google network, and getNetworkNames replaces it from preferences in onCreate.
     * loadInterstitial, showInterstitialAds and destroyInterstitial all branch on this one value,
     * so one network is used for the whole activity.
     */
    private String NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;

    private RelativeLayout footer;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;
    private InterstitialAd facebookInterstitialAds;
    private AdView facebookBannerAds;
    /**
     * Copied from Screen in setScreenResolution. Every layout size below is derived from these
     * fields and the unit fields, so they must be set before any header, footer or board is built.
     */
    private int screenWidth, screenHeight;

    /**
     * Size multipliers used for all layout math. For example, a header is unitHeight * 110 pixels
     * high, and a scoreboard is unitWidth8 * 20 wide by unitHeight * 102 high.
     */
    private float unitWidth, unitHeight;
    private float unitWidth8, unitHeight8;
    private int unitHeight16;

    private boolean isScreenOn;
    /**
     * isStop is only ever set to true, by onPause, so every resume after the first pause rebuilds
     * the board. Once isResumed is true, setRequestForGameBoard takes the next player from
     * preferences and prepareBoardInfo restores the saved lives, hits and time.
     */
    private boolean isStop, isResumed;
    /**
     * Set by showInterstitialAds and cleared by replay. While it is true, onResume leaves the
     * current layout alone, so returning from an ad at the end of a game does not rebuild the
     * board.
     */
    private boolean isFinishedGame;
    /**
     * Makes onPause skip saveForResume, so the empty resume data written by exitBoard is not
     * overwritten as the activity closes.
     */
    private boolean isFromExitBoard;

    String clockText = "00:00";
    private Timer stopwatchTimer;
    /**
     * turnCountdown and turnDialog are both assigned in showTurnDialog. onPause relies on this
     * pairing: it dismisses turnDialog whenever turnCountdown is non-null.
     */
    private CountDownTimer turnCountdown;
    private YourTurn turnDialog;

    private TextView txtHitBottom, txtHitTop, txtClockTop,
            txtMyScoreBottom, txtOppScoreBottom, txtClockBottom,
            txtMyScoreTop, txtOppScoreTop;
    /**
     * Three heart icons per panel, indexed 0 to 2. Index i stays visible while i <= that player's
     * life, so a life of 2 shows all three and a life of 0 shows only index 0.
     */
    private ImageView[] leftTopLife = new ImageView[3], rightTopLife = new ImageView[3];
    private ImageView[] leftBottomLife = new ImageView[3], rightBottomLife = new ImageView[3];

    private CircleProgressbar rushProgressbarLeftBottom, rushProgressbarRightTop,
            rushProgressbarLeftTop, rushProgressbarRightBottom;
    private AnimatingProgressBar killProgressTimerTop, killProgressTimerBottom;

    /**
     * Each life starts at 2 and counts down. The icon at the current life index is the next one
     * hidden, and a hit that arrives at 0 ends the game.
     */
    private int meLife, oppLife;
    private int hitCounter;

    /**
     * startTime is the wall-clock moment the stopwatch counts from. SavedTimestamp is the elapsed
     * time in milliseconds carried over from a saved game, and it is subtracted from the current
     * time so the clock resumes where it stopped.
     */
    public long startTime = 0, SavedTimestamp=0;
    /**
     * Length in milliseconds of the circular turn animation. setRequestForGameBoard sets it to the
     * board's own rushCounterDuration plus 3000.
     */
    public int rushCounterDuration;

    /**
     * The player who moves first: 1 or 2. It is 2 after a random draw or a saved value, and
     * otherwise stays 1.
     */
    private int elected = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order here matters. Screen must exist before setScreenResolution fills the unit
        // fields, and those fields must be filled before setRequestForGameBoard lays anything out.
        super.onCreate(savedInstanceState);
        screen = new Screen(this);
        screen.setFullScreen();
        // Shown only briefly: setRequestForGameBoard replaces it with the programmatically built
        // gameLayout.
        setContentView(R.layout.board);

        setScreenResolution();
        setRequestForGameBoard();
        // The same preference flag is kept in isScreenOn so that onDestroy undoes keepScreenOn
        // only when it was applied.
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn)
            keepScreenOn();

        // Only reads which ad network to use. Ads are loaded later, when something calls
        // loadInterstitial.
        getNetworkNames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isScreenOn)
            stopKeepingScreenOn();

        // Only a Facebook interstitial is destroyed here. A Google interstitial is released by its
        // own callbacks instead.
        destroyInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("lifecycle", "onPause");
        // Marks that the activity has been paused, so that the next onResume rebuilds the layout
        // instead of keeping the one built in onCreate.
        isStop = true;
        // A turn countdown still running stops here; onResume rebuilds the board, which starts it
        // again.
        if (turnCountdown != null) {
            // Without this cancel, the countdown's onFinish would still start the turn timer and
            // the stopwatch while the activity is in the background.
            turnCountdown.cancel();
            turnDialog.dismiss();
        }
        // Skipped after exitBoard, which has already cleared the saved game on purpose.
        if (!isFromExitBoard) {
            saveForResume();
            Log.e("lifecycle", "saved onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lifecycle", "onResume");
        // On the first start isStop is still false, so the board built in onCreate stays. After
        // any pause, the whole layout, board and timers are recreated from preferences.
        if (isStop) {
            // After showInterstitialAds marks the game as finished, resuming keeps the finished
            // board on screen instead of restoring a saved game.
            if (!isFinishedGame) {
                isResumed = true;
                setRequestForGameBoard();
                Log.e("lifecycle", "saved onResume");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and saving follows it. Because isFromExitBoard stays
        // false, the onPause that comes next calls saveForResume again with the same values.
        super.onBackPressed();
        saveForResume();
        finish();
    }


    /**
     * Stopping the stopwatch and the turn countdown first freezes the clock text, so the elapsed
     * time read from txtClockTop below matches what is saved.
     */
    private void saveForResume() {
        stopStopwatchTimer();
        stopRushCounter();
        // The on-screen clock is turned back into elapsed milliseconds, using the same GMT
        // HH:mm:ss format that stopwatch writes. For example, "00:01:15" parses to 75000. Text
        // that cannot be parsed is saved as 0, so a restored game starts its clock from zero.
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(txtClockTop.getText().toString());
            savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, date.getTime());
        } catch (ParseException e) {
            savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, 0L);
        }

        try {
            // Saves the board positions from gameBoard.gameAI, both lives, the hit count and whose
            // turn is next. On restore, setRequestForGameBoard and prepareBoardInfo read the same
            // keys.
            savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, gameBoard.gameAI.getPositionStatus());
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, this.meLife);
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, this.oppLife);
            savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, this.hitCounter);
            savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, gameBoard.electedPlayer);
        } catch (Exception e) {
            savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
            savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, 0L);
            savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, 2);
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2);
            savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, 0);
            savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, gameBoard.electedPlayer);
        }
    }

    /**
     * Formats the elapsed time since startTime as HH:mm:ss in GMT, so an elapsed time of 0 shows
     * as 00:00:00. For example, 3725000 ms formats as "01:02:05". The formatter is built on every
     * call, and startStopwatch calls this every 100 ms.
     */
    public String stopwatch() {
        long timeDiff = (System.currentTimeMillis() - startTime);
        Date date = new Date(timeDiff);
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * Writes both scores to the top and bottom scoreboards so the two mirrored views always agree.
     */
    public void setScores(int meScore, int oppScore) {
        txtMyScoreTop.setText("" + meScore);
        txtOppScoreTop.setText("" + oppScore);
        txtMyScoreBottom.setText("" + meScore);
        txtOppScoreBottom.setText("" + oppScore);
    }

    /**
     * The counter and both text views change together. saveForResume stores this count, and
     * prepareBoardInfo shows it again after a resume.
     */
    public void incrementHitCounter() {
        hitCounter++;
        txtHitTop.setText("" + hitCounter);
        txtHitBottom.setText("" + hitCounter);
    }

    public int getHitCount() {
        return hitCounter;
    }


    /**
     * Unlike resetLife, this touches only the hit counter and its two labels.
     */
    public void resetHitCounter() {
        txtHitTop.setText("0");
        txtHitBottom.setText("0");
        hitCounter = 0;
    }

    /**
     * Sets both players back to 2 lives and makes all twelve heart icons visible, three in each of
     * the four panels.
     */
    public void resetLife() {
        meLife = 2;
        oppLife = 2;

        for (int i = 0; i < leftTopLife.length; i++) {
            leftTopLife[i].setVisibility(View.VISIBLE);
            rightTopLife[i].setVisibility(View.VISIBLE);
            leftBottomLife[i].setVisibility(View.VISIBLE);
            rightBottomLife[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one player's hearts for a given life value, updating the top and bottom panels
     * together. Example for a life of 1: indices 0 and 1 pass i <= 1 and stay visible, while index
     * 2 is hidden. This matches decreaseLife, which hides index 2 when a life of 2 drops to 1. Any
     * player value other than 1 or 2 changes nothing.
     */
    public void resetLife(int player, int totalLife) {
        if (player == 2) {
            for (int i = 0; i < leftTopLife.length; i++) {
                if (i <= totalLife) {
                    leftTopLife[i].setVisibility(View.VISIBLE);
                    rightBottomLife[i].setVisibility(View.VISIBLE);
                } else {
                    leftTopLife[i].setVisibility(View.INVISIBLE);
                    rightBottomLife[i].setVisibility(View.INVISIBLE);
                }
            }
        } else if (player == 1) {
            for (int i = 0; i < rightTopLife.length; i++) {
                if (i <= totalLife) {
                    rightTopLife[i].setVisibility(View.VISIBLE);
                    leftBottomLife[i].setVisibility(View.VISIBLE);
                } else {
                    rightTopLife[i].setVisibility(View.INVISIBLE);
                    leftBottomLife[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Player 2 uses meLife and player 1 (or any other value) uses oppLife. Trace for a life
     * starting at 2: the first call hides index 2 and drops the life to 1, the second hides index
     * 1 and drops it to 0, and the third call finds 0, stops the clocks and shows the result. The
     * third heart, index 0, stays visible at that point.
     */
    public void decreaseLife(int player) {
        if (2 == player) {
            if (meLife == 0) {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                // The boolean tells the board which side's final life ran out: true for player 2,
                // false for player 1.
                gameBoard.showResult(true);
            } else {
                // The icon is hidden before the decrement, because the index to hide equals the
                // life value before it drops.
                leftTopLife[meLife].setVisibility(View.INVISIBLE);
                rightBottomLife[meLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                // Cancelling before starting restarts the board's turn countdown from its full
                // length, instead of letting the previous turn's remaining time run on.
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                meLife--;
                // After player 2 loses a life, the turn passes to player 1, and the circular timer
                // moves to player 1's panels to match.
                gameBoard.electedPlayer = 1;
                startRushProgressbar(gameBoard.electedPlayer);
            }
        } else {
            if (oppLife == 0) {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.showResult(false);
            } else {
                // This mirrors the branch above for player 1: the right-top and left-bottom hearts
                // are hidden, and the turn passes to player 2.
                rightTopLife[oppLife].setVisibility(View.INVISIBLE);
                leftBottomLife[oppLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                oppLife--;
                gameBoard.electedPlayer = 2;
                startRushProgressbar(gameBoard.electedPlayer);
            }
        }
    }


    /**
     * startTime is moved back by SavedTimestamp, so a resumed game continues its elapsed time. For
     * example, with a saved 75000 ms the first tick already shows 00:01:15.
     */
    public void startStopwatch() {
        stopwatchTimer = new Timer();
        startTime = System.currentTimeMillis() - SavedTimestamp;
        // TimerTask runs on a background thread every 100 ms starting immediately, so each update
        // is posted to the UI thread before it touches the two clock views.
        stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String time = stopwatch();
                        txtClockTop.setText(time);
                        txtClockBottom.setText(time);
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Clearing isResume makes the board start a fresh game instead of restoring saved positions.
     * Clearing isFinishedGame lets later resumes rebuild and restore again.
     */
    public void replay() {
        gameBoard.isResume = false;
        isFinishedGame = false;
        gameBoard.replay();
    }

    /**
     * Cancels only the Timer held in stopwatchTimer. The null check covers calls made before the
     * first turn dialog has finished.
     */
    public void stopStopwatchTimer() {
        if (stopwatchTimer != null)
            stopwatchTimer.cancel();
    }

    private void startRushCounter() {
        gameBoard.rushCounter.start();
    }

    private void stopRushCounter() {
        gameBoard.rushCounter.cancel();
    }

    /**
     * Zeroing both values makes startStopwatch count from now, so the clock restarts at 00:00:00.
     */
    public void restartClock() {
        startTime = 0;
        SavedTimestamp=0;
        startStopwatch();
    }

    /**
     * Both kill bars are capped at 5 in the scoreboard builders, so progress is on a 0 to 5 scale.
     * Each call also makes the bars visible, since they start hidden.
     */
    public void updateKillCounter(int progress) {
        killProgressTimerTop.setProgress(progress);
        killProgressTimerTop.setVisibility(View.VISIBLE);
        killProgressTimerBottom.setProgress(progress);
        killProgressTimerBottom.setVisibility(View.VISIBLE);
    }

    public void hideKillCounter() {
        killProgressTimerTop.setVisibility(View.INVISIBLE);
        killProgressTimerBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Player 2 shows the timer on the left-top and right-bottom panels, and any other value uses
     * the right-top and left-bottom panels. The other pair is hidden. Each visible bar is reset to
     * 0 and animated to 100 over rushCounterDuration milliseconds.
     */
    public void startRushProgressbar(int player) {
        if (player == 2) {
            rushProgressbarRightTop.setVisibility(View.INVISIBLE);
            rushProgressbarLeftBottom.setVisibility(View.INVISIBLE);
            rushProgressbarLeftTop.setVisibility(View.VISIBLE);
            rushProgressbarRightBottom.setVisibility(View.VISIBLE);
            rushProgressbarLeftTop.setProgress(0);
            rushProgressbarLeftTop.setProgressWithAnimation(100, rushCounterDuration);
            rushProgressbarRightBottom.setProgress(0);
            rushProgressbarRightBottom.setProgressWithAnimation(100, rushCounterDuration);
        } else {
            rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
            rushProgressbarRightBottom.setVisibility(View.INVISIBLE);
            rushProgressbarRightTop.setVisibility(View.VISIBLE);
            rushProgressbarLeftBottom.setVisibility(View.VISIBLE);
            rushProgressbarRightTop.setProgress(0);
            rushProgressbarRightTop.setProgressWithAnimation(100, rushCounterDuration);
            rushProgressbarLeftBottom.setProgress(0);
            rushProgressbarLeftBottom.setProgressWithAnimation(100, rushCounterDuration);
        }
    }

    /**
     * This only hides all four circular timers. The board's rush countdown keeps running unless
     * stopRushCounter is called as well.
     */
    public void stopRushCounterProgressbar() {
        rushProgressbarRightTop.setVisibility(View.INVISIBLE);
        rushProgressbarLeftBottom.setVisibility(View.INVISIBLE);
        rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
        rushProgressbarRightBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting isFromExitBoard first stops the onPause that follows finish from writing the game
     * back. The resume data is cleared, so the next session starts a new game.
     */
    public void exitBoard() {
        isFromExitBoard = true;
        stopRushCounter();
        stopStopwatchTimer();
        savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
        finish();
    }

    /**
     * elected 1 becomes isMyTurn true, and elected 2 becomes false, before the flag goes to the
     * YourTurn dialog. The dialog cannot be cancelled, so the three-second countdown always
     * reaches onFinish unless onPause cancels it.
     */
    private void showTurnDialog() {
        final boolean isMyTurn;
        if (elected == 1)
            isMyTurn = true;
        else
            isMyTurn = false;

        final YourTurn dialog = new YourTurn(this, isMyTurn);
        dialog.setCancelable(false);
        turnDialog = dialog;
        // A 3000 ms countdown with 1000 ms ticks. The first tick arrives at about 3000 ms left and
        // shows the dialog with its title. Later ticks below 1999 ms left switch the content to
        // "Go!". A tick that lands between 1999 and 2000 ms changes nothing.
        turnCountdown = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 2000) {
                    dialog.show();
                    dialog.setTitle("Your Turn!");
                } else if (millisUntilFinished < 1999) {
                    if (dialog.isShowing())
                        dialog.setContent("Go!");
                }
            }

            // The turn begins only after the dialog closes: the circular timer for the elected
            // player, the board's rush countdown and the stopwatch all start here together.
            public void onFinish() {
                dialog.dismiss();
                startRushProgressbar(elected);
                startRushCounter();
                startStopwatch();
            }
        }.start();
    }

    /**
     * The score texts of both sides are reset here. On resume, the lives, hit counter and elapsed
     * time come from preferences. The saved time must be set before startStopwatch runs, or the
     * clock starts from zero.
     */
    public void prepareBoardInfo() {
        txtMyScoreTop.setText("0");
        txtOppScoreTop.setText("0");
        txtMyScoreBottom.setText("0");
        txtOppScoreBottom.setText("0");
        if (isResumed) {
            // Lives are read per player number, 2 for meLife and 1 for oppLife, matching the
            // mapping decreaseLife uses. resetLife then hides any hearts above each restored life.
            meLife = getSavedLife(2);
            oppLife = getSavedLife(1);
            hitCounter = getPreferenceInt(Prefs.DOUBLE_PLAYER_HIT_COUNTER);

            txtHitTop.setText("" + hitCounter);
            txtHitBottom.setText("" + hitCounter);
            resetLife(2, meLife);
            resetLife(1, oppLife);
            SavedTimestamp = getPreferenceLong(Prefs.DOUBLE_PLAYER_TIMESTAMP);
        }
    }

    /**
     * Called from onCreate for a new game and from onResume for a saved one. It throws away the
     * previous layout and builds a new board, header and footer each time.
     */
    public void setRequestForGameBoard() {
        if (isResumed)
            elected = getPreferenceInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER);
        else {
            // For a new game, a random boolean picks the first player. True makes player 2 start,
            // and false leaves elected at its value of 1.
            Random randomNumbers = new Random();
            boolean firstGo = randomNumbers.nextBoolean();
            if (firstGo)
                elected = 2;
        }

        // Defaults for a fresh game. On a resume, prepareBoardInfo overwrites them from
        // preferences after the header and footer exist.
        meLife = 2;
        oppLife = 2;
        hitCounter = 0;
        clockText = "00:00:00";

        gameLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams gameLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        gameLayout.setLayoutParams(gameLayoutParam);
        // The saved background choice indexes Resources.BACKGROUND. getPreferenceIntZero
        // presumably yields 0 when nothing is stored, which would select the first background.
        int background = getPreferenceIntZero(Prefs.BACKGROUND_TICK);
        gameLayout.setBackgroundResource(Resources.BACKGROUND[background]);

        // Header and footer each take unitHeight * 110 pixels, so the board's usable height is the
        // screen height minus twice that. For example, with unitHeight 2 each band is 220 px and
        // the board gets the screen height minus 440.
        int unitGamePadding = (int) (unitHeight * 110);
        gameBoard = new GameBoard(this);
        gameBoard.electedPlayer = elected;
        gameBoard.isResume = isResumed;
        gameBoard.screenWidth = this.screenWidth;
        gameBoard.actualHeight = this.screenHeight;
        gameBoard.footerHeight = unitGamePadding;
        gameBoard.headerHeight = unitGamePadding;
        gameBoard.screenHeight = this.screenHeight - (int) (unitHeight * 220);

        RelativeLayout.LayoutParams boardLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The board sits one pixel into the header band at the top and leaves the full footer band
        // below it.
        boardLayoutParam.setMargins(0, unitGamePadding - 1, 0, unitGamePadding);
        // The circular timer animates 3000 ms longer than the board's own rushCounterDuration. For
        // example, a board value of 10000 gives a 13000 ms animation.
        rushCounterDuration = (gameBoard.rushCounterDuration + 3000);
        gameLayout.addView(gameBoard, boardLayoutParam);


        // Header and footer must be built before prepareBoardInfo, because it writes into the text
        // views and heart icons they create.
        header(gameLayout);
        footer(gameLayout);
        prepareBoardInfo();

        // Replaces the whole content view, including any layout from a previous call, so the
        // fields above now point at the views on screen.
        setContentView(gameLayout);
        // Runs last, so the countdown's onFinish finds every progress bar, text view and the board
        // already in place.
        showTurnDialog();

    }

    /**
     * Builds the top band: the scoreboard centred, with player 2's panel on the left and player
     * 1's panel on the right.
     */
    private void header(RelativeLayout parent) {
        scoreBoardTop(parent);
        playerLeftTop(parent);
        playerRightTop(parent);
    }

    /**
     * Builds the bottom band as its own layout, the same height as the header, and turns it upside
     * down so it reads correctly for the player at the far end of the device.
     */
    private void footer(RelativeLayout parent) {

        int unitGamePadding = (int) (unitHeight * 110);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, unitGamePadding);
        relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        footer = new RelativeLayout(this);
        footer.setLayoutParams(relativeLayout);
        // The pivot is the centre of the band, so the 180-degree rotation flips it in place
        // instead of swinging it off screen.
        footer.setPivotX(screenWidth / 2);
        footer.setPivotY(unitGamePadding / 2);
        footer.setRotation(180);
        scoreBoardBottom(footer);
        playerLeftBottom(footer);
        playerRightBottom(footer);
        parent.addView(footer, relativeLayout);

    }

    /**
     * Lays out the top scoreboard: the two scores on either side of a ":" divider, the hit count
     * at the top, the clock at the bottom and a hidden kill bar along the bottom edge.
     */
    private void scoreBoardTop(RelativeLayout parent) {

        int scoreBoardPadding = (int) (unitHeight * 30);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams scoreBoardParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 20), (int) (unitHeight * 102));
        scoreBoardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreBoardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreBoardParams.setMargins(0, (int) unitHeight8, 0, 0);

        TextView divider = new TextView(this);
        divider.setText(":");
        // The divider's id is the anchor for the LEFT_OF and RIGHT_OF rules on the two scores.
        // RelativeLayout resolves these rules among siblings, so reusing this id in other layouts
        // does not conflict.
        divider.setId(R.id.colon);
        divider.setTextSize(22);
        divider.setTextColor(Color.WHITE);
        divider.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams dividerLayoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dividerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLayoutParam.setMargins(0, scoreBoardPadding, 0, 0);

        txtMyScoreTop = new TextView(this);
        // This starting text is replaced with "0" by prepareBoardInfo before the layout is shown.
        txtMyScoreTop.setText("10");
        txtMyScoreTop.setTextSize(22);
        txtMyScoreTop.setTextColor(Color.WHITE);
        txtMyScoreTop.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtMeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtMeLayoutParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        txtMeLayoutParams.setMargins(0, scoreBoardPadding, 10, 0);

        txtOppScoreTop = new TextView(this);
        txtOppScoreTop.setText("13");
        txtOppScoreTop.setTextSize(22);
        txtOppScoreTop.setTextColor(Color.WHITE);
        txtOppScoreTop.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtOppLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtOppLayoutParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
        txtOppLayoutParams.setMargins(10, scoreBoardPadding, 0, 0);

        txtClockTop = new TextView(this);
        txtClockTop.setText("00:00:00");
        txtClockTop.setTextSize(8);
        txtClockTop.setTextColor(Color.WHITE);
        txtClockTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtClockTop.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtClockLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtClockLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtClockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtClockLayoutParams.setMargins(0, 0, 0, (int) unitHeight8);

        txtHitTop = new TextView(this);
        txtHitTop.setText("0");
        txtHitTop.setTextSize(8);
        txtHitTop.setTextColor(Color.WHITE);
        txtHitTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtHitTop.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtHitLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtHitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtHitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtHitLayoutParams.setMargins(0, (int) unitHeight8, 0, 0);


        // Capped at 5 and started full. The 180-degree rotation makes it fill from the opposite
        // side. It stays hidden until updateKillCounter is called.
        killProgressTimerTop = new AnimatingProgressBar
                (this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimerTop.setMax(5);
        killProgressTimerTop.setProgress(5);
        killProgressTimerTop.setRotation(180);
        killProgressTimerTop.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams killProgressTimerTopParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screen.PXtoDP(8));
        killProgressTimerTopParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        killProgressTimerTopParam.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);

        RelativeLayout.LayoutParams curveArrowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        curveArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        curveArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        curveArrowParams.setMargins(0, 0, (int) unitHeight8, 0);


        scoreBoard.addView(divider, dividerLayoutParam);
        scoreBoard.addView(txtMyScoreTop, txtMeLayoutParams);
        scoreBoard.addView(txtOppScoreTop, txtOppLayoutParams);
        scoreBoard.addView(txtClockTop, txtClockLayoutParams);
        scoreBoard.addView(txtHitTop, txtHitLayoutParams);
        scoreBoard.addView(killProgressTimerTop, killProgressTimerTopParam);
        parent.addView(scoreBoard, scoreBoardParams);
    }

    /**
     * Built the same way as the top scoreboard. This band is later rotated with the footer, and
     * the score order around the divider is swapped here.
     */
    private void scoreBoardBottom(RelativeLayout parent) {
        // score board

        int scoreBoardPadding = (int) (unitHeight * 30);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams scoreBoardParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 20), (int) (unitHeight * 102));
        scoreBoardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreBoardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreBoardParams.setMargins(0, (int) unitHeight8, 0, 0);

        TextView divider = new TextView(this);
        divider.setText(":");
        divider.setId(R.id.colon);
        divider.setTextSize(22);
        divider.setTextColor(Color.WHITE);
        divider.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams dividerLayoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dividerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLayoutParam.setMargins(0, scoreBoardPadding, 0, 0);

        txtOppScoreBottom = new TextView(this);
        txtOppScoreBottom.setText("13");
        txtOppScoreBottom.setTextSize(22);
        txtOppScoreBottom.setTextColor(Color.WHITE);
        txtOppScoreBottom.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtOppLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In this scoreboard the opponent score goes left of the divider and the player score goes
        // right, the reverse of scoreBoardTop.
        txtOppLayoutParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        txtOppLayoutParams.setMargins(0, scoreBoardPadding, 10, 0);

        txtMyScoreBottom = new TextView(this);
        txtMyScoreBottom.setText("10");
        txtMyScoreBottom.setTextSize(22);
        txtMyScoreBottom.setTextColor(Color.WHITE);
        txtMyScoreBottom.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtMeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtMeLayoutParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
        txtMeLayoutParams.setMargins(10, scoreBoardPadding, 0, 0);

        txtClockBottom = new TextView(this);
        txtClockBottom.setText("00:00:00");
        txtClockBottom.setTextSize(8);
        txtClockBottom.setTextColor(Color.WHITE);
        txtClockBottom.setTypeface(Typeface.DEFAULT_BOLD);
        txtClockBottom.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtClockLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtClockLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtClockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtClockLayoutParams.setMargins(0, 0, 0, (int) unitHeight8);

        txtHitBottom = new TextView(this);
        txtHitBottom.setText("0");
        txtHitBottom.setTextSize(8);
        txtHitBottom.setTextColor(Color.WHITE);
        txtHitBottom.setTypeface(Typeface.DEFAULT_BOLD);
        txtHitBottom.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtHitLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtHitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtHitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtHitLayoutParams.setMargins(0, (int) unitHeight8, 0, 0);

        // Like the top kill bar, this one is capped at 5, rotated and hidden until
        // updateKillCounter is called.
        killProgressTimerBottom = new AnimatingProgressBar
                (this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimerBottom.setMax(5);
        killProgressTimerBottom.setProgress(5);
        killProgressTimerBottom.setRotation(180);
        killProgressTimerBottom.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams killProgressTimerBottomParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screen.PXtoDP(8));
        killProgressTimerBottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        killProgressTimerBottomParam.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);

        RelativeLayout.LayoutParams curveArrowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        curveArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        curveArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        curveArrowParams.setMargins(0, 0, (int) unitHeight8, 0);

        scoreBoard.addView(divider, dividerLayoutParam);
        scoreBoard.addView(txtMyScoreBottom, txtMeLayoutParams);
        scoreBoard.addView(txtOppScoreBottom, txtOppLayoutParams);
        scoreBoard.addView(txtClockBottom, txtClockLayoutParams);
        scoreBoard.addView(txtHitBottom, txtHitLayoutParams);
        scoreBoard.addView(killProgressTimerBottom, killProgressTimerBottomParam);
        parent.addView(scoreBoard, scoreBoardParams);
    }

    /**
     * Builds player 2's top panel. A circular timer and an avatar sit at the left edge, a "ME"
     * label extends to their right, and three hearts sit along the bottom.
     */
    private void playerLeftTop(RelativeLayout parent) {

        RelativeLayout playerLayout = new RelativeLayout(this);
        playerLayout.setId(R.id.panel_left_device);
        int playerLayoutHeight = (int) (unitHeight * 94);
        RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31), playerLayoutHeight);
        playerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        playerLayoutParam.setMargins(unitHeight16, unitHeight16, 0, 0);

        RelativeLayout.LayoutParams rushProgressbarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight, playerLayoutHeight);
        rushProgressbarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rushProgressbarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rushProgressbarLeftTop = new CircleProgressbar(this);
        // The label's RIGHT_OF rule points at this id, so the label sits beside the circular timer
        // and the avatar it overlaps.
        rushProgressbarLeftTop.setId(R.id.colon);
        rushProgressbarLeftTop.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeftTop.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarLeftTop.setBackgroundProgressWidth(3);
        rushProgressbarLeftTop.setForegroundProgressWidth(4);
        rushProgressbarLeftTop.enabledTouch(true);
        rushProgressbarLeftTop.setRoundedCorner(true);
        rushProgressbarLeftTop.setClockwise(false);
        rushProgressbarLeftTop.setProgress(100f);

        ShaderImageView avatar = new CircularImageView(this);
        avatar.setBorderColor(Color.WHITE);
        avatar.setBorderWidth(3);
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight - 2,
                playerLayoutHeight - 2);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Uses the stored avatar and falls back to the built-in ic_avatar drawable if getAvatar
        // throws.
        try {
            avatar.setImageBitmap(getAvatar());
        } catch (Exception e){
            avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }

        TextView textMyName = new TextView(this);
        textMyName.setText("ME");
        textMyName.setGravity(Gravity.CENTER_VERTICAL);
        textMyName.setBackgroundResource(R.drawable.ic_single_left_player);
        textMyName.setTextSize(10);
        textMyName.setSingleLine(true);
        textMyName.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        textMyName.setTextColor(Color.WHITE);
        textMyName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtNameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - playerLayoutHeight),
                (int) (unitHeight8 * 6));
        txtNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeftTop.getId());
        txtNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The negative left margin pulls the label 6 px under the circular timer, so the two
        // pieces join without a gap.
        txtNameLayoutParams.setMargins(-6, 0, 0, 0);

        playerLayout.addView(textMyName, txtNameLayoutParams);
        playerLayout.addView(avatar, avatarParam);
        playerLayout.addView(rushProgressbarLeftTop, rushProgressbarParam);
        parent.addView(playerLayout, playerLayoutParam);

        // The hearts are 24 units apart, at left margins of 15, 39 and 63 units. With unitHeight 2
        // this gives 30, 78 and 126 px. Index 0 is the leftmost, so losing lives removes them from
        // right to left.
        int preferredMargin = unitHeight16;
        leftTopLife[0] = new ImageView(this);
        leftTopLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 15), 0, 0, preferredMargin);
        playerLayout.addView(leftTopLife[0], lifeParams);

        leftTopLife[1] = new ImageView(this);
        leftTopLife[1].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 39), 0, 0, preferredMargin);
        playerLayout.addView(leftTopLife[1], lifeParams);

        leftTopLife[2] = new ImageView(this);
        leftTopLife[2].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 63), 0, 0, preferredMargin);
        playerLayout.addView(leftTopLife[2], lifeParams);
    }

    /**
     * This mirrors playerLeftTop for player 1: everything is aligned to the right edge, the label
     * reads "YOU" and the avatar is always the default drawable.
     */
    private void playerRightTop(RelativeLayout parent) {

        RelativeLayout playerLayout = new RelativeLayout(this);
        playerLayout.setId(R.id.panel_left_device);
        int playerLayoutHeight = (int) (unitHeight * 94);
        RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31), playerLayoutHeight);
        playerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playerLayoutParam.setMargins(0, unitHeight16, unitHeight16, 0);

        RelativeLayout.LayoutParams rushProgressbarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight, playerLayoutHeight);
        rushProgressbarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rushProgressbarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rushProgressbarRightTop = new CircleProgressbar(this);
        rushProgressbarRightTop.setId(R.id.colon);
        rushProgressbarRightTop.setForegroundProgressColor(Color.WHITE);
        rushProgressbarRightTop.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarRightTop.setBackgroundProgressWidth(3);
        rushProgressbarRightTop.setForegroundProgressWidth(4);
        rushProgressbarRightTop.enabledTouch(true);
        rushProgressbarRightTop.setRoundedCorner(true);
        rushProgressbarRightTop.setClockwise(false);
        rushProgressbarRightTop.setProgress(100f);


        ShaderImageView avatar = new CircularImageView(this);
        avatar.setBorderColor(Color.WHITE);
        avatar.setBorderWidth(3);
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight - 2,
                playerLayoutHeight - 2);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));

        TextView textMyName = new TextView(this);
        textMyName.setText("YOU");
        textMyName.setGravity(Gravity.CENTER_VERTICAL);
        textMyName.setBackgroundResource(R.drawable.ic_single_right_player);
        textMyName.setTextSize(10);
        textMyName.setSingleLine(true);
        textMyName.setPadding(0, 0, unitHeight16, 0);
        textMyName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textMyName.setTextColor(Color.WHITE);
        textMyName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtNameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - playerLayoutHeight),
                (int) (unitHeight8 * 6));
        txtNameLayoutParams.addRule(RelativeLayout.LEFT_OF, rushProgressbarRightTop.getId());
        txtNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtNameLayoutParams.setMargins(0, 0, -6, 0);


        playerLayout.addView(textMyName, txtNameLayoutParams);
        playerLayout.addView(avatar, avatarParam);
        playerLayout.addView(rushProgressbarRightTop, rushProgressbarParam);
        parent.addView(playerLayout, playerLayoutParam);

        int preferredMargin = unitHeight16;
        rightTopLife[0] = new ImageView(this);
        rightTopLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right margins run 63, 39 and 15 units, so index 0 is again the leftmost heart and
        // index 2 the one nearest the right edge.
        lifeParams.setMargins(0, 0, (int) (unitHeight * 63), preferredMargin);
        playerLayout.addView(rightTopLife[0], lifeParams);

        rightTopLife[1] = new ImageView(this);
        rightTopLife[1].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lifeParams.setMargins(0, 0, (int) (unitHeight * 39), preferredMargin);
        playerLayout.addView(rightTopLife[1], lifeParams);

        rightTopLife[2] = new ImageView(this);
        rightTopLife[2].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lifeParams.setMargins(0, 0, (int) (unitHeight * 15), preferredMargin);
        playerLayout.addView(rightTopLife[2], lifeParams);


    }

    /**
     * Player 1's panel in the footer, built the same way as playerLeftTop with the stored avatar.
     * It sits on the left before the footer's rotation moves it to the other side.
     */
    private void playerLeftBottom(RelativeLayout parent) {

        RelativeLayout playerLayout = new RelativeLayout(this);
        playerLayout.setId(R.id.panel_left_device);
        int playerLayoutHeight = (int) (unitHeight * 94);
        RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31), playerLayoutHeight);
        playerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        playerLayoutParam.setMargins(unitHeight16, unitHeight16, 0, 0);

        RelativeLayout.LayoutParams rushProgressbarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight, playerLayoutHeight);
        rushProgressbarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rushProgressbarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rushProgressbarLeftBottom = new CircleProgressbar(this);
        rushProgressbarLeftBottom.setId(R.id.colon);
        rushProgressbarLeftBottom.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeftBottom.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarLeftBottom.setBackgroundProgressWidth(3);
        rushProgressbarLeftBottom.setForegroundProgressWidth(4);
        rushProgressbarLeftBottom.enabledTouch(true);
        rushProgressbarLeftBottom.setRoundedCorner(true);
        rushProgressbarLeftBottom.setClockwise(false);
        rushProgressbarLeftBottom.setProgress(100f);

        ShaderImageView avatar = new CircularImageView(this);
        avatar.setBorderColor(Color.WHITE);
        avatar.setBorderWidth(3);
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight - 2,
                playerLayoutHeight - 2);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        try {
            avatar.setImageBitmap(getAvatar());
        } catch (Exception e){
            avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }

        TextView textMyName = new TextView(this);
        textMyName.setText("ME");
        textMyName.setGravity(Gravity.CENTER_VERTICAL);
        textMyName.setBackgroundResource(R.drawable.ic_single_left_player);
        textMyName.setTextSize(10);
        textMyName.setSingleLine(true);
        textMyName.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        textMyName.setTextColor(Color.WHITE);
        textMyName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtNameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - playerLayoutHeight),
                (int) (unitHeight8 * 6));
        txtNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeftBottom.getId());
        txtNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtNameLayoutParams.setMargins(-6, 0, 0, 0);

        playerLayout.addView(textMyName, txtNameLayoutParams);
        playerLayout.addView(avatar, avatarParam);
        playerLayout.addView(rushProgressbarLeftBottom, rushProgressbarParam);
        parent.addView(playerLayout, playerLayoutParam);

        int preferredMargin = unitHeight16;
        leftBottomLife[0] = new ImageView(this);
        leftBottomLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 15), 0, 0, preferredMargin);
        playerLayout.addView(leftBottomLife[0], lifeParams);

        leftBottomLife[1] = new ImageView(this);
        leftBottomLife[1].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 39), 0, 0, preferredMargin);
        playerLayout.addView(leftBottomLife[1], lifeParams);

        leftBottomLife[2] = new ImageView(this);
        leftBottomLife[2].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 63), 0, 0, preferredMargin);
        playerLayout.addView(leftBottomLife[2], lifeParams);

    }

    /**
     * Player 2's panel in the footer, built the same way as playerRightTop. With the footer turned
     * 180 degrees, it shows on the opposite side from where it is laid out.
     */
    private void playerRightBottom(RelativeLayout parent) {

        RelativeLayout playerLayout = new RelativeLayout(this);
        playerLayout.setId(R.id.panel_left_device);
        int playerLayoutHeight = (int) (unitHeight * 94);
        RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31), playerLayoutHeight);
        playerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playerLayoutParam.setMargins(0, unitHeight16, unitHeight16, 0);

        RelativeLayout.LayoutParams rushProgressbarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight, playerLayoutHeight);
        rushProgressbarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rushProgressbarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rushProgressbarRightBottom = new CircleProgressbar(this);
        rushProgressbarRightBottom.setId(R.id.colon);
        rushProgressbarRightBottom.setForegroundProgressColor(Color.WHITE);
        rushProgressbarRightBottom.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarRightBottom.setBackgroundProgressWidth(3);
        rushProgressbarRightBottom.setForegroundProgressWidth(4);
        rushProgressbarRightBottom.enabledTouch(true);
        rushProgressbarRightBottom.setRoundedCorner(true);
        rushProgressbarRightBottom.setClockwise(false);
        rushProgressbarRightBottom.setProgress(100f);

        ShaderImageView avatar = new CircularImageView(this);
        avatar.setBorderColor(Color.WHITE);
        avatar.setBorderWidth(3);
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
                playerLayoutHeight - 2,
                playerLayoutHeight - 2);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));

        TextView textMyName = new TextView(this);
        textMyName.setText("YOU");
        textMyName.setGravity(Gravity.CENTER_VERTICAL);
        textMyName.setBackgroundResource(R.drawable.ic_single_right_player);
        textMyName.setTextSize(10);
        textMyName.setSingleLine(true);
        textMyName.setPadding(0, 0, unitHeight16, 0);
        textMyName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textMyName.setTextColor(Color.WHITE);
        textMyName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtNameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - playerLayoutHeight),
                (int) (unitHeight8 * 6));
        txtNameLayoutParams.addRule(RelativeLayout.LEFT_OF, rushProgressbarRightBottom.getId());
        txtNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtNameLayoutParams.setMargins(0, 0, -6, 0);

        playerLayout.addView(textMyName, txtNameLayoutParams);
        playerLayout.addView(avatar, avatarParam);
        playerLayout.addView(rushProgressbarRightBottom, rushProgressbarParam);
        parent.addView(playerLayout, playerLayoutParam);

        int preferredMargin = unitHeight16;
        rightBottomLife[0] = new ImageView(this);
        rightBottomLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lifeParams.setMargins(0, 0, (int) (unitHeight * 63), preferredMargin);
        playerLayout.addView(rightBottomLife[0], lifeParams);

        rightBottomLife[1] = new ImageView(this);
        rightBottomLife[1].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lifeParams.setMargins(0, 0, (int) (unitHeight * 39), preferredMargin);
        playerLayout.addView(rightBottomLife[1], lifeParams);

        rightBottomLife[2] = new ImageView(this);
        rightBottomLife[2].setBackgroundResource(R.drawable.life);
        lifeParams = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lifeParams.setMargins(0, 0, (int) (unitHeight * 15), preferredMargin);
        playerLayout.addView(rightBottomLife[2], lifeParams);

    }

    /**
     * Copies every size the layout code needs from Screen once. The builders read only these
     * fields, never Screen itself.
     */
    private void setScreenResolution() {

        screenWidth = screen.getScreenWidth();
        screenHeight = screen.getScreenHeight();
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();

    }


    private void getNetworkNames() {
        NetworkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
    }

    /**
     * Any network name other than the two known ones loads nothing. showInterstitialAds then shows
     * nothing too, though it still marks the game finished.
     */
    public void loadInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE))
            loadGoogleInterstitialAds();
        else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK))
            loadFacebookInterstitialAds();
    }

    /**
     * Shows a Google ad only while one is held, since its callbacks set the field to null on load
     * failure, show failure or dismissal. A Facebook ad is shown only once it reports as loaded.
     */
    public void showInterstitialAds() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            if (googleInterstitialAds != null)
                googleInterstitialAds.show(this);
        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds.isAdLoaded())
                facebookInterstitialAds.show();
        }
        // Marked whether or not an ad appeared. This keeps the onResume that follows an ad from
        // rebuilding the finished board.
        isFinishedGame = true;

    }

    private void destroyInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds != null)
                facebookInterstitialAds.destroy();
        }
    }

    /**
     * The loaded ad is stored only from onAdLoaded. Any failure, or the ad being dismissed, sets
     * the field back to null, so each loaded ad is shown at most once.
     */
    private void loadGoogleInterstitialAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constants.GOOGLE_INTERSTITIAL, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The full-screen callback must be attached before show is called so that
                        // dismissal and show failures clear the reference.
                        googleInterstitialAds = interstitialAd;
                        googleInterstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                googleInterstitialAds = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                googleInterstitialAds = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        googleInterstitialAds = null;
                    }
                });
    }

    /**
     * A new Facebook interstitial is created on every load. showInterstitialAds checks isAdLoaded
     * before showing it.
     */
    private void loadFacebookInterstitialAds() {

        facebookInterstitialAds = new com.facebook.ads.InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);

        facebookInterstitialAds.loadAd();
    }

    /**
     * Creates a standard-size Google banner at the bottom centre of the given parent and requests
     * an ad at once.
     */
    private void googleBanner(RelativeLayout parent) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(Constants.GOOGLE_BANNER);
        // A colour value of 0 is fully transparent, so the area behind the banner shows through
        // until an ad draws.
        mAdView.setBackgroundColor(0);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(mAdView, adParams);
    }

    /**
     * Creates a 320x50 Facebook banner across the bottom of the given parent and starts loading it
     * before adding it.
     */
    private void facebookBanner(RelativeLayout parent) {
        AdView bannerView = new AdView(this, Constants.FACEBOOK_BANNER, AdSize.BANNER_320_50);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerView.loadAd();
        parent.addView(bannerView, adParams);
    }

}
