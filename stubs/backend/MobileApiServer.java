// Stand-in for the college's MobileAPI backend (APIClient.BASE_URL): answers the endpoints the app
// calls (GetMobileAppValidatePassword, GetApplicationKeyForMobileApp, GetStudentTimeTableForAttendance)
// from its own data file, mobileapi-data.json beside this class on the class path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public final class MobileApiServer {
    private static String baseUrl;

    /** Starts the server once on a free port of 127.0.0.1; returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        if (baseUrl != null) return baseUrl;
        JsonObject data;
        try (Reader in = new InputStreamReader(MobileApiServer.class.getResourceAsStream("mobileapi-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The password is checked; the reply is an array whose element 0 is the user's profile or the error.
        route(server, "GetMobileAppValidatePassword", body -> {
            JsonObject user = data.getAsJsonObject("users").getAsJsonObject(text(body, "UserID"));
            JsonObject reply = new JsonObject();
            if (user == null || !user.get("password").getAsString().equals(text(body, "Password"))) {
                reply.addProperty("errorId", 1);
                reply.addProperty("errorMessage", "Invalid User ID or Password");
            } else {
                reply = user.deepCopy();
                reply.remove("password");
                reply.addProperty("errorId", 0);
                reply.addProperty("errorMessage", "");
            }
            JsonArray array = new JsonArray();
            array.add(reply);
            return array;
        });
        // One key triple per application id, or the list as given (empty: no keys issued); an unknown id gets 404.
        route(server, "GetApplicationKeyForMobileApp", body -> {
            JsonElement keys = data.getAsJsonObject("applicationKeys").get(text(body, "ApplicationId"));
            if (keys == null) return null;
            if (keys.isJsonArray()) return keys;
            JsonArray array = new JsonArray();
            array.add(keys);
            return array;
        });
        // Only the rows of the user whose reference id is the WebIdentifier.
        route(server, "GetStudentTimeTableForAttendance", body -> {
            JsonObject rows = data.getAsJsonObject("timetables").getAsJsonObject(text(body, "WebIdentifier"));
            if (rows != null) return rows;
            rows = new JsonObject();
            rows.add("table", new JsonArray());
            rows.add("table1", new JsonArray());
            return rows;
        });
        server.start();
        return baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** POST /MobileAPI/NAME with a flat JSON object; a null answer is 404. */
    private static void route(HttpServer server, String name, Function<JsonObject, JsonElement> answer) {
        server.createContext("/MobileAPI/" + name, exchange -> {
            JsonElement reply = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    reply = answer.apply(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
            send(exchange, reply);
        });
    }

    private static void send(HttpExchange exchange, JsonElement reply) throws IOException {
        byte[] bytes = (reply == null ? "{\"message\":\"Not found\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
