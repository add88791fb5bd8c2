/*
 * Moves a player's old online record onto the current profile after the player signs in to Google
 * Play Games. onCreate reads the stored IDs, builds the UI and shows the wait panel. onStart
 * checks connectivity and connects the Games client, and onConnected reads the legacy Games name
 * and ID and reveals the merge panel. The merge button posts everything to the migration URL, and
 * restoreData writes the returned stats into preferences before showing the done panel or a
 * message. The four panels in panelIds are shown one at a time through switchToScreen and
 * showPanelWithText, and the Games session is signed out in onDestroy.
 */
package circle.game.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import circle.game.basegameutils.BaseGameUtils;
import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FixOnlineRecord extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code handed to the connection-failure resolver; onActivityResult reconnects on
     * RESULT_OK without comparing it.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Mutually exclusive panels: every panel change walks this array, so a new panel must be added
     * here to be shown or hidden.
     */
    static final int[] panelIds = {
            R.id.panel_fix_record,
            R.id.panel_wait,
            R.id.panel_message,
            R.id.panel_done
    };
    /**
     * Holds the view id of the last panel shown, not an index into panelIds; -1 until onCreate's
     * first switch.
     */
    int currentPanel = -1;


    //Google Play Service
    private String myGooglePlayName = null;
    /**
     * Set in onConnected. The merge button sits on panel_fix_record, which only onConnected
     * reveals, so both are filled before a merge request is built.
     */
    private String myGooglePlayID = null;

    private GoogleApiClient mGoogleApiClient;

    private TextView waitStatus;
    private TextView txtMessage;

    private RequestQueue requestQueue;
    /**
     * These five are read once from preferences in getPlayerInfo and sent unchanged in the merge
     * request.
     */
    private String deviceId;
    private String permanentID;
    private String profileID;
    private String playerName;
    private String playerID;


    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature only works before content is set, which is why onCreate calls
        // setFullScreen ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.fix_online_record);
        // Order matters: the queue must exist before any request, and configUI must bind
        // waitStatus and txtMessage before onStart can call showPanelWithText.
        initVolley();
        getPlayerInfo();
        configUI();
        switchToScreen(R.id.panel_wait);
    }

    @Override
    protected void onDestroy() {
        // Signs out while the client is still alive, before the superclass tears the activity
        // down.
        logout();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Runs on every start: the client is built once and connected again whenever it is not
        // connected when the screen returns to the foreground.
        checkInternetConnection();
        super.onStart();
    }


    private void checkInternetConnection() {
        if (isInternetConnected()) {
            if (mGoogleApiClient == null)
                configGoogleAPIClient();
            login();
        } else {
            // No client is built on this path, so the player is left on the message panel whose
            // exit button finishes the screen.
            showPanelWithText(R.id.panel_message, "No Internet Connection");
        }
    }

    private void configUI() {
        Typeface titleFont = Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        Typeface menuFont = Typeface.createFromAsset(getAssets(), FontName.NOTIFICATION_FONT);
        Typeface keyFont = Typeface.createFromAsset(getAssets(), FontName.PROFILE_ITEM_VALUE);

        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(titleFont);
        TextView txtDescription = findViewById(R.id.txt_description);
        txtDescription.setTypeface(keyFont);
        TextView txtCancel = findViewById(R.id.btn_cancel);
        txtCancel.setTypeface(menuFont);
        TextView btnMerge = findViewById(R.id.btn_merge);
        btnMerge.setTypeface(menuFont);
        Button txtExit = findViewById(R.id.btn_message_exit);
        txtExit.setTypeface(titleFont);
        waitStatus = findViewById(R.id.wait_status);
        waitStatus.setTypeface(menuFont);
        txtMessage = findViewById(R.id.txt_message);
        txtMessage.setTypeface(keyFont);

        // Exit, cancel and done all just finish; merge is the only button that does more.
        Integer[] ids = {R.id.btn_merge, R.id.btn_cancel, R.id.btn_message_exit, R.id.btn_done};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void getPlayerInfo() {
        permanentID = getPreference(Prefs.PERMANENT_ID_ONLINE);
        profileID = getPreference(Prefs.PROFILE_ID);
        deviceId = getPreference(Prefs.DEVICE_ID);
        playerName = getPreference(Prefs.PLAYER_NAME);
        // The current player ID is taken from the FACEBOOK_ID preference.
        playerID = getPreference(Prefs.FACEBOOK_ID);
    }

    private void initVolley() {
        requestQueue = Volley.newRequestQueue(this);
    }

    private void configGoogleAPIClient() {
        // This activity is both connection callback and failure listener, so success goes to
        // onConnected and failure to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    /**
     * Assumes configGoogleAPIClient already ran; checkInternetConnection calls it first.
     */
    private void login() {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void logout() {
        // The client is only built when an internet connection was available
        if (mGoogleApiClient == null) {
            return;
        }
        // Sign-out needs a connected client, and finish() follows it.
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            finish();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Any other result code leaves the client disconnected and the current panel unchanged.
        if (resultCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }



    @Override
    public void onConnected(Bundle bundle) {
        myGooglePlayName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
        myGooglePlayID = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
        log("Player Name", myGooglePlayName);
        log("Player ID", myGooglePlayID);

        // Sign-in success is the only path that shows the merge panel.
        switchToScreen(R.id.panel_fix_record);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A sign-in resolution started here returns through onActivityResult, which reconnects.
        BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result, RC_SIGN_IN, getString(R.string.signin_other_error));
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away, so a suspension ends in onConnected again and panel_fix_record
        // is shown anew.
        mGoogleApiClient.connect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_merge:
                // The request is only queued here; Volley delivers its callbacks later on the main
                // thread, so the wait panel is up before restoreData or the error handler replaces
                // it.
                sendFixingRequest();
                showPanelWithText(R.id.panel_wait, "Merging data! Please wait...");
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_message_exit:
                finish();
                break;
            case R.id.btn_done:
                finish();
                break;

        }
    }

    public void sendFixingRequest() {
        StringRequest request = new StringRequest(Request.Method.POST, URLs.ONLINE_MIGRATE_OLD_TO_NEW,
                response -> {
                    restoreData(response);
                    // Saved once restoreData returns, whichever panel restoreData chose, including
                    // a server refusal or a parse failure.
                    savePreference(Prefs.IS_MERGED_ONLINE_RECORD, true);
                },
                error -> {
                    // Network and HTTP failures land here without reaching restoreData.
                    showPanelWithText(R.id.panel_message, "Merging unsuccessful.");
                }) {
            @Override
            protected Map getParams() {
                // Every field goes into one JSON string sent as the single form field "request";
                // org.json's put with a null value drops the key, so unset preferences are left
                // out rather than sent as null.
                String httpPostRequest = null;
                JSONObject object = new JSONObject();
                try {
                    object.put("player_name_legacy", myGooglePlayName);
                    object.put("player_id_legacy", myGooglePlayID);
                    object.put("permanent_id", permanentID);
                    object.put("profile_id", profileID);
                    object.put("device_id", deviceId);
                    object.put("player_name", playerName);
                    object.put("player_id", playerID);
                    httpPostRequest = object.toString();
                } catch (JSONException e) {
                }
                Map<String, String> params = new HashMap<>();
                params.put("request", httpPostRequest);
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void restoreData(String response){
        JSONObject jsonData;

        try {
            jsonData = new JSONObject(response);
            // Boolean.parseBoolean is true only for "true" in any case; any other text, such as
            // "1", counts as not updated.
            boolean isUpdated = Boolean.parseBoolean(jsonData.getString("is_updated"));

            if (isUpdated){
                // Each count must parse as an int: "120" works, "12.5" throws
                // NumberFormatException and ends in the failure message. Saves happen one by one,
                // so a missing later key leaves the earlier values already written.
                savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonData.getString("points")));
                savePreference(Prefs.ONLINE_PLAYER_WIN, Integer.parseInt(jsonData.getString("win")));
                savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer.parseInt(jsonData.getString("lose")));
                savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonData.getString("bead_obtained")));
                savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, Integer.parseInt(jsonData.getString("bead_lost")));
                savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, Integer.parseInt(jsonData.getString("emoticon_count")));
                savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, Integer.parseInt(jsonData.getString("chat_count")));
                savePreference(Prefs.ONLINE_PLAYER_DURATION, Integer.parseInt(jsonData.getString("duration")));
                savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonData.getString("hit")));
                savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, jsonData.getString("register_date"));

                String country_code = jsonData.getString("country_code");
                // org.json returns the text "null" for a JSON null, so this check covers null and
                // empty codes; country and code are saved together or not at all.
                if (!country_code.equals("null") && !country_code.equals("")){
                    savePreference(Prefs.COUNTRY, jsonData.getString("country"));
                    savePreference(Prefs.COUNTRY_CODE, country_code);
                }

                switchToScreen(R.id.panel_done);
            }else{
                // When the server declines, its own message text is shown to the player.
                showPanelWithText(R.id.panel_message, jsonData.getString("message"));
            }

        } catch (JSONException | NumberFormatException e) {
            showPanelWithText(R.id.panel_message, "Merging unsuccessful.");
        }

    }

    //Helper for state Panel change on current screen
    void switchToScreen(int screenId) {
        // Unlike showPanelWithText this sets no text; an id not in panelIds hides every panel.
        currentPanel = screenId;
        for (int id : panelIds) {
            findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
        }
    }

    void showPanelWithText(int id, String text) {
        // Only the wait and message panels carry text; for other ids the text is ignored and only
        // visibility changes.
        if (id == R.id.panel_wait) {
            waitStatus.setText(text);
        } else if (id == R.id.panel_message) {
            txtMessage.setText(text);
        }

        currentPanel = id;
        for (int panelId : panelIds) {
            findViewById(panelId).setVisibility(id == panelId ? View.VISIBLE : View.GONE);
        }
    }
}
