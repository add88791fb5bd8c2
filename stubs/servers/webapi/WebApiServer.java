/*
 * Stand-in for the game's web API: the 19 endpoints that the app's Volley requests call
 * (circle.game.utils.URLs). A small program of its own, JDK only, on 127.0.0.1:
 *
 *     java stubs/servers/webapi/WebApiServer.java [port] [file]
 *
 * The port defaults to 8716, the port of the app's setting "bead16.webapi.url". Every reply is
 * computed from the stored rows: players (profile, single and online totals), legacy records,
 * feedback, chat messages, push tokens and the server's settings. They live in memory and, when a
 * file is given, also in that file, one flat JSON object a line with its "kind" (player, legacy,
 * feedback, chat, token, settings); add a "legacy" line there to give the merge call a record.
 * Requests are form posts, mostly one field "request" holding a flat JSON object; replies are JSON
 * objects whose numbers are strings. It also stands in for Facebook's Graph profile pictures (the
 * app's setting "bead16.facebook.graph.url"): GET /<id>/picture is a plain placeholder PNG for any id.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebApiServer implements Closeable {

    private static final String[] SINGLE = {"points", "win", "lose", "duration", "min_duration", "hit", "min_hit",
            "bead_obtained", "bead_lost", "last_played", "register_date"};
    private static final String[] ONLINE = {"points", "win", "lose", "bead_obtained", "bead_lost", "emoticon_count",
            "chat_count", "duration", "hit", "last_played", "register_date"};
    private static final String[] PROFILE = {"mobile_no", "email", "gender", "religion", "birthday", "country",
            "country_code", "dial_country_code", "address_line_1", "address_line_2"};

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final File file;
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        WebApiServer server = new WebApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8716,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println("web API on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server with its rows in memory only; port 0 takes a free port. */
    public static WebApiServer start(int port) throws IOException {
        return new WebApiServer(port, null);
    }

    private WebApiServer(int port, File file) throws IOException {
        this.file = file;
        if (file != null && file.exists())
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                if (!line.isBlank())
                    seed(line);
        if (find("settings", "kind", "settings") == null)
            seed("{\"kind\":\"settings\",\"country_code\":\"bd\",\"country\":\"Bangladesh\","
                    + "\"version_code\":\"71\",\"app_update_mode\":\"\"}");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Stores one row given as a flat JSON object with its "kind", e.g. a legacy record
     * {"kind":"legacy","player_id_legacy":"g1","points":"40",...}; a "settings" row is merged
     * into the settings.
     */
    public synchronized void seed(String json) {
        Map<String, String> row = parse(json);
        Map<String, String> settings = find("settings", "kind", "settings");
        if (settings != null && "settings".equals(row.get("kind")))
            settings.putAll(row);
        else
            rows.add(row);
    }

    /** A copy of the stored rows of one kind (feedback, chat, token, ...), oldest first. */
    public synchronized List<Map<String, String>> rows(String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows)
            if (kind.equals(row.get("kind")))
                found.add(new LinkedHashMap<>(row));
        return found;
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Every request whose path ends in /picture gets this same blue square, whatever the id in
        // the path and whatever the HTTP method, and nothing is read from the body or stored.
        // Facebook's Graph API instead answers /<id>/picture with that account's own profile
        // picture.
        if (path.endsWith("/picture")) {
            send(exchange, 200, "image/png", picture());
            return;
        }
        Map<String, String> in = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                in.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (in.containsKey("request"))
            in.putAll(parse(in.get("request")));
        Map<String, Object> out = reply(path.substring(path.lastIndexOf('/') + 1), in);
        send(exchange, out == null ? 404 : 200, "application/json; charset=utf-8",
                write(out == null ? Map.of("error", "unknown endpoint") : out).getBytes(StandardCharsets.UTF_8));
        if (file != null) {
            List<String> lines = new ArrayList<>();
            for (Map<String, String> row : rows)
                lines.add(write(row));
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A profile picture: one plain blue square, as a PNG. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3B5998));
        g.fillRect(0, 0, 100, 100);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The reply of one endpoint, or null for a path that is not served. */
    private Map<String, Object> reply(String endpoint, Map<String, String> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, String> settings = find("settings", "kind", "settings");
        Map<String, String> p;
        switch (endpoint) {
            case "register_profile":
                p = player("facebook_id", in.get("facebook_id"));
                copy(in, p, "device_id", "player_name", "email", "gender", "birthday");
                out.put("profile_id", p.get("profile_id"));
                out.put("country", str(p, "country"));
                out.put("country_code", str(p, "country_code"));
                totals(out, p, "s_", "s_", SINGLE);
                out.put("o_permanent_id", p.get("o_permanent_id"));
                totals(out, p, "o_", "o_", ONLINE);
                return out;
            case "app_settings":
                p = find("player", "profile_id", in.get("profile_id"));
                boolean ask = "yes".equals(in.get("is_request_country_code"));
                out.put("country_code", ask ? str(p != null ? p : settings, "country_code") : "");
                out.put("country", ask ? str(p != null ? p : settings, "country") : "");
                out.put("version_code", String.valueOf(num(settings.get("version_code"))));
                out.put("app_update_mode", str(settings, "app_update_mode"));
                return out;
            case "online_settings":
                out.putAll(settings);
                return out;
            case "single_player_send_result":
            case "single_player_send_offline_result":
                p = player("profile_id", in.get("permanent_id"));
                copy(in, p, "device_id", "player_name");
                boolean one = endpoint.equals("single_player_send_result");
                String status = in.getOrDefault("status", "");
                int hit = num(in.get("hit")), duration = seconds(in.get("duration"));
                add(p, "s_points", status.equals("lose") ? -num(in.get("points")) : num(in.get("points")));
                add(p, "s_win", one ? (status.equals("win") ? 1 : 0) : num(in.get("win")));
                add(p, "s_lose", one ? (status.equals("lose") ? 1 : 0) : num(in.get("lose")));
                add(p, "s_duration", duration);
                add(p, "s_hit", hit);
                add(p, "s_bead_obtained", num(in.get("bead_obtained")));
                add(p, "s_bead_lost", num(in.get("bead_lost")));
                min(p, "s_min_duration", one ? duration : num(in.get("min_duration")));
                min(p, "s_min_hit", one ? hit : num(in.get("min_hit")));
                p.put("s_last_played", now());
                totals(out, p, "s_", "", SINGLE);
                return out;
            case "single_player_get_result":
                p = find("player", "profile_id", in.get("permanent_id"));
                p = p != null ? p : Map.of();
                out.put("permanent_id", str(p, "profile_id"));
                out.put("player_id", str(p, "facebook_id"));
                out.put("player_name", p.isEmpty() ? "null" : str(p, "player_name"));
                totals(out, p, "s_", "", SINGLE);
                return out;
            case "online_player_send_result":
            case "online_player_guest_send_result":
                p = endpoint.contains("guest") ? player("guest_id", in.get("device_id"))
                        : player("o_permanent_id", in.get("permanent_id"));
                copy(in, p, "device_id", "player_name");
                String result = in.getOrDefault("status", "");
                int points = result.equals("lose") ? -num(in.get("points")) : num(in.get("points"));
                String today = now().substring(0, 10);
                if (!today.equals(p.get("o_today")))
                    p.put("o_today_points", "0");
                p.put("o_today", today);
                add(p, "o_today_points", points);
                add(p, "o_points", points);
                add(p, "o_" + result, 1);
                add(p, "o_duration", seconds(in.get("duration")));
                for (String key : new String[]{"hit", "bead_obtained", "bead_lost", "emoticon_count", "chat_count"})
                    add(p, "o_" + key, num(in.get(key)));
                p.put("o_last_played", now());
                totals(out, p, "o_", "", ONLINE);
                return out;
            case "online_player_statistics":
                p = find("player", "o_permanent_id", in.get("permanent_id"));
                out.put("player_name", p != null ? str(p, "player_name") : "null");
                p = p != null ? p : Map.of();
                int rank = 1;
                for (Map<String, String> row : rows)
                    if ("player".equals(row.get("kind")) && num(row.get("o_points")) > num(p.get("o_points")))
                        rank++;
                out.put("points", String.valueOf(num(p.get("o_points"))));
                out.put("win", String.valueOf(num(p.get("o_win"))));
                out.put("lose", String.valueOf(num(p.get("o_lose"))));
                out.put("rank", String.valueOf(rank));
                out.put("country", str(p, "country"));
                out.put("country_code", str(p, "country_code"));
                out.put("duration", String.valueOf(num(p.get("o_duration"))));
                return out;
            case "online_player_all_statistics":
            case "online_player_all_statistics_today":
            case "online_player_all_statistics_region":
                return board(endpoint, in.get("country_code"));
            case "online_migrate_old_to_new":
                Map<String, String> old = find("legacy", "player_id_legacy", in.get("player_id_legacy"));
                p = find("player", "o_permanent_id", in.get("permanent_id"));
                if (old == null || p == null) {
                    out.put("is_updated", "false");
                    out.put("message", old == null ? "No old record was found." : "No online record was found.");
                    return out;
                }
                for (String key : ONLINE)
                    if (!key.endsWith("_played") && !key.endsWith("_date"))
                        add(p, "o_" + key, num(old.get(key)));
                if (str(old, "register_date").compareTo(str(p, "o_register_date")) < 0 && !str(old, "register_date").isEmpty())
                    p.put("o_register_date", old.get("register_date"));
                if (str(p, "country_code").isEmpty())
                    copy(old, p, "country_code", "country");
                rows.remove(old);
                out.put("is_updated", "true");
                totals(out, p, "o_", "", ONLINE);
                out.put("country_code", str(p, "country_code"));
                out.put("country", str(p, "country"));
                return out;
            case "my_profile":
            case "profile_update":
                p = find("player", "profile_id", in.get("profile_id"));
                p = p != null ? p : new LinkedHashMap<>();
                if (endpoint.equals("profile_update")) {
                    for (String key : PROFILE)
                        if (in.containsKey(key))
                            p.put(key, in.get(key));
                    p.put("last_updated", now());
                }
                for (String key : PROFILE)
                    out.put(key, str(p, key));
                out.put("active_on", str(p, "active_on"));
                out.put("last_updated", str(p, "last_updated"));
                return out;
            case "profile_delete":
                p = find("player", "profile_id", in.get("profile_id"));
                out.put("is_deleted", String.valueOf(p != null && rows.remove(p)));
                return out;
            case "record_feedback":
            case "online_player_chat_messages":
            case "register_for_firebase":
                String kind = endpoint.equals("record_feedback") ? "feedback" : endpoint.contains("chat") ? "chat" : "token";
                p = kind.equals("token") ? find(kind, "device_id", in.get("device_id")) : null;
                if (p == null) {
                    p = new LinkedHashMap<>();
                    rows.add(p);
                }
                p.putAll(in);
                p.remove("request");
                p.put("kind", kind);
                p.put("time", now());
                return out;
            default:
                return null;
        }
    }

    /**
     * A leaderboard: players who have played online, by total points, by points won today (today
     * board) or by total points among those of the given country code (region board).
     */
    private Map<String, Object> board(String endpoint, String countryCode) {
        boolean today = endpoint.endsWith("_today"), region = endpoint.endsWith("_region");
        String points = today ? "o_today_points" : "o_points";
        List<Map<String, String>> players = new ArrayList<>();
        for (Map<String, String> row : rows)
            if ("player".equals(row.get("kind")) && !str(row, "o_last_played").isEmpty()
                    && (!today || str(row, "o_today").equals(now().substring(0, 10)))
                    && (!region || str(row, "country_code").equalsIgnoreCase(countryCode)))
                players.add(row);
        players.sort((a, b) -> Integer.compare(num(b.get(points)), num(a.get(points))));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : players.subList(0, Math.min(100, players.size())))
            list.add(Map.of("player_name", str(row, "player_name"), "country", str(row, "country"),
                    "country_code", str(row, "country_code"), "points", String.valueOf(num(row.get(points)))));
        return Map.of("players", list);
    }

    /** The player whose key holds value, or a new one with fresh ids and the default country. */
    private Map<String, String> player(String key, String value) {
        Map<String, String> p = find("player", key, value);
        if (p != null)
            return p;
        int id = 1;
        while (find("player", "profile_id", String.valueOf(id)) != null)
            id++;
        Map<String, String> settings = find("settings", "kind", "settings");
        p = new LinkedHashMap<>();
        p.put("kind", "player");
        p.put("profile_id", String.valueOf(id));
        p.put("o_permanent_id", String.valueOf(500000 + id));
        if (value != null)
            p.put(key, value);
        p.put("country", str(settings, "country"));
        p.put("country_code", str(settings, "country_code"));
        p.put("active_on", now());
        p.put("s_register_date", now());
        p.put("o_register_date", now());
        rows.add(p);
        return p;
    }

    private Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> row : rows)
            if (kind.equals(row.get("kind")) && value != null && value.equals(row.get(key)))
                return row;
        return null;
    }

    /** Copies the keys that hold a value (not "" nor the app's "empty" marker). */
    private static void copy(Map<String, String> from, Map<String, String> to, String... keys) {
        for (String key : keys)
            if (from.get(key) != null && !from.get(key).isEmpty() && !from.get(key).equals("empty"))
                to.put(key, from.get(key));
    }

    /** Puts prefix + key of the player under outPrefix + key; dates as text, the rest as ints. */
    private static void totals(Map<String, Object> out, Map<String, String> p, String prefix, String outPrefix, String[] keys) {
        for (String key : keys)
            out.put(outPrefix + key, key.endsWith("_played") || key.endsWith("_date")
                    ? str(p, prefix + key) : String.valueOf(num(p.get(prefix + key))));
    }

    private static void add(Map<String, String> p, String key, int value) {
        p.put(key, String.valueOf(num(p.get(key)) + value));
    }

    /** Keeps the smaller of the stored and the new minimum; 0 and Integer.MAX_VALUE mean none. */
    private static void min(Map<String, String> p, String key, int value) {
        int old = num(p.get(key));
        if (value > 0 && value != Integer.MAX_VALUE && (old == 0 || value < old))
            p.put(key, String.valueOf(value));
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Seconds from "HH:mm:ss" or from a plain number of seconds. */
    private static int seconds(String value) {
        if (value == null || !value.contains(":"))
            return num(value);
        int total = 0;
        for (String part : value.split(":"))
            total = total * 60 + num(part);
        return total;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Reads a flat JSON object; values that are not strings are kept as their text, null drops the key. */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            while (at[0] < json.length() && ",: \t\r\n".indexOf(json.charAt(at[0])) >= 0)
                at[0]++;
            if (at[0] >= json.length() || json.charAt(at[0]) != '"')
                return map;
            String key = string(json, at);
            while (": \t\r\n".indexOf(json.charAt(at[0])) >= 0)
                at[0]++;
            String value;
            if (json.charAt(at[0]) == '"') {
                value = string(json, at);
            } else {
                int start = at[0];
                while (at[0] < json.length() && ",}".indexOf(json.charAt(at[0])) < 0)
                    at[0]++;
                value = json.substring(start, at[0]).trim();
            }
            if (!value.equals("null"))
                map.put(key, value);
        }
    }

    private static String string(String json, int[] at) {
        StringBuilder sb = new StringBuilder();
        for (int i = at[0] + 1; ; i++) {
            char c = json.charAt(i);
            if (c == '"') {
                at[0] = i + 1;
                return sb.toString();
            }
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(c);
                    c = k >= 0 ? "\b\f\n\r\t".charAt(k) : c;
                }
            }
            sb.append(c);
        }
    }

    /** Writes strings, maps and lists as JSON. */
    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value)
                sb.append(sb.length() > 0 ? "," : "").append(write(item));
            return "[" + sb + "]";
        }
        sb.append('"');
        for (char c : String.valueOf(value).toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }
}
