// Stand-in for the cloud billing/membership service (base URL: setting dfa_cbb_url), on 127.0.0.1.
// Requests must carry the app id and the HMAC-SHA256 signature. Every member is unpaid (not valid,
// 0 remaining, deduct refused) unless the program that started the server calls setPaid.
// Start: java -cp target/classes:$(cat target/classpath.txt) stubs.BillingServer PORT APP_ID APP_SECRET
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BillingServer {

    private static final String PREFIX = "/openapi/member/agent/";
    private static final List<String> CODES = List.of("report_analysis", "report_comparison", "metrics_comparison");

    private final HttpServer server;
    private final String appId;
    private final String secret;
    /** paid members: user id -> privilege code -> remaining count */
    private final Map<String, Map<String, Integer>> paid = new HashMap<>();

    private BillingServer(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public static BillingServer start(int port, String appId, String secret) throws IOException {
        return new BillingServer(port, appId, secret);
    }

    public static void main(String[] args) throws IOException {
        BillingServer billing = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "app1", args.length > 2 ? args[2] : "s3cr3t");
        System.out.println("billing stand-in on http://127.0.0.1:" + billing.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** makes a user a paying member with this many uses of each privilege (in-process only) */
    public synchronized void setPaid(String userId, int remainingCount) {
        paid.put(userId, CODES.stream().collect(Collectors.toMap(c -> c, c -> remainingCount)));
    }

    /**
     * All membership state lives in this process's memory, so a restarted server forgets every
     * paid member and every spent use.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        String query = exchange.getRequestURI().getQuery();
        Map<String, Integer> member = paid.get(path[0]);
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("code", "200");
        reply.put("message", "ok");
        if (!signed(exchange, body)) {
            reply = fail("401", "bad signature");
        } else if (path.length == 1 && "GET".equals(exchange.getRequestMethod())) {
            reply.put("data", JSON.parseObject("{\"valid\":" + (member != null) + "}"));
        } else if (path.length == 2 && "privileges".equals(path[1]) && "GET".equals(exchange.getRequestMethod())) {
            String only = query != null && query.startsWith("privilegeCode=") ? query.substring(14) : null;
            reply.put("data", CODES.stream().filter(c -> only == null || c.equals(only)).map(c -> {
                JSONObject usage = new JSONObject(true);
                usage.put("privilegeCode", c);
                usage.put("remainingCount", member == null ? 0 : member.get(c));
                return usage;
            }).collect(Collectors.toList()));
        } else if (path.length == 3 && "deduct".equals(path[2]) && "POST".equals(exchange.getRequestMethod())) {
            String code = JSON.parseObject(body).getString("privilegeCode");
            if (member == null) {
                reply = fail("403", "unpaid");
            } else if (member.getOrDefault(code, 0) < 1) {
                reply = fail("403", "no remaining uses of " + code);
            } else {
                member.put(code, member.get(code) - 1);
            }
        } else {
            reply = fail("404", "no such path");
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private boolean signed(HttpExchange exchange, String body) {
        String timestamp = exchange.getRequestHeaders().getFirst("X-Timestamp");
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        if (!appId.equals(exchange.getRequestHeaders().getFirst("X-App-Id")) || timestamp == null || signature == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((appId + timestamp + body).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject fail(String code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", false);
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }
}
