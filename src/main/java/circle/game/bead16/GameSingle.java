/*
 * Runs a single-player bead game against the phone inside an activity that builds its whole screen
 * in code: a GameBoard view, a score panel, two player panels and a banner ad. The board calls
 * back into the public methods here to update hits, scores, lives, the turn ring and the kill bar,
 * and to report the final result through sendOrStoreResult. A recorded game is always added to the
 * local preference totals. It is then either posted to the server or added to separate temporary
 * keys, which onCreate posts later when a profile exists and the device is online. Pausing saves
 * the clock, board position, lives and hits, and onResume rebuilds the board from them unless the
 * game has finished.
 */
package circle.game.bead16;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import circle.game.gameboards.Properties;
import circle.game.gameboards.single.GameBoard;
import circle.game.libraries.ui.AnimatingProgressBar;
import circle.game.utils.Constants;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description - This class is working to play single-player
 * AI based game against the phone. After finishing the game the
 * result is saved locally as well as to the online DB. Results
 * stored locally while offline are sent to the online DB when
 * the internet is connected.
 *
 */
public class GameSingle extends BaseActivity {

    /**
     * Created only when the banner network is Facebook, and released in onDestroy through
     * destroyInterstitial.
     */
    private AdView facebookBannerAds;
    /**
     * Both start as the Google network and are replaced from preferences in onCreate, before any
     * banner is built or interstitial loaded.
     */
    private String NetworkNameBanner = Prefs.ADS_NETWORK_GOOGLE, NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;
    /**
     * Reset to 0 by setRequestForSingleGameBoard, restored from preferences on resume and written
     * back by saveForResume.
     */
    private int hitCounter; //counter for bead hit
    private InterstitialAd facebookInterstitialAds;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;
    /**
     * isFinishedGame is set by showInterstitialAds and cleared by replay, and while it is true
     * onResume does not rebuild the board. isFromExitBoard stops onPause from saving resume data
     * after exitBoard. isResumed comes from the launching intent or from onResume and tells
     * prepareBoardInfo and the board to restore saved state.
     */
    private boolean isFinishedGame, isScreenOn, isFromExitBoard, isResumed;//initially false
    /**
     * Set in every onPause, so onResume can tell a real return from the first resume that follows
     * onCreate.
     */
    private boolean isStop;//initially false, work for, app is come to home screen and then onResume() called
    private TextView txtHit; //show hit bead number of the player
    private TextView txtOppScore; //show obtained bead number of the opponent
    private TextView txtMyScore; //show obtained bead number of the player
    private TextView txtClock; //show the time duration of playing the game
    private GameBoard gameBoard; //working background of the single player game
    /**
     * Layout units read from Screen in setScreenResolution. Every panel size and margin is a
     * multiple of them, so they must be set before any panel is built.
     */
    private float unitWidth, unitHeight, unitWidth8, unitHeight8;
    private int screenWidth;
    private int screenHeight;
    /**
     * Three life icons. Icon i stays visible while meLife is at least i.
     */
    private final ImageView[] leftLife = new ImageView[3];
    private Screen screen;
    private int unitHeight16;
    /**
     * startTime is the wall-clock instant the shown clock counts from. SavedTimestamp holds the
     * elapsed milliseconds carried over from a paused game and is subtracted from now, so the
     * clock resumes where it stopped.
     */
    public long startTime = 0, SavedTimestamp = 0; //time for calculating the duration of the game
    private Timer stopwatchTimer; //timer for show the duration of the game play
    /**
     * Counts 2, 1, 0, and the number of visible icons is meLife + 1. A further decreaseLife call
     * at 0 ends the game as a loss.
     */
    private int meLife;//show the available life of the player
    private AnimatingProgressBar killProgressTimer;
    /**
     * Length of the turn-ring animation: the board's rushCounterDuration plus 3000. It is computed
     * in setRequestForSingleGameBoard before playerOne uses it.
     */
    private int rushCounterDuration;
    private CircleProgressbar rushProgressbar;
    private CircularImageView playerImage;
    /**
     * Created in onCreate after the first board build. Both send methods add their requests to it.
     */
    private RequestQueue requestQueue; //request queue for data send, receive in online DB

    /**
     * load banner ads from selected ads network or when first time
     * network is set to google.
     */
    private void addBanner(RelativeLayout relativeLayout) {
        // Google is used both when it is chosen and for any unrecognised network name. Facebook is
        // used only when the preference names it exactly.
        if(NetworkNameBanner.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            googleBanner(relativeLayout);
        } else {
            if(NetworkNameBanner.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
                facebookBanner(relativeLayout);
            }
            else {
                googleBanner(relativeLayout);
            }
        }
    }

    /**
     *
     * destroy facebook interstitial and banner ads
     *
     */
    private void destroyInterstitial() {
        // The Facebook interstitial exists only when that network was chosen, so it is destroyed
        // only then. The banner is checked for null instead, because it exists only after
        // facebookBanner ran.
        if(NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if(facebookInterstitialAds != null) {
                facebookInterstitialAds.destroy();
            }
        }

        if(facebookBannerAds != null) {
            facebookBannerAds.destroy();
        }
    }

