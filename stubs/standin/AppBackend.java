// Stand-in for the app's own backend: the web services that NewRennetixService calls with Retrofit
// (app/login, app/get-events, leads-signup/signup-amount, leads-signup/signup-details).
// A small HTTP server on 127.0.0.1 that answers from the users, events and orders it is given and
// keeps the sign-up leads and the posted transaction details for the tests to read.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppBackend {

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final List<Map<String, String>> leads = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> details = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public AppBackend addUser(String email, String password) {
        passwords.put(email, password);
        return this;
    }

    public AppBackend addEvent(int id, String name) {
        JsonObject event = new JsonObject();
        event.addProperty("ed_event_name", name);
        event.addProperty("ed_event_raise_id", id);
        events.add(event);
        return this;
    }

    public AppBackend addOrder(String orderId, String amount) {
        orders.put(orderId, amount);
        return this;
    }

    public synchronized AppBackend start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the backend port", e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void useSettings() {
        String url = url();
        System.setProperty("newmosambee.login.url", url);
        System.setProperty("newmosambee.ota.url", url);
        System.setProperty("newmosambee.api.url", url);
    }

    public List<Map<String, String>> leads() {
        return Collections.unmodifiableList(new ArrayList<>(leads));
    }

    public List<Map<String, String>> details() {
        return Collections.unmodifiableList(new ArrayList<>(details));
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("app/login") && method.equals("GET")) {
                reply(exchange, 200, login(query));
            } else if (path.equals("app/get-events") && method.equals("GET")) {
                JsonArray list = new JsonArray();
                events.forEach(list::add);
                JsonObject answer = new JsonObject();
                answer.add("events", list);
                reply(exchange, 200, answer);
            } else if (path.equals("leads-signup/signup-amount") && method.equals("GET")) {
                reply(exchange, 200, query.containsKey("order_id") ? order(query) : lead(query));
            } else if (path.equals("leads-signup/signup-details") && method.equals("POST")) {
                reply(exchange, 200, detail(new String(body, StandardCharsets.UTF_8), query.get("mpos_id")));
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("msg", "not found");
                reply(exchange, 404, answer);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject login(Map<String, String> query) {
        String email = query.get("email");
        String password = query.get("password");
        JsonObject answer = new JsonObject();
        if (email != null && password != null && password.equals(passwords.get(email))) {
            answer.addProperty("msg", "success");
            answer.addProperty("email", email);
            answer.addProperty("device_type", query.getOrDefault("device_type", ""));
        } else {
            answer.addProperty("msg", "Invalid email or password");
        }
        return answer;
    }

    private JsonObject order(Map<String, String> query) {
        String orderId = query.get("order_id");
        String amount = orders.get(orderId);
        JsonObject answer = new JsonObject();
        if (amount == null) {
            answer.addProperty("msg", "Order not found");
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("amount", amount);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject lead(Map<String, String> form) {
        int id;
        synchronized (leads) {
            leads.add(Collections.unmodifiableMap(form));
            id = leads.size();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    private JsonObject detail(String body, String mposId) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("body", body);
        if (mposId != null) {
            record.put("mpos_id", mposId);
        }
        int id;
        synchronized (details) {
            details.add(Collections.unmodifiableMap(record));
            id = details.size();
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer;
    }

    // Query parameters in order; a repeated name (email_id) keeps all its values joined with ','.
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.merge(name, value, (first, next) -> first + "," + next);
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
