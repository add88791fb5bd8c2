/*
 * Shows the signed-in player's online record and a leaderboard list switched by three bottom-bar
 * tabs. onCreate reads identity preferences into fields, creates the Volley queue and sends
 * getStatistics. Only a successfully parsed reply wires up the bottom bar, so no tab can load
 * before the player's own record is shown. Each tab calls getAllStatistics with its own URL and
 * last-load time. Replies refill one shared list backing the ListView adapter, and per-tab
 * timestamps throttle repeat loads. The queue is stopped in onDestroy.
 */
package circle.game.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import circle.game.adapter.PlayerAllStatisticsListAdapter;
import circle.game.bead16.BasePlainActivity;
import circle.game.bead16.R;
import circle.game.parser.JSONParser;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsOnline extends BasePlainActivity implements View.OnClickListener {
    BottomBar       bottomBar;
    /**
     * Read from preferences and the device in onCreate, then sent as POST form parameters by both
     * request methods.
     */
    String          permanentIdOnline,
                    playerName,
                    facebookId,
                    deviceId,
                    countryCode;
    RequestQueue    requestQueue;
                        
    String  emptyText1                       = "",
            emptyText2                       = "";
    /**
     * Epoch seconds of each tab's last successful load, kept only while the shared list shows that
     * tab's rows; 0 otherwise. They start at 0, so the first request per tab is never throttled.
     * requestIntervalSeconds is the minimum gap between loads of the same tab.
     */
    long    globalLastRequestTime,
            todayLastRequestTime,
            regionLastRequestTime,
            requestIntervalSeconds           = 30;

    /**
     * The adapter wraps playerStatisticsList itself, so the list is refilled in place and the
     * adapter notified; replacing the list object would leave the adapter showing the old one.
     */
    private PlayerAllStatisticsListAdapter allPlayerStatisticsListAdapter;
    private ArrayList<PlayerStatistics>     playerStatisticsList        = new ArrayList<>();
    private ListView                        lvAllPlayer;


    /**
     * position indexes the same list the adapter displays, so the clicked row's country is shown
     * uppercased.
     */
    private AdapterView.OnItemClickListener mPlayerListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            PlayerStatistics playerStatistics = playerStatisticsList.get(position);
            toast(playerStatistics.getCountry().toUpperCase());

        }
    };

    /**
     * Called only from getStatistics after the player's record parses, so tab loads cannot start
     * before then.
     */
    private void bottomBarConfig() {
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each case passes its tab's timestamp by value, so getAllStatistics checks the
                // value current at the moment the tab is selected.
                switch (tabId) {
                    case R.id.tab_global:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS, globalLastRequestTime);
                        break;
                    case R.id.tab_today:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY, todayLastRequestTime);
                        break;
                    case R.id.tab_nearby:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION, regionLastRequestTime);
                        break;
                }
            }
        });
    }

    /**
     * All seven views share one listener, and onClick tells them apart by id.
     */
    private void registerEvent() {
        for (Integer id : new Integer[]{R.id.iv_avatar, R.id.exit, R.id.iv_points, R.id.iv_win, R.id.iv_lose, R.id.iv_rank, R.id.iv_duration})
            findViewById(id).setOnClickListener(this);
    }

    private void response(String r) {
        Log.e("online", r);
    }

    /**
     * Only overrides the label when a name is stored. Because getStatistics calls this after
     * writing the server's name, a stored local name takes precedence over the server's.
     */
    private void setPlayerName() {
        String playerName = getPreference(Prefs.PLAYER_NAME);

        if (! playerName.equals(Prefs.EMPTY))
            ((TextView) findViewById(R.id.txt_player_name)).setText(playerName);
    }

    private void setProfileImage() {
        super.setAvatar((ImageView) findViewById(R.id.iv_avatar));
    }

    @Override
    public void finish() {
        // Both ways of leaving through finish(), the exit button and the "null" player reply, get
        // this exit animation.
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Loads one leaderboard tab unless the same tab loaded recently. Example: last load at second
     * 1000 and now 1020 gives a gap of 20, not above 30, so the toast says "Please request after
     * 10 seconds." At 1031 the gap is 31 and the request is sent. A gap of exactly 30 is refused
     * and reports 0 seconds.
     */
    public void getAllStatistics(final String url, long lastRequestTime) {
        final long    currentTimeSeconds = System.currentTimeMillis()/1000;
        long    delaySeconds       = currentTimeSeconds - lastRequestTime;

        if (currentTimeSeconds - lastRequestTime > requestIntervalSeconds) {

            Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The list is cleared before parsing, so a parse failure leaves the backing
                    // list empty. The list is shared, so once it is cleared no tab's rows are shown
                    // and every tab may load again.
                    playerStatisticsList.clear();
                    globalLastRequestTime = todayLastRequestTime = regionLastRequestTime = 0;
                    try {
                        playerStatisticsList.addAll(JSONParser.getAllPlayerStatistics(response));
                        allPlayerStatisticsListAdapter.notifyDataSetChanged();
                        lvAllPlayer.setSelection(0);

                        // Only the tab whose URL matches gets the new timestamp; a URL other than
                        // these three leaves all three at 0.
                        if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS))
                            globalLastRequestTime = currentTimeSeconds;
                        else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY))
                            todayLastRequestTime = currentTimeSeconds;
                        else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION))
                            regionLastRequestTime = currentTimeSeconds;

                    } catch (Exception e) {
                        Log.e("ex", e.toString());
                        // Notifies even on failure so the view matches the now-cleared list.
                        allPlayerStatisticsListAdapter.notifyDataSetChanged();
                        toast("The list could not be loaded.");
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                // Volley sends this map as the POST form body.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("permanent_id", permanentIdOnline);
                    parameters.put("player_name", playerName);
                    parameters.put("country_code", countryCode);

                    return parameters;
                }
            };
            // 10-second initial timeout, one retry, backoff multiplier 1.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
            requestQueue.add(request);
            
        } else {
            toast("Please request after "+ (requestIntervalSeconds-delaySeconds) + " seconds.");
        }
    }

    /**
     * Fetches the signed-in player's own record and fills the header views. A successful parse is
     * the only path that enables the tabs.
     */
    public void getStatistics() {

        Request<String> request = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_STATISTICS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject   = new JSONObject(response);
                    String     playerName   = jsonObject.getString("player_name");
                    // When player_name reads "null", the activity closes before any view is
                    // touched.
                    if (playerName.equals("null")){
                        finish();
                        return;
                    }

                    // txtIds and entries are paired by index through i, so both must keep the same
                    // order and length.
                    Integer[] txtIds    = {
                            R.id.txt_player_name,
                            R.id.txt_points,
                            R.id.txt_win,
                            R.id.txt_lose,
                            R.id.txt_rank
                    };
                    String[] entries = { "player_name", "points", "win", "lose", "rank" };
                    int i = 0;
                    for (String each : entries)
                        ((TextView) findViewById(txtIds[i++])).setText(jsonObject.getString(each));

                    ((TextView) findViewById(R.id.txt_country)).setText(jsonObject.getString("country").toUpperCase());
                    ImageView ivFlag       = ((ImageView) findViewById(R.id.iv_flag));
                    String    countryCode  = jsonObject.getString("country_code");

                    // An empty or "null" code falls back to "unknown" before the flag lookup.
                    countryCode = countryCode.length() == 0 || countryCode.equals("null") ? "unknown" : countryCode;
                    ivFlag.setBackgroundResource(Country.getFlagID(countryCode));

                    // Example: 3725 seconds gives 3725/3600 = 1 hour, 125/60 = 2 minutes and
                    // 3725%60 = 5 seconds, shown as "01:02:05". If the value is not an integer,
                    // parseInt throws into the catch below. The fields already set stay filled,
                    // and the bottom bar is never configured.
                    int duration = Integer.parseInt(jsonObject.getString("duration"));
                    int hours    = duration / 3600;
                    int minutes  = (duration % 3600) / 60;
                    int seconds  = duration % 60;
                    String durationText = String.format("%02d:%02d:%02d",hours, minutes, seconds);
                    ((TextView) findViewById(R.id.txt_duration)).setText(durationText);

                    // Runs after the server values are written, so a stored local name replaces
                    // the server's name.
                    setPlayerName();
                    bottomBarConfig();

                } catch (Exception e) {
                    Log.e("ex j", e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the bottom bar is never configured, so the tabs do nothing.
                toast("Your record could not be loaded.");
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                // Concatenating with "" turns a null preference into the text "null".
                parameters.put("permanent_id", permanentIdOnline + "");
                parameters.put("player_name", playerName);
                parameters.put("player_id", facebookId);
                parameters.put("device_id", deviceId);

                return parameters;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.iv_avatar:
                toast("In development.");
                break;
            case R.id.iv_points:
                toast("Your points.");
                break;
            case R.id.iv_win:
                toast("You win.");
                break;
            case R.id.iv_lose:
                toast("You lose.");
                break;
            case R.id.iv_rank:
                toast("Your rank.");
                break;
            case R.id.iv_duration:
                toast("Total time you played.");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();    
        setContentView(R.layout.statistics);
        
        // getStatistics is queued before the adapter and list view exist. Volley delivers replies
        // on the main thread, so no reply can arrive until onCreate returns and lvAllPlayer is
        // set.
        registerEvent();
        requestQueue          = Volley.newRequestQueue(this);
        permanentIdOnline   = getPreference(Prefs.PERMANENT_ID_ONLINE);
        playerName          = getPreference(Prefs.PLAYER_NAME);
        facebookId          = getPreference(Prefs.FACEBOOK_ID);
        deviceId            = getDeviceID();
        countryCode         = getPreference(Prefs.COUNTRY_CODE);

        getStatistics();        
        setProfileImage();

        playerStatisticsList.clear();
        allPlayerStatisticsListAdapter = new PlayerAllStatisticsListAdapter(this, playerStatisticsList);

        lvAllPlayer = findViewById(R.id.lv_all_player_statistics);
        lvAllPlayer.setAdapter(allPlayerStatisticsListAdapter);
        lvAllPlayer.setOnItemClickListener(mPlayerListClickListener);
    }

    @Override
    public void setFullScreen() {
        // onCreate calls this before setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Every message in this activity uses this short toast.
     */
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
