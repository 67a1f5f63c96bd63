// Stand-in for the DJ account and order server: an HTTP server on this machine, at the port of
// DJ_Constants.SERVER. /login issues a userId (stable per channel uid) and a fresh token; /pay
// issues a new orderId for a known userId with its token and a positive amount. A notice URL
// given at its start goes into every login answer.
package com.dj.server;

import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_TransType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DJ_Server {
    private final HttpServer server;
    private final String notice;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int orders;

    public DJ_Server(String notice) throws IOException {
        this.notice = notice;
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(DJ_Constants.SERVER).getPort()), 0);
        server.createContext("/login", ex -> answer(ex, DJ_TransType.CREATE_USER));
        server.createContext("/pay", ex -> answer(ex, DJ_TransType.CREATE_ORDER));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange ex, DJ_TransType type) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("transType", type.toString());
            String uid = p.get("channelUserId");
            String token = p.get("token");
            if (type == DJ_TransType.CREATE_USER && (isEmpty(uid) || isEmpty(p.get("channelToken")))) {
                json.put("code", 1).put("msg", "channelUserId and channelToken are required");
            } else if (type == DJ_TransType.CREATE_USER) {
                String userId = userIds.computeIfAbsent(uid, k -> String.valueOf(10001 + userIds.size()));
                tokens.put(userId, UUID.randomUUID().toString());
                json.put("code", 0).put("userId", userId).put("token", tokens.get(userId)).putOpt("notice", notice);
            } else if (isEmpty(token) || !token.equals(tokens.get(p.get("userId")))) {
                json.put("code", 2).put("msg", "unknown userId or token");
            } else if (!p.getOrDefault("amount", "").matches("[1-9][0-9]*")) {
                json.put("code", 3).put("msg", "amount must be positive");
            } else {
                json.put("code", 0).put("orderId", "DJ" + System.currentTimeMillis() + "-" + ++orders);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