    private void facebookBanner(RelativeLayout relativeLayout) {
        /**
         *
         * facebook banner add
         *
         */
        facebookBannerAds = new AdView(this, Constants.FACEBOOK_BANNER, AdSize.BANNER_320_50);
        // Full width and pinned to the bottom, inside the bottom margin the board leaves, which is
        // one Google banner height.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        facebookBannerAds.loadAd();
        relativeLayout.addView(facebookBannerAds, adParams);
    }

    /**
     *
     * get ads network name from
     * shared preferences
     *
     */
    private void getNetworkNames() {
        // Read once per onCreate. Every later banner, load and show decision in this activity
        // branches on these two values.
        NetworkNameBanner = getAdsNetworkName(Prefs.NETWORK_NAME_BANNER);
        NetworkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
    }

    /**
     *
     * google banner adds, working with Admob
     *
     */
    private void googleBanner(RelativeLayout relativeLayout) {
        // Pinned to the bottom centre, in the space the board reserves below itself with a bottom
        // margin of one banner height.
        com.google.android.gms.ads.AdView googleBannerAds = new com.google.android.gms.ads.AdView(this);
        googleBannerAds.setAdSize(com.google.android.gms.ads.AdSize.BANNER);//add banner
        googleBannerAds.setAdUnitId(Constants.GOOGLE_BANNER);//banner unit id
        googleBannerAds.setBackgroundColor(0);
        googleBannerAds.loadAd(new AdRequest.Builder().build());//loading google banner Ads.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(googleBannerAds, adParams);
    }

