package circle.game.parser;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import circle.game.pojo.PlayerStatistics;
import circle.game.utils.URLs;
import webapi.WebApiServer;

import static org.junit.Assert.assertEquals;

/**
 * The leaderboard that the stand-in web API computes from posted online results is read by the
 * app's parser in rank order.
 */
public class JSONParserTest {

    private int port;

    @Test
    public void boardRepliesAreReadInRankOrder() throws Exception {
        try (WebApiServer server = WebApiServer.start(0)) {
            port = server.port();
            String[] names = {"Ann", "Bob", "Cid"};
            String[][] results = {{"lose"}, {"win", "win"}, {"win"}};
            for (int i = 0; i < names.length; i++) {
                JSONObject profile = new JSONObject(post(URLs.REGISTER_PROFILE,
                        new JSONObject().put("facebook_id", "fb" + i).put("player_name", names[i])));
                for (String status : results[i])
                    post(URLs.ONLINE_PLAYER_SEND_RESULT, new JSONObject()
                            .put("permanent_id", profile.getString("o_permanent_id")).put("player_name", names[i])
                            .put("points", "16").put("status", status).put("duration", "00:02:05").put("hit", "20"));
            }

            ArrayList<PlayerStatistics> board = JSONParser.getAllPlayerStatistics(
                    post(URLs.ONLINE_PLAYER_ALL_STATISTICS, null));

            assertEquals(3, board.size());
            String[] expected = {"Bob 32", "Cid 16", "Ann -16"};
            for (int i = 0; i < expected.length; i++) {
                PlayerStatistics row = board.get(i);
                assertEquals(expected[i], row.playerName + " " + row.points);
                assertEquals("bd", row.countryCode);
                assertEquals("Bangladesh", row.country);
            }
        }
    }

    /** Posts the form field request=json (or nothing) to the stand-in, at the path of the app's URL. */
    private String post(String url, JSONObject json) throws Exception {
        URL target = new URL("http://127.0.0.1:" + port + URI.create(url).getPath());
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setDoOutput(true);
        try (OutputStream os = connection.getOutputStream()) {
            if (json != null)
                os.write(("request=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
