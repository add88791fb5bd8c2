/*
 * Runs a two-device Bluetooth match. A menu lets the player pick a device to connect to or make
 * this device discoverable. Once BluetoothChatService reports a connection, the activity replaces
 * that menu with a board, a scoreboard header, two player panels and an ad banner, all built in
 * code. Incoming bytes become strings passed to GameBoard.takeAction, and send writes strings back
 * over the same link. The activity holds the shared match state (lives, hit count, whose turn,
 * stopwatch) and exposes public methods that change it. It saves that state to preferences on
 * pause and restores it when the board is rebuilt on resume.
 */
package circle.game.bead16;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import circle.game.dialogs.YourTurn;
import circle.game.gameboards.bluetooth.GameBoard;
import circle.game.help.HelpBluetooth;
import circle.game.libraries.ui.AnimatingProgressBar;
import circle.game.services.BluetoothChatService;
import circle.game.utils.Constants;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;
import circle.game.utils.Utils;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player number 2 always means this device, drawn on the left, and player 1 the peer, drawn on the
 * right; that numbering runs through elected, decreaseLife, resetLife and startRushProgressbar.
 */
public class GameBluetooth extends BaseActivity implements View.OnClickListener {

    /**
     * A new board is created in each setRequestForGameBoard call, so a reference held from before
     * a rebuild points at the replaced board; this stays null until the first connection.
     */
    private GameBoard gameBoard;

    /**
     * These panels are the targets of the blink animation that marks which side paused the match.
     */
    private RelativeLayout panelLeft;
    private RelativeLayout panelRight;

    /**
     * Ad network keys, replaced from preferences in onCreate; Google is the default both here and
     * for a banner key that matches neither network.
     */
    private String NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;
    private String NetworkNameBanner = Prefs.ADS_NETWORK_GOOGLE;

    /**
     * Holds a loaded Google interstitial and is cleared when it is dismissed, fails to show or
     * fails to load, so showInterstitialAds shows each loaded ad at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;
    private InterstitialAd facebookInterstitialAds;

    private TextView txtMyScoreTop;
    private TextView txtOppScoreTop;

    /**
     * Turn rings around the avatars; only the ring of the player whose turn it is stays visible,
     * animating from 0 to 100 over rushCounterDuration.
     */
    private CircleProgressbar rushProgressbarLeftTop;
    private CircleProgressbar rushProgressbarRightTop;

    /**
     * True when this device was the one that paused; resumeGame uses it to hand the turn back and
     * to pick which ring to restart.
     */
    private boolean isMePaused;

    /**
     * Replaced on each startStopwatch call; stopStopwatchTimer cancels only the timer currently
     * held here.
     */
    private Timer stopwatchTimer;
    /**
     * The opening three-second countdown, cancelled in onDestroy if it is still running.
     */
    private CountDownTimer startTurn;

    Typeface menuTypeface;
    Typeface titleTypeface;

    /**
     * The clock text is both the display and the source of the saved clock value in saveForResume
     * and resumeGame.
     */
    private TextView txtClockTop;
    private TextView txtHitTop;
    private AnimatingProgressBar killProgressTimerTop;

    /**
     * Shown in txtHitTop, saved by saveForResume and restored by prepareBoardInfo.
     */
    private int hitCounter;

    /**
     * Index of the highest life icon still shown, from 2 down to 0, so a value of 2 means all
     * three icons are up.
     */
    private int oppLife;
    private int meLife;

    /**
     * Three life icons per side, created in playerLeftTop and playerRightTop; resetLife and
     * decreaseLife index into them.
     */
    private ImageView leftTopLife[] = new ImageView[3];
    private ImageView rightTopLife[] = new ImageView[3];

    private RelativeLayout gameLayout;

    /**
     * Copied from Screen in setScreenResolution; every size in the coded layout is a multiple of
     * these units.
     */
    private int screenWidth;
    private int screenHeight;
    private float unitWidth;
    private float unitHeight;
    private int unitHeight16;
    private float unitWidth8;
    private float unitHeight8;
    private Screen screen;

    /**
     * While isOnGame is true, onPause saves the match and onResume rebuilds it; isGameOver makes
     * onResume return at once.
     */
    public boolean isOnGame;
    public boolean isGameOver;
    /**
     * Animation length for the turn rings, set in setRequestForGameBoard before any ring starts.
     */
    public int rushCounterDuration;

    // Layout Views
    private TextView txtName;
    /**
     * The menu buttons and the connecting panel swap visibility as a device is picked, connected
     * to, cancelled or fails to connect.
     */
    private LinearLayout panelButton;
    private LinearLayout panelConnect;

    // Member object for the chat services
    private BluetoothChatService mChatService = null;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;

    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    /**
     * Only state-change, read and toast messages are acted on by the handlers below; write and
     * device-name messages fall through their switch.
     */
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle key the handlers read the toast text from before comparing it with fixed strings.
     */
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Set true only in connectDevice, on the device that starts the outgoing connection; the host
     * takes the first turn and sees the countdown dialog, while the listening device waits.
     */
    public boolean isHostPhone;

    /**
     * Cached in onCreate so that onDestroy undoes keepScreenOn only if it was applied.
     */
    private boolean isScreenOn;

    String clockText = "00:00";

    /**
     * Player who starts the next board: 1 for the peer, 2 for this device. It stays 2 once this
     * device has hosted, and on a resumed match it is replaced by the saved next player.
     */
    private int elected = 1;

    /**
     * Wall-clock base that stopwatch subtracts from the current time; startStopwatch sets it to
     * now minus SavedTimestamp so the shown time continues from that offset.
     */
    public long startTime = 0L;
    public long SavedTimestamp = 0L;

