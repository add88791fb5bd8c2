/*
 * Compares single-player statistics kept in preferences with the copy returned by a server, and
 * shows a separate block of "temp" counters. onCreate binds the views, creates the request queue
 * and fills only the temp block; the main block stays empty until the button is pressed. The
 * button calls showRecords, which switches sources. The first press fills the block from
 * preferences and labels the button "From Server", and the next press requests the server copy.
 * showingServerData records which source the main block should show, and a failed server load
 * switches it back to local.
 */
package circle.game.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsSingleGame extends BaseActivity {
    RequestQueue    requestQueue;
    Button          showButton;
    /**
     * Starts true, so the first button press takes the local branch of showRecords.
     */
    boolean         showingServerData = true;

    TextView    permanentIdView,
                playerIdView,
                playerNameView,
                pointsView,
                winView,
                loseView,
                durationView,
                minDurationView,
                hitView,
                minHitView,
                beadObtainedView,
                beadLostView,
                registerDateView,

                tempPointsView,
                tempWinView,
                tempLoseView,
                tempDurationView,
                tempMinDurationView,
                tempHitView,
                tempMinHitView,
                tempBeadObtainedView,
                tempBeadLostView;

    /**
     * The "profile_id" preference is sent as permanent_id, and a null value becomes the text
     * "null". On a JSON error or a failed request the local figures are shown again.
     */
    private void getFromServer() {
        final String profileId   = getPreference("profile_id");
     
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_GET_RESULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // get result from server here
                    permanentIdView.setText("permanentID: " + jsonObject.getString("permanent_id"));
                    playerIdView.setText("playerID: " + jsonObject.getString("player_id"));
                    playerNameView.setText("playerName: " + jsonObject.getString("player_name"));
                    pointsView.setText("points: " + jsonObject.getString("points"));
                    winView.setText("win: " + jsonObject.getString("win"));
                    loseView.setText("lose: " + jsonObject.getString("lose"));
                    durationView.setText("duration: " + jsonObject.getString("duration"));
                    minDurationView.setText("min duration: " + jsonObject.getString("min_duration"));
                    hitView.setText("hit: " + jsonObject.getString("hit"));
                    minHitView.setText("Min Hit: " + jsonObject.getString("min_hit"));
                    beadObtainedView.setText("beadObtained: " + jsonObject.getString("bead_obtained"));
                    beadLostView.setText("beadLost: " + jsonObject.getString("bead_lost"));
                    registerDateView.setText("Active on: " + jsonObject.getString("register_date"));
                    log("loaded.");

                } catch (JSONException e) {
                    // Calling showRecords while the flag is true takes its local branch: it clears
                    // the flag, relabels the button "From Server" and refills the block from
                    // preferences. The check skips this when the user has already switched back to
                    // local.
                    if (showingServerData)
                        showRecords();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showingServerData)
                    showRecords();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("permanent_id", profileId + "");
                return parameters;
            }
        };
        // No retry policy is set here, so Volley's default timeout and retries apply.
        requestQueue.add(request);
    }

    /**
     * Each call switches between sources and relabels the button with the source the next press
     * will load. Only the local branch fills the views synchronously. The server branch fills them
     * when the reply arrives, or falls back to local on failure.
     */
    private void showRecords() {
        if (showingServerData) {
            showingServerData = false;
            showButton.setText("From Server");
            permanentIdView.setText("permanentID: " + getPreference("profile_id"));
            playerIdView.setText("playerID: " + getPreference("device_id"));
            playerNameView.setText("playerName: " + getPreference("facebook_player_name"));
            pointsView.setText("points: " + getPreferenceIntZero("sp_total_points"));
            winView.setText("win: " + getPreferenceIntZero("sp_win"));
            loseView.setText("lose: " + getPreferenceIntZero("sp_lose"));
            durationView.setText("duration: " + getPreferenceIntZero("sp_duration"));
            // The two minimum fields are read with getPreferenceIntMax, while the other counters
            // use getPreferenceIntZero; tempRecord follows the same split.
            minDurationView.setText("min duration: " + getPreferenceIntMax("sp_min_duration"));
            hitView.setText("hit: " + getPreferenceIntZero("sp_hit"));
            minHitView.setText("Min Hit: " + getPreferenceIntMax("sp_min_hit"));
            beadObtainedView.setText("beadObtained: " + getPreferenceIntZero("sp_bead_obtained"));
            beadLostView.setText("beadLost: " + getPreferenceIntZero("sp_bead_lost"));
            registerDateView.setText("Active on: " + getPreference("sp_register_date"));
        } else {
            showButton.setText("From Local");
            showingServerData = true;
            getFromServer();
        }
    }

    /**
     * Fills the temp block from the sp_temp_ keys. It runs once in onCreate and is not refreshed
     * when the button switches sources.
     */
    private void tempRecord() {
        tempPointsView.setText("points: " + getPreferenceIntZero("sp_temp_total_points"));
        tempWinView.setText("win: " + getPreferenceIntZero("sp_temp_win"));
        tempLoseView.setText("lose: " + getPreferenceIntZero("sp_temp_lose"));
        tempDurationView.setText("duration: " + getPreferenceIntZero("sp_temp_duration"));
        tempMinDurationView.setText("min duration: " + getPreferenceIntMax("sp_temp_min_duration"));
        tempHitView.setText("hit: " + getPreferenceIntZero("sp_temp_hit"));
        tempMinHitView.setText("Min Hit: " + getPreferenceIntMax("sp_temp_min_hit"));
        tempBeadObtainedView.setText("beadObtained: " + getPreferenceIntZero("sp_temp_bead_obtained"));
        tempBeadLostView.setText("beadLost: " + getPreferenceIntZero("sp_temp_bead_lost"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setContentView(R.layout.statistics_single_game);

        showButton = findViewById(R.id.show);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecords();
            }
        });

        permanentIdView      = findViewById(R.id.permanentID);
        playerIdView         = findViewById(R.id.playerID);
        playerNameView       = findViewById(R.id.playerName);
        pointsView           = findViewById(R.id.points);
        winView              = findViewById(R.id.win);
        loseView             = findViewById(R.id.lose);
        durationView         = findViewById(R.id.duration);
        minDurationView      = findViewById(R.id.min_duration);
        hitView              = findViewById(R.id.hit);
        minHitView           = findViewById(R.id.min_hit);
        beadObtainedView     = findViewById(R.id.beadObtained);
        beadLostView         = findViewById(R.id.beadLost);
        registerDateView     = findViewById(R.id.registerDate);

        tempPointsView       = findViewById(R.id.t_points);
        tempWinView          = findViewById(R.id.t_win);
        tempLoseView         = findViewById(R.id.t_lose);
        tempDurationView     = findViewById(R.id.t_duration);
        tempMinDurationView  = findViewById(R.id.t_min_duration);
        tempHitView          = findViewById(R.id.t_hit);
        tempMinHitView       = findViewById(R.id.t_min_hit);
        tempBeadObtainedView = findViewById(R.id.t_beadObtained);
        tempBeadLostView     = findViewById(R.id.t_beadLost);

        // Created before the first button press, since getFromServer adds to it.
        requestQueue = Volley.newRequestQueue(this);
        tempRecord();
    }
}
