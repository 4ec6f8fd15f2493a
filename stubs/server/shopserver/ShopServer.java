/*
 * Stand-in for the shop server that the app talks to. Every endpoint takes a form POST and answers
 * JSON, whatever the host, chosen by the file name at the end of the path. Accounts, saved
 * selections, feedback, blocks and sent pushes live in memory; pages come from pages.tsv
 * (link TAB title). Each request and its reply is logged on stdout.
 *
 * Run alone from the project root: java stubs/server/shopserver/ShopServer.java [port]
 * The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    /** One account: its password, its status-check visits and its saved selections. */
    public static class Account {
        public String password = "";
        public int visits = 3;
        public final List<Map<String, Object>> saved = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Feedback as {clientid, message}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Blocks as "exact_term|sender_hash|user_hash". */
    public final List<String> blocks = new ArrayList<>();
    /** Sent pushes as {endpoint, device_id, user_id}. */
    public final List<String[]> pushes = new ArrayList<>();

    private final List<String[]> pages = new ArrayList<>();
    private final HttpServer http;

    public ShopServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/pages.tsv"))) {
            if (line.contains("\t")) {
                pages.add(line.split("\t", 2));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[shop] listening on 127.0.0.1:" + port());
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String name) {
        return accounts.computeIfAbsent(name, n -> new Account());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);

        String reply = json(answer(file, form));
        System.out.println("[shop] " + exchange.getRequestURI() + " " + form + " -> " + reply);

        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String file, Map<String, String> form) {
        String client = form.getOrDefault("clientid", "");
        Account known = accounts.get(client);

        if (file.contains("search_validation")) {
            String term = form.getOrDefault("exact_term", "").trim();
            if (term.isEmpty()) {
                return reply(0, "message", "Please enter a product to search for");
            }
            account(client);
            return reply(1, "search", term);
        }
        if (file.equals("shopapp-android_search_results.php")) {
            String term = form.getOrDefault("exact_term", "").trim().toLowerCase();
            List<Map<String, Object>> links = new ArrayList<>();
            for (String[] page : pages) {
                if (page[1].toLowerCase().contains(term)) {
                    links.add(map("link", page[0], "title", page[1]));
                }
            }
            Map<String, Object> selection = map("product", form.getOrDefault("exact_term", "").trim(),
                    "price", form.getOrDefault("price", "").trim(), "brand", form.getOrDefault("brand", "").trim());
            List<Map<String, Object>> saved = account(client).saved;
            if (!"enabled".equals(form.get("CLOUD")) && !saved.contains(selection)) {
                saved.add(selection);
            }
            return reply(1, "links", links);
        }
        if (file.endsWith("saved_validation.php")) {
            Account account = accounts.get(form.getOrDefault("username", ""));
            if (account == null || account.saved.isEmpty()) {
                return reply(0, "message", "No saved selections yet");
            }
            return reply(1, "cream", account.saved);
        }
        if (file.endsWith("clearsave_validation.php")) {
            if (known == null || known.saved.isEmpty()) {
                return reply(0, "message", "There are no saved selections to clear");
            }
            known.saved.clear();
            return reply(1, "message", "Saved selections cleared");
        }
        if (file.endsWith("contact_validation.php")) {
            String message = form.getOrDefault("message_text", "").trim();
            if (message.isEmpty()) {
                return reply(0, "message", "Please write your feedback first");
            }
            feedback.add(new String[]{client, message});
            return reply(1, "message", "Feedback received");
        }
        if (file.endsWith("password_validation.php")) {
            String password = form.getOrDefault("password", "");
            if (password.isBlank()) {
                return reply(0, "message", "Please enter a new password");
            }
            account(client).password = password;
            return reply(1, "message", "Password changed");
        }
        if (file.endsWith("username_validation.php")) {
            String username = form.getOrDefault("username", "").trim();
            if (username.isEmpty()) {
                return reply(0, "message", "Please enter a new username");
            }
            if (accounts.containsKey(username)) {
                return reply(0, "message", "That username is taken");
            }
            accounts.put(username, known == null ? new Account() : accounts.remove(client));
            return reply(1, "message", "Username changed");
        }
        if (file.endsWith("deactivate_validation.php")) {
            if (accounts.remove(client) == null) {
                return reply(0, "message", "No account to deactivate");
            }
            return reply(1, "message", "Account deactivated");
        }
        if (file.endsWith("status-check.php")) {
            String name = form.getOrDefault("client_id", "");
            Account account = accounts.get(name);
            if (account == null) {
                return reply(0, "message", "Unknown account");
            }
            account.visits++;
            Map<String, Object> status = reply(1, "real_clientid", name);
            status.put("real_session", String.valueOf(account.visits));
            status.put("real_accountlevel", "0");
            return status;
        }
        if (file.equals("bf_blockchain_add.php")) {
            String term = form.getOrDefault("exact_term", "");
            String sender = form.getOrDefault("sender_hash", "");
            String user = form.getOrDefault("user_hash", "");
            String block = term + "|" + sender + "|" + user;
            if (term.isBlank() || sender.isBlank() || user.isBlank() || blocks.contains(block)) {
                return map("token", 0);
            }
            blocks.add(block);
            return map("token", 1);
        }
        if (file.startsWith("push_")) {
            String device = form.getOrDefault("device_id", "");
            if (device.isBlank()) {
                return reply(0, "message", "No device to push to");
            }
            pushes.add(new String[]{file, device, form.getOrDefault("user_id", "")});
            return reply(1, "message", "Push sent");
        }
        return reply(0, "message", "Unknown request " + file);
    }

    private static Map<String, Object> reply(int success, String key, Object value) {
        return map("success", success, key, value);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Writes maps, lists, numbers and strings as JSON; the plain JVM has no JSON library. */
    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
