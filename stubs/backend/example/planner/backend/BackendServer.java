// Stand-in for the app's backend (backend-api.planner.example), which can't be had here. Run it by
// itself with `java stubs/backend/example/planner/backend/BackendServer.java PORT ACCESS_TOKEN`, or
// start it in-process with start(port, accessToken); port 0 takes a free one.
package example.planner.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the app's purchase transactions and FCM tokens. Each request needs "Authorization: Bearer"
 * with the access token it was started with (else 401), and a JSON body with both of its fields
 * non-empty (else 400).
 */
public class BackendServer {
    private static final String TRANSACTION_PATH = "/MobileWebhook/GoogleTransaction";
    private static final String FCM_TOKEN_PATH = "/MobileNotifications/FcmToken";
    private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final String accessToken;

    /** Each transaction taken, with its PurchaseToken and ProductId. */
    public final List<Map<String, String>> transactions = new CopyOnWriteArrayList<>();
    /** The newest FCM token of each device, by DeviceId. */
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in listening on port " + backend.port());
    }

    public static BackendServer start(int port, String accessToken) throws IOException {
        return new BackendServer(port, accessToken);
    }

    private BackendServer(int port, String accessToken) throws IOException {
        this.accessToken = accessToken;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] names = TRANSACTION_PATH.equals(path) ? new String[] {"PurchaseToken", "ProductId"}
                : FCM_TOKEN_PATH.equals(path) ? new String[] {"Token", "DeviceId"} : null;
        int status;
        if (names == null) {
            status = 404;
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!("Bearer " + accessToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else {
            Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body.getOrDefault(names[0], "").isEmpty() || body.getOrDefault(names[1], "").isEmpty()) {
                status = 400;
            } else {
                if (names[0].equals("Token")) {
                    fcmTokens.put(body.get("DeviceId"), body.get("Token"));
                } else {
                    transactions.add(Map.of("PurchaseToken", body.get("PurchaseToken"), "ProductId", body.get("ProductId")));
                }
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** The string fields of a flat JSON object; none when the body is no object. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        String body = json.trim();
        if (body.startsWith("{") && body.endsWith("}")) {
            Matcher matcher = STRING_FIELD.matcher(body);
            while (matcher.find()) {
                fields.put(matcher.group(1), matcher.group(2));
            }
        }
        return fields;
    }
}
