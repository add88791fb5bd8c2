/*
 * Runs the game's main menu screen: it shows the player's name, avatar and country flag, a
 * fragment pager, and badges for notification and feedback counts. It also signs the player in
 * through the Facebook SDK and registers the profile with the game server. onCreate sets
 * everything up in a fixed order, because later steps read views and the Volley queue that earlier
 * steps create. Login callbacks, Volley responses and Remote Config results all write into the
 * inherited preference helpers, which serve as the state shared between this screen and the rest
 * of the app. Push broadcasts are received only between onResume and onPause, and each one
 * refreshes the badges.
 */
package circle.game.bead16;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import circle.game.activities.SettingsMain;
import circle.game.activities.StatisticsMain;
import circle.game.dialogs.FeedbackDialog;
import circle.game.dialogs.LoginFacebookDialog;
import circle.game.dialogs.NotificationDialog;
import circle.game.libraries.ui.Theme;
import circle.game.libraries.ui.infinitecycleviewpager.adapters.MainPagerAdapter;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.JSONBody;
import circle.game.utils.Methods;
import circle.game.utils.NotificationUtils;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every menu button itself through onClick, so a new button needs an id in registerButton
 * and a case in onClick.
 */
public class Bead16 extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate by prepareVolly. The registration, settings and temporary-result
     * requests all share this queue.
     */
    private RequestQueue requestQueue;
    private TextView txtPlayerName;
    private PorterShapeImageView ivAvatar;
    private ImageView ivFlag;

    /**
     * Stays null until facebookLogin or setupFacebookLoginButton runs while online. Each of those
     * calls replaces it with a fresh manager.
     */
    private CallbackManager callbackManager;

    /**
     * Keeps "empty" only until preparePlayerName stores the string that setPlayerName returns. It
     * is then sent as the device id in both the registration and settings requests.
     */
    private String DEVICE_ID = "empty";

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Created in onCreate but only registered while the activity is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFullScreen has to run before setContentView, because requestWindowFeature throws once
        // content has been added to the window.
        super.onCreate(savedInstanceState);

        setFullScreen();
        setContentView(R.layout.bead16);
        setBackground();

        configMainMenu();

        registerBroadcastReceiver();

        // These two calls assign txtPlayerName, ivAvatar and ivFlag. facebookLoginCheck uses those
        // fields through loadProfile and setFlag, so it must come after them.
        preparePlayerName();
        registerButton();

        facebookLoginCheck();

        // The queue has to exist before getSettings below adds a request to it.
        prepareVolly();
        checkPreferences();
        callRemoteConfig();

        // Because of the short-circuit, isRequestingSettings is evaluated on every launch. The
        // request is sent only when that check passes and the device is online.
        if (isRequestingSettings() && isInternetConnected())
            getSettings();
    }

    @Override
    public void onClick(View view) {
        // Each case matches one id registered in registerButton. A click from any other view does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_settings:
                settingsMain();
                break;
            case R.id.btn_statistics_main:
                statisticsMain();
                break;
            case R.id.btn_feedback:
                showFeedbackPanel();
                break;
            case R.id.btn_facebook:
                facebook();
                break;
            case R.id.btn_twitter:
                social(URLs.TWITTER);
                break;
            case R.id.btn_facebook_connect:
                facebookLogin();
                break;
            case R.id.btn_main_notification:
                showNotificationPanel();
                break;
            case R.id.p_avatar:
                myProfile();
                break;
            case R.id.btn_more_apps:
                moreApps();
                break;
            case R.id.btn_mail:
                sendMail();
                break;
        }
    }

    @Override
    public void setFullScreen() {
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void configMainMenu() {
        // The pager's pages come from MainPagerAdapter, which uses this activity's fragment
        // manager.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(mainPagerAdapter);
    }

    private void registerBroadcastReceiver() {
        // The receiver gets both actions registered in onResume, but only "pushNotification"
        // triggers anything: a re-read of both badge counts from preferences.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    showNotificationCount();
                }
            }
        };
    }

    private void facebookLoginCheck() {
        Profile.getCurrentProfile();

        // A non-null current profile means the SDK already holds a signed-in user. In that case
        // the name, avatar and flag come from stored preferences instead of a new login.
        if (Profile.getCurrentProfile() != null) {
            hideFacebookLogin();
            loadProfile();
            setFlag();
        } else {
            setupFacebookLoginButton();
        }
    }

    private void preparePlayerName() {
        ivAvatar = findViewById(R.id.iv_avatar);

        txtPlayerName = findViewById(R.id.txt_player_name);
        txtPlayerName.setTypeface(getFont(FontName.PROFILE_ITEM_TITLE));

        // setPlayerName receives the name view, and the string it returns becomes DEVICE_ID.
        DEVICE_ID = setPlayerName(txtPlayerName);
    }

    private void registerButton() {
        // Every id here must exist in the bead16 layout, or findViewById returns null and
        // setOnClickListener throws. The list matches the ten cases in onClick.
        Integer[] btnList = {
                R.id.btn_settings,
                R.id.btn_statistics_main,
                R.id.btn_feedback,
                R.id.btn_facebook,
                R.id.btn_twitter,
                R.id.btn_facebook_connect,
                R.id.btn_main_notification,
                R.id.p_avatar,
                R.id.btn_more_apps,
                R.id.btn_mail
        };

        for (int btn : btnList) {
            findViewById(btn).setOnClickListener(this);
        }

        // ivFlag is only assigned here, and setFlag relies on it.
        ivFlag = findViewById(R.id.iv_flag);
    }

    private void checkPreferences() {
        showNotificationCount();
    }

    /**
     * Each badge shows its count only when that count is positive. For example, a stored count of
     * 3 shows "3", while 0 hides the badge with GONE so it takes no layout space.
     */
    private void showNotificationCount() {

        int notificationCount = getPreferenceIntZero(Prefs.NOTIFICATION_COUNT);

        TextView txtNotificationCount = findViewById(R.id.txt_main_notification_count);
        if (notificationCount > 0) {
            txtNotificationCount.setText(notificationCount + "");
            txtNotificationCount.setVisibility(View.VISIBLE);
        } else txtNotificationCount.setVisibility(View.GONE);

        int feedbackCount = getPreferenceIntZero(Prefs.FEEDBACK_COUNT);

        TextView txtFeedbackCount = findViewById(R.id.txt_feedback_count);
        if (feedbackCount > 0) {
            txtFeedbackCount.setText(feedbackCount + "");
            txtFeedbackCount.setVisibility(View.VISIBLE);
        } else txtFeedbackCount.setVisibility(View.GONE);
    }

    private void prepareVolly() {
        // Volley delivers responses on the main thread, which is why the listeners below can touch
        // views directly.
        requestQueue = Volley.newRequestQueue(this);
    }

    private void hideFacebookConnect() {
        findViewById(R.id.btn_facebook_connect).setVisibility(View.GONE);
    }

    private void hideFacebookLogin() {
        findViewById(R.id.login_button).setVisibility(View.GONE);
    }

    private void setFacebookName() {
        // This reads the name that newRegister has just saved, so it must run after newRegister.
        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));
    }

    private void setBackground() {
        findViewById(R.id.background).setBackground(Theme.getBackgroundImage(this));
    }

    /**
     * This is the login path for the custom connect button. It starts the login and then attaches
     * its callback to the LoginManager. The result only arrives once onActivityResult forwards it
     * to the manager created here.
     */
    public void facebookLogin() {

        if (!isInternetConnected()) {
            toast("Please connect to internet!");
            return;
        }

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // After a successful login, a Graph "me" request asks for the fields listed in the
                // bundle below. The profile is built from the JSON object that request returns.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request brings no object.
                                if (object == null) return;
                                try {
                                    // newRegister runs first so that PLAYER_NAME and FACEBOOK_ID
                                    // are saved before setFacebookName and loadImage read them.
                                    newRegister(object);

                                    // If "id" is missing, getString throws here, and the view
                                    // updates below are skipped.
                                    String fbId = object.getString("id");

                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(fbId);

                                } catch (JSONException e) {
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancelling or failing the login leaves the screen unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(@NotNull FacebookException e) {
            }
        });
    }

    /**
     * Works like facebookLogin, except that the SDK's LoginButton starts the login itself when
     * tapped. This method only sets the permissions and the callback. When offline it returns
     * before either is set.
     */
    public void setupFacebookLoginButton() {

        if (!isInternetConnected()) {
            toast("Please connect to internet!");
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = findViewById(R.id.login_button);
        loginButton.setPermissions(Arrays.asList("email", "public_profile"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request brings no object.
                                if (object == null) return;
                                try {
                                    newRegister(object);

                                    String fbId = object.getString("id");

                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(fbId);

                                } catch (JSONException e) {
                                    // This is the only place where this login path differs from
                                    // facebookLogin: it logs JSON errors.
                                    Log.e("JSON Error", e.toString());
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(@NotNull FacebookException e) {
            }
        });
    }

    /**
     * The name comes from preferences. If getAvatar throws anything, the default icon is shown and
     * the picture is downloaded again using the stored FACEBOOK_ID.
     */
    public void loadProfile() {

        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));

        try {
            ivAvatar.setImageBitmap(getAvatar());
        } catch (Exception e) {
            ivAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
            loadImage(getPreference(Prefs.FACEBOOK_ID));
        }
    }

    /**
     * Kept as a field because Picasso holds a Target only weakly. A local target could be
     * collected before the image arrives. On success the bitmap is shown, then saved for
     * getAvatar, and then the flag is refreshed.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ivAvatar.setImageBitmap(bitmap);
            saveAvatar(bitmap);

            setFlag();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Picasso downloads and decodes the large Facebook picture away from the main thread, then
     * hands the bitmap to target.
     */
    public void loadImage(String fbId) {
        Picasso.get().load(getFacebookPictureURLLarge(fbId)).into(target);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results reach the Facebook callbacks only through this manager. It is created by
        // facebookLogin or setupFacebookLoginButton, and neither creates it when offline.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "id" and "name" are required. If either is missing, getString throws and the whole method
     * stops without sending or saving anything. The email, gender and birthday fields are optional
     * and fall back to an empty string.
     */
    private void newRegister(final JSONObject registrationData) {

        try {

            final String fbId = registrationData.getString("id");
            final String playerName = registrationData.getString("name");

            String emailAddress = registrationData.has("email")
                    ? registrationData.getString("email")
                    : "";

            String gender = registrationData.has("gender")
                    ? Utils.capitalize(registrationData.getString("gender"))
                    : "";

            String birthday = registrationData.has("birthday")
                    ? registrationData.getString("birthday")
                    : "";

            String prefEmail = getPreference(Prefs.EMAIL_ADDRESS);
            // When Facebook gives no email, the stored one is used instead, unless it is empty or
            // equals the Prefs.EMPTY marker.
            if (TextUtils.isEmpty(emailAddress) &&
                    !TextUtils.isEmpty(prefEmail) && !prefEmail.equals(Prefs.EMPTY))
                emailAddress = prefEmail;

            // The list is positional and passed as-is to JSONBody.facebookRegisterParams. It holds
            // seven entries: the Facebook id, an empty string, the device id, the name, the email,
            // the gender and the birthday.
            final ArrayList<String> params = new ArrayList<>();
            params.add(fbId);
            params.add("");
            params.add(DEVICE_ID);
            params.add(playerName);
            params.add(emailAddress);
            params.add(gender);
            params.add(birthday);

            // The avatar cannot be clicked while registration is pending. The response handler
            // restores its click listener only after every field has been read.
            ivAvatar.setOnClickListener(null);

            StringRequest requestPlayerRegister = new StringRequest(
                    Request.Method.POST, URLs.REGISTER_PROFILE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            log(response);

                            try {
                                // The response values arrive as strings and are converted with
                                // Integer.parseInt. If a key is missing, JSONException stops the
                                // saves at that point, so only the keys before it keep their new
                                // values.
                                JSONObject res = new JSONObject(response);

                                String profileId = res.getString("profile_id");
                                String country = Utils.capitalize(res.getString("country"));
                                String countryCode = res.getString("country_code");

                                // The server's profile id and country replace the local ones.
                                // setFlag and the settings request read these later.
                                savePreference(Prefs.PROFILE_ID, profileId);
                                savePreference(Prefs.COUNTRY, country);
                                savePreference(Prefs.COUNTRY_CODE, countryCode);

                                // The local single-player statistics are overwritten with the
                                // server's totals.
                                savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(res.getString("s_points")));
                                savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(res.getString("s_win")));
                                savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(res.getString("s_lose")));
                                savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(res.getString("s_duration")));
                                savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(res.getString("s_min_duration")));
                                savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(res.getString("s_hit")));
                                savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(res.getString("s_min_hit")));
                                savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(res.getString("s_bead_obtained")));
                                savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(res.getString("s_bead_lost")));
                                savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, res.getString("s_last_played"));
                                savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, res.getString("s_register_date"));

                                // The online statistics and the online permanent id are
                                // overwritten in the same way.
                                savePreference(Prefs.PERMANENT_ID_ONLINE, res.getString("o_permanent_id"));
                                savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, Integer.parseInt(res.getString("o_points")));
                                savePreference(Prefs.ONLINE_PLAYER_WIN, Integer.parseInt(res.getString("o_win")));
                                savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer.parseInt(res.getString("o_lose")));
                                savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, Integer.parseInt(res.getString("o_bead_obtained")));
                                savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, Integer.parseInt(res.getString("o_bead_lost")));
                                savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, Integer.parseInt(res.getString("o_emoticon_count")));
                                savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, Integer.parseInt(res.getString("o_chat_count")));
                                savePreference(Prefs.ONLINE_PLAYER_DURATION, Integer.parseInt(res.getString("o_duration")));
                                savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, Integer.parseInt(res.getString("o_hit")));
                                savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED, res.getString("o_last_played"));
                                savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, res.getString("o_register_date"));

                                // A nonzero temporary duration means offline single-player results
                                // are waiting. They are uploaded only now, after PROFILE_ID has
                                // been saved, because sendSingleTempResult sends that id.
                                int isSendSingleTempResult = getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION);

                                if (isInternetConnected() && isSendSingleTempResult != 0) {
                                    sendSingleTempResult();
                                }

                                ivAvatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myProfile();
                                    }
                                });

                            } catch (JSONException e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            log(error.toString());
                        }
                    }
            ) {
                // Volley calls this when it builds the request body. It reads the final params
                // list captured above.
                @Override
                protected Map getParams() {
                    return JSONBody.facebookRegisterParams(params);
                }
            };

            requestQueue.add(requestPlayerRegister);

            // These local sign-in values are written right away, whatever the server later
            // answers. With IS_SIGN_IN true, the feedback panel and the profile screen open
            // instead of the login dialog.
            savePreference(Prefs.FACEBOOK_ID, fbId);
            savePreference(Prefs.IS_SIGN_IN, true);
            savePreference(Prefs.SIGN_IN_WITH, Prefs.FACEBOOK);
            savePreference(Prefs.SIGN_IN_ID, fbId);
            savePreference(Prefs.PLAYER_NAME, playerName);

            // Only non-empty optional values overwrite stored ones, so a login without an email
            // keeps the email saved earlier.
            if (!TextUtils.isEmpty(emailAddress)) {
                savePreference(Prefs.EMAIL_ADDRESS, emailAddress);
            }

            if (!TextUtils.isEmpty(gender)) {
                savePreference(Prefs.GENDER, gender);
            }

            if (!TextUtils.isEmpty(birthday)) {
                savePreference(Prefs.BIRTHDAY, birthday);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Only two-character codes are looked up in Country.getFlagID. Any code of another length,
     * including an empty one, leaves the current flag in place.
     */
    private void setFlag() {
        String countryCode = getPreference(Prefs.COUNTRY_CODE);
        if (countryCode.length() == 2)
            ivFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(), Country.getFlagID(countryCode)));
    }

    private void settingsMain() {
        startActivity(new Intent(this, SettingsMain.class));
    }

    private void statisticsMain() {

        Intent intent = new Intent(this, StatisticsMain.class);
        // The statistics screen receives the name exactly as it is currently displayed.
        intent.putExtra("player_name", txtPlayerName.getText().toString());

        startActivity(intent);
    }

    /**
     * Shows a multi-choice dialog, with the items Methods.getSettingsPrefs marks already checked.
     * The dialog's item order must match the keys array, because each selected index is used
     * directly as a position in it.
     */
    public void settings() {
        Integer[] pref = Methods.getSettingsPrefs(this);
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.ic_settings_normal)
                .limitIconToDefaultSize()
                .title("Settings")
                .typeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT),
                        Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT))
                .titleColorRes(R.color.deep_yellow)
                .items(R.array.settings_menu)
                .itemsColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .widgetColor(ContextCompat.getColor(this, R.color.deep_yellow))
                .itemsCallbackMultiChoice(pref, new MaterialDialog.ListCallbackMultiChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        String[] keys = {
                                Prefs.IS_SOUND,
                                Prefs.IS_SCREEN_ON,
                                Prefs.IS_MULTI_BEAT,
                                Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED,
                                Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED
                        };

                        // All five keys are cleared first, so any unchecked item ends up false.
                        // For example, a selection of {0, 2} leaves IS_SOUND and IS_MULTI_BEAT
                        // true and the other three false.
                        for (String key : keys) {
                            savePreference(key, false);
                        }

                        for (int position : which) {
                            savePreference(keys[position], true);
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText("OK")
                .show();
    }

    public void showFeedbackPanel() {

        // Only a signed-in player reaches the feedback dialog. Opening it resets the stored
        // feedback count and hides its badge.
        if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)) {
            savePreference(Prefs.FEEDBACK_COUNT, 0);
            findViewById(R.id.txt_feedback_count).setVisibility(View.GONE);

            RelativeLayout buttonLayout = findViewById(R.id.btn_main_notification);
            Rect offsetViewBounds = new Rect();
            // getGlobalVisibleRect fills the rectangle in screen coordinates. Its bottom edge
            // tells the dialog where to start, just below the notification button.
            buttonLayout.getGlobalVisibleRect(offsetViewBounds);

            new FeedbackDialog(this, offsetViewBounds.bottom).show();
        } else {
            new LoginFacebookDialog(this).show();
        }
    }

    private void showNotificationPanel() {

        // Opening the panel counts as reading the notifications, so the count is reset and the
        // badge hidden before the dialog appears.
        savePreference(Prefs.NOTIFICATION_COUNT, 0);
        findViewById(R.id.txt_main_notification_count).setVisibility(View.GONE);

        RelativeLayout buttonLayout = findViewById(R.id.btn_main_notification);
        Rect offsetViewBounds = new Rect();
        buttonLayout.getGlobalVisibleRect(offsetViewBounds);

        new NotificationDialog(this, offsetViewBounds.bottom).show();
    }

    private void myProfile() {

        boolean isSignIn = getPreferenceBooleanFalse(Prefs.IS_SIGN_IN);

        if (isSignIn) {
            // The full class name is needed because Profile here already refers to the imported
            // Facebook class.
            startActivity(new Intent(this, circle.game.activities.Profile.class));
        } else {
            new LoginFacebookDialog(this).show();
        }
    }

    private void setDebugMode() {
        new FirebaseRemoteConfigSettings.Builder().build();
    }

    /**
     * The XML defaults are set before the fetch, so getString, getBoolean and getLong return them
     * whenever no fetched value is active.
     */
    private void callRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        setDebugMode();

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // fetch(0) allows a minimum cache age of zero seconds. Tying the listener to this activity
        // removes it when the activity stops.
        remoteConfig.fetch(0).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // After a fetch the values are stored once they are activated. A failed fetch
                // stores whatever Remote Config currently returns, including the XML defaults.
                if (task.isSuccessful()) {
                    remoteConfig.activate().addOnCompleteListener(Bead16.this, activated -> storeConfig());
                    return;
                }

                storeConfig();
            }
        });
    }

    /**
     * Copies seven Remote Config values into preferences, where other screens read them. The long
     * values are cast to int, so anything outside the int range wraps around.
     */
    private void storeConfig() {
        savePreference(Prefs.NETWORK_NAME_BANNER,
                remoteConfig.getString(Prefs.NETWORK_NAME_BANNER));

        savePreference(Prefs.NETWORK_NAME_INTERSTITIAL,
                remoteConfig.getString(Prefs.NETWORK_NAME_INTERSTITIAL));

        savePreference(Prefs.IS_SHOW_BANNER,
                remoteConfig.getBoolean(Prefs.IS_SHOW_BANNER));

        savePreference(Prefs.SINGLE_GAME_PLAY_DURATION,
                (int) remoteConfig.getLong(Prefs.SINGLE_GAME_PLAY_DURATION));

        savePreference(Prefs.ONLINE_GAME_PLAY_DURATION,
                (int) remoteConfig.getLong(Prefs.ONLINE_GAME_PLAY_DURATION));

        savePreference(Prefs.ONLINE_GAME_MEDIATION_DURATION,
                (int) remoteConfig.getLong(Prefs.ONLINE_GAME_MEDIATION_DURATION));

        savePreference(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE,
                remoteConfig.getBoolean(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE));
    }

    /**
     * Posts the profile, device and online ids. The reply can update the country, can trigger the
     * update dialog, and stores the request time in seconds.
     */
    private void getSettings() {
        StringRequest requestSettings = new StringRequest(
                Request.Method.POST, URLs.APP_SETTINGS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject res = new JSONObject(response);

                            String countryCode = res.getString("country_code");
                            // JSONObject.getString returns the text "null" for a JSON null, so
                            // both an empty code and that text leave the stored country unchanged.
                            if (!countryCode.equals("") && !countryCode.equals("null")) {
                                savePreference(Prefs.COUNTRY, res.getString("country"));
                                savePreference(Prefs.COUNTRY_CODE, countryCode);
                            }

                            int versionCode = Integer.parseInt(res.getString("version_code"));

                            // An update dialog appears only when the server's version_code is
                            // greater than the installed one. For example, with installed 12 and
                            // server 13, the app_update_mode string is passed to
                            // showUpdateAppDialog.
                            if (getVersionCode() < versionCode) {

                                String updateMode = res.getString("app_update_mode");

                                showUpdateAppDialog(versionCode, updateMode);
                            }

                            // This line is reached only if every earlier read succeeded. The saved
                            // value is in seconds, matching isRequestingSettings.
                            savePreference(Prefs.REQUESTING_SETTING_TIME, System.currentTimeMillis() / 1000);

                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map getParams() {

                String profile_id = getPreference(Prefs.PROFILE_ID);

                String permanent_id = getPreference(Prefs.PERMANENT_ID_ONLINE);
                String device_id = DEVICE_ID;
                // The server is asked for a country code only while the stored code still equals
                // the Prefs.EMPTY marker.
                String is_request_country_code = getPreference(Prefs.COUNTRY_CODE).equals(Prefs.EMPTY) ? "yes" : "no";

                Map params = new HashMap();
                params.put("profile_id", profile_id);
                params.put("device_id", device_id);
                params.put("online_permanent_id", permanent_id);
                params.put("is_request_country_code", is_request_country_code);

                return params;
            }
        };

        // The first attempt waits 10 seconds. Volley adds the timeout multiplied by 1.0 to itself,
        // so the single retry waits 20 seconds.
        requestSettings.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        requestQueue.add(requestSettings);
    }

    /**
     * Both times are in seconds, and the window is one day (86400 seconds). For example, a last
     * time of 1000 and a current time of 90000 give a difference of 89000, which is over the
     * limit, so the method returns true.
     */
    private boolean isRequestingSettings() {
        long lastRequestTime = getPreferenceLong(Prefs.REQUESTING_SETTING_TIME);
        long nowTime = System.currentTimeMillis() / 1000;

        if (nowTime - lastRequestTime > (60 * 60 * 24)) {
            savePreference(Prefs.REQUESTING_SETTING_TIME, lastRequestTime);

            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered for two actions, but onReceive only acts on
        // "pushNotification".
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Clears the app's notifications from the tray whenever the menu comes to the front.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // A single unregister call removes both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();
    }

    /**
     * Builds a positional list of thirteen entries for JSONBody.getSendSingleGameResultTempParams:
     * the profile id, Facebook id, name and device id, followed by nine temporary statistics. The
     * two minimum values are read with the Max variant, and the rest with the Zero variant.
     */
    public void sendSingleTempResult() {

        String fbId = getPreference(Prefs.FACEBOOK_ID);
        String playerName = getPreference(Prefs.PLAYER_NAME);
        String deviceId = getDeviceID();

        ArrayList<String> temp = new ArrayList<>();
        temp.add(getPreference(Prefs.PROFILE_ID));
        temp.add(fbId);
        temp.add(playerName);
        temp.add(deviceId);
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_WIN));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION));
        temp.add("" + getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER));
        temp.add("" + getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED));
        temp.add("" + getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST));

        // The parameter map is built once, here, rather than inside getParams.
        final Map params = JSONBody.getSendSingleGameResultTempParams(temp);

        StringRequest requestSendSingleTempResult = new StringRequest(
                Request.Method.POST, URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The temporary values are cleared before the reply is parsed, so they are
                        // cleared even when restoring fails. After an error response nothing is
                        // cleared, and the results are sent again on the next registration.
                        clearSingleTemp();

                        restoreSingleGameResultFromServer(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map getParams() {
                return params;
            }
        };
        requestQueue.add(requestSendSingleTempResult);
    }

    /**
     * Zeroes nine temporary values. Zeroing the duration turns the check in newRegister false,
     * which stops another upload.
     */
    public void clearSingleTemp() {
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, 0);
    }

    private void restoreSingleGameResultFromServer(String restoreData) {

        try {
            JSONObject res = new JSONObject(restoreData);

            // The server's statistics replace the local ones only when its duration is strictly
            // greater. For example, a server value of 500 against a local 300 replaces them, while
            // equal values keep the local data. A missing key stops partway, and the keys saved
            // before it keep their new values.
            if (Integer.parseInt(res.getString("duration")) > getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION)) {
                savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(res.getString("points")));
                savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(res.getString("win")));
                savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(res.getString("lose")));

                savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(res.getString("duration")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(res.getString("min_duration")));
                savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(res.getString("hit")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(res.getString("min_hit")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(res.getString("bead_obtained")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(res.getString("bead_lost")));

                savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, res.getString("last_played"));
                savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, res.getString("register_date"));
            }

        } catch (JSONException e) {

        }
    }


    /**
     * This short toast is used for the offline warnings in the login paths.
     */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
