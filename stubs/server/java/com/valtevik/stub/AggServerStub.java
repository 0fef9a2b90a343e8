/*
 * Stand-in for the aggregation server (sign-in and billing), which can't be had here: a small
 * HTTP server on 127.0.0.1 that the start and the tests run in-process. It checks each request's
 * sign with the game's AppKey and answers what HttpUtils reads: {"code":1,"data":{..}} or
 * {"code":0,"msg":".."}. See README.md.
 */
package com.valtevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AggServerStub {
    /**
     * The role sign request posts common params beside the fields it signs.
     */
    private static final List<String> ROLE_SIGNED = Arrays.asList(
            "channel_id", "channel_uid", "extension", "game_id", "os", "role_id");

    private final String appKey;
    private final AtomicInteger orderCount = new AtomicInteger();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private HttpServer server;

    public AggServerStub(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Starts on 127.0.0.1 and a free port.
     */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/unite/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/unite/".length());
                Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
                lastRequests.put(path, params);
                reply(exchange, answer(path, params));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The SDK's server address keys, for STSSAggSdk.setAddressMap.
     */
    public Map<String, String> addressMap() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/unite/";
        Map<String, String> map = new HashMap<>();
        map.put("qnAgg_url_init", base + "init");
        map.put("qnAgg_url_auth", base + "auth");
        map.put("qnAgg_url_order", base + "order");
        map.put("qnAgg_url_online", base + "online");
        map.put("qnAgg_url_role_up", base + "channelRoleUpV2");
        return map;
    }

    /**
     * The params of the last request to an endpoint (init, auth, order, online, channelRoleUpV2).
     */
    public Map<String, String> lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    private String answer(String path, Map<String, String> params) {
        Map<String, String> signed = new TreeMap<>(params);
        signed.remove("sign");
        if (path.equals("channelRoleUpV2")) {
            signed.keySet().retainAll(ROLE_SIGNED);
        }
        if (!sign(signed).equals(params.get("sign"))) {
            return "{\"code\":0,\"msg\":\"sign error\"}";
        }
        switch (path) {
            case "init":
                return ok("{\"game_id\":" + quote(params.get("game_id"))
                        + ",\"channel_id\":" + quote(params.get("channel_id")) + "}");
            case "auth":
                if (isEmpty(params.get("uid")) || isEmpty(params.get("token"))) {
                    return "{\"code\":0,\"msg\":\"uid or token missing\"}";
                }
                return ok("{\"game_uid\":" + quote(params.get("game_id") + "_" + params.get("uid"))
                        + ",\"channel_uid\":" + quote(params.get("uid"))
                        + ",\"token\":" + quote(UUID.randomUUID().toString()) + "}");
            case "order":
                String orderID = params.get("game_id") + System.currentTimeMillis() + orderCount.incrementAndGet();
                return ok("{\"orderID\":" + quote(orderID)
                        + ",\"out_trade_no\":" + quote(params.get("out_trade_no")) + "}");
            case "channelRoleUpV2":
                Map<String, String> role = new TreeMap<>();
                role.put("channel_uid", params.get("channel_uid"));
                role.put("role_id", params.get("role_id"));
                role.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                return ok("{\"sign\":" + quote(sign(role)) + "}");
            case "online":
                return "{\"code\":1,\"msg\":\"online\"}";
            default:
                return "{\"code\":0,\"msg\":\"unknown api " + path + "\"}";
        }
    }

    /**
     * md5 of "k1=v1&k2=v2&...&key=AppKey", keys sorted.
     */
    private String sign(Map<String, String> sorted) {
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            base.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        base.append("key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(base.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String data) {
        return "{\"code\":1,\"data\":" + data + "}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
