/*
 * Stand-in for the servers the app talks to: the game server (/hilow/ on www.hilow.example and
 * www.betgames.example) and the login API (android_login_api/ and android_api/ on its two hosts).
 * They are not rebuilt here. This small in-process HTTP server keeps what it is sent in memory and
 * answers from it, with the parameter names of the app. start() binds it to 127.0.0.1 and points the
 * JVM's http.proxyHost / http.proxyPort at it, so the app's own URLs reach it unchanged.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    /** A player of the game server. */
    static final class Player {
        String uid, password, inputAddress;
        Integer balance;
    }

    /** A user of the login API. */
    static final class User {
        String uid, name, email, password;
        int score, messages;
        final Map<String, String> profile = new LinkedHashMap<>();
        final List<User> viewedBy = new ArrayList<>();
    }

    private static HttpServer server;
    private static final Map<String, Player> playersByName = new HashMap<>();
    private static final Map<String, Player> playersByUid = new HashMap<>();
    private static final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private static final Map<String, User> usersByUid = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final String BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private StandInServer() {
    }

    /** Starts the stand-in once and sends the JVM's plain http traffic to it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    /** The balance the game server holds for a uid, or null. */
    public static synchronized Integer balanceOf(String uid) {
        Player player = playersByUid.get(uid);
        return player == null ? null : player.balance;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(body));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        synchronized (StandInServer.class) {
            try {
                answer = path.startsWith("/hilow/") ? game(path.substring("/hilow/".length()), params) : login(params);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static int amount(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject game(String file, Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject().put("success", 0);
        switch (file) {
        case "register.php":
        case "freeplay.php": {
            String name = p.get("username");
            Player player = playersByName.get(name);
            if (player == null && name != null && !name.isEmpty()) {
                player = new Player();
                player.uid = Integer.toString(playersByUid.size() + 1);
                player.password = p.get("password");
                playersByName.put(name, player);
                playersByUid.put(player.uid, player);
            } else if (player != null && !player.password.equals(p.get("password"))) {
                player = null;
            }
            return player == null ? answer : answer.put("success", 1).put("uid", player.uid);
        }
        case "ecanalab.php":
        case "uscale.php": {
            Player player = playersByUid.get(p.get("oid"));
            if (player == null) {
                return answer;
            }
            if (player.balance == null || file.equals("uscale.php")) {
                player.balance = amount(p.get("ecnalab"));
            }
            return answer.put("success", 1).put("uid", player.uid).put("ecnalab", Integer.toString(player.balance));
        }
        case "btcmap.php": {
            Player player = playersByUid.get(p.get("oid"));
            if (player == null) {
                return answer;
            }
            if (player.inputAddress == null) {
                StringBuilder address = new StringBuilder("1");
                for (int i = 0; i < 33; i++) {
                    address.append(BASE58.charAt(random.nextInt(BASE58.length())));
                }
                player.inputAddress = address.toString();
            }
            return answer.put("success", 1).put("input_address", player.inputAddress);
        }
        case "transhe.php": {
            Player player = playersByUid.get(p.get("uid"));
            int withdraw = amount(p.get("withamt"));
            int held = player == null || player.balance == null ? 0 : player.balance;
            if (player == null || withdraw <= 0 || withdraw > held || p.get("withbal") == null || p.get("withbal").isEmpty()) {
                return answer;
            }
            player.balance = held - withdraw;
            return answer.put("success", 1);
        }
        default:
            return answer;
        }
    }

    private static JSONObject login(Map<String, String> p) throws JSONException {
        String tag = p.get("tag");
        JSONObject answer = new JSONObject().put("tag", tag).put("success", 0);
        if ("register".equals(tag)) {
            if (usersByEmail.containsKey(p.get("email"))) {
                return answer.put("error", 2).put("error_msg", "User already existed");
            }
            User user = new User();
            user.uid = "u" + (usersByUid.size() + 1);
            user.name = p.get("name");
            user.email = p.get("email");
            user.password = p.get("password");
            usersByEmail.put(user.email, user);
            usersByUid.put(user.uid, user);
            return withUser(answer, user);
        }
        if ("login".equals(tag)) {
            User user = usersByEmail.get(p.get("email"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return answer.put("error", 1).put("error_msg", "Incorrect email or password!");
            }
            return withUser(answer, user);
        }
        User user = p.containsKey("email") ? usersByEmail.get(p.get("email"))
                : usersByUid.get(p.containsKey("profileid") ? p.get("profileid") : p.get("userid"));
        if (user == null) {
            return answer.put("error", 1).put("error_msg", "Unknown user");
        }
        switch (String.valueOf(tag)) {
        case "updateprofile":
            for (Map.Entry<String, String> field : p.entrySet()) {
                if (!field.getKey().equals("tag") && !field.getKey().equals("profileid")) {
                    user.profile.put(field.getKey(), field.getValue());
                }
            }
            return answer.put("success", 1);
        case "getprofiledata":
            return answer.put("success", 1).put("profile", new JSONObject(user.profile));
        case "getscore":
            return answer.put("success", 1).put("score", user.score);
        case "getmessagecount":
            return answer.put("success", 1).put("count", user.messages);
        case "getuserswhoviewedme":
            return answer.put("success", 1).put("users", users(user.viewedBy));
        case "getusers":
        case "getleaderboards": {
            List<User> all = new ArrayList<>(usersByEmail.values());
            if (tag.equals("getleaderboards")) {
                all.sort((a, b) -> b.score - a.score);
            }
            return answer.put("success", 1).put("users", users(all));
        }
        default:
            return answer.put("error", 1).put("error_msg", "Unknown tag");
        }
    }

    private static JSONObject withUser(JSONObject answer, User user) throws JSONException {
        return answer.put("success", 1).put("uid", user.uid)
                .put("user", new JSONObject().put("name", user.name).put("email", user.email));
    }

    private static JSONArray users(List<User> users) throws JSONException {
        JSONArray list = new JSONArray();
        for (User user : users) {
            list.put(new JSONObject().put("uid", user.uid).put("name", user.name).put("email", user.email).put("score", user.score));
        }
        return list;
    }
}