    /**
     * Request codes matched in onRequestPermissionsResult; ensureDiscoverable also uses the scan
     * code for its advertise request, so that grant runs the scan branch.
     */
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 11;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 10;
    private static final int PERMISSION_REQUEST_BLUETOOTH_CONNECT = 12;
    private static final int PERMISSION_REQUEST_BLUETOOTH_SCAN = 13;

    /**
     * isStop turns true on the first onPause and is not cleared here; isResumed marks the
     * following onResume as a return from a pause and is cleared once a board has been rebuilt.
     */
    private boolean isResumed;
    private boolean isStop;

    /**
     * The discoverability result is ignored; no state here depends on whether the user agreed.
     */
    ActivityResultLauncher<Intent> discoverableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });

    /**
     * Runs when the enable-Bluetooth request returns. On success it creates the chat service with
     * a handler that mirrors mHandler, because onStart creates one only when Bluetooth was already
     * on. A refusal closes the activity.
     */
    ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {

                    // Initialize the BluetoothChatService to perform bluetooth connections
                    mChatService = new BluetoothChatService(this, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {

                            switch (msg.what) {
                                case MESSAGE_STATE_CHANGE:
                                    // 3 is the connected state of the chat service
                                    if (msg.arg1 == BluetoothChatService.STATE_CONNECTED) setRequestForGameBoard();
                                    break;
                                case MESSAGE_READ:

                                    // arg1 carries the number of valid bytes, so only that prefix
                                    // of the buffer is decoded.
                                    byte[] readBuf = (byte[]) msg.obj;
                                    // construct a string from the valid bytes in the buffer
                                    String readMessage = new String(readBuf, 0, msg.arg1);

                                    gameBoard.takeAction(readMessage);

                                    break;
                                case MESSAGE_TOAST:

                                    String info = msg.getData().getString(TOAST);

                                    // A lost link feeds the board the same "exit" action it
                                    // handles for a leaving peer, ending the match locally.
                                    if (info.equals(getResources().getString(R.string.connection_lost))) {
                                        gameBoard.takeAction("exit");
                                    }

                                    // A failed connect returns to the menu buttons so another
                                    // device can be chosen.
                                    if (info.equals("Unable to connect device")) {
                                        panelButton.setVisibility(View.VISIBLE);
                                        panelConnect.setVisibility(View.GONE);
                                    }

                                    break;
                            }
                            return true;
                        }
                    }));

                } else {
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

    public GameBluetooth() {

    }

    private void addBanner(RelativeLayout relativeLayout) {

        if (NetworkNameBanner.equals(Prefs.ADS_NETWORK_GOOGLE)) {

            googleBanner(relativeLayout);

        } else if (NetworkNameBanner.equals(Prefs.ADS_NETWORK_FACEBOOK)) {

            facebookBanner(relativeLayout);

        } else {

            googleBanner(relativeLayout);
        }
    }

    /**
     * Requests a single permission only on API level androidVersion or higher and only while it is
     * not granted; the answer arrives in onRequestPermissionsResult under requestCode. On older
     * versions it does nothing.
     */
    private void askPermission(int androidVersion, String permission, Integer requestCode) {

        if (Build.VERSION.SDK_INT >= androidVersion) {

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
        }
    }

    /**
     * Applies the asset fonts and routes all four menu buttons to onClick; it must follow
     * setContentView of the menu layout because it looks the views up by id.
     */
    private void configUI() {

        Integer[] button = {R.id.btn_connect, R.id.btn_discoverable, R.id.btn_help, R.id.btn_exit};

        titleTypeface = Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        menuTypeface = Typeface.createFromAsset(getAssets(), FontName.MENU_FONT);

        TextView title = findViewById(R.id.select_option);
        title.setTypeface(titleTypeface);

        for (int x = 0; x < button.length; x++) {

            Button btn = findViewById(button[x]);
            btn.setTypeface(menuTypeface);
            btn.setOnClickListener(this);
        }
    }

    /**
     * Marks this device as host before connecting, so when the connected state arrives,
     * setRequestForGameBoard gives it the first turn. The handlers react to the outcome: the
     * connected state builds the board, and an "Unable to connect device" toast restores the menu.
     */
    private void connectDevice(Intent data) {

        isHostPhone = true;

        // Get the device MAC address
        String address = data.getExtras().getString(BluetoothDevices.EXTRA_DEVICE_ADDRESS);

        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        // Attempt to connect to the device
        mChatService.connect(device);
    }

    /**
     * Releases a Facebook interstitial when that network is in use; called from onDestroy.
     */
    private void destroyInterstitial() {

        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds != null) {
                facebookInterstitialAds.destroy();
            }
        }
    }

    private void ensureDiscoverable() {

        // On API 31 and up the advertise permission is needed first. If it is missing, only the
        // request is made, and the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= 31) {

            if (ContextCompat.checkSelfPermission(GameBluetooth.this, Manifest.permission.BLUETOOTH_ADVERTISE)
                    != PackageManager.PERMISSION_GRANTED) {

                askPermission(Manifest.permission.BLUETOOTH_ADVERTISE, PERMISSION_REQUEST_BLUETOOTH_SCAN);

            } else {
                makeDiscoverable();
            }
        } else {
            makeDiscoverable();
        }
    }

    /**
     * Full-width 320x50 banner pinned to the bottom centre; the board's bottom margin reserves the
     * Google banner height whichever network fills this slot.
     */
    private void facebookBanner(RelativeLayout relativeLayout) {

        AdView adView = new AdView(this, Constants.FACEBOOK_BANNER, AdSize.BANNER_320_50);

        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adView.loadAd();
        relativeLayout.addView(adView, lParam);
    }

    /**
     * Reads both ad-network keys once; loadInterstitial reads the interstitial key again before
     * each load.
     */
    private void getNetworkNames() {

        NetworkNameBanner = getAdsNetworkName(Prefs.NETWORK_NAME_BANNER);
        NetworkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
    }

    /**
     * Google banner at the standard size, bottom centre and wrapped to its content; the ad request
     * is sent before the view is attached.
     */
    private void googleBanner(RelativeLayout relativeLayout) {

        final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(Constants.GOOGLE_BANNER);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        mAdView.loadAd(new AdRequest.Builder().build());

        RelativeLayout.LayoutParams pFiller = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pFiller.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pFiller.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(mAdView, pFiller);
    }

    /**
     * Each helper adds its own child to parent; all three must run before prepareBoardInfo and
     * startRushProgressbar touch the views they create.
     */
    private void header(RelativeLayout parent) {

        scoreBoardTop(parent);

        playerLeftTop(parent);

        playerRightTop(parent);
    }

    private void loadFacebookInterstitialAds() {

        facebookInterstitialAds = new InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);
        facebookInterstitialAds.loadAd();
    }

    /**
     * Loading runs through callbacks: the field is set only on success and is cleared on any
     * failure or dismissal, so showInterstitialAds checks for null before showing.
     */
    private void loadGoogleInterstitialAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constants.GOOGLE_INTERSTITIAL, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // Registering the full-screen callback right after storing the ad
                        // guarantees that a shown ad is cleared once it is closed.
                        googleInterstitialAds = interstitialAd;

                        googleInterstitialAds.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        googleInterstitialAds = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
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

                        googleInterstitialAds = null;
                    }
                });
    }

    /**
     * Asks the system for 300 seconds of visibility; the user's answer goes to
     * discoverableLauncher, which ignores it.
     */
    private void makeDiscoverable() {

        // Ensure this device is discoverable by others
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        discoverableLauncher.launch(discoverableIntent);
    }

    /**
     * Informational only: the OK button and the dismiss listener do nothing, so the permission is
     * not requested again from here.
     */
    private void permissionDeniedDialog(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null /* onClick */);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    /**
     * Builds the left panel for this device: ring and avatar on the left edge, name label to their
     * right overlapping by 6 px, and three life icons along the bottom. With unitHeight 2 and
     * unitWidth8 12, the panel is 372 by 188 px, the ring 188 px square, the avatar 186 px and the
     * label 184 px wide.
     */
    private void playerLeftTop(RelativeLayout parent) {

        panelLeft = new RelativeLayout(this);
        panelLeft.setId(R.id.panel_left_device);
        int horizontalSize = 94;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (31 * unitWidth8), (int) (horizontalSize * unitHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(unitHeight16, unitHeight16, 0, 0);

        RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams((int) (horizontalSize * unitHeight), (int) (horizontalSize * unitHeight));
        ringParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ringParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rushProgressbarLeftTop = new CircleProgressbar(this);
        // The ring reuses the colon id; the RIGHT_OF rule below resolves it among this panel's own
        // children, where it is the only view with that id.
        rushProgressbarLeftTop.setId(R.id.colon);
        rushProgressbarLeftTop.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeftTop.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarLeftTop.setBackgroundProgressWidth(3);
        rushProgressbarLeftTop.setForegroundProgressWidth(4);
        rushProgressbarLeftTop.enabledTouch(true);
        rushProgressbarLeftTop.setRoundedCorner(true);
        rushProgressbarLeftTop.setClockwise(false);
        rushProgressbarLeftTop.setProgress(100f);

        CircularImageView imageView = new CircularImageView(GameBluetooth.this);
        imageView.setBorderColor(Color.WHITE);
        imageView.setBorderWidth(3);

        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams((int) (horizontalSize * unitHeight) - 2, (int) (horizontalSize * unitHeight) - 2);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Any exception from getAvatar falls back to the bundled image, so the panel always has a
        // picture.
        try {
            imageView.setImageBitmap(getAvatar());
        } catch (Exception e) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(GameBluetooth.this.getResources(), R.drawable.ic_tom));
        }

        TextView txtName = new TextView(this);
        txtName.setText("ME");
        txtName.setGravity(Gravity.CENTER_VERTICAL);
        txtName.setBackgroundResource(R.drawable.ic_single_left_player);
        txtName.setTextSize(10);
        txtName.setSingleLine(true);
        txtName.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        txtName.setTextColor(Color.WHITE);
        txtName.setTypeface(Typeface.DEFAULT_BOLD);

        // The label width is the panel width minus the ring width, so label and ring together fill
        // the panel.
        RelativeLayout.LayoutParams pTxtNum = new RelativeLayout.LayoutParams((int) (31 * unitWidth8 - (int) (horizontalSize * unitHeight)), (int) (6 * unitHeight8));
        pTxtNum.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeftTop.getId());
        pTxtNum.addRule(RelativeLayout.CENTER_VERTICAL);
        pTxtNum.setMargins(-6, 0, 0, 0);

        panelLeft.addView(txtName, pTxtNum);
        panelLeft.addView(imageView, avatarParams);
        panelLeft.addView(rushProgressbarLeftTop, ringParams);
        parent.addView(panelLeft, params);

        // Icons are unitHeight16 squares placed 15, 39 and 63 units from the left, 24 units apart;
        // decreaseLife hides from index 2 downward, so on this side lives vanish from the inner
        // end toward the screen edge.
        int size = unitHeight16;
        leftTopLife[0] = new ImageView(GameBluetooth.this);
        leftTopLife[0].setBackgroundResource(R.drawable.life);

        RelativeLayout.LayoutParams paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.setMargins((int) (15 * unitHeight), 0, 0, size);
        panelLeft.addView(leftTopLife[0], paramLife);

        leftTopLife[1] = new ImageView(GameBluetooth.this);
        leftTopLife[1].setBackgroundResource(R.drawable.life);

        paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.setMargins((int) (39 * unitHeight), 0, 0, size);
        panelLeft.addView(leftTopLife[1], paramLife);

        leftTopLife[2] = new ImageView(GameBluetooth.this);
        leftTopLife[2].setBackgroundResource(R.drawable.life);

        paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.setMargins((int) (63 * unitHeight), 0, 0, size);
        panelLeft.addView(leftTopLife[2], paramLife);
    }

    /**
     * Mirror of playerLeftTop for the peer: ring and a fixed avatar on the right edge, and a
     * right-aligned label to the ring's left.
     */
    private void playerRightTop(RelativeLayout parent) {

        panelRight = new RelativeLayout(this);
        panelRight.setId(R.id.panel_left_device);
        int horizontalSize = 94;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (31 * unitWidth8), (int) (horizontalSize * unitHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, unitHeight16, unitHeight16, 0);

        RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams((int) (horizontalSize * unitHeight), (int) (horizontalSize * unitHeight));
        ringParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ringParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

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

        CircularImageView imageView = new CircularImageView(GameBluetooth.this);
        imageView.setBorderColor(Color.WHITE);
        imageView.setBorderWidth(3);

        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams((int) (horizontalSize * unitHeight) - 2, (int) (horizontalSize * unitHeight) - 2);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_jerry));

        TextView txtName = new TextView(this);
        txtName.setText("YOU");
        txtName.setGravity(Gravity.CENTER_VERTICAL);
        txtName.setBackgroundResource(R.drawable.ic_single_right_player);
        txtName.setTextSize(10);
        txtName.setSingleLine(true);
        txtName.setPadding(0, 0, unitHeight16, 0);
        txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        txtName.setTextColor(Color.WHITE);
        txtName.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams pTxtNum = new RelativeLayout.LayoutParams((int) (31 * unitWidth8 - (int) (horizontalSize * unitHeight)), (int) (6 * unitHeight8));
        pTxtNum.addRule(RelativeLayout.LEFT_OF, rushProgressbarRightTop.getId());
        pTxtNum.addRule(RelativeLayout.CENTER_VERTICAL);
        pTxtNum.setMargins(0, 0, -6, 0);

        panelRight.addView(txtName, pTxtNum);
        panelRight.addView(imageView, avatarParams);
        panelRight.addView(rushProgressbarRightTop, ringParams);
        parent.addView(panelRight, params);

        // Margins run 63, 39 and 15 units from the right, so index 0 is again leftmost and index 2
        // sits at the screen edge; on this side losses hide the outer icons first.
        int size = unitHeight16;
        rightTopLife[0] = new ImageView(GameBluetooth.this);
        rightTopLife[0].setBackgroundResource(R.drawable.life);

        RelativeLayout.LayoutParams paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLife.setMargins(0, 0, (int) (63 * unitHeight), size);
        panelRight.addView(rightTopLife[0], paramLife);

        rightTopLife[1] = new ImageView(GameBluetooth.this);
        rightTopLife[1].setBackgroundResource(R.drawable.life);

        paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLife.setMargins(0, 0, (int) (39 * unitHeight), size);
        panelRight.addView(rightTopLife[1], paramLife);

        rightTopLife[2] = new ImageView(GameBluetooth.this);
        rightTopLife[2].setBackgroundResource(R.drawable.life);

        paramLife = new RelativeLayout.LayoutParams(size, size);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramLife.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLife.setMargins(0, 0, (int) (15 * unitHeight), size);
        panelRight.addView(rightTopLife[2], paramLife);
    }

    /**
     * Stops the clock and the turn counter first so the clock text read below no longer changes.
     * It then writes the board, lives, hit count, next player (2 when it is this device's turn,
     * else 1) and the clock value, which prepareBoardInfo and setRequestForGameBoard read back.
     */
    private void saveForResume() {

        stopStopwatchTimer();
        stopRushCounter();
        // saving board
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
        // saving life
        savePreference(Prefs.BLUETOOTH_PLAYER_LIFE_ME, meLife);
        savePreference(Prefs.BLUETOOTH_PLAYER_LIFE_OPP, oppLife);
        // saving hit counter
        savePreference(Prefs.BLUETOOTH_PLAYER_HIT_COUNTER, hitCounter);
        // saving next player
        savePreference(Prefs.BLUETOOTH_PLAYER_NEXT_PLAYER, gameBoard.isMyTurn ? 2 : 1);
        // saving clock time
        savePreference(Prefs.BLUETOOTH_PLAYER_TIMESTAMP, Utils.timeToSeconds(txtClockTop.getText().toString()));
    }

    /**
     * Builds a centred panel 20 unitWidth8 wide and 102 units tall. The colon sits in the middle,
     * with this device's score to its left and the peer's to its right. The hit count is at the
     * top, and the clock and kill bar are at the bottom. The starting score texts are overwritten
     * with 0 by prepareBoardInfo.
     */
    private void scoreBoardTop(RelativeLayout parent) {

        RelativeLayout relativeLayout = new RelativeLayout(GameBluetooth.this);
        relativeLayout.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (20 * unitWidth8), (int) (102 * unitHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, (int) unitHeight8, 0, 0);


        TextView txtLabel = new TextView(GameBluetooth.this);
        txtLabel.setText(":");
        txtLabel.setId(R.id.colon);
        txtLabel.setTextSize(22);
        txtLabel.setTextColor(Color.WHITE);
        txtLabel.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams pTxtLabel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pTxtLabel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pTxtLabel.setMargins(0, (int) (30 * unitHeight), 0, 0);


        txtMyScoreTop = new TextView(GameBluetooth.this);
        txtMyScoreTop.setText("10");
        txtMyScoreTop.setTextSize(22);
        txtMyScoreTop.setTextColor(Color.WHITE);
        txtMyScoreTop.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams pTxtOne = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pTxtOne.addRule(RelativeLayout.LEFT_OF, txtLabel.getId());
        pTxtOne.setMargins(0, (int) (30 * unitHeight), 10, 0);


        txtOppScoreTop = new TextView(GameBluetooth.this);
        txtOppScoreTop.setText("13");
        txtOppScoreTop.setTextSize(22);
        txtOppScoreTop.setTextColor(Color.WHITE);
        txtOppScoreTop.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams pTxtTwo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pTxtTwo.addRule(RelativeLayout.RIGHT_OF, txtLabel.getId());
        pTxtTwo.setMargins(10, (int) (30 * unitHeight), 0, 0);


        txtClockTop = new TextView(GameBluetooth.this);
        txtClockTop.setText("00:00:00");
        txtClockTop.setTextSize(8);
        txtClockTop.setTextColor(Color.WHITE);
        txtClockTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtClockTop.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams pClockTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pClockTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pClockTop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pClockTop.setMargins(0, 0, 0, (int) unitHeight8);

        txtHitTop = new TextView(GameBluetooth.this);
        txtHitTop.setText("0");
        txtHitTop.setTextSize(8);
        txtHitTop.setTextColor(Color.WHITE);
        txtHitTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtHitTop.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams pHitTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pHitTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pHitTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pHitTop.setMargins(0, (int) unitHeight8, 0, 0);

        // The kill bar counts on a 0 to 5 scale and is rotated 180 degrees so it fills from the
        // right; it stays hidden until updateKillCounter.
        killProgressTimerTop = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimerTop.setMax(5);
        killProgressTimerTop.setProgress(5);
        killProgressTimerTop.setRotation(180f);
        killProgressTimerTop.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams pTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screen.PXtoDP(8f));
        pTop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pTop.setMargins((int) (32 * unitWidth), 0, (int) (32 * unitWidth), 0);

        RelativeLayout.LayoutParams pFullTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pFullTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pFullTop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pFullTop.setMargins(0, 0, (int) unitHeight8, 0);

        relativeLayout.addView(txtLabel, pTxtLabel);
        relativeLayout.addView(txtMyScoreTop, pTxtOne);
        relativeLayout.addView(txtOppScoreTop, pTxtTwo);
        relativeLayout.addView(txtClockTop, pClockTop);
        relativeLayout.addView(txtHitTop, pHitTop);
        relativeLayout.addView(killProgressTimerTop, pTop);

        parent.addView(relativeLayout, params);

    }

    /**
     * The picker's answer returns through onActivityResult under REQUEST_CONNECT_DEVICE.
     */
    private void selectDevice() {

        Intent serverIntent = new Intent(this, BluetoothDevices.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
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
     * Starts play once the board is built. A resumed match restarts the rings, counter and clock
     * at once for the saved elected player. A fresh host shows a three-second countdown dialog
     * before its own ring starts. A guest waits the same three seconds silently and then starts
     * the peer's ring.
     */
    private void showTurnDialog() {

        if (isOnGame) {
            // resuming
            startRushProgressbar(elected);
            startRushCounter();
            startStopwatch();
            return;
        }

        if (isHostPhone) {
            // host
            final YourTurn yourTurnDialog = new YourTurn(this, false);
            yourTurnDialog.setCancelable(false);

            startTurn = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Ticks with 2000 ms or more left show the dialog; a later tick under 1999 ms
                    // switches its text to Go! while it is still showing, and onFinish closes it.
                    if (millisUntilFinished >= 2000) {
                        yourTurnDialog.show();
                        yourTurnDialog.setTitle("Your Turn!");
                    } else if (millisUntilFinished < 1999 && yourTurnDialog.isShowing()) {
                        yourTurnDialog.setContent("Go!");
                    }
                }

                public void onFinish() {
                    yourTurnDialog.dismiss();
                    startRushProgressbar(elected);
                    startRushCounter();
                    startStopwatch();
                }
            }.start();
        } else {
            // guest
            startTurn = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    startRushProgressbar(1);
                    startRushCounter();
                    startStopwatch();
                }
            }.start();
        }
    }

    private void startRushCounter() {

        gameBoard.rushCounter.start();
    }

    private void stopRushCounter() {

        gameBoard.rushCounter.cancel();
    }

    /**
     * Requests coarse location from API 23, background location from API 29 and Bluetooth scan
     * from API 31, each only while it is missing. Each grant callback calls this again, so any
     * permission still missing is asked for in turn; once all are granted the calls do nothing.
     */
    private void versionCheck() {

        askPermission(Build.VERSION_CODES.M,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                PERMISSION_REQUEST_COARSE_LOCATION);

        askPermission(Build.VERSION_CODES.Q,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                PERMISSION_REQUEST_BACKGROUND_LOCATION);

        askPermission(Build.VERSION_CODES.S,
                Manifest.permission.BLUETOOTH_SCAN,
                PERMISSION_REQUEST_BLUETOOTH_SCAN);
    }

    /**
     * Blinks the panel of the side that paused: the left one when it was this device, otherwise
     * the right.
     */
    public void blinkPlayer(boolean isMePaused) {

        if (isMePaused) {
            panelLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_player));
        } else {
            panelRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_player));
        }
    }

    public void blinkPlayerRemove(boolean isMePaused) {

        if (isMePaused) {
            panelLeft.clearAnimation();
        } else {
            panelRight.clearAnimation();
        }
    }

    /**
     * Player 2 is this device. With lives at 0 the match ends with a result. Otherwise the icon at
     * the current index is hidden, the count drops, and the turn passes to the other side with a
     * restarted counter and ring. Trace from 2: the first loss hides icon 2 (to 1), the second
     * hides icon 1 (to 0), and the third calls showResult, so three losses end the match with icon
     * 0 still shown.
     */
    public void decreaseLife(int electedPlayer) {

        if (2 == electedPlayer) { // me (left player)

            if (meLife == 0) {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.showResult("lose");
            } else {
                leftTopLife[meLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                // Cancelling before starting restarts the board's counter for the next turn
                // instead of leaving the previous run going.
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                meLife--;
                // A loss hands the turn to the peer; the opponent branch below mirrors this and
                // hands it to this device.
                gameBoard.electedPlayer = 1;
                gameBoard.isMyTurn = false;
                startRushProgressbar(1);
            }

        } else { // opponent (right player)

            if (oppLife == 0) {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.showResult("win");
            } else {
                rightTopLife[oppLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_MAGIC, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                oppLife--;
                gameBoard.electedPlayer = 2;
                gameBoard.isMyTurn = true;
                startRushProgressbar(2);
            }
        }
    }

    /**
     * Stops both timers so nothing updates the views after the activity closes.
     */
    public void exitBoard() {

        stopRushCounter();
        stopStopwatchTimer();

        // Overwrites the board saved by saveForResume with Prefs.EMPTY before closing.
        savePreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER, Prefs.EMPTY);

        finish();
    }

    public void hideKillCounter() {

        killProgressTimerTop.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the counter and its display in step; saveForResume stores the counter, not the text.
     */
    public void incrementHitCounter() {

        hitCounter += 1;
        txtHitTop.setText("" + hitCounter);
    }

    /**
     * Reads the key fresh each time; with a key that matches neither network, nothing is loaded.
     */
    public void loadInterstitial() {

        NetworkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);

        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {

            loadGoogleInterstitialAds();

        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {

            loadFacebookInterstitialAds();
        }
    }

    /**
     * Handles only the device picker. OK shows the chosen name and the connecting panel and then
     * connects; cancel brings back the menu buttons that onClick hid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:

                // When BluetoothDevices returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {

                    String name = data.getExtras().getString(BluetoothDevices.EXTRA_DEVICE_NAME);

                    txtName.setText(name);
                    panelConnect.setVisibility(View.VISIBLE);

                    connectDevice(data);

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    panelConnect.setVisibility(View.GONE);
                    panelButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Connect hides the buttons at once; onActivityResult on cancel, or a failed-connect toast,
     * shows them again. Exit closes without saving anything.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_connect:
                selectDevice();
                panelButton.setVisibility(View.GONE);
                break;
            case R.id.btn_discoverable:
                ensureDiscoverable();
                break;
            case R.id.btn_help:
                startActivity(new Intent(GameBluetooth.this, HelpBluetooth.class));
                break;
            case R.id.btn_exit:
                this.finish();
        }
    }

    /**
     * When there is no adapter, finish() still lets the rest of onCreate run, but the system then
     * goes straight to onDestroy without onStart, so the adapter use in onStart is not reached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screen = new Screen(this);
        screen.setFullScreen();

        // Set up the window layout
        setContentView(R.layout.game_bluetooth);

        setScreenResolution();

        txtName = findViewById(R.id.name);
        panelButton = findViewById(R.id.panel_button);
        panelConnect = findViewById(R.id.panel_connect);

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }


        configUI();

        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);

        if (isScreenOn) keepScreenOn();

        getNetworkNames();
    }

    /**
     * Undoes onCreate and onStart: it releases the screen-on flag and the Facebook ad and stops
     * the chat service if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isScreenOn) stopKeepingScreenOn();

        destroyInterstitial();

        // An opening countdown still running would start the clock of a closed screen.
        if (startTurn != null) startTurn.cancel();

        // Stop the Bluetooth chat services
        if (mChatService != null) mChatService.stop();
    }

    /**
     * Records that a pause happened, for onResume. During a match it tells the peer "pause" and
     * saves the state that the rebuilt board restores. It is synchronized with onResume.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();

        Log.e("lifecycle", "onPause");

        isStop = true;

        if (isOnGame) {
            send("pause");
            saveForResume();
        }
    }

    /**
     * Each branch handles one request code; an empty result means the request was cancelled and
     * nothing happens. Grants feed back into versionCheck, and denials only show a dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case PERMISSION_REQUEST_BLUETOOTH_SCAN: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited",
                                "Since you do not allow the permission, this app will not be able to work properly.");
                    }
                }
                break;
            }

            case PERMISSION_REQUEST_BLUETOOTH_CONNECT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // On API 31 and up, with Bluetooth off, onStart only asks for this
                        // permission, so the enable request is launched once it is granted.
                        if (!mBluetoothAdapter.isEnabled())
                            enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited",
                                "Since you do not allow the permission, this app will not be able to work properly.");
                    }
                }
                break;
            }

            case PERMISSION_REQUEST_BACKGROUND_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited",
                                "Since background location access has not been granted, this app will not be able to discover other device when in the background.");
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited coars",
                                "Since location access has not been granted, this app will not be able to discover other device when in the background.");
                    }
                }
                break;
            }
        }
    }

    /**
     * Skipped entirely after game over. During a match it tells the peer to resume and rebuilds
     * the whole board; isResumed lets setRequestForGameBoard take the saved next player and is
     * cleared afterwards.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        Log.e("lifecycle", "onResume");

        if (isGameOver) return;

        // Because isStop is never reset, every resume after the first pause counts as a return
        // from a pause.
        if (isStop) {
            isResumed = true;
        }

        if (isOnGame) {

            send("resume");

            setRequestForGameBoard();

            isResumed = false;
        }

        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity
        // returns.
        if (mChatService != null) {

            // Only if the state is none (0), do we know that we haven't
            // started already
            if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
                // Start the Bluetooth chat services
                mChatService.start();
            }
        }
    }

    /**
     * With Bluetooth off on API 31 and up, the connect permission must come first; otherwise
     * enabling is requested at once, and enableBluetoothLauncher creates the service. With
     * Bluetooth on, the service is created here with mHandler, once per activity.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!mBluetoothAdapter.isEnabled()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (ContextCompat.checkSelfPermission(GameBluetooth.this, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_BLUETOOTH_CONNECT);
                } else {
                    enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }

            } else {
                enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }

        } else {
            // Bluetooth on still needs the connect permission on API 31 and up.
            askPermission(Build.VERSION_CODES.S, Manifest.permission.BLUETOOTH_CONNECT,
                    PERMISSION_REQUEST_BLUETOOTH_CONNECT);

            if (mChatService == null) {
                // Initialize the BluetoothChatService to perform bluetooth connections
                mChatService = new BluetoothChatService(this, mHandler);
            }
        }

        // Runs on every start, so missing location and scan permissions are asked for again.
        versionCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Takes the side that paused: it marks it, takes the turn away if it was this device, hides
     * both rings, blinks the pauser's panel and stops the clock and counter. resumeGame reverses
     * each step.
     */
    public void pauseGame(boolean isMePaused) {

        this.isMePaused = isMePaused;

        if (isMePaused) gameBoard.isMyTurn = false;

        stopRushCounterProgressbar();
        blinkPlayer(this.isMePaused);
        stopStopwatchTimer();
        stopRushCounter();
    }

    /**
     * Must run after header because it writes into the scoreboard views. On a resumed match it
     * replaces the fresh values from setRequestForGameBoard with the saved lives, hit count and
     * clock offset; a saved meLife of 1, for example, shows left icons 0 and 1 and hides 2.
     */
    public void prepareBoardInfo() {

        txtMyScoreTop.setText("0");
        txtOppScoreTop.setText("0");

        if (isOnGame) {
            meLife = getPreferenceInt(Prefs.BLUETOOTH_PLAYER_LIFE_ME);
            oppLife = getPreferenceInt(Prefs.BLUETOOTH_PLAYER_LIFE_OPP);

            hitCounter = getPreferenceInt(Prefs.BLUETOOTH_PLAYER_HIT_COUNTER);
            txtHitTop.setText("" + hitCounter);

            resetLife(2, meLife);
            resetLife(1, oppLife);

            SavedTimestamp = getPreferenceLong(Prefs.BLUETOOTH_PLAYER_TIMESTAMP);
        }
    }

    /**
     * Clears the game-over flag so onResume works again, and removes blinking from both panels in
     * case a pause was left showing.
     */
    public void replay() {

        isGameOver = false;
        gameBoard.isResume = false;

        gameBoard.replay();

        blinkPlayerRemove();
    }

    public void resetHitCounter() {

        txtHitTop.setText("0");
        hitCounter = 0;
    }

    /**
     * Shows icons whose index is up to amountLife and hides the rest: 2 shows all three, 0 shows
     * only icon 0, and a negative amount hides all. A player number other than 1 or 2 changes
     * nothing.
     */
    public void resetLife(int currentPlayer, int amountLife) {

        if (currentPlayer == 2) {
            for (int i = 0; i < leftTopLife.length; i++) {
                if (i <= amountLife) {
                    leftTopLife[i].setVisibility(View.VISIBLE);
                } else {
                    leftTopLife[i].setVisibility(View.INVISIBLE);
                }
            }
        } else if (currentPlayer == 1) {
            for (int i = 0; i < rightTopLife.length; i++) {
                if (i <= amountLife) {
                    rightTopLife[i].setVisibility(View.VISIBLE);
                } else {
                    rightTopLife[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Restores full lives for both sides, matching the value 2 that decreaseLife counts down from.
     */
    public void resetLife() {

        meLife = 2;
        oppLife = 2;

        for (int i = 0; i < leftTopLife.length; i++) {
            leftTopLife[i].setVisibility(View.VISIBLE);
            rightTopLife[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * startStopwatch adds a new timer without cancelling the current one, so stop the running
     * timer before calling this.
     */
    public void restartClock() {

        startTime = 0L;
        SavedTimestamp = 0L;
        startStopwatch();
    }

    /**
     * Recomputes SavedTimestamp from the shown clock text through Utils.timeToSeconds before
     * startStopwatch uses it as the offset. The ring restarts for this device if it paused,
     * otherwise for the peer.
     */
    public void resumeGame() {

        SavedTimestamp = Utils.timeToSeconds(txtClockTop.getText().toString());

        if (isMePaused) gameBoard.isMyTurn = true;

        blinkPlayerRemove(isMePaused);

        startRushProgressbar(isMePaused ? 2 : 1);
        startRushCounter();
        startStopwatch();
    }

    /**
     * Drops the message with a toast unless connected, so callers get no error back. Bytes use the
     * platform default charset, which the receiving handler also uses to decode.
     */
    public void send(String message) {

        // Check that we're actually connected (state 3) before trying anything
        if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Get the message bytes and tell the BluetoothChatService to write
        byte[] send = message.getBytes();
        mChatService.write(send);
    }

    /**
     * Builds and shows the match screen in place of the menu. It picks the starting player, resets
     * lives, hit count and clock text, and sizes the board between header and banner. It then adds
     * the header and banner, restores saved values and starts the turn. It runs on connection and
     * again on each resume during a match, each time with a new GameBoard.
     */
    public void setRequestForGameBoard() {

        if (isHostPhone) {
            elected = 2;
        }

        // On a resumed match the saved next player overrides the host default chosen above.
        if (isResumed && isOnGame) {
            elected = getPreferenceInt(Prefs.BLUETOOTH_PLAYER_NEXT_PLAYER);
        }

        // Fresh values first; prepareBoardInfo overwrites them from preferences when a match is
        // being resumed.
        meLife = 2;
        oppLife = 2;
        hitCounter = 0;
        clockText = "00:00:00";

        gameLayout = new RelativeLayout(this);
        gameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gameLayout.setBackgroundResource(
                Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);


        // Example: a 1920 px screen with unitHeight 2 and a 150 px banner gives a 220 px header
        // and a 1550 px board height, placed with a 219 px top margin and a 150 px bottom margin.
        int bannerHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
        int headerHeight = (int) (110 * unitHeight);

        gameBoard = new GameBoard(this);

        gameBoard.electedPlayer = elected;
        gameBoard.isMyTurn = (elected == 2);
        gameBoard.isResume = isResumed;

        gameBoard.screenCenterX = (screenWidth / 2);
        gameBoard.screenCenterY = (screenHeight / 2);
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;

        RelativeLayout.LayoutParams gameBoardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gameBoardParams.setMargins(0, headerHeight - 1, 0, bannerHeight);

        // The rings animate 3000 ms longer than the board's own counter value; a board value of
        // 10000 gives 13000 ms.
        rushCounterDuration = gameBoard.rushCounterDuration + 3000;

        gameLayout.addView(gameBoard, gameBoardParams);

        header(gameLayout);

        addBanner(gameLayout);

        // Runs after header, because it writes into the score, hit and life views created there.
        prepareBoardInfo();

        // Replacing the content view removes the menu layout, so its buttons and panels leave the
        // screen after the first connection.
        setContentView(gameLayout);

        showTurnDialog();
    }

    public void setScores(int myScore, int oppScore) {

        txtMyScoreTop.setText(myScore + "");
        txtOppScoreTop.setText(oppScore + "");
    }

    public void showInterstitialAds() {

        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {

            if (googleInterstitialAds != null) googleInterstitialAds.show(this);

        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {

            if (facebookInterstitialAds.isAdLoaded()) facebookInterstitialAds.show();
        }

        // Setting this after showing means any later onResume returns early and neither sends
        // "resume" nor rebuilds the finished board.
        isGameOver = true;
    }

    /**
     * A value of 2 shows this device's left ring, and any other value the peer's right ring; the
     * other ring is hidden, and the shown one restarts from 0.
     */
    public void startRushProgressbar(int elected) {

        if (elected == 2) {

            rushProgressbarRightTop.setVisibility(View.INVISIBLE);

            rushProgressbarLeftTop.setVisibility(View.VISIBLE);
            rushProgressbarLeftTop.setProgress(0f);
            rushProgressbarLeftTop.setProgressWithAnimation(100f, rushCounterDuration);
        } else {

            rushProgressbarLeftTop.setVisibility(View.INVISIBLE);

            rushProgressbarRightTop.setVisibility(View.VISIBLE);
            rushProgressbarRightTop.setProgress(0f);
            rushProgressbarRightTop.setProgressWithAnimation(100f, rushCounterDuration);
        }
    }

    /**
     * Ticks every 100 ms on a background Timer thread and posts each text update to the UI thread,
     * where views must be changed.
     */
    public void startStopwatch() {

        stopwatchTimer = new Timer();

        // Offset example: a SavedTimestamp of 5000 puts startTime 5000 ms in the past, so the
        // first update shows 00:00:05.
        startTime = System.currentTimeMillis() - SavedTimestamp;

        stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    txtClockTop.setText(stopwatch());
                });
            }
        }, 0, 100);
    }

    public void stopRushCounterProgressbar() {

        rushProgressbarRightTop.setVisibility(View.INVISIBLE);
        rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
    }

    public void stopStopwatchTimer() {

        if (stopwatchTimer != null) {
            stopwatchTimer.cancel();
        }
    }

    /**
     * Formats the elapsed milliseconds as a time of day in GMT, which for a Date counted from the
     * epoch reads as a duration: 3,725,000 ms gives 01:02:05. HH only reaches 23, so from 24 hours
     * on the display starts again at 00.
     */
    public String stopwatch() {

        long elapsedTime = System.currentTimeMillis() - startTime;

        Date date = new Date(elapsedTime);

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    /**
     * The counter is on the bar's 0 to 5 scale; setting it also makes the bar visible until
     * hideKillCounter.
     */
    public void updateKillCounter(int counter) {

        killProgressTimerTop.setProgress(counter);
        killProgressTimerTop.setVisibility(View.VISIBLE);
    }

    /**
     * A variant without the version check, used by ensureDiscoverable, which already checks the
     * API level itself.
     */
    private void askPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        }
    }

    /**
     * The Handler that gets information back from the BluetoothChatService
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Same dispatch as the handler in enableBluetoothLauncher: a connected state builds
            // the board, read bytes go to the board, and two toast texts are acted on.
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // 3 is the connected state of the chat service
                    if (msg.arg1 == BluetoothChatService.STATE_CONNECTED) setRequestForGameBoard();
                    break;
                case MESSAGE_READ:
                    // Only the first arg1 bytes of the buffer are valid, so the string is built
                    // from that prefix alone.
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    gameBoard.takeAction(readMessage);
                    break;
                case MESSAGE_TOAST:

                    String info = msg.getData().getString(TOAST);

                    if (info.equals(getResources().getString(R.string.connection_lost))) {
                        gameBoard.takeAction("exit");
                    }

                    if (info.equals("Unable to connect device")) {
                        panelButton.setVisibility(View.VISIBLE);
                        panelConnect.setVisibility(View.GONE);
                    }

                    break;
            }
            return true;
        }
    });

    /**
     * Clears the blink on both panels whichever side paused; replay relies on this.
     */
    public void blinkPlayerRemove() {

        panelLeft.clearAnimation();
        panelRight.clearAnimation();
    }
}
