/*
 * Runs the online two-player bead game screen, from matchmaking through play to reporting the
 * result. On start it shows panels from the game_online layout, authenticates with TorsaNex using
 * the device ID, and, when a match is requested, lists rooms to join a random one or creates its
 * own. A "joined" message then calls setGameBoard, which replaces the content view with a board
 * built in code (scoreboard, clock, avatars, life icons, banner). Room messages are posted to the
 * UI thread, where read and gameAction update chat, emoticons, lives and opponent info, or hand
 * moves to GameBoard.takeAction. A match ends through switchToGameOverScreen, drawnGame or
 * abandonGame; each puts the layout back, shows the result and sends it through Volley or adds it
 * to the totals in preferences.
 */
package circle.game.bead16;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import circle.game.activities.FixOnlineRecord;
import circle.game.activities.StatisticsOnline;
import circle.game.dialogs.ChatPanel;
import circle.game.dialogs.ChatReceive;
import circle.game.dialogs.EmoticonDisplayDialog;
import circle.game.dialogs.EmoticonPanel;
import circle.game.dialogs.YourTurn;
import circle.game.gameboards.Properties;
import circle.game.gameboards.online.GameBoard;
import circle.game.help.HelpOnline;
import circle.game.libraries.ui.AnimatingProgressBar;
import circle.game.libraries.ui.shimmer.Shimmer;
import circle.game.libraries.ui.shimmer.ShimmerButton;
import circle.game.libraries.ui.tsnackbar.TSnackbar;
import circle.game.pojo.Chat;
import circle.game.utils.Constants;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.JSONBody;
import circle.game.utils.PointsMediator;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.torsanex.Callback;
import com.torsanex.Client;
import com.torsanex.Connection;
import com.torsanex.DisconnectListener;
import com.torsanex.Message;
import com.torsanex.MessageListener;
import com.torsanex.TorsaNex;
import com.torsanex.TorsaNexError;
import com.torsanex.RoomInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOnline extends BaseActivity implements View.OnClickListener {
    /**
     * permanentID is compared with the EMPTY marker in sendOrStoreResult to choose between the
     * guest and the registered result endpoint. playerTwoID keeps its default until an "adversary"
     * message replaces it, and it is reported at index 6 of the result list.
     */
    private String permanentID = "", profileID, playerOneID = "", playerTwoID = "123456789";
    /**
     * The device ID is used in several places: as the TorsaNex user ID and password, as the sender
     * check that makes read and the "joined" listeners ignore this device's own messages, as part
     * of the room ID, and as the fallback player name.
     */
    private String DEVICE_ID;
    private Screen screen;
    private ShimmerButton btnRematch;
    private ChatPanel chatPanel;
    /**
     * Filled from the opponent's "adversary" message. loadAdversaryImage fetches a picture only
     * when this equals Prefs.FACEBOOK.
     */
    private String adversarySignInWith = "";
    private boolean isScreenOn;
    /**
     * True while the mediator countdown runs during a match. Any message handled by read cancels
     * the countdown and clears this flag. While it is set, onBackPressed does not send "leftRoom",
     * and backPress only cancels the countdown.
     */
    private boolean isMediationCounterRunning;
    private boolean isResumed;
    private boolean isOnGame;
    /**
     * Rematch handshake. The first side to press the button sets isRematchFromMe and sends
     * "rematch". The other side receives it and sets isRematchFromOpponent. When that side
     * presses, it sends "rematch" and opens its board. The first side opens its board when that
     * second "rematch" arrives. Both sides flip isHostPhone, so the first turn alternates.
     */
    private boolean isRematchFromOpponent;
    private boolean isRematchFromMe;
    private boolean isStop;
    /**
     * Per-match counters. setGameBoard resets them, and onlineResultList reports them at indices
     * 12, 9 and 10.
     */
    private int hitCounter, emoticonCount, chatCount;
    /**
     * Index of the next life icon to hide on each side. Both start at 2, with three icons, so the
     * first two timeouts hide icons 2 and 1, and a third timeout, found with the value at 0, ends
     * the match.
     */
    private int meLife, oppLife;
    private int screenWidth;

    /**
     * Layout units read from Screen in setScreenResolution. Every size in the board header is a
     * multiple of these, so they must be set before setGameBoard runs.
     */
    private float unitWidth;
    private float unitHeight;
    private float unitWidth8;
    private float unitHeight8;
    private int unitHeight16;
    /**
     * Bar with a maximum of 5, shown by updateKillCounter and hidden by hideKillCounter. It is
     * rotated 180 degrees, so it draws mirrored.
     */
    private AnimatingProgressBar killProgressTimer;
    /**
     * Only one ring is visible at a time. The left ring times this player's turn and the right
     * ring the opponent's. startRushProgressbar fills the visible ring from 0 to 100 over
     * rushCounterDuration.
     */
    private CircleProgressbar rushProgressbarLeft, rushProgressbarRight;
    private TextView txtClock;
    private TextView txtHit;
    private int screenHeight;
    private TextView connectStatus;
    private TextView waitStatus;
    private TextView device1;
    private TextView device2;

    private ImageView ivFlagLeft, ivFlagRight;
    private TextView txtPlayerLeft, txtPlayerRight;
    private TextView txtMyScore, txtOppScore;
    private TextView txtWinOrLose, txtWinLosePoint;
    private Shimmer shimmer;
    private String playerOneName = "", playerTwoName = "";
    /**
     * Anchor for the top snackbars. It is looked up in the layout, so configUI refreshes it every
     * time the layout is set again.
     */
    private RelativeLayout snackbarPanel;
    private TSnackbar invSnackbar;
    private CircularImageView opponentImage;
    private boolean isNewGameOpened = false;
    /**
     * isHostPhone is true on the device that created the room and decides who moves first.
     * isTurnOffChat is read from preferences when getAdversaryParams builds the profile message;
     * while it is set, read ignores incoming chats.
     */
    private boolean isHostPhone = true, isRematch, isTurnOffChat;
    /**
     * Null until the first setGameBoard. decreaseLife, isAbandonedGame, drawnGame,
     * onlineResultList and the default branch of read all dereference it, so they may only run
     * after a match has opened.
     */
    private GameBoard gameBoard = null;
    private Timer stopwatchTimer;
    /**
     * Holds at most one emoticon popup. displayEmoticon cancels the previous one before showing a
     * new one.
     */
    private EmoticonDisplayDialog dialog = null;
    /**
     * Drawable IDs for the two flags. They stay on the "unknown" image until a country code is
     * resolved through Country.getFlagID.
     */
    Integer leftFlagId = R.drawable.unknown, rightFlagId = R.drawable.unknown;
    /**
     * Defaults that the login response can replace. playPoints is the win or loss amount shown and
     * reported. mediationPoints is recomputed in drawnGame. rushCounterDuration sets both the ring
     * animation and, plus 3000 ms, the value passed to GameBoard. mediatorCounterDuration is read
     * only when configMediatorCounter builds the timer in onCreate.
     */
    private int playPoints = 16;
    private int mediationPoints = 6;
    private int rushCounterDuration = 60000;
    private int mediatorCounterDuration = 3000;
    private String adNetwork = "google";
    private com.google.android.gms.ads.interstitial.InterstitialAd iAd;
    /**
     * Three life icons per side, filled by playerLeft and playerRight. They must exist before
     * resetLife or decreaseLife touch them.
     */
    private final ImageView[] leftLife = new ImageView[3];
    private final ImageView[] rightLife = new ImageView[3];
    private InterstitialAd facebookInterstitialAds;
    /**
     * Read once in getNetworkNames. It selects the loader, the display branch and the destroy
     * branch for the full-screen ad.
     */
    private String NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;
    private AdView facebookBannerAds;
    private String myCountryCode;
    /**
     * switchToScreen shows the panel it is given and sets every other ID here to GONE. Each ID
     * must exist in game_online, because findViewById is dereferenced without a check.
     */
    static final int panelIds[] = new int[]{
            R.id.panel_wait,
            R.id.panel_menu,
            R.id.panel_connect,
            R.id.panel_player_list,
            R.id.panel_no_internet
    };
    /**
     * Starts at -1 until the first switchToScreen. backPress compares it with panel_menu to choose
     * between leaving the room and finishing the activity.
     */
    private int currentPanel = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. setFullScreen requests a window feature, which must happen before
        // setLayout sets the content. configUI finds views in that layout. getPlayerInfo sets
        // DEVICE_ID, which the name fallback needs. initVolley must come before the login callback
        // queues requestOnlineSettings.
        setFullScreen();
        setLayout();
        prepareScreenResolution();
        configUI();
        configMediatorCounter();
        getPlayerInfo();
        getDeviceOneNameAndID();
        switchToScreen(R.id.panel_wait);
        initVolley();
        screenOpen();
        configChatPanel();
        getNetworkNames();
        // Passing true sends a successful login to the menu panel instead of straight into a room
        // search.
        torsaNexLoginOrReJoinRoom(true);
        openNetworkStrictMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isStop tells onResume that the activity really went to the background. The board's
        // position status is stored under the resume key so the board state outlives the pause.
        isStop = true;
        if (gameBoard != null)
            saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_ONLINE_PLAYER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate does nothing here, because isStop is still false. Only
        // a return from onStop marks the board as resumed.
        if (isStop) {
            isResumed = true;
            if (gameBoard != null) {
                gameBoard.isResume = true;
            }
        }
    }

    @Override
    public void onStart() {
        // Runs every time the activity becomes visible, so losing connectivity in the background
        // lands on the no-internet panel.
        checkInternetConnection();
        super.onStart();
    }

    /**
     * Called from setGameBoard after header has created the views it writes to. It replaces the
     * "10" and "13" placeholder scores from scoreBoard with "0".
     */
    public void prepareBoardInfo() {
        setPlayerNames();
        getLeftFlag();
        setLeftFlag();
        txtMyScore.setText("0");
        txtOppScore.setText("0");
    }

    public void restartClock() {
        // Clearing SavedTimestamp makes startStopwatch set startTime to the current time, so the
        // clock counts from 00:00:00 again.
        startTime = 0;
        SavedTimestamp = 0;
        startStopwatch();
    }

    public void setPlayerNames() {
        // Names longer than 12 characters are cut to 12 plus "...". For example, "PlayerNameLong"
        // (14 characters) becomes "PlayerNameLo...", while a name of exactly 12 characters is
        // shown unchanged.
        if (playerOneName.length() > 12)
            txtPlayerLeft.setText(playerOneName.substring(0, 12) + "...");
        else
            txtPlayerLeft.setText(playerOneName);
        if (playerTwoName.length() > 12)
            txtPlayerRight.setText(playerTwoName.substring(0, 12) + "...");
        else
            txtPlayerRight.setText(playerTwoName);
    }

    public void setFlags() {
        setLeftFlag();
        setRightFlag();
    }

    public void resetLife() {
        // Puts both counters back at 2 and shows all six icons, matching the state setGameBoard
        // starts with.
        meLife = 2;
        oppLife = 2;
        for (int i = 0; i < leftLife.length; i++) {
            leftLife[i].setVisibility(View.VISIBLE);
            rightLife[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * meOrOpp 2 means this player (left side), and any other value the opponent. Each timeout runs
     * once on each device: the side that timed out calls decreaseLife(2) and sends "timeout", and
     * the peer's read turns that into decreaseLife(1), so both copies of the life counts move
     * together. A non-final timeout passes the turn and restarts the rush counter.
     */
    public void decreaseLife(int meOrOpp) {
        if (2 == meOrOpp) {
            // No life is left, so this side loses. "timeout" is still sent so the peer reaches its
            // oppLife == 0 branch and shows a win.
            if (meLife == 0) {
                send("timeout");
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                switchToGameOverScreen("lose");
            } else {
                // The icon at the current index is hidden before the decrement. For example, with
                // meLife 2, icon 2 is hidden and meLife becomes 1.
                leftLife[meLife].setVisibility(View.INVISIBLE);
                Sound.playSound(GameOnline.this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                send("timeout");
                meLife--;
                // The turn moves to the opponent. The counter is cancelled and restarted so the
                // opponent gets a full period, and the right ring is animated.
                gameBoard.isMyTurn = false;
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                startRushProgressbar(1);
            }
        } else {
            // The opponent has no life left, so this side wins. Nothing is sent here, because the
            // opponent's own decreaseLife(2) already sent the timeout.
            if (oppLife == 0) {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                switchToGameOverScreen("win");
            } else {
                rightLife[oppLife].setVisibility(View.INVISIBLE);
                Sound.playSound(GameOnline.this, Sound.SOUND_MAGIC, getPreferenceBoolean(Prefs.IS_SOUND));
                // The opponent's timeout gives this player the turn with a fresh rush period on
                // the left ring.
                gameBoard.isMyTurn = true;
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                startRushProgressbar(2);
                oppLife--;
            }
        }
    }

    /**
     * Passes the opponent's country name and current display name to the chat panel header.
     */
    private void setOpponentInfo(String countryCode) {
        chatPanel.setOpponentCountry(Country.getCountryName(countryCode));
        chatPanel.setOpponentName(playerTwoName);
    }

    /**
     * 2 animates the left ring (this player) and anything else the right ring. The other ring is
     * hidden. Progress resets to 0 and animates to 100 over rushCounterDuration, so with 60000 the
     * ring closes after one minute.
     */
    public void startRushProgressbar(int meOrOpp) {
        if (meOrOpp == 2) {
            rushProgressbarRight.setVisibility(View.INVISIBLE);
            rushProgressbarLeft.setVisibility(View.VISIBLE);
            rushProgressbarLeft.setProgress(0);
            rushProgressbarLeft.setProgressWithAnimation(100,
                    rushCounterDuration);
        } else {
            rushProgressbarLeft.setVisibility(View.INVISIBLE);
            rushProgressbarRight.setVisibility(View.VISIBLE);
            rushProgressbarRight.setProgress(0);
            rushProgressbarRight.setProgressWithAnimation(100,
                    rushCounterDuration);
        }
    }

    private void startRushCounter() {
        gameBoard.rushCounter.start();
    }

    private void stopRushCounter() {
        gameBoard.rushCounter.cancel();
    }

    /**
     * Builds the whole match screen in code and swaps it in with setContentView. After this the
     * layout views are detached, which is why exitGameBoard and hideGameBoard set the layout again
     * and call configUI before the menu views are used.
     */
    private void setGameBoard() {
        log("show", "board opend");
        isOnGame = true;
        meLife = 2;
        oppLife = 2;
        hitCounter = 0;
        emoticonCount = 0;
        chatCount = 0;
        chatPanel.clearHistory();

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The background comes from the stored BACKGROUND_TICK index, with 0 when nothing is
        // stored.
        relativeLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);

        // The board's height is what is left of the screen after the header and banner. For
        // example, with screenHeight 1920, unitHeight 2 and a 150 px banner, the header is 220 px
        // and gameBoard.screenHeight is 1920 - 220 - 150 = 1550.
        int bannerHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(GameOnline.this);
        int headerHeight = (int) (unitHeight * 110);

        gameBoard = new GameBoard(this, rushCounterDuration + 3000);
        gameBoard.isResume = false;
        // The room creator is the host, and the host moves first.
        gameBoard.isMyTurn = gameBoard.isHostPhone = isHostPhone;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.screenHeight = gameBoard.actualHeight - headerHeight - bannerHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is one pixel less than the header height, so the board tucks under the
        // header with no gap. The bottom margin reserves the banner's height.
        layoutParams.setMargins(0, headerHeight - 1, 0, bannerHeight);
        relativeLayout.addView(gameBoard, layoutParams);
        // header must come before prepareBoardInfo, because it creates the name, score and flag
        // views that prepareBoardInfo fills.
        header(relativeLayout);
        addBanner(relativeLayout);
        prepareBoardInfo();
        setContentView(relativeLayout);
        // The turn dialog, not this method, starts the rush counter and stopwatch, three seconds
        // later.
        showTurnDialog();
        // A new full-screen ad is requested for each match, so one is normally ready when
        // sendOrStoreResult calls showInterstitialAds at the end.
        loadInterstitial();
        Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
    }

    private void addBanner(RelativeLayout relativeLayout) {
        // Any stored network other than the Facebook value, including an unknown one, falls back
        // to the Google banner.
        String networkName = getPreference(Prefs.NETWORK_NAME_BANNER);
        if (networkName.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            googleBanner(relativeLayout);
        } else if (networkName.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            facebookBanner(relativeLayout);
        } else {
            googleBanner(relativeLayout);
        }
    }

    /**
     * Adds a standard-size banner pinned to the bottom centre. Its height matches the
     * AdSize.BANNER height that setGameBoard reserved.
     */
    private void googleBanner(RelativeLayout relativeLayout) {
        com.google.android.gms.ads.AdView googleBannerAds;
        googleBannerAds = new com.google.android.gms.ads.AdView(this);
        googleBannerAds.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        googleBannerAds.setAdUnitId(Constants.GOOGLE_BANNER);
        googleBannerAds.setBackgroundColor(Color.TRANSPARENT);
        AdRequest adRequest = new AdRequest.Builder().build();
        googleBannerAds.loadAd(adRequest);
        RelativeLayout.LayoutParams googleBannerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        googleBannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        googleBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(googleBannerAds, googleBannerLayout);
    }

    /**
     * Adds a 320x50 banner across the bottom, loading it before attaching it to the layout.
     */
    private void facebookBanner(RelativeLayout relativeLayout) {
        AdView facebookBannerAds = new AdView(GameOnline.this, Constants.FACEBOOK_BANNER, AdSize.BANNER_320_50);
        RelativeLayout.LayoutParams facebookBannerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        facebookBannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        facebookBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        facebookBannerAds.loadAd();
        relativeLayout.addView(facebookBannerAds, facebookBannerLayout);
    }

    /**
     * Must run before setGameBoard and the header builders, which size everything from the unit
     * values it stores.
     */
    private void prepareScreenResolution() {
        screen = new Screen(this);
        setScreenResolution();
    }

    /**
     * Creates the single request queue used by every Volley request in this activity. onCreate
     * creates it before the login callback can queue requestOnlineSettings.
     */
    private void initVolley() {
        requestQueue = Volley.newRequestQueue(GameOnline.this);
    }

    /**
     * The field is set only when loading succeeds, so showInterstitialAds skips the Google branch
     * while an ad is still loading or after a failure.
     */
    private void loadGoogleInterstitialAds() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(GameOnline.this,
                Constants.GOOGLE_INTERSTITIAL,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The full-screen callback is attached before the ad can be shown, so
                        // dismissal or a display failure clears the field.
                        googleInterstitialAds = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                googleInterstitialAds = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                googleInterstitialAds = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad. The next setGameBoard requests another one.
                        googleInterstitialAds = null;
                    }
                });
    }

    /**
     * Loads the stored identity that the login request, the result list and the adversary profile
     * all send.
     */
    private void getPlayerInfo() {
        permanentID = getPreference(Prefs.PERMANENT_ID_ONLINE);
        profileID = getPreference(Prefs.PROFILE_ID);
        DEVICE_ID = getDeviceID();
        playerOneID = getPreference(Prefs.SIGN_IN_ID);
        playerOneName = getPreference(Prefs.PLAYER_NAME);
    }

    private String getDeviceOneNameAndID() {
        // An empty name or the EMPTY marker is replaced with the device ID, which getPlayerInfo
        // has already set.
        if (playerOneName.equals(Prefs.EMPTY) || playerOneName.equals(""))
            playerOneName = DEVICE_ID;
        return playerOneName;
    }

    private void back() {
        // The message goes out before leaveRoom, because leaveRoom nulls the channel and any later
        // send does nothing. The peer reacts to the value "leftRoom" in gameAction.
        send("leftRoom", "leftRoom");
        leaveRoom();
        switchToScreen(R.id.panel_menu);
    }

    private void preparePlayerOneInfo() {
        // Same fallback as getDeviceOneNameAndID, but it reads the stored name again first.
        playerOneName = getPreference(Prefs.PLAYER_NAME);
        if (playerOneName.equals(Prefs.EMPTY) || playerOneName.equals(""))
            playerOneName = getDeviceID();
    }

    private void configInviteCounter() {
        // A 60 second timeout whose ticks do nothing. When it finishes, it returns to the menu,
        // reports the opponent as offline and leaves the room. startInviteCounter and
        // stopInviteCounter need this to have run first, because the field is otherwise null.
        inviteCounter = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switchToScreen(R.id.panel_menu);
                showSnackMessage("Opponent player is currently offline.", true);
                leaveRoom();
            }
        };
    }

    public void startInviteCounter() {
        inviteCounter.start();
    }


    public void stopInviteCounter() {
        inviteCounter.cancel();
    }

    private void configMediatorCounter() {
        // A grace countdown during a match. Any message handled by read cancels it. If none
        // arrives before it runs out, onFinish settles the match through drawnGame. With 3000 ms
        // and 1 s ticks, about three seconds without traffic from the opponent is enough.
        mediatorCounter = new CountDownTimer(mediatorCounterDuration, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick records whether a match is on. Once isOnGame is false, the timer
                // cancels itself, and this line has already cleared the running flag.
                isMediationCounterRunning = isOnGame;
                mediatorTimeLeft = millisUntilFinished;
                if (!isOnGame)
                    mediatorCounter.cancel();
            }

            @Override
            public void onFinish() {
                // drawnGame itself decides between an abandoned and a mediated result with
                // isAbandonedGame.
                isMediationCounterRunning = false;
                drawnGame();
            }
        };

    }

    long mediatorTimeLeft = 0;

    public void startMediatorCounter() {
        // Repeated calls while the countdown runs do not restart it, so the grace period is
        // measured from the first call.
        if (isOnGame && !isMediationCounterRunning)
            mediatorCounter.start();
    }

    /**
     * Binds fonts and click listeners to the game_online views. It runs again after every return
     * from the board screen, because setContentView creates new view instances and the old
     * references no longer point at anything visible.
     */
    private void configUI() {
        Integer buttonIds[] = {R.id.btn_connect_player,
                R.id.btn_merge,
                R.id.btn_help,
                R.id.btn_statistics,
                R.id.btn_exit,
                R.id.btn_back,
                R.id.btn_no_internet_exit
        };

        Typeface titleFont = Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        Typeface menuFont = Typeface.createFromAsset(getAssets(), FontName.MENU_FONT);
        Typeface notificationFont = Typeface.createFromAsset(getAssets(), FontName.NOTIFICATION_FONT);
        Typeface deviceFont = Typeface.createFromAsset(getAssets(), FontName.DEVICE_NAME_FONT);

        Button button;
        for (int i = 0; i < buttonIds.length; i++) {
            button = findViewById(buttonIds[i]);
            button.setTypeface(menuFont);
            button.setOnClickListener(this);
        }
        snackbarPanel = findViewById(R.id.relative_layout_main);
        TextView selectGameMode = findViewById(R.id.select_option);
        connectStatus = findViewById(R.id.connect_status);
        waitStatus = findViewById(R.id.wait_status);
        device1 = findViewById(R.id.txt_dev_1);
        device2 = findViewById(R.id.txt_dev_2);
        TextView txtNoInternet = findViewById(R.id.txt_no_internet);
        txtWinOrLose = findViewById(R.id.txt_win_lose);
        txtWinLosePoint = findViewById(R.id.txt_win_lose_point);

        selectGameMode.setTypeface(titleFont);
        connectStatus.setTypeface(notificationFont);
        waitStatus.setTypeface(notificationFont);
        device1.setTypeface(deviceFont);
        device2.setTypeface(deviceFont);
        txtNoInternet.setTypeface(notificationFont);
        txtWinOrLose.setTypeface(notificationFont);
        txtWinLosePoint.setTypeface(notificationFont);
        btnRematch = findViewById(R.id.btn_newplay_replay);
        btnRematch.setOnClickListener(this);

        shimmer = new Shimmer();
        // Once the online record has been merged, the merge button is removed from the menu.
        if (getPreferenceBooleanFalse(Prefs.IS_MERGED_ONLINE_RECORD)) {
            findViewById(R.id.btn_merge).setVisibility(View.GONE);
        }
    }

    private void configChatPanel() {
        chatPanel = new ChatPanel(this);
    }

    /**
     * Resets both the counter and its label. onlineResultList reports the counter at index 12.
     */
    public void resetHitCounter() {
        txtHit.setText("0");
        hitCounter = 0;
    }

    public int getHitCounter() {
        return hitCounter;
    }

    public void incrementHitCounter() {
        hitCounter++;
        txtHit.setText("" + hitCounter);
    }

    private void setLayout() {
        setContentView(R.layout.game_online);
    }

    /**
     * secondLeft is expected within the bar's 0 to 5 range. The bar is made visible with each
     * update.
     */
    public void updateKillCounter(int secondLeft) {
        killProgressTimer.setProgress(secondLeft);
        killProgressTimer.setVisibility(View.VISIBLE);
    }

    /**
     * Children added later draw on top in a RelativeLayout, so the flags added last sit over the
     * corners of the player panels.
     */
    private void header(RelativeLayout relativeLayout) {
        scoreBoard(relativeLayout);
        playerLeft(relativeLayout);
        playerRight(relativeLayout);
        addLeftFlag(relativeLayout);
        addRightFlag(relativeLayout);
    }

    public void startStopwatch() {
        // startTime is backdated by SavedTimestamp so an earlier elapsed time carries on. The
        // Timer runs on its own thread, so each 100 ms update is posted to the UI thread before
        // the text view is touched.
        stopwatchTimer = new Timer();
        startTime = System.currentTimeMillis() - SavedTimestamp;
        stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtClock.setText(stopwatch());
                    }
                });
            }
        }, 0L, 100L);
    }

    public void stopStopwatchTimer() {
        if (stopwatchTimer != null)
            stopwatchTimer.cancel();
    }

    public String stopwatch() {
        // Elapsed milliseconds are formatted as a time of day in GMT, so 0 reads "00:00:00" and
        // 125000 ms reads "00:02:05". The HH field wraps after 24 hours.
        long millis = System.currentTimeMillis() - startTime;
        Date date = new Date(millis);
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    /**
     * Builds the centre scoreboard: this player's score left of a colon and the opponent's to the
     * right, the hit count above, the clock below, and the kill bar along the bottom edge.
     */
    private void scoreBoard(RelativeLayout relativeLayout) {
        int canvasWidth = (int) (unitWidth8 * 20);
        int canvasHeight = (int) (unitHeight * 102);
        int marginTop = (int) (unitHeight * 30);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams scoreBoardParams = new RelativeLayout.LayoutParams(
                canvasWidth,
                canvasHeight);
        scoreBoardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreBoardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreBoardParams.setMargins(0, (int) unitHeight8, 0, 0);
        TextView txtColon = new TextView(this);
        txtColon.setText(":");
        txtColon.setId(R.id.colon);
        // The score views rely on the colon's ID for LEFT_OF and RIGHT_OF, so the colon must have
        // its ID before those rules are resolved.
        txtColon.setTextSize(22);
        txtColon.setTextColor(Color.WHITE);
        txtColon.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams colonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        colonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParams.setMargins(0, marginTop, 0, 0);
        txtMyScore = new TextView(this);
        txtMyScore.setText("10");
        txtMyScore.setTextSize(22);
        txtMyScore.setTextColor(Color.WHITE);
        txtMyScore.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams myScoreParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        myScoreParams.addRule(RelativeLayout.LEFT_OF, txtColon.getId());
        myScoreParams.setMargins(0, marginTop, 10, 0);
        txtOppScore = new TextView(this);
        txtOppScore.setText("13");
        txtOppScore.setTextSize(22);
        txtOppScore.setTextColor(Color.WHITE);
        txtOppScore.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams oppScoreParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        oppScoreParams.addRule(RelativeLayout.RIGHT_OF, txtColon.getId());
        oppScoreParams.setMargins(10, marginTop, 0, 0);
        txtClock = new TextView(this);
        txtClock.setText("00:00:00");
        txtClock.setTextSize(8);
        txtClock.setTextColor(Color.WHITE);
        txtClock.setTypeface(Typeface.DEFAULT_BOLD);
        txtClock.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams clockParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clockParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clockParams.setMargins(0, 0, 0, (int) unitHeight8);
        txtHit = new TextView(this);
        txtHit.setText("0");
        txtHit.setTextSize(8);
        txtHit.setTextColor(Color.WHITE);
        txtHit.setTypeface(Typeface.DEFAULT_BOLD);
        txtHit.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams hitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParams.setMargins(0, (int) unitHeight8, 0, 0);

        killProgressTimer = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimer.setMax(5);
        killProgressTimer.setProgress(5);
        killProgressTimer.setRotation(180);
        killProgressTimer.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams killTimerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                screen.PXtoDP(8));
        killTimerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The kill bar is 8 units tall and inset 32 unitWidth from each side of the scoreboard.
        killTimerParams.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);

        RelativeLayout.LayoutParams txtExtraMsgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtExtraMsgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txtExtraMsgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtExtraMsgParams.setMargins(0, 0, (int) unitHeight8, 0);

        scoreBoard.addView(txtColon, colonParams);
        scoreBoard.addView(txtMyScore, myScoreParams);
        scoreBoard.addView(txtOppScore, oppScoreParams);
        scoreBoard.addView(txtClock, clockParams);
        scoreBoard.addView(txtHit, hitParams);
        scoreBoard.addView(killProgressTimer, killTimerParams);

        relativeLayout.addView(scoreBoard, scoreBoardParams);
    }

    /**
     * The flag sits in the top-left corner, 4.5 by 3 layout units, over the left player panel.
     */
    private void addLeftFlag(RelativeLayout relativeLayout) {
        ivFlagLeft = new ImageView(this);
        RelativeLayout.LayoutParams ivFlagLeftParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 4.5),
                (int) (unitHeight8 * 3));
        ivFlagLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivFlagLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivFlagLeftParams.setMargins(0, 0, 0, 0);
        relativeLayout.addView(ivFlagLeft, ivFlagLeftParams);
    }

    private void addRightFlag(RelativeLayout relativeLayout) {
        ivFlagRight = new ImageView(this);
        RelativeLayout.LayoutParams ivFlagRightParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 4.5),
                (int) (unitHeight8 * 3));
        ivFlagRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivFlagRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivFlagRightParams.setMargins(0, 0, 0, 0);
        relativeLayout.addView(ivFlagRight, ivFlagRightParams);
    }

    /**
     * Builds this player's panel. A ring and a round avatar of the same size are stacked at the
     * left edge, with the name label to their right. The ring is added after the avatar, so it
     * draws over it.
     */
    private void playerLeft(RelativeLayout relativeLayout) {
        int itemPadding = (int) unitHeight8;
        int canvasWidth = (int) (unitWidth8 * 31);
        int canvasHeight = (int) (unitHeight * 94);

        RelativeLayout leftDevice = new RelativeLayout(this);
        leftDevice.setId(R.id.panel_left_device);
        RelativeLayout.LayoutParams leftDeviceParams = new RelativeLayout.LayoutParams(
                canvasWidth,
                canvasHeight);
        leftDeviceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftDeviceParams.setMargins(unitHeight16, unitHeight16, 0, 0);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                canvasHeight,
                canvasHeight);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rushProgressbarLeft = new CircleProgressbar(this);
        rushProgressbarLeft.setId(R.id.colon);
        rushProgressbarLeft.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeft.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarLeft.setBackgroundProgressWidth(3);
        rushProgressbarLeft.setForegroundProgressWidth(4);
        rushProgressbarLeft.enabledTouch(true);
        rushProgressbarLeft.setRoundedCorner(true);
        rushProgressbarLeft.setClockwise(false);
        rushProgressbarLeft.setProgress(100);

        // This local view shows this player's avatar. The field of the same name is the right-side
        // image that the Picasso target updates.
        CircularImageView opponentImage = new CircularImageView(this);
        opponentImage.setBorderColor(Color.WHITE);
        opponentImage.setBorderWidth(3);
        RelativeLayout.LayoutParams opponentImageParams = new RelativeLayout.LayoutParams(
                canvasHeight - 2,
                canvasHeight - 2);
        opponentImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        opponentImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Any failure while getting the stored avatar falls back to the bundled drawable.
        try {
            Bitmap bitmap = getAvatar();
            opponentImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            opponentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom));
        }
        txtPlayerLeft = new TextView(this);
        txtPlayerLeft.setText("ME");
        txtPlayerLeft.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerLeft.setBackgroundResource(R.drawable.ic_single_left_player);
        txtPlayerLeft.setTextSize(10);
        txtPlayerLeft.setSingleLine(true);
        txtPlayerLeft.setPadding(unitHeight16, 0, itemPadding, 0);
        txtPlayerLeft.setTextColor(Color.WHITE);
        txtPlayerLeft.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtPlayerLeftParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - canvasHeight),
                (int) (unitHeight8 * 6));
        txtPlayerLeftParams.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeft.getId());
        txtPlayerLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The -6 left margin pulls the label slightly under the ring.
        txtPlayerLeftParams.setMargins(-6, 0, 0, 0);
        leftDevice.addView(txtPlayerLeft, txtPlayerLeftParams);

        leftDevice.addView(opponentImage, opponentImageParams);
        leftDevice.addView(rushProgressbarLeft, progressParams);
        relativeLayout.addView(leftDevice, leftDeviceParams);

        int lifeMargin = unitHeight16;
        leftLife[0] = new ImageView(this);
        leftLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivLeftLifeParams0 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivLeftLifeParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Left icons are placed at 15, 39 and 63 height units from the panel's left edge, in index
        // order, 24 units apart.
        ivLeftLifeParams0.setMargins((int) (unitHeight * 15), 0, 0, lifeMargin);
        leftDevice.addView(leftLife[0], ivLeftLifeParams0);

        leftLife[1] = new ImageView(this);
        leftLife[1].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivLeftLifeParams1 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivLeftLifeParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivLeftLifeParams1.setMargins((int) (unitHeight * 39), 0, 0, lifeMargin);
        leftDevice.addView(leftLife[1], ivLeftLifeParams1);

        leftLife[2] = new ImageView(this);
        leftLife[2].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivLeftLifeParams2 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivLeftLifeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivLeftLifeParams2.setMargins((int) (unitHeight * 63), 0, 0, lifeMargin);
        leftDevice.addView(leftLife[2], ivLeftLifeParams2);
    }

    /**
     * Mirror image of playerLeft for the opponent, anchored to the right edge. The right icons use
     * right margins of 63, 39 and 15 units for indices 0 to 2.
     */
    private void playerRight(RelativeLayout relativeLayout) {
        int canvasWidth = (int) (unitWidth8 * 31);
        int canvasHeight = (int) (unitHeight * 94);
        int itemPadding = (int) unitHeight8;

        RelativeLayout rightDevice = new RelativeLayout(this);
        rightDevice.setId(R.id.panel_left_device);
        RelativeLayout.LayoutParams rightDeviceParams = new RelativeLayout.LayoutParams(
                canvasWidth,
                canvasHeight);
        rightDeviceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightDeviceParams.setMargins(0, unitHeight16, unitHeight16, 0);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                canvasHeight,
                canvasHeight);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rushProgressbarRight = new CircleProgressbar(this);
        rushProgressbarRight.setId(R.id.colon);
        rushProgressbarRight.setForegroundProgressColor(Color.WHITE);
        rushProgressbarRight.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarRight.setBackgroundProgressWidth(3);
        rushProgressbarRight.setForegroundProgressWidth(4);
        rushProgressbarRight.enabledTouch(true);
        rushProgressbarRight.setRoundedCorner(true);
        rushProgressbarRight.setClockwise(false);
        rushProgressbarRight.setProgress(100);

        // Assigned to the field so the Picasso target can later replace the default picture with
        // the opponent's photo.
        opponentImage = new CircularImageView(this);
        opponentImage.setBorderColor(Color.WHITE);
        opponentImage.setBorderWidth(3);
        RelativeLayout.LayoutParams opponentImageParams = new RelativeLayout.LayoutParams(
                canvasHeight - 2,
                canvasHeight - 2);
        opponentImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        opponentImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        opponentImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry));

        txtPlayerRight = new TextView(this);
        txtPlayerRight.setText("YOU");
        txtPlayerRight.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerRight.setBackgroundResource(R.drawable.ic_single_right_player);
        txtPlayerRight.setTextSize(10);
        txtPlayerRight.setSingleLine(true);
        txtPlayerRight.setPadding(itemPadding, 0, unitHeight16, 0);
        txtPlayerRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        txtPlayerRight.setTextColor(Color.WHITE);
        txtPlayerRight.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtPlayerRightParams = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31 - canvasHeight),
                (int) (unitHeight8 * 6));
        txtPlayerRightParams.addRule(RelativeLayout.LEFT_OF, rushProgressbarRight.getId());
        txtPlayerRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtPlayerRightParams.setMargins(0, 0, -6, 0);
        rightDevice.addView(txtPlayerRight, txtPlayerRightParams);
        rightDevice.addView(opponentImage, opponentImageParams);
        rightDevice.addView(rushProgressbarRight, progressParams);
        relativeLayout.addView(rightDevice, rightDeviceParams);

        int margin = unitHeight16;
        rightLife[0] = new ImageView(this);
        rightLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivRightLifeParams0 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivRightLifeParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivRightLifeParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivRightLifeParams0.setMargins(0, 0, (int) (unitHeight * 63), margin);
        rightDevice.addView(rightLife[0], ivRightLifeParams0);

        rightLife[1] = new ImageView(this);
        rightLife[1].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivRightLifeParams1 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivRightLifeParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivRightLifeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivRightLifeParams1.setMargins(0, 0, (int) (unitHeight * 39), margin);
        rightDevice.addView(rightLife[1], ivRightLifeParams1);

        rightLife[2] = new ImageView(this);
        rightLife[2].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams ivRightLifeParams2 = new RelativeLayout.LayoutParams(
                unitHeight16,
                unitHeight16);
        ivRightLifeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivRightLifeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivRightLifeParams2.setMargins(0, 0, (int) (unitHeight * 15), margin);
        rightDevice.addView(rightLife[2], ivRightLifeParams2);
    }

    /**
     * "me" plays the send sound and any other value the receive sound. The popup is 26 width units
     * by 10 height units.
     */
    public void displayEmoticon(String meOrOpp, String emoticon) {
        int width = (int) (unitWidth * 26);
        int height = (int) (unitHeight8 * 10);
        if (dialog != null)
            dialog.cancel();

        dialog = new EmoticonDisplayDialog(this, meOrOpp, emoticon, width, height);
        if (meOrOpp.equals("me")) {
            Sound.playSound(GameOnline.this, Sound.SOUND_EMOTICON_SEND, getPreferenceBoolean(Prefs.IS_SOUND));
        } else {
            Sound.playSound(GameOnline.this, Sound.SOUND_EMOTICON_RECEIVE, getPreferenceBoolean(Prefs.IS_SOUND));
        }
        dialog.show();
    }

    /**
     * Shows icons with an index up to and including lifeCount and hides the rest. For example,
     * lifeCount 1 shows icons 0 and 1 and hides 2, the same state decreaseLife leaves after one
     * timeout. meLife and oppLife are not changed, and a meOrOpp other than 1 or 2 does nothing.
     */
    public void resetLife(int meOrOpp, int lifeCount) {
        if (meOrOpp == 2) {
            for (int i = 0; i < leftLife.length; i++) {
                if (i <= lifeCount)
                    leftLife[i].setVisibility(View.VISIBLE);
                else
                    leftLife[i].setVisibility(View.INVISIBLE);
            }
        } else if (meOrOpp == 1) {
            for (int i = 0; i < rightLife.length; i++) {
                if (i <= lifeCount)
                    rightLife[i].setVisibility(View.VISIBLE);
                else
                    rightLife[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showTurnDialog() {
        String me = isHostPhone ? "Your Turn!" : "Opponent's Turn!";
        final YourTurn turn = new YourTurn(this);
        turn.setCancelable(false);
        // A 3 second countdown with 1 s ticks. A tick with 2000 ms or more left shows the dialog
        // and its title. A later tick below 1999 ms switches the text to "Go!" while the dialog is
        // open.
        CountDownTimer turnTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 2000L) {
                    turn.show();
                    turn.setTitle(me);
                } else if (millisUntilFinished < 1999L) {
                    if (turn.isShowing()) {
                        turn.setContent("Go!");
                    }
                }
            }

            @Override
            public void onFinish() {
                turn.dismiss();
                // The ring of whoever moves first starts: the left ring on the host, the right
                // ring on the guest. Both sides start the rush counter and stopwatch at the same
                // point.
                if (isHostPhone) {
                    startRushProgressbar(2);
                    startRushCounter();
                    startStopwatch();
                } else {
                    startRushProgressbar(1);
                    startRushCounter();
                    startStopwatch();
                }
            }
        };

        turnTimer.start();
    }

    /**
     * Records the wait panel before switching to it. switchToScreen would record it anyway.
     */
    private void showWaitPanel(String status) {
        waitStatus.setText(status);
        currentPanel = R.id.panel_wait;
        switchToScreen(R.id.panel_wait);
    }

    public void showEmoticonPanel() {
        new EmoticonPanel(this).show();
    }

    public void showChatPanel() {
        chatPanel.show();
    }

    /**
     * While the chat panel is open, no popup or sound is shown. read still adds the message to the
     * panel's history.
     */
    private void showChatReceiveDialog(String chat) {
        int width = 0;
        int height = unitHeight16 * 7;
        if (!chatPanel.isShowing()) {
            new ChatReceive(GameOnline.this, chat, width, height).show();
            Sound.playSound(GameOnline.this, Sound.SOUND_EMOTICON_RECEIVE, getPreferenceBoolean(Prefs.IS_SOUND));
        }
    }

    public void hideKillCounter() {
        killProgressTimer.setVisibility(View.INVISIBLE);
    }

    public void stopRushCounterProgressbar() {
        rushProgressbarRight.setVisibility(View.INVISIBLE);
        rushProgressbarLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * The back button is shown only with the connect panel here. uiForConnectOrGameOver shows it
     * again on its own.
     */
    private void switchToScreen(int panelId) {
        this.currentPanel = panelId;
        for (int panelid : panelIds)
            findViewById(panelid).setVisibility(panelId == panelid ? View.VISIBLE : View.GONE);
        if (panelId == R.id.panel_connect) findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        else findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    private void getNetworkNames() {
        NetworkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
    }

    private void toastS(String msg) {
        Toast.makeText(GameOnline.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void toastL(String msg) {
        Toast.makeText(GameOnline.this, msg, Toast.LENGTH_LONG).show();
    }

    private void setDeviceOneName() {
        device1.setText(playerOneName);
    }

    /**
     * An empty name or the EMPTY marker is shown as a row of dots and also stored in
     * playerTwoName.
     */
    private void setDeviceName() {
        if (playerTwoName.equals(Prefs.EMPTY) || playerTwoName.equals(""))
            playerTwoName = "....................";
        device2.setText(playerTwoName);
    }

    /**
     * Loads the stored avatar into the menu image, falling back to the bundled drawable on any
     * failure.
     */
    private void setPlayerOneAvatar() {
        ImageView ivPlayerOne = findViewById(R.id.iv_player_1);
        try {
            ivPlayerOne.setImageBitmap(getAvatar());
        } catch (Exception e) {
            ivPlayerOne.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom));
        }
    }

    private void myStatistics() {
        Intent i = new Intent(GameOnline.this, StatisticsOnline.class);
        startActivity(i);
    }

    private void fixOnlineRecord() {
        Intent i = new Intent(GameOnline.this, FixOnlineRecord.class);
        startActivity(i);
    }

    private void showLoginRequired() {
        new MaterialDialog.Builder(GameOnline.this)
                .title("Login Required!")
                .content("You are not logged in into the game. Please log in and try again.")
                .cancelable(true)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveText("OK")
                .show();
    }

    private void startAutomaticGame() {
        // newMatch starts the search, which runs in the background. The connect panel is shown
        // right away.
        newMatch();
        switchToScreen(R.id.panel_connect);
    }

    /**
     * Without a TorsaNex client this authenticates and then searches for rooms. Otherwise it
     * searches with the existing client.
     */
    private void newMatch() {
        // Dots mark the opponent as unknown until an "adversary" message fills in the name.
        playerTwoName = "....................";
        if (client == null) torsaNexLoginOrReJoinRoom(false);
        else listRooms(client);
        uiForConnectOrGameOver(true);
    }

    /**
     * A picture is fetched only for a Facebook sign-in. For any other provider the opponent keeps
     * the bundled image.
     */
    public void loadAdversaryImage(String signInId) {
        if (!adversarySignInWith.equals(Prefs.EMPTY)) {
            if (adversarySignInWith.equals(Prefs.FACEBOOK)) {
                // The Picasso result goes through the target field, which sets it on the
                // right-side image.
                Picasso.get().load(getFacebookPictureURLSmall(signInId)).into(target);
            }
        }
    }

    public void loadInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            loadGoogleInterstitialAds();
        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            loadFacebookInterstitialAds();
        }
    }

    /**
     * For Google, an ad is shown only once it has loaded and has not been used. The Facebook
     * branch relies on loadFacebookInterstitialAds having created the object, which setGameBoard
     * does through loadInterstitial.
     */
    public void showInterstitialAds() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            if (googleInterstitialAds != null) {
                googleInterstitialAds.show(GameOnline.this);
            }
        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds.isAdLoaded()) {
                facebookInterstitialAds.show();
            }
        }
    }

    /**
     * A new Facebook ad object is created for each load, replacing the previous one.
     */
    private void loadFacebookInterstitialAds() {
        facebookInterstitialAds = new InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);
        facebookInterstitialAds.loadAd();
    }

    private void showInvitationDialog(String text) {
        Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
        // The snackbar stays up until dismissed. Accept moves to the connect panel with the status
        // "Please wait".
        invSnackbar = TSnackbar.make(snackbarPanel, text, TSnackbar.LENGTH_INDEFINITE)
                .setAction("Accept", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateConnectStatus("acceptInvitation");
                        setDeviceName();
                        uiForConnectOrGameOver(true);
                        switchToScreen(R.id.panel_connect);
                    }
                });
        invSnackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
            }
        });
        invSnackbar.setActionTextColor(getResources().getColor(R.color.green));
        invSnackbar.setIconLeft(R.mipmap.app_icon, 38);
        invSnackbar.setIconPadding(16);
        // Changing message text color
        View sbView = invSnackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        invSnackbar.show();
    }

    /**
     * true shows the connection indicators and status and hides the result text and rematch
     * button. false shows the result and rematch button and hides the indicators. Both show the
     * back button and refresh the two name labels.
     */
    private void uiForConnectOrGameOver(boolean forConnect) {
        Integer indicatorIds[] = {
                R.id.ind_wave,
                R.id.ind_dev_1,
                R.id.ind_dev_2
        };

        if (forConnect) {
            // Any blink animation on the result text is stopped before the text is hidden.
            txtWinOrLose.clearAnimation();
            txtWinOrLose.clearAnimation();
            txtWinOrLose.setVisibility(View.INVISIBLE);
            txtWinLosePoint.setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                findViewById(indicatorIds[i]).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.VISIBLE);
            btnRematch.setVisibility(View.GONE);
        } else {
            txtWinOrLose.setVisibility(View.VISIBLE);
            txtWinLosePoint.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                findViewById(indicatorIds[i]).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.GONE);
            btnRematch.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        setDeviceOneName();
        setplayerTwoName();
    }

    /**
     * Turns a matchmaking event name into the status line. An unknown name leaves "Please wait".
     * The peer-joined and joined-room texts include the current playerTwoName.
     */
    private void updateConnectStatus(String reason) {
        String text = "Please wait";

        if (reason.equals("sendInvitation")) {
            text = "Sending Invitation";
        } else if (reason.equals("onRoomCreated")) {
            text = "Searching for player";
        } else if (reason.equals("onRoomCreatedInvite")) {
            text = "Waiting for acceptance";
        } else if (reason.equals("onPeerJoined")) {
            text = "Pairing with " + playerTwoName;
        } else if (reason.equals("onConnectedToRoom")) {
            text = "Preparing online game";
        } else if (reason.equals("onJoinedRoom")) {
            text = "Connecting to " + playerTwoName;
        } else if (reason.equals("acceptInvitation")) {
            text = "Please wait";
        } else if (reason.equals("inviteOnGame")) {
            text = "Please wait";
        }

        connectStatus.setText(text);
    }

    private RequestQueue requestQueue;

    /**
     * Any exception, for example while the flag view does not exist yet because the header has not
     * been built, is ignored. The ID is kept, and setLeftFlag applies it once the view exists.
     */
    private void setLeftFlag() {
        try {
            ivFlagLeft.setBackgroundResource(leftFlagId);
        } catch (Exception e) {

        }
    }

    private void setRightFlag() {
        try {
            ivFlagRight.setBackgroundResource(rightFlagId);
        } catch (Exception e) {

        }
    }

    public void sendEmoticon(String emoticonCode) {
        // The code must carry the "myemoticon_" prefix for the peer's read to show it as an
        // emoticon. Only successful calls reach the counter, which is reported at index 9.
        send(emoticonCode);
        emoticonCount++;
    }

    /**
     * Reads the list in the index order onlineResultList writes and adds each value to the stored
     * totals. A "win" adds the score and a "lose" subtracts it. For example, a stored 40 becomes
     * 56 after a win of 16. Any other status changes neither the points nor the win or lose
     * counts.
     */
    public void addToLocal(ArrayList<String> list) {
        int score = Integer.parseInt(list.get(7));
        String myGameResultStatus = list.get(8);
        int emoticonSend = Integer.parseInt(list.get(9));
        int chatCount = Integer.parseInt(list.get(10));
        // Index 11 holds the clock text in HH:mm:ss form, which is converted to seconds before
        // being added to the duration total.
        int matchDuration = Utils.TimeFormatToSeconds(list.get(11));
        int hitCount = Integer.parseInt(list.get(12));
        int bead_obtained = Integer.parseInt(list.get(13));
        int bead_lost = Integer.parseInt(list.get(14));

        // calculate online records
        savePreference(Prefs.ONLINE_PLAYER_DURATION, getPreferenceIntZero(Prefs.ONLINE_PLAYER_DURATION) + matchDuration);
        savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, getPreferenceIntZero(Prefs.ONLINE_PLAYER_HIT_COUNTER) + hitCount);
        if (myGameResultStatus.equals("win")) {
            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, getPreferenceIntZero(Prefs.ONLINE_PLAYER_TOTAL_POINTS) + score);
            savePreference(Prefs.ONLINE_PLAYER_WIN, getPreferenceIntZero(Prefs.ONLINE_PLAYER_WIN) + 1);
        } else if (myGameResultStatus.equals("lose")) {
            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, getPreferenceIntZero(Prefs.ONLINE_PLAYER_TOTAL_POINTS) - score);
            savePreference(Prefs.ONLINE_PLAYER_LOSE, getPreferenceIntZero(Prefs.ONLINE_PLAYER_LOSE) + 1);
        }
        savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, getPreferenceIntZero(Prefs.ONLINE_PLAYER_EMOTICON_COUNT) + emoticonSend);
        savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, getPreferenceIntZero(Prefs.ONLINE_PLAYER_CHAT_COUNT) + chatCount);
        savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_OBTAINED) + bead_obtained);
        savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_LOST) + bead_lost);
    }

    public void versionIncompatibleAction(String msg) {
        // A running mediation countdown is stopped first, so its onFinish cannot settle the match
        // a second time.
        if (isMediationCounterRunning) {
            mediatorCounter.cancel();
            isMediationCounterRunning = false;
        }
        // Offline, or outside a match, nothing is settled. Only the mediation countdown is
        // stopped.
        if (isInternetConnected() && isOnGame) {
            if (isAbandonedGame())
                abandonGame();
            else
                drawnGame();
            showSnackMessage(msg, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The opponent is told when this press ends a match; outside a match, backPress tells it.
        if (isInternetConnected() && isOnGame && !isMediationCounterRunning)
            send("leftRoom", "leftRoom");
        backPress("self");
    }

    /**
     * Only switches panels. It does not stop a match or the room connection.
     */
    private void checkInternetConnection() {
        if (!isInternetConnected()) {
            switchToScreen(R.id.panel_no_internet);
        }
    }

    /**
     * meOrOpp is "self" for this player's back press and "other" when the opponent leaves. A
     * running mediation countdown is only cancelled. Offline, the activity finishes. During a
     * match, the result is abandoned or mediated. Otherwise the room is left and, on any panel
     * except the menu, the menu is shown again.
     */
    private void backPress(String meOrOpp) {
        if (isMediationCounterRunning) {
            mediatorCounter.cancel();
            isMediationCounterRunning = false;
        } else {
            if (isInternetConnected()) {
                if (isOnGame) {
                    if (isAbandonedGame())
                        abandonGame();
                    else
                        drawnGame();
                } else {
                    // The opponent left before or after a match, so the room is dropped and a busy
                    // message is shown instead of a result.
                    if (currentPanel != R.id.panel_menu && meOrOpp.equals("other")) {
                        leaveRoomWithMessage("I'm busy now. Goodbye!");
                    } else if (currentPanel != R.id.panel_menu && meOrOpp.equals("self")) {
                        send("leftRoom", "leftRoom");
                        leaveRoom();
                        switchToScreen(R.id.panel_menu);
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_player:
                if (isInternetConnected())
                    startAutomaticGame();
                else
                    switchToScreen(R.id.panel_no_internet);
                break;
            // After a win or loss, isRematch is true and this button runs the rematch handshake.
            // After a draw or abandon the room is gone, isRematch is false, and the button starts
            // a new search.
            case R.id.btn_newplay_replay:
                if (isRematch) {
                    if (isRematchFromOpponent) {
                        isRematchFromOpponent = false;
                        send("rematch");
                        // This side accepts the opponent's request. It replies so the peer can
                        // open its board, and flips the host role so the other player moves first.
                        isHostPhone = !isHostPhone;
                        setGameBoard();
                    } else {
                        showTopSnackMessage("Rematch request has been sent.");
                        isRematchFromMe = true;
                        send("rematch");
                    }
                } else {
                    if (isInternetConnected())
                        newMatch();
                    else
                        switchToScreen(R.id.panel_no_internet);
                }
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_statistics:
                // Statistics and record merging need a sign-in. Otherwise a dialog asks the player
                // to log in.
                if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN))
                    myStatistics();
                else
                    showLoginRequired();
                break;
            case R.id.btn_merge:
                if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN))
                    fixOnlineRecord();
                else
                    showLoginRequired();
                break;
            case R.id.btn_help:
                Intent help = new Intent(GameOnline.this, HelpOnline.class);
                startActivity(help);
                break;
            case R.id.btn_no_internet_exit:
                finish();
                break;
            case R.id.btn_back:
                back();
                break;

        }
    }

    /**
     * A match counts as abandoned when it lasted under 21 seconds or either side
     * has lost fewer than three beads.
     */
    private boolean isAbandonedGame() {
        // The clock text is parsed back into seconds in UTC, so "00:00:21" gives 21. A failed
        // parse leaves 0, which counts as abandoned. A player's lost beads are MAX_PLAYER minus
        // the beads that player still has. For example, if that player still has MAX_PLAYER - 2
        // beads, the lost count is 2, which is under 3, so the match is abandoned.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        long elapsedSeconds = 0;
        try {
            elapsedSeconds = formatter.parse(txtClock.getText().toString()).getTime() / 1000;
        } catch (ParseException e) {
        }
        int beadStatus[] = gameBoard.getBeadStatus();
        int myLostBeads = beadStatus[0] = Properties.MAX_PLAYER - beadStatus[0];
        int oppLostBeads = beadStatus[1] = Properties.MAX_PLAYER - beadStatus[1];
        return myLostBeads < 3 || oppLostBeads < 3 || elapsedSeconds < 21;
    }

    /**
     * An abandoned match sends and stores no result. Only the end screen is shown.
     */
    private void abandonGame() {
        drawAbandonProperties();
        setPointResult("abandoned");
    }

    /**
     * Ends the match by mediation unless it counts as abandoned. Points come from PointsMediator
     * using both sides' remaining beads. They can be negative and are reported with the status
     * "drawn".
     */
    private void drawnGame() {
        if (isAbandonedGame()) {
            abandonGame();
        } else {
            int beadStatus[] = gameBoard.getBeadStatus();
            mediationPoints = PointsMediator.getPoint(beadStatus[0], beadStatus[1]);
            // The result list is built here, before drawAbandonProperties leaves the room and puts
            // the layout back.
            sendOrStoreResult("drawn", mediationPoints);
            drawAbandonProperties();
            setPointResult("drawn");
        }
    }

    /**
     * isOnGame is cleared first so a mediator tick that is still pending cancels itself. The room
     * is left, so the button offers a new match instead of a rematch.
     */
    private void drawAbandonProperties() {
        isOnGame = false;
        Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
        stopStopwatchTimer();
        gameBoard.cancelAllTimer();
        leaveRoom();
        // hideGameBoard puts the layout back before uiForConnectOrGameOver and switchToScreen look
        // up views in it.
        hideGameBoard();
        uiForConnectOrGameOver(false);
        btnRematch.setText("New Match");
        shimmer.setDuration(2000).setDirection(0);
        shimmer.start(btnRematch);
        isRematch = false;
        switchToScreen(R.id.panel_connect);
    }

    private void setScreenResolution() {
        screenWidth = screen.getScreenWidth();
        screenHeight = screen.getScreenHeight();
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
    }

    /**
     * Used after a win or a loss. Unlike drawAbandonProperties it keeps the room connection, so
     * "rematch" messages can still pass between the two devices.
     */
    private void exitGameBoard() {
        // The layout is set again and configUI binds the new views before any caller touches menu
        // views.
        setContentView(R.layout.game_online);
        configUI();
        isOnGame = false;
        stopStopwatchTimer();
        gameBoard.rushCounter.cancel();
        if (chatPanel.isShowing())
            chatPanel.dismiss();
    }

    private void hideGameBoard() {
        setContentView(R.layout.game_online);
        configUI();
        if (chatPanel.isShowing())
            chatPanel.dismiss();
    }

    /**
     * Ends a decided match. The layout comes back, the connect panel shows the result, and the
     * rematch button is offered with the room still open. The result is reported with playPoints,
     * so a win and a loss move the same amount.
     */
    public void switchToGameOverScreen(String gameResultStatus) {
        isRematch = true;
        exitGameBoard();
        switchToScreen(R.id.panel_connect);
        currentPanel = R.id.panel_connect;
        setDeviceOneName();
        setplayerTwoName();
        uiForConnectOrGameOver(false);
        setPointResult(gameResultStatus);
        Animation anim = AnimationUtils.loadAnimation(GameOnline.this, R.anim.blink);
        txtWinOrLose.startAnimation(anim);
        shimmer.setDuration(2000).setDirection(0);
        shimmer.start(btnRematch);
        btnRematch.setText("play again!");
        btnRematch.setOnClickListener(this);
        sendOrStoreResult(gameResultStatus, playPoints);
    }

    /**
     * Fills the result texts. For "drawn", a negative mediationPoints such as -4 reads "You have
     * lost 4 points.". An unknown status leaves an empty title and the single-quote content.
     */
    private void setPointResult(final String resultStatus) {
        String title = "";
        String content = "'";
        switch (resultStatus) {
            case "win":
                title = "YOU WIN!";
                content = "You have got " + playPoints + " points.";
                break;
            case "lose":
                title = "YOU LOSE!";
                content = "You have lost " + playPoints + " points.";
                break;
            case "abandoned":
                title = "Match Abandoned!";
                content = "The Match has been abandoned.";
                break;
            case "drawn":
                title = "Match Mediated!";
                if (mediationPoints < 0) //negative value
                    content = "You have lost " + mediationPoints * -1 + " points.";
                else
                    content = "You have got " + mediationPoints + " points.";
                break;
        }
        txtWinOrLose.setText(title);
        txtWinLosePoint.setText(content);
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        txtWinOrLose.startAnimation(blink);
        Animation blinkFast = AnimationUtils.loadAnimation(this, R.anim.blink_fast);
        txtWinLosePoint.startAnimation(blinkFast);
    }

    /**
     * Without internet the result is added to the local totals. Without a permanent ID the guest
     * endpoint is used; both endpoints take the same parameters. The interstitial is shown right
     * after, whatever the request's outcome.
     */
    private void sendOrStoreResult(String gameResultStatus, int scoreGained) {
        // The list is built once and passed to whichever path runs, so the local totals and the
        // server receive the same values.
        ArrayList<String> list = onlineResultList(gameResultStatus, scoreGained);
        if (!isInternetConnected()) {
            addToLocal(list);
        } else if (permanentID.equals(Prefs.EMPTY)) {
            sendGameResultOnlineGuest(list);
        } else {
            sendGameResultOnline(list);
        }
        showInterstitialAds();
    }

    /**
     * The index order is a contract with addToLocal and JSONBody.getSendResultOnlineParams: 0
     * permanent ID, 1 profile ID, 2 device ID, 3 and 4 this player's name and ID, 5 and 6 the
     * opponent's, 7 score, 8 status, 9 emoticons, 10 chats, 11 clock text, 12 hits, 13 beads
     * obtained, 14 beads lost.
     */
    private ArrayList<String> onlineResultList(String gameResultStatus, int scoreGained) {
        int beadStatus[] = gameBoard.getBeadStatus();
        ArrayList<String> list = new ArrayList<>();
        list.add("" + permanentID);
        list.add(profileID);
        list.add(DEVICE_ID);
        list.add(playerOneName);
        list.add(playerOneID);
        list.add(playerTwoName);
        list.add(playerTwoID);
        list.add("" + scoreGained);
        list.add(gameResultStatus);
        list.add("" + emoticonCount);
        list.add("" + chatCount);
        list.add("" + txtClock.getText().toString());
        list.add("" + hitCounter);
        // Beads obtained are the opponent's missing beads (index 1 of the bead status) and beads
        // lost are this player's (index 0).
        list.add("" + (Properties.MAX_PLAYER - beadStatus[1]));
        list.add("" + (Properties.MAX_PLAYER - beadStatus[0]));
        return list;
    }

    /**
     * 2 writes this player's score and any other value the opponent's.
     */
    public void setScore(int meOrOpp, int score) {
        if (2 == meOrOpp)
            txtMyScore.setText("" + score);
        else
            txtOppScore.setText("" + score);
    }

    public void setScores(int myScore, int oppScore) {
        txtMyScore.setText("" + myScore);
        txtOppScore.setText("" + oppScore);
    }

    /**
     * Refreshes the label from the field. The overload with an argument only stores the name and
     * leaves the label unchanged.
     */
    private void setplayerTwoName() {
        device2.setText(playerTwoName);
    }

    private void setplayerTwoName(String playerTwoName) {
        this.playerTwoName = playerTwoName;
    }

    private void showTopSnackMessage(String msg) {
        Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
        // Passes 0 as the duration, with a dark background and white text.
        TSnackbar snackbar = TSnackbar.make(snackbarPanel, msg, 0);
        // Changing message text color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shows a long bottom snackbar in the layout's coordinator view, optionally with the
     * notification sound.
     */
    private void showSnackMessage(String msg, boolean playSound) {
        if (playSound) {
            Sound.playSound(GameOnline.this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
        }

        Snackbar snackbar = Snackbar
                .make((CoordinatorLayout)
                                findViewById(R.id.coordinatorLayout),
                        msg
                        , Snackbar.LENGTH_LONG);
        // Changing message text color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    public void addChatMessage(String myNameOrOpponentName, String chatMessage) {
        chatPanel.addMessage(myNameOrOpponentName, chatMessage);
    }

    public void sendChat(String message) {
        // The text is sent as is. The peer treats it as chat only when it starts with "mychat_",
        // and any other prefix falls through to its board's takeAction. Only successful calls
        // reach the counter, which is reported at index 10.
        send(message);
        chatCount++;
        Sound.playSound(GameOnline.this, Sound.SOUND_EMOTICON_SEND, getPreferenceBoolean(Prefs.IS_SOUND));
    }

    /**
     * Uploads the match's chat history after a result was accepted. Messages are joined with a
     * trailing underscore, so ["hi", "gg"] becomes "hi_gg_". An empty history sends nothing.
     */
    public void sendChatMessage() {
        final ArrayList<Chat> chatList = chatPanel.getChatList();
        if (chatList.size() > 0) {
            StringRequest request = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_CHAT_MESSAGES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map getParams() {
                    // Like the other requests here, the JSON is sent as the single form field
                    // "request". If building the JSON fails, the field is null.
                    Map params = new HashMap();
                    StringBuilder builder = new StringBuilder();
                    for (Chat chat : chatList) {
                        builder.append(chat.getMessage());
                        builder.append("_");
                    }
                    JSONObject object = new JSONObject();
                    String requestData = null;
                    try {
                        object.put("player_name", playerOneName);
                        object.put("profile_id", profileID);
                        object.put("device_id", DEVICE_ID);
                        object.put("messages", builder.toString());
                        requestData = object.toString();
                    } catch (JSONException e) {
                    }
                    params.put("request", requestData);
                    return params;
                }
            };
            requestQueue.add(request);
        }
    }

    /**
     * Replaces the local totals with the server's figures. A JSON error stops at the first missing
     * key, and any keys saved before it keep their new values.
     */
    private void saveToLocal(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, Integer.parseInt(obj.getString("points")));
            savePreference(Prefs.ONLINE_PLAYER_WIN, Integer.parseInt(obj.getString("win")));
            savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer.parseInt(obj.getString("lose")));
            savePreference(Prefs.ONLINE_PLAYER_DURATION, Integer.parseInt(obj.getString("duration")));
            savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, Integer.parseInt(obj.getString("hit")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, Integer.parseInt(obj.getString("bead_obtained")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, Integer.parseInt(obj.getString("bead_lost")));
            savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, Integer.parseInt(obj.getString("emoticon_count")));
            savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, Integer.parseInt(obj.getString("chat_count")));
            savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED, obj.getString("last_played"));
            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, obj.getString("register_date"));

        } catch (JSONException e) {
        }
    }

    /**
     * The response updates this player's flag, the counter durations and playPoints. A country
     * code is stored only when it is neither empty nor the text "null". An "is_blocked" of "yes"
     * shows a dialog that closes the activity.
     */
    public void loginIntoOnline() {
        StringRequest request = new StringRequest(Request.Method.POST,
                URLs.ONLINE_PLAYER_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            log(response);
                            JSONObject object = new JSONObject(response);
                            myCountryCode = object.getString("player_country_code");
                            leftFlagId = Country.getFlagID(myCountryCode);
                            // These fields are read later: the new durations apply to setGameBoard
                            // and startRushProgressbar, but not to the mediator timer, which was
                            // built in onCreate.
                            rushCounterDuration = Integer.parseInt(object.getString("rush_counter_duration"));
                            mediatorCounterDuration = Integer.parseInt(object.getString("mediator_counter_duration"));
                            playPoints = Integer.parseInt(object.getString("play_points"));
                            adNetwork = object.getString("network");
                            if (!myCountryCode.equals("") && !myCountryCode.equals("null"))
                                savePreference(Prefs.COUNTRY_CODE, myCountryCode);
                            savePreference(Prefs.PERMANENT_ID_ONLINE, permanentID + "");

                            //Check account is blocked or not
                            String isBlocked = object.getString("is_blocked");
                            if (isBlocked.equals("yes"))
                                showAccountBlockedNotification();

                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                JSONObject object = new JSONObject();
                String requestData = null;
                try {
                    object.put("permanent_id", permanentID);
                    object.put("player_name", playerOneName);
                    object.put("player_id", playerOneID);
                    object.put("profile_id", profileID);
                    object.put("device_id", DEVICE_ID);
                    requestData = object.toString();
                } catch (JSONException e) {
                }

                params.put("request", requestData);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Sends the same identity JSON as the login to the logout endpoint and ignores the response.
     */
    public void logoutFromOnlinePlayer() {
        StringRequest request = new StringRequest(Request.Method.POST,
                URLs.ONLINE_PLAYER_LOGOUT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                JSONObject object = new JSONObject();
                String requestData = null;
                try {
                    object.put("permanent_id", permanentID);
                    object.put("player_name", playerOneName);
                    object.put("player_id", playerOneID);
                    object.put("profile_id", profileID);
                    object.put("device_id", DEVICE_ID);
                    requestData = object.toString();
                } catch (JSONException e) {
                }

                params.put("request", requestData);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button, which finishes the
     * activity.
     */
    private void showAccountBlockedNotification() {
        new MaterialDialog.Builder(GameOnline.this)
                .title("Account Blocked.")
                .content("Your account has been blocked due to suspicious activity.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .positiveText("GOT IT")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Requests match settings for the current pair of names. The response sets the opponent's flag
     * ID, the host role and both counter durations, and passes the opponent's country to the chat
     * panel. It waits up to 7 s per attempt and bypasses the cache.
     */
    private void requestSettings() {
        StringRequest request = new StringRequest(Request.Method.POST,
                URLs.ONLINE_PLAYER_APP_SETTINGS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String country_code = object.getString("participant_country_code");
                            rightFlagId = Country.getFlagID(country_code);
                            isHostPhone = object.getString("is_host").equals("1");
                            rushCounterDuration = Integer.parseInt(object.getString("rush_counter_duration"));
                            mediatorCounterDuration = Integer.parseInt(object.getString("mediator_counter_duration"));

                            if (isNewGameOpened)
                                setFlags();

                            chatPanel.setOpponentCountry(Country.getCountryName(country_code));
                            chatPanel.setOpponentName(playerTwoName);
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                JSONObject object = new JSONObject();
                String requestData = null;
                try {
                    object.put("player_name", playerOneName);
                    object.put("participant_name", playerTwoName);
                    requestData = object.toString();
                } catch (JSONException e) {
                }

                params.put("request", requestData);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);

    }

    /**
     * Posts to the settings endpoint without parameters, with a 10 s timeout. The response and
     * errors are ignored, and any exception while building the request is swallowed.
     */
    private void requestOnlineSettings() {
        try {

            StringRequest request = new StringRequest(Request.Method.POST,
                    URLs.ONLINE_SETTINGS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

            request.setRetryPolicy(new DefaultRetryPolicy
                    (10000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {

        }
    }

    /**
     * The left flag always comes from the stored country code, which loginIntoOnline updates.
     */
    private void getLeftFlag() {
        leftFlagId = Country.getFlagID(getPreference(Prefs.COUNTRY_CODE));
    }

    /**
     * On success, the server's totals replace the local ones through saveToLocal, and then the
     * match chat is uploaded. On an error the result is added to the local totals.
     */
    public void sendGameResultOnline(final ArrayList<String> list) {
        Request<String> request = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_SEND_RESULT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server's answer becomes the new local totals, so nothing is added
                        // locally when the upload succeeds.
                        saveToLocal(response);
                        sendChatMessage();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server did not take the result, so it is kept as offline.
                        addToLocal(list);
                    }
                }) {
            @Override
            protected Map getParams() {
                return JSONBody.getSendResultOnlineParams(list);
            }
        };
        // The one attempt waits up to 30 s; a failed attempt is not retried.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(request);
    }

    /**
     * Identical to sendGameResultOnline, including the 30 s single attempt and the fallback to
     * local totals on error, but it posts to the guest endpoint used when no permanent ID is
     * stored.
     */
    public void sendGameResultOnlineGuest(final ArrayList<String> list) {
        Request<String> request = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_GUEST_SEND_RESULT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        saveToLocal(response);
                        sendChatMessage();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server did not take the result, so it is kept as offline.
                        addToLocal(list);
                    }
                }) {
            @Override
            protected Map getParams() {
                return JSONBody.getSendResultOnlineParams(list);
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(request);
    }

    private void response(String msg) {
        Log.e("online", msg);
    }

    private void screenOpen() {
        // Keeping the screen on is an opt-in preference. onDestroy checks the same flag to undo
        // it.
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn)
            keepScreenOn();
    }

    @Override
    protected void onDestroy() {
        if (isScreenOn)
            stopKeepingScreenOn();
        // Leaving the room also logs the TorsaNex client out.
        leaveRoom();
        destroyInterstitial();
        super.onDestroy();
    }

    /**
     * Only the Facebook ad object is released here. The Google ad reference is cleared by its own
     * callbacks.
     */
    private void destroyInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds != null) {
                facebookInterstitialAds.destroy();
            }
        }
    }

    /**
     * Picasso holds targets only weakly, so this field keeps the target alive until the opponent's
     * picture arrives. A failed load leaves the current image.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            opponentImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            log("onPrepareLoad");
        }
    };

    public void read(Message message) {
        // Index 0 is the sender's device ID and index 1 the payload. This device's own messages
        // are dropped, so each side reacts only to the other.
        String sender = message.getString(0);
        if (sender.equals(DEVICE_ID)) return;
        String value = message.getString(1);
        // The action is the text before the first underscore. For example, "myemoticon_smile"
        // gives "myemoticon", and a payload without an underscore is its own action.
        String action = value.split("_")[0];
        // Any message from the opponent counts as activity, so the mediation countdown is stopped
        // before the message is handled.
        if (isMediationCounterRunning) {
            mediatorCounter.cancel();
            isMediationCounterRunning = false;
        }
        switch (action) {
            case "mychat":
                // Every occurrence of "mychat_" is removed, not only the leading one. Chats are
                // dropped entirely while chat is turned off.
                String chat = value.replace("mychat_", "");
                if (!isTurnOffChat) {
                    showChatReceiveDialog(chat);
                    receiveChatMessage(playerTwoName, chat);
                }
                break;
            case "adversary":
                try {
                    Log.e("adversary", value);
                    // The profile JSON starts after the first underscore. If parsing fails, the
                    // remaining fields keep their old values and the right label still shows the
                    // current name.
                    JSONObject object = new JSONObject(value.substring(value.indexOf('_') + 1));
                    playerTwoName = object.getString("deviceName");
                    playerTwoID = object.getString("signInID");
                    adversarySignInWith = object.getString("signInWith");
                    String countryCode = object.getString("countryCode");
                    if (!playerTwoID.equals(Prefs.EMPTY)) {
                        loadAdversaryImage(playerTwoID);
                    }
                    rightFlagId = Country.getFlagID(countryCode);
                    setRightFlag();
                    setOpponentInfo(countryCode);
                    if (object.getBoolean("isTurnOffChat"))
                        gameBoard.setIsTurnOffChat(true);
                } catch (JSONException e) {
                    Log.e("json receive", e.toString());
                }
                txtPlayerRight.setText(playerTwoName);
                break;
            case "myemoticon":
                // Only the segment after the first underscore and before the next one is used, so
                // "myemoticon_big_smile" shows "big".
                displayEmoticon("opp", value.split("_")[1]);
                break;
            case "timeout":
                // The opponent ran out of time, which costs them a life on this device's count.
                decreaseLife(1);
                break;
            case "gamedrawn":
                drawnGame();
                break;
            case "rematch":
                showTopSnackMessage("Lets play again!");
                // The opponent answered this device's request, so the board opens here with the
                // host role flipped. Without an earlier request, the request is only remembered
                // until the button is pressed.
                if (isRematchFromMe) {
                    isRematchFromMe = false;
                    isHostPhone = !isHostPhone;
                    setGameBoard();
                } else {
                    isRematchFromOpponent = true;
                }
                break;
            // Carries no action. Its only effect is the mediation cancel above.
            case "holdon":
                break;
            default:
                // Everything else is a move handed to the board as the full payload, which
                // requires a board to exist.
                gameBoard.takeAction(value);
                break;
        }
    }

    /**
     * startTime is the clock's zero point. SavedTimestamp is subtracted from the current time by
     * startStopwatch and cleared only by restartClock.
     */
    public long startTime = 0;
    public long SavedTimestamp = 0;

    /**
     * mediatorCounter is built in onCreate. inviteCounter stays null until configInviteCounter
     * runs.
     */
    public CountDownTimer mediatorCounter, inviteCounter;

    /**
     * Uses the message type "send". Without a room connection the message is silently dropped.
     */
    public void send(String message) {
        if (channel != null) {
            channel.send("send", message);
        }
    }

    public void leaveRoom() {
        // Disconnects, nulls the channel so later sends do nothing, and logs the client out. The
        // client field itself keeps its reference. Calling this with no channel does nothing.
        if (channel != null) {
            channel.disconnect();
            channel = null;
            client.logout();
        }
    }

    /**
     * Leaves the room, shows the message, and turns the rematch button back into a new-match
     * button.
     */
    public void leaveRoomWithMessage(String message) {
        leaveRoom();
        showTopSnackMessage(message);
        btnRematch.setText("New Match");
        isRematch = false;
    }

    public void send(String type, String message) {
        if (channel != null) {
            channel.send(type, message);
        }
    }

    private void createOrJoinRoom(final Client client) {
        // The room ID joins the manufacturer, the device ID and the first 13 characters of a
        // random UUID. For example, the UUID "1b4e28ba-2fa1-11d2-883f-0016d3cca427" contributes
        // "1b4e28ba-2fa1", giving "Maker--<device id>--1b4e28ba-2fa1".
        String roomId = Build.MANUFACTURER + "--" + getDeviceID() + "--" +
                (UUID.randomUUID()).toString().substring(0, 13);
        client.multiplayer.createJoinRoom(roomId, Constants.ROOM_TYPE, true, null, null, new Callback<Connection>() {
            @Override
            public void onSuccess(Connection connection) {
                // If this device's own "joined" message does not arrive within 10 s,
                // reconnectTimer leaves the room and searches again.
                reconnectTimer.start();
                channel = connection;
                connection.addMessageListener("joined", new MessageListener() {
                    @Override
                    public void onMessage(final Message message) {
                        if (message.getString(0).equals(DEVICE_ID)) {
                            reconnectTimer.cancel();
                        }
                        // The creator is the host. The board opens only when the joined sender is
                        // another device, and this device's profile is sent before the board is
                        // built.
                        isHostPhone = true;
                        if (!message.getString(0).equals(DEVICE_ID)) {
                            send(getAdversaryParams());
                            runOnUiThread(() -> setGameBoard());
                        }
                    }
                });

                messageListener(connection);

                connection.addDisconnectListener(new DisconnectListener() {
                    @Override
                    public void onDisconnect() {

                    }
                });
            }

            @Override
            public void onError(TorsaNexError error) {

            }
        });
    }

    /**
     * Builds the "adversary_" profile message that the peer's read parses. As a side effect, it
     * reloads isTurnOffChat from preferences, and the flag is included in the profile.
     */
    private String getAdversaryParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceName", playerOneName);
            object.put("signInID", getPreference(Prefs.SIGN_IN_ID));
            object.put("signInWith", getPreference(Prefs.SIGN_IN_WITH));
            object.put("countryCode", getPreference(Prefs.COUNTRY_CODE));
            object.put("gender", getPreference(Prefs.GENDER));
            isTurnOffChat = getPreferenceBooleanFalse(Prefs.IS_TURN_OFF_CHAT_MESSAGE);
            object.put("isTurnOffChat", isTurnOffChat);
            Log.e("adversary", object.toString());
        } catch (JSONException e) {
        }
        return "adversary_" + object.toString();
    }

    /**
     * Shared by createOrJoinRoom and joinRoom. Ticks do nothing. When it finishes, the room is
     * dropped and a fresh authentication runs with showMenu false, so the search is repeated.
     */
    CountDownTimer reconnectTimer = new CountDownTimer(10000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            leaveRoom();
            torsaNexLoginOrReJoinRoom(false);
        }
    };

    /**
     * Authenticates with the device ID as both user ID and password. The callback runs off the
     * main thread. With showMenu false (from newMatch or the reconnect timer), a successful login
     * goes straight to listRooms. Errors are only logged, which leaves the connect panel waiting.
     */
    private void torsaNexLoginOrReJoinRoom(boolean showMenu) {
        Map<String, String> connectionArguments = new HashMap<String, String>();
        connectionArguments.put("userId", DEVICE_ID);
        connectionArguments.put("password", DEVICE_ID);
        TorsaNex.authenticate(this, Constants.PLAYER_IO_GAME_ID, "public", connectionArguments, null, new Callback<Client>() {

            @Override
            public void onSuccess(final Client mClient) {
                client = mClient;
                if (showMenu) {
                    // TorsaNex callbacks run off the main thread, so view changes are posted to
                    // it.
                    runOnUiThread(() -> {
                        switchToScreen(R.id.panel_menu);
                        requestOnlineSettings();
                    });
                } else {
                    listRooms(client);
                }
            }

            @Override
            public void onError(TorsaNexError error) {
                log("show", "Login error " + error.toString());
            }
        });
    }

    private Client client = null;
    private Connection channel = null;

    private void listRooms(final Client roomClient) {
        Map<String, String> searchCriteria = new HashMap<String, String>();
        // Asks for at most 50 rooms of the game's room type matching roomPlayer "1", starting at
        // offset 0.
        searchCriteria.put("roomPlayer", "1");
        roomClient.multiplayer.listRooms(Constants.ROOM_TYPE, searchCriteria,
                50, 0,
                new Callback<RoomInfo[]>() {
                    @Override
                    public void onSuccess(RoomInfo[] rooms) {
                        // One room is picked at random from the results. An empty result makes
                        // this device create and host a room instead.
                        if (rooms.length > 0) {
                            Random rand = new Random();
                            joinRoom(roomClient, rooms[rand.nextInt(rooms.length)].getId());
                        } else {
                            createOrJoinRoom(roomClient);
                        }
                    }

                    @Override
                    public void onError(TorsaNexError error) {
                        log("show", "List error " + error.toString());
                    }
                });
    }

    /**
     * The joiner is the guest. Unlike the creator, it does not check the sender: any "joined"
     * message, its own included, sends its profile and opens the board.
     */
    private void joinRoom(final Client roomClient, final String roomId) {
        roomClient.multiplayer.joinRoom(roomId, null, new Callback<Connection>() {
            @Override
            public void onSuccess(Connection connection) {
                reconnectTimer.start();
                channel = connection;

                connection.addMessageListener("joined", new MessageListener() {
                    @Override
                    public void onMessage(final Message message) {
                        //If user who sent the "Joined" message is you, cancel the timeout
                        if (message.getString(0).equals(DEVICE_ID)) {
                            reconnectTimer.cancel();
                        }
                        isHostPhone = false;
                        send(getAdversaryParams());
                        runOnUiThread(() -> setGameBoard());
                    }
                });
                messageListener(connection);
            }

            @Override
            public void onError(TorsaNexError error) {
                log("show", "Join error " + error.toString());
            }
        });
    }

    /**
     * Registers the two message types this activity handles, plus a "*" listener that logs every
     * message.
     */
    private void messageListener(Connection connection) {
        // Listener callbacks are posted to the UI thread because read and gameAction change views.
        connection.addMessageListener("read", new MessageListener() {
            @Override
            public void onMessage(final Message message) {
                runOnUiThread(() -> read(message));
            }
        });

        connection.addMessageListener("game_action", new MessageListener() {
            @Override
            public void onMessage(final Message message) {
                runOnUiThread(() -> gameAction(message));
            }
        });

        connection.addMessageListener("*", new MessageListener() {
            @Override
            public void onMessage(Message message) {
                log("test", message.toString());
            }
        });
    }

    /**
     * The opponent's "leftRoom" runs backPress("other"): during a match this settles the result,
     * and outside one it drops the room with a busy message. Other values are ignored.
     */
    public void gameAction(Message message) {
        String value = message.getString(1);
        switch (value) {
            case "leftRoom":
                backPress("other");
                break;
        }
    }

    public void receiveChatMessage(String senderName, String message) {
        chatPanel.addMessage(senderName, message);
    }

    @Override
    public void setFullScreen() {
        // The window flag hides the status bar. requestWindowFeature must be called before
        // setContentView, which is why onCreate calls setFullScreen first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