    private void loadFacebookInterstitialAds() {
        /**
         *
         * facebook loading interstitial ads
         *
         */
        facebookInterstitialAds = new InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);
        // Loading is asynchronous. showInterstitialAds shows the ad only once isAdLoaded reports
        // true.
        facebookInterstitialAds.loadAd();
    }

    /**
     *
     * Google interstitial ads for game ending time
     * while game is lose and player turns off to the
     * lobby or when player finished the game.
     *
     */
    private void loadGoogleInterstitialAds() {
        // The ad is stored only in onAdLoaded and cleared when it is dismissed, fails to show or
        // fails to load, so the null check in showInterstitialAds skips the ad when none is ready.
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constants.GOOGLE_INTERSTITIAL, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // The googleInterstitialAds reference will be null until an ad is loaded.
                googleInterstitialAds = interstitialAd;
                googleInterstitialAds.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed ad cannot be shown again, so the reference is dropped.
                        googleInterstitialAds = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                        googleInterstitialAds = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                googleInterstitialAds = null;
            }
        });
    }

    /**
     * left panel is self data view of the player:
     * player name, player image, rush timer and
     * remaining life.
     *
     */
    private void playerOne(RelativeLayout rootLayout) {
        RelativeLayout relativeLayoutPanel = new RelativeLayout(this);
        relativeLayoutPanel.setId(R.id.panel_left_device);
        // The panel height and the image side are both 94 height units. The panel is 31
        // eighth-width units wide, and the name label gets the width left after the image.
        int imageSize = (int) (unitHeight * 94);

        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31), imageSize);
        windowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        windowParams.setMargins(unitHeight16, unitHeight16, 0, 0);

        // The ring and the avatar share the same square at the left, centred vertically, so the
        // ring surrounds the avatar.
        RelativeLayout.LayoutParams rushCounterParam = new RelativeLayout.LayoutParams(imageSize, imageSize);
        rushCounterParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rushCounterParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        /**
         * progress ring for the rush (turn) timer
         */

        rushProgressbar = new CircleProgressbar(this);
        // R.id.colon is also used in playerTwo and scoreBoard. RelativeLayout rules resolve only
        // among children of the same parent, and each use sits in a different panel, so the
        // label's RIGHT_OF rule finds this ring.
        rushProgressbar.setId(R.id.colon);
        rushProgressbar.setForegroundProgressColor(Color.WHITE);
        rushProgressbar.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbar.setBackgroundProgressWidth(3);
        rushProgressbar.setForegroundProgressWidth(4);
        rushProgressbar.enabledTouch(true);
        rushProgressbar.setRoundedCorner(true);
        rushProgressbar.setClockwise(false);
        // Starts the first turn: progress animates up to 100 over rushCounterDuration.
        // startRushProgressbar restarts it from 0 for later turns.
        rushProgressbar.setProgressWithAnimation(100, rushCounterDuration); // (progress, duration)

        playerImage = new CircularImageView(this);
        // The border starts invisible because the ring is showing. hideRushProgressbar makes it
        // visible when the ring is hidden.
        playerImage.setBorderAlpha(0);
        playerImage.setBorderColor(Color.WHITE);
        playerImage.setBorderWidth(3);

        RelativeLayout.LayoutParams playerImageParams = new RelativeLayout.LayoutParams(imageSize - 2, imageSize - 2);
        playerImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        playerImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Any exception while reading the stored avatar falls back to the bundled avatar drawable.
        try {
            Bitmap profilePhoto = getAvatar();
            playerImage.setImageBitmap(profilePhoto);
        } catch (Exception e) {
            playerImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }

        String playerName = getPreference(Prefs.PLAYER_NAME);

        // The literal "empty" marks an unset name, in which case the stored device id is shown
        // instead.
        if (playerName.equals("empty")) {
            playerName = getPreference(Prefs.DEVICE_ID);
        }

        TextView txtPlayer1 = new TextView(this);
        txtPlayer1.setText(playerName);
        txtPlayer1.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayer1.setBackgroundResource(R.drawable.ic_single_left_player);
        txtPlayer1.setTextSize(10f);
        txtPlayer1.setSingleLine(true);
        txtPlayer1.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        txtPlayer1.setTextColor(Color.WHITE);
        txtPlayer1.setTypeface(Typeface.DEFAULT_BOLD);
        // The label is as tall as 6 eighth-height units. Its -5 left margin overlaps it 5 pixels
        // under the ring.
        RelativeLayout.LayoutParams txtPlayer1Params = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31) - imageSize, (int) (unitHeight8 * 6));
        txtPlayer1Params.addRule(RelativeLayout.RIGHT_OF, rushProgressbar.getId());
        txtPlayer1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        txtPlayer1Params.setMargins(-5, 0, 0, 0);

        // Children added later draw on top, so this order keeps the avatar above the label's
        // overlapping edge and the ring above the avatar.
        relativeLayoutPanel.addView(txtPlayer1, txtPlayer1Params);
        relativeLayoutPanel.addView(playerImage, playerImageParams);
        relativeLayoutPanel.addView(rushProgressbar, rushCounterParam);

        rootLayout.addView(relativeLayoutPanel, windowParams);

        // Life icons are unitHeight16 square and sit 15, 39 and 63 height units from the panel's
        // left edge, 24 units apart, at the bottom of the panel.
        int lifeImageSize = unitHeight16;

        leftLife[0] = new ImageView(this);
        leftLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lifeParams = new RelativeLayout.LayoutParams(lifeImageSize, lifeImageSize);
        lifeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lifeParams.setMargins((int) (unitHeight * 15), 0, 0, unitHeight16);
        relativeLayoutPanel.addView(leftLife[0], lifeParams);

        leftLife[1] = new ImageView(this);
        leftLife[1].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams firstLife = new RelativeLayout.LayoutParams(lifeImageSize, lifeImageSize);
        firstLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        firstLife.setMargins((int) (unitHeight * 39), 0, 0, unitHeight16);
        relativeLayoutPanel.addView(leftLife[1], firstLife);

        leftLife[2] = new ImageView(this);
        leftLife[2].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams secondLife = new RelativeLayout.LayoutParams(lifeImageSize, lifeImageSize);
        secondLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        secondLife.setMargins((int) (unitHeight * 63), 0, 0, unitHeight16);
        relativeLayoutPanel.addView(leftLife[2], secondLife);

    }

    /**
     * right panel is the AI image and name
     */
    private void playerTwo(RelativeLayout rootLayout) {
        // Mirrors playerOne for the phone: a fixed image and the name "Android", pinned to the
        // right, with no ring and no life icons.
        RelativeLayout relativePanel = new RelativeLayout(this);
        int imageSize = (int) (unitHeight * 94);
        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31), imageSize);
        windowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        windowParams.setMargins(0, unitHeight16, unitHeight16, 0);

        CircularImageView playerImage;
        playerImage = new CircularImageView(this);
        // The same id reuse as in playerOne. The label's LEFT_OF rule resolves only within this
        // panel.
        playerImage.setId(R.id.colon);
        playerImage.setBorderColor(Color.WHITE);
        playerImage.setBorderWidth(4);
        playerImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_player_right));
        RelativeLayout.LayoutParams playerImageParams = new RelativeLayout.LayoutParams(imageSize - 2, imageSize - 2);
        playerImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        playerImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        TextView txtPlayer2 = new TextView(this);
        txtPlayer2.setText("Android");
        txtPlayer2.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayer2.setBackgroundResource(R.drawable.ic_single_right_player);
        txtPlayer2.setTextSize(10f);
        txtPlayer2.setSingleLine(true);
        txtPlayer2.setPadding(0, 0, unitHeight16, 0);
        txtPlayer2.setGravity(21);
        txtPlayer2.setTextColor(Color.WHITE);
        txtPlayer2.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtPlayer2Params = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31) - imageSize, (int) (unitHeight8 * 6));
        txtPlayer2Params.addRule(RelativeLayout.LEFT_OF, playerImage.getId());
        txtPlayer2Params.addRule(RelativeLayout.CENTER_VERTICAL);
        // A negative right margin tucks the label 5 pixels under the image.
        txtPlayer2Params.setMargins(0, 0, -5, 0);

        relativePanel.addView(txtPlayer2, txtPlayer2Params);
        relativePanel.addView(playerImage, playerImageParams);
        rootLayout.addView(relativePanel, windowParams);
    }

    /**
     *
     * restore data from server DB to local prefs
     * if server data is updated
     *
     */
    private void restoreFromServer(String response) {
        /**
         * server response parameters
         * 0. points
         * 1. win
         * 2. lose
         * 3. duration
         * 4. min_duration
         * 5. hit
         * 6. min_hit
         * 7. bead_obtained
         * 8. bead_lost
         * 9. last_played
         * 10. register_date
         */

        try {
            // Server totals replace local ones only when the server's total duration is larger.
            // For example, server 500 against local 300 overwrites every key, while 300 against
            // 300 keeps the local data.
            JSONObject jsonObject = new JSONObject(response);
            int durationFromServer = Integer.parseInt(jsonObject.getString("duration"));
            int durationFromLocal = getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION);

            if(durationFromServer > durationFromLocal) {
                // Keys are written one at a time. A key missing later in the response raises
                // JSONException after earlier keys are already saved, and the empty catch leaves
                // that partial update in place.
                savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonObject.getString("points")));
                savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(jsonObject.getString("win")));
                savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(jsonObject.getString("lose")));
                savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(jsonObject.getString("duration")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(jsonObject.getString("min_duration")));
                savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonObject.getString("hit")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(jsonObject.getString("min_hit")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonObject.getString("bead_obtained")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(jsonObject.getString("bead_lost")));
                savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, jsonObject.getString("last_played"));
                savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, jsonObject.getString("register_date"));
            }

        } catch (JSONException ignored) {

        }
    }

    /**
     *
     * save data for pausing and resume later
     *
     */
    private void saveForResume() {
        /**
         *
         * @Description - save playing data for resuming:
         *  clock, board position, life and hit counter.
         *
         */

        stopStopwatchTimer();
        // Both timers stop first, so the clock text read next no longer changes and no turn timer
        // fires while the game is paused.
        stopRushCounter();
        Date dateObj;
        String stopWatchResult = txtClock.getText().toString();
        // The clock text is parsed as a GMT time of day, so its epoch milliseconds equal the
        // elapsed time. For example, "00:01:05" gives 65000, which startStopwatch later subtracts
        // from the current time to resume the clock.
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            dateObj = sdf.parse(stopWatchResult);
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, dateObj.getTime());
        } catch (ParseException e) {
            // Clock text that cannot be parsed makes the resumed clock start at zero.
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, 0L);
        }

        // Any exception while reading the board position resets all resume data to defaults: an
        // empty position, meLife 2 (three icons), no hits and a zero clock.
        try{
            savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, gameBoard.gameAI.getPositionStatus());
            savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, meLife);
            savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, hitCounter);
        } catch (Exception ignored) {
            savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
            savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, 2);
            savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, 0);
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, 0L);
        }
    }

    /**
     *
     * save data from server DB to local prefs
     *
     */
    private void saveFromServer(String response) {
        /**
         * server response parameters
         * 0. points
         * 1. win
         * 2. lose
         * 3. duration
         * 4. min_duration
         * 5. hit
         * 6. min_hit
         * 7. bead_obtained
         * 8. bead_lost
         * 9. last_played
         * 10. register_date
         */

        try {
            // Unlike restoreFromServer, this overwrites every local total without comparing,
            // because it handles the reply to a result just posted. A missing key stops the writes
            // at that point.
            JSONObject jsonObject = new JSONObject(response);
            savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonObject.getString("points")));
            savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(jsonObject.getString("win")));
            savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(jsonObject.getString("lose")));
            savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(jsonObject.getString("duration")));
            savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(jsonObject.getString("min_duration")));
            savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonObject.getString("hit")));
            savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(jsonObject.getString("min_hit")));
            savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonObject.getString("bead_obtained")));
            savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(jsonObject.getString("bead_lost")));
            savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, jsonObject.getString("last_played"));
            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, jsonObject.getString("register_date"));

        } catch (JSONException ignored) {

        }
    }

    /**
     *
     * show tracker dashboard
     * score, duration, kill counter etc.
     *
     */
    private void scoreBoard(RelativeLayout rootLayout) {
        // The score panel is 20 eighth-width units wide and 102 height units tall, centred at the
        // top. The scores sit 30 units down on either side of a centred colon, with the hit count
        // above and the clock below.
        int paddingThreeUnit = (int) (unitHeight * 30);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams((int) (unitWidth8 * 20), (int) (unitHeight * 102));
        windowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        windowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        windowParams.setMargins(0, (int) unitHeight8, 0, 0);

        TextView colon = new TextView(this);
        colon.setText(":");
        colon.setId(R.id.colon);
        colon.setTextSize(22f);
        colon.setTextColor(Color.WHITE);
        colon.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams colonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        colonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParams.setMargins(0, paddingThreeUnit, 0, 0);

        // prepareBoardInfo sets both scores to "0" before setContentView shows this panel.
        txtMyScore = new TextView(this);
        txtMyScore.setText("10");
        txtMyScore.setTextSize(22f);
        txtMyScore.setTextColor(Color.WHITE);
        txtMyScore.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtScoreAParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtScoreAParams.addRule(RelativeLayout.LEFT_OF, colon.getId());
        txtScoreAParams.setMargins(0, paddingThreeUnit, 10, 0);

        txtOppScore = new TextView(this);
        txtOppScore.setText("13");
        txtOppScore.setTextSize(22f);
        txtOppScore.setTextColor(Color.WHITE);
        txtOppScore.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtScoreBParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtScoreBParams.addRule(RelativeLayout.RIGHT_OF, colon.getId());
        txtScoreBParams.setMargins(10, paddingThreeUnit, 0, 0);

        txtClock = new TextView(this);
        txtClock.setText("00:00:00");
        txtClock.setTextSize(8f);
        txtClock.setTextColor(Color.WHITE);
        txtClock.setTypeface(Typeface.DEFAULT_BOLD);
        txtClock.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtClockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtClockParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtClockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtClockParams.setMargins(0, 0, 0, (int) unitHeight8);

        txtHit = new TextView(this);
        txtHit.setText("0");
        txtHit.setTextSize(8f);
        txtHit.setTextColor(Color.WHITE);
        txtHit.setTypeface(Typeface.DEFAULT_BOLD);
        txtHit.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtHitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtHitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtHitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtHitParams.setMargins(0, (int) unitHeight8, 0, 0);

        /**
         * Kill timer
         */

        killProgressTimer = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's maximum is 5 and it starts full. Rotating it 180 degrees makes it fill and
        // empty from the right end. It stays hidden until updateKillCounter.
        killProgressTimer.setMax(5);
        killProgressTimer.setProgress(5);
        killProgressTimer.setRotation(180);
        killProgressTimer.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams killProgressbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.PXtoDP(8f));
        killProgressbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        killProgressbarParams.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);
        RelativeLayout.LayoutParams bottomTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTextViewParams.setMargins(0, 0, (int) unitHeight8, 0);

        relativeLayout.addView(colon, colonParams);
        relativeLayout.addView(txtMyScore, txtScoreAParams);
        relativeLayout.addView(txtOppScore, txtScoreBParams);
        relativeLayout.addView(txtClock, txtClockParams);
        relativeLayout.addView(txtHit, txtHitParams);
        relativeLayout.addView(killProgressTimer, killProgressbarParams);
        rootLayout.addView(relativeLayout, windowParams);
    }

    private void setScreenResolution() {
        /**
         * @Description - take resolution data from the screen of the current screen
         */
        screenWidth = screen.getScreenWidth();
        screenHeight = screen.getScreenHeight();
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
    }

    private void stopRushCounter() {
        // The board's rushCounter is cancelled only when the turn-timer preference is on.
        if(getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)) {
            gameBoard.rushCounter.cancel();
        }
    }

    /**
     *
     * some local variable set to 0 for new data
     * working for, save in online DB and then
     * clear local variable.
     *
     */
    public void clearTemp() {
        // Zeroes all nine queued keys. onCreate reads a zero temporary duration as nothing queued,
        // and saveTemp reads a zero minimum as no minimum yet.
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_WIN,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED,  0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST,  0);
    }

    public void decreaseLife() {
        // Starting from meLife 2: the first call hides icon 2 and leaves 1, the second hides icon
        // 1 and leaves 0, and the third finds 0 and ends the game as a loss. Icon 0 stays visible.
        // Both timers stop first so the clock and the turn ring freeze on the result.
        if(meLife == 0) {
            stopStopwatchTimer();
            stopRushCounter();
            Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
            //call to show your lose
            gameBoard.showResult("lose");
        }
        else {
            // The icon is hidden before the decrement, because the icon index equals the current
            // meLife.
            leftLife[meLife].setVisibility(View.INVISIBLE);
            Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
            meLife--;
            // After losing a life, play goes on through the board's applyPhoneLogic.
            gameBoard.applyPhoneLogic();
        }
    }

    public void exitBoard(){
        // Set before finish, so the onPause that follows skips saveForResume and does not write
        // back the resume data emptied here.
        isFromExitBoard = true;
        stopRushCounter();
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
        finish();
    }

    public void hideKillCounter() {
        killProgressTimer.setVisibility(View.INVISIBLE);
    }

    public void hideRushProgressbar() {
        rushProgressbar.setVisibility(View.INVISIBLE);
        // The avatar's border becomes visible in place of the hidden ring.
        playerImage.setBorderAlpha(1);
    }

    public void incrementHitCounter() {
        // Pre-increment, so the label shows the new count.
        txtHit.setText("" + ++hitCounter);
    }

    public void loadInterstitial() {
        // Unlike addBanner, an unrecognised network name loads no interstitial.
        if(NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            loadGoogleInterstitialAds();
        }
        else if(NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            loadFacebookInterstitialAds();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resume data is saved here as well as in the onPause that follows, since isFromExitBoard
        // is false on this path.
        saveForResume();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screen must exist before setScreenResolution and before any layout size is computed.
        screen = new Screen(this);
        screen.setFullScreen();
        // This layout is replaced by the built root layout when setRequestForSingleGameBoard calls
        // setContentView.
        setContentView(R.layout.board);
        setScreenResolution();

        Bundle extras;
        extras = getIntent().getExtras();
        if(extras != null) {
            // A launch extra asking the first board to restore saved state.
            isResumed = extras.getBoolean(Prefs.IS_RESUME);
        }

        /**
         *
         * get network name, before the board builds its banner
         *
         */
        getNetworkNames();

        /**
         * @Description - start screen of game board
         *
         */
        setRequestForSingleGameBoard();

        openNetworkStrictMode();

        // Created after the first board build, because nothing in that build sends requests.
        requestQueue = Volley.newRequestQueue(this);

        // Read once. onDestroy uses the same value, so it clears keep-screen-on only if this set
        // it.
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);

        if(isScreenOn) {
            keepScreenOn();
        }

        String profileID = getPreference(Prefs.PROFILE_ID);
        int temporaryDuration = getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION);

        // Queued results are posted only when there is a known profile and a connection, and the
        // temporary duration is non-zero. saveTemp always adds to that duration, so a non-zero
        // value means at least one game is queued.
        if(!profileID.equals(Prefs.EMPTY)) {
            if(isInternetConnected()) {
                if(temporaryDuration != 0) {
                    sendTempResult();
                }
            }
        }

        // Loaded early so showInterstitialAds has an ad ready when a game ends.
        loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isScreenOn) {
            stopKeepingScreenOn();
        }
        destroyInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks that the activity left the foreground, so the next onResume rebuilds the board.
        isStop = true;
        if(!isFromExitBoard) {
            saveForResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate sees isStop false and keeps the board onCreate built.
        // Later resumes rebuild everything from the saved data unless the game has finished.
        if(isStop) {
            if(!isFinishedGame) {
                isResumed = true;
                setRequestForSingleGameBoard();
            }
        }
    }

    /**
     * @Description - set board for game with all the necessary initialization
     *
     */
    public void prepareBoardInfo() {
        txtMyScore.setText("0");
        txtOppScore.setText("0");

        // On a new game, meLife and hitCounter keep the 2 and 0 just set by
        // setRequestForSingleGameBoard. On resume, they, the life icons and SavedTimestamp come
        // from preferences. startStopwatch runs after this method, so the clock continues from the
        // saved time.
        if(isResumed) {
            meLife = getSingleBoardLife();
            hitCounter = getPreferenceInt(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER);
            txtHit.setText("" + hitCounter);
            resetLife(meLife);
            SavedTimestamp = getPreferenceLong(Prefs.SINGLE_PLAYER_TIMESTAMP);
        }
    }

    /**
     *
     * start a new game on the board
     *
     */
    public void replay() {
        // Clearing isResume makes the board start fresh. Clearing isFinishedGame lets a later
        // pause and resume rebuild the board again.
        gameBoard.isResume = false;
        isFinishedGame = false;
        gameBoard.replay();
    }

    /**
     *
     * reset the hit counter for a new game
     *
     */
    public void resetHitCounter() {
        // The field and the label reset together, because incrementHitCounter builds on the field.
        txtHit.setText("0");
        hitCounter = 0;
    }

    /**
     *
     * show default life for every game play
     *
     */
    public void resetLife() {
        // 2 is the highest icon index, so all three icons show.
        meLife = 2;
        for (ImageView life : leftLife) {
            life.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * restart clock to take the time duration for
     * calculation the game playing duration
     *
     */
    public void restartClock() {
        // Zeroing SavedTimestamp makes startStopwatch count from now rather than from a resumed
        // time.
        startTime = 0;
        SavedTimestamp = 0;
        startStopwatch();
    }

    /**
     *
     * save game result to local prefs, accumulated
     * with earlier results.
     *
     */
    public void saveLocal(ArrayList<String> loggedProfile) {
        /**
         *
         * @Description - save time, score and win/lost information in local storage
         *
         */
        int gamePoint = Integer.parseInt(loggedProfile.get(4));
        // The list comes from sendOrStoreResult. Index 4 is the game points, 5 is "win" or "lose",
        // 6 is the clock text, 7 is the hits, and 8 and 9 are the player's and opponent's scores,
        // stored as beads obtained and lost.
        String winLose = loggedProfile.get(5);
        int duration = Utils.TimeFormatToSeconds(loggedProfile.get(6));
        int hitCounter = Integer.parseInt(loggedProfile.get(7));
        int beadObtained = Integer.parseInt(loggedProfile.get(8));
        int beadLost = Integer.parseInt(loggedProfile.get(9));

        // Totals accumulate. The minimum duration and minimum hit count are lowered after every
        // result, win or lose, whenever the new value is smaller.
        savePreference(Prefs.SINGLE_PLAYER_DURATION, getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION) + duration);

        if(getPreferenceIntMax(Prefs.SINGLE_PLAYER_MIN_DURATION) > duration) {
            savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, duration);

        }

        savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, getPreferenceIntZero(Prefs.SINGLE_PLAYER_HIT_COUNTER) + hitCounter);

        if(getPreferenceIntMax(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER) > hitCounter) {
            savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, hitCounter);
        }

        // A win adds the game points and a loss subtracts them. For example, a total of 30 with 10
        // points becomes 40 on a win or 20 on a loss. Any other result string changes neither the
        // points nor the counts.
        if(winLose.equals("win")) {
            savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS) + gamePoint);
            savePreference(Prefs.SINGLE_PLAYER_WIN, getPreferenceIntZero(Prefs.SINGLE_PLAYER_WIN) + 1);
        }
        else if(winLose.equals("lose")) {
            savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS) - gamePoint);
            savePreference(Prefs.SINGLE_PLAYER_LOSE, getPreferenceIntZero(Prefs.SINGLE_PLAYER_LOSE) + 1);
        }

        savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_OBTAINED) + beadObtained);
        savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_LOST) + beadLost);
    }

    /**
     *
     * save result to local prefs for online update afterwards.
     *
     */
    public void saveTemp(ArrayList<String> loggedProfile) {
        /**
         *
         * @Description - save time, score and win/lost information in temporary local storage
         *
         */
        int gamePoint = Integer.parseInt(loggedProfile.get(4));
        // Reads the same per-game list as saveLocal, but accumulates into the temporary keys that
        // sendTempResult posts and clearTemp zeroes.
        String winLose = loggedProfile.get(5);
        int duration = Utils.TimeFormatToSeconds(loggedProfile.get(6));
        int hitCounter = Integer.parseInt(loggedProfile.get(7));
        int beadObtained = Integer.parseInt(loggedProfile.get(8));
        int beadLost = Integer.parseInt(loggedProfile.get(9));

        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION) + duration);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER) + hitCounter);

        // Temporary minimums change only on a win. A stored 0 means cleared and is treated as no
        // minimum: after clearTemp, a win with 20 hits stores 20, and a later win with 25 leaves
        // 20.
        if(winLose.equals("win")) {

            int minHit = getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER);
            if(minHit == 0) {
                minHit = Integer.MAX_VALUE;
            }

            if(minHit > hitCounter) {
                savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, hitCounter);
            }

            int minTime = getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION);
            if(minTime == 0) {
                minTime = Integer.MAX_VALUE;
            }

            if(minTime > duration) {
                savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, duration);
            }
        }

        if(winLose.equals("win")) {
            savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS) + gamePoint);
            savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_WIN) + 1);
        }
        else if(winLose.equals("lose")) {
            savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS) - gamePoint);
            savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE) + 1);
        }

        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED) + beadObtained);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST) + beadLost);
    }

    /**
     *
     * send game result to online DB for store in profile
     *
     */
    public void sendGameResult(final Map<String, String> params, final ArrayList<String> loggedProfile) {

        // On success, the server response overwrites every local total through saveFromServer.
        // On an error the game is queued in the temporary prefs, to be sent on a later start.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_SEND_RESULT, listener -> saveFromServer(listener), errorListener -> {
                    saveTemp(loggedProfile);
                })
                {
                    @Override
                    protected Map getParams() {
                        // Volley calls getParams to build the form-encoded POST body from this
                        // map.
                        return params;
                    }
                };

        // The request runs asynchronously, and Volley delivers both listeners on the main thread.
        requestQueue.add(stringRequest);
    }

    /**
     *
     * sending and storing result to server DB and offline local prefs
     *
     */
    public void sendOrStoreResult(String result) {

        /**
         *
         * results of games with fewer than 12 hits are not recorded
         *
         */

        int hit = Integer.parseInt(txtHit.getText().toString());

        // The hit count is read back from the label. For example, 11 hits records nothing
        // anywhere, while 12 or more saves the game.
        if(hit < 12) {

        }
        else {
            String profileID = getPreference(Prefs.PROFILE_ID);
            String facebookID = getPreference(Prefs.FACEBOOK_ID);
            String playerName = getPreference(Prefs.PLAYER_NAME);
            String deviceID = getDeviceID();
            String gamePoint = Properties.GAME_POINTS;
            String duration = txtClock.getText().toString();
            String hitCounter = txtHit.getText().toString();
            String myScore = txtMyScore.getText().toString();
            String opponentsScore = txtOppScore.getText().toString();

            /**
             * @Description
             * result has 2 values
             * - win
             * - lose
             */
            ArrayList<String> loggedProfile = new ArrayList<>();
            // saveLocal and saveTemp read this order by position (4 to 9), and JSONBody maps it to
            // request fields, so the entries must keep this order.
            loggedProfile.add(profileID);
            loggedProfile.add(facebookID);
            loggedProfile.add(playerName);
            loggedProfile.add(deviceID);
            loggedProfile.add(gamePoint);
            loggedProfile.add(result);
            loggedProfile.add(duration);
            loggedProfile.add(hitCounter);
            loggedProfile.add(myScore);
            loggedProfile.add(opponentsScore);

            // The local totals always include the game. It is then queued in the temporary prefs,
            // or sent and queued only if the send fails.
            saveLocal(loggedProfile);

            // A profile id equal to Prefs.EMPTY or a missing connection sends the game straight to
            // the temporary keys.
            if(profileID.equals(Prefs.EMPTY) || !isInternetConnected()) {
                saveTemp(loggedProfile);
            }
            else {
                sendGameResult(JSONBody.getSendSingleGameResultParams(loggedProfile), loggedProfile);
            }
        }
    }

    /**
     *
     * sending from local temporary prefs to online
     * DB for store information, game status.
     * clear local temporary prefs
     *
     */
    public void sendTempResult() {

        String facebookID = getPreference(Prefs.FACEBOOK_ID);
        String playerName = getPreference(Prefs.PLAYER_NAME);
        String deviceID = getPreference(Prefs.DEVICE_ID);

        // Thirteen entries in a layout different from a per-game list: indices 4 to 12 hold the
        // nine queued totals and minimums. This list therefore suits
        // getSendSingleGameResultTempParams, not saveLocal or saveTemp.
        ArrayList<String> loggedProfile = new ArrayList<>();
        loggedProfile.add(getPreference(Prefs.PROFILE_ID));
        loggedProfile.add(facebookID);
        loggedProfile.add(playerName);
        loggedProfile.add(deviceID);

        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_WIN) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION) + "");
        loggedProfile.add(getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER) + "");
        loggedProfile.add(getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED) + "");
        loggedProfile.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST) + "");

        final Map<String, String> params = JSONBody.getSendSingleGameResultTempParams(loggedProfile);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT,
                response -> {
                    // The queue is zeroed before restoreFromServer compares total durations. On an
                    // error the queue is kept for the next onCreate.
                    clearTemp();
                    restoreFromServer(response);
                },
                error -> {
                })
        {
            @Override
            protected Map getParams() {
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    public void setRequestForSingleGameBoard() {
        // Each call builds a new view tree and a new board, so state lives in fields and
        // preferences. Lives and hits reset here, and prepareBoardInfo may then restore them.
        meLife = 2;
        hitCounter = 0;
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The background is picked from Resources.BACKGROUND by the index stored in preferences.
        rootLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);
        // The board gets the screen height minus the header (110 height units) and one Google
        // banner height. For example, 1920 - 220 - 150 = 1550 pixels. Its top margin is one pixel
        // less than the header so the board meets the header with no gap.
        int bannerHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
        int headerHeight = (int) (unitHeight * 110);
        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResumed;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenCenterY = screenHeight / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        RelativeLayout.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, headerHeight - 1, 0, bannerHeight);
        // Must be set before playerOne, which starts the ring animation with it.
        rushCounterDuration = gameBoard.rushCounterDuration + 3000;
        rootLayout.addView(gameBoard, params);
        // The panels are added after the board so they draw above it.
        scoreBoard(rootLayout);
        playerOne(rootLayout);
        playerTwo(rootLayout);
        addBanner(rootLayout);

        prepareBoardInfo();

        // startStopwatch comes last so it sees SavedTimestamp as prepareBoardInfo restored it.
        setContentView(rootLayout);
        startStopwatch();
    }

    /**
     *
     * set both player score to current board
     */
    public void setScores(int landScore, int oppScore) {
        txtMyScore.setText(landScore + "");
        txtOppScore.setText(oppScore + "");
    }

    public void showInterstitialAds() {
        // The Google ad shows only while a loaded ad is held. The Facebook ad shows only when its
        // SDK reports it loaded.
        if(NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            if(googleInterstitialAds != null) {
                googleInterstitialAds.show(this);
            }
        }
        else if(NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if(facebookInterstitialAds.isAdLoaded()) {
                facebookInterstitialAds.show();
            }
        }

        // Set whether or not an ad appeared. It marks the game as over so onResume stops
        // rebuilding the board.
        isFinishedGame = true;

    }

    public void showRushProgressbar() {
        rushProgressbar.setVisibility(View.VISIBLE);
        // Hides the avatar border while the ring is showing again.
        playerImage.setBorderAlpha(0);
    }

    public void startRushProgressbar() {
        // Resets to empty first, so each turn animates the full sweep from 0 to 100.
        rushProgressbar.setProgress(0);
        rushProgressbar.setProgressWithAnimation(100, rushCounterDuration);
    }

    public void startStopwatch() {
        // Each call creates a new Timer, and stopStopwatchTimer cancels only the one stored last.
        stopwatchTimer = new Timer();
        startTime = System.currentTimeMillis() - SavedTimestamp;
        // A TimerTask runs on a background thread, so the label is updated through runOnUiThread,
        // ten times a second.
        stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    txtClock.setText(stopwatch());
                });
            }
        }, 0, 100);
    }

    public void stopRushCounterDuration() {
        rushProgressbar.setProgress(100);
        // A zero-length animation fills the ring at once.
        rushProgressbar.setProgressWithAnimation(100, 0);
    }

    public void stopStopwatchTimer() {
        // Null before the first startStopwatch call.
        if (stopwatchTimer != null) {
            stopwatchTimer.cancel();
        }
    }

    public String stopwatch() {
        // Elapsed milliseconds are formatted as a GMT time of day, so 65000 shows "00:01:05".
        // saveForResume parses the text back the same way.
        long localTimeDuration = System.currentTimeMillis() - startTime;
        Date date = new Date(localTimeDuration);
        DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }

    public void updateKillCounter(int meHitCounter) {
        // Progress is measured against the maximum of 5 set in scoreBoard.
        killProgressTimer.setProgress(meHitCounter);
        killProgressTimer.setVisibility(View.VISIBLE);
    }

    public void resetLife(int resumeLife) {
        for (int i = 0; i < leftLife.length; i++) {
            // Shows icons 0 to resumeLife and hides the rest. For example, resumeLife 1 shows two
            // icons, matching meLife + 1.
            if(i <= resumeLife) {
                leftLife[i].setVisibility(View.VISIBLE);
            } else {
                leftLife[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
