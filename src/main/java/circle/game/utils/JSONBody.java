/*
 * Builds the form parameters for several server requests. Each method pairs a positional list of
 * values with its own fixed key array by index, serializes the result to a JSON string and returns
 * a one-entry map under the key request. The list order must match the key array exactly, since
 * nothing checks names. A list shorter than the keys leaves out the trailing keys. A list longer
 * than the keys throws ArrayIndexOutOfBoundsException, which the catch for JSONException does not
 * stop.
 */
package circle.game.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBody {


    public static Map<String, String> facebookRegisterParams(ArrayList<String> arg) {
        String jsonRequest = null;

        // For example, the values ["f1", "", "d1"] give
        // {"facebook_id":"f1","google_id":"","device_id":"d1"}; seven values fill every key.
        String[] parameters = {"facebook_id", "google_id", "device_id", "player_name", "email", "gender", "birthday"};
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arg.size(); i++) {
                jsonObject.put(parameters[i], arg.get(i));
            }
            jsonRequest = jsonObject.toString();

        } catch (JSONException e) {

        }
        // If put threw, jsonRequest stays null and the map holds request mapped to null.
        final Map<String, String> postParam = new HashMap<>();
        postParam.put("request", jsonRequest);
        Log.e("request", jsonRequest);

        return postParam;

    }


    public static Map<String, String> getFeedbackParams(ArrayList<String> arg) {
        String jsonRequest = null;

        // Eight keys. Unlike the other builders, this one does not log the request.
        String[] parameters = {"profile_id", "player_id_online", "player_name", "email", "feedback", "reply_id", "device_id", "registration_token"};
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arg.size(); i++) {
                jsonObject.put(parameters[i], arg.get(i));
            }
            jsonRequest = jsonObject.toString();

        } catch (JSONException e) {

        }
        final Map<String, String> postParam = new HashMap<>();
        postParam.put("request", jsonRequest);

        return postParam;

    }

    public static Map<String, String> getSendResultOnlineParams(ArrayList<String> arg) {
        String jsonRequest = null;

        // Fifteen keys for an online match, including the opponent's name and id and the emoticon
        // and chat counts.
        String[] parameters = {"permanent_id", "profile_id", "device_id", "player_name", "player_id", "participant_name", "participant_id", "points", "status", "emoticon_count", "chat_count", "duration", "hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arg.size(); i++) {
                jsonObject.put(parameters[i], arg.get(i));
            }
            jsonRequest = jsonObject.toString();

        } catch (JSONException e) {

        }
        final Map<String, String> postParam = new HashMap<>();
        postParam.put("request", jsonRequest);
        Log.e("request", jsonRequest);

        return postParam;

    }

    public static Map<String, String> getSendSingleGameResultParams(ArrayList<String> arg) {
        String jsonRequest = null;

        // Ten keys for a single-player result, with one status value in place of separate win and
        // lose counts.
        String[] parameters = {"permanent_id", "player_id", "player_name", "device_id", "points", "status", "duration", "hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arg.size(); i++) {
                jsonObject.put(parameters[i], arg.get(i));
            }
            jsonRequest = jsonObject.toString();

        } catch (JSONException e) {

        }
        final Map<String, String> postParam = new HashMap<>();
        postParam.put("request", jsonRequest);
        Log.e("request", jsonRequest);

        return postParam;

    }

    public static Map<String, String> getSendSingleGameResultTempParams(ArrayList<String> arg) {
        //permanent_id,player_id,player_name,device_id,
        String jsonRequest = null;

        // Thirteen keys. win and lose replace status, and min_duration and min_hit follow duration
        // and hit, so later values sit one to three positions further on than in the single-game
        // list: bead_obtained is index 11 here but 8 there.
        String[] parameters = {"permanent_id", "player_id", "player_name", "device_id", "points", "win", "lose", "duration", "min_duration", "hit", "min_hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arg.size(); i++) {
                jsonObject.put(parameters[i], arg.get(i));
            }
            jsonRequest = jsonObject.toString();

        } catch (JSONException e) {

        }
        final Map<String, String> postParam = new HashMap<>();
        postParam.put("request", jsonRequest);
        Log.e("request", jsonRequest);

        return postParam;

    }

}
