package circle.game.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import circle.game.pojo.PlayerStatistics;

/**
 * Reads the web API's replies that are lists rather than single objects.
 */
public class JSONParser {

    /**
     * Reads a leaderboard reply, {"players":[{"player_name", "country", "country_code", "points"},
     * ...]}, keeping the server's order, which is the rank order.
     */
    public static ArrayList<PlayerStatistics> getAllPlayerStatistics(String response) throws JSONException {
        JSONArray players = new JSONObject(response).getJSONArray("players");
        ArrayList<PlayerStatistics> list = new ArrayList<>();
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.getJSONObject(i);
            list.add(new PlayerStatistics(player.getString("player_name"), player.getString("country"),
                    player.getString("country_code"), player.getString("points")));
        }
        return list;
    }
}
