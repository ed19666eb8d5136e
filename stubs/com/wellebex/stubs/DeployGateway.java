/*
 * Runs a local HTTP server that starts answering as soon as the constructor returns and keeps
 * going until stop() halts it at once. A missing or blank releases file counts as an empty list,
 * while malformed JSON in that file or in the request body gets a 400 response carrying the
 * parser's message. Empty bodies, such as the 404, are sent with length -1, meaning no body.
 */
package com.wellebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the deploy gateway, on the JDK's HttpServer at 127.0.0.1. POST /deploygw answers
 * {"data": release} with the first release in the releases file (a JSON array, read at each
 * request) whose appId and platform match the request's, or {"data": {}} when none does.
 * GET /files/NAME serves NAME from the files folder (the update APK, sample images).
 */
public class DeployGateway {

    private final HttpServer server;
    private final File releases;

    /** Starts on the port of gateway.url in the app's gmu.properties. */
    public static DeployGateway startOnSettingsPort(File releases, File files) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = DeployGateway.class.getClassLoader().getResourceAsStream("gmu.properties")) {
            settings.load(in);
        }
        return new DeployGateway(URI.create(settings.getProperty("gateway.url")).getPort(), releases, files);
    }

    public DeployGateway(int port, File releases, final File files) throws IOException {
        this.releases = releases;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/deploygw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    JSONObject answer = new JSONObject().put("data", release(request.optString("appId"), request.optString("platform")));
                    send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(files, exchange.getRequestURI().getPath().substring("/files/".length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    private JSONObject release(String appId, String platform) throws IOException, JSONException {
        String text = releases.isFile() ? new String(Files.readAllBytes(releases.toPath()), StandardCharsets.UTF_8) : "";
        JSONArray list = text.trim().isEmpty() ? new JSONArray() : new JSONArray(text);
        for (int i = 0; i < list.length(); i++) {
            JSONObject release = list.getJSONObject(i);
            if (appId.equals(release.optString("appId")) && platform.equals(release.optString("platform"))) {
                return release;
            }
        }
        return new JSONObject();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
