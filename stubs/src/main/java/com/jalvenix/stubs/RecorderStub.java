/*
 * A stand-in for the Jalvenix recorder server, which can't be had here. It files each report the
 * notifier posts under a bug id made from the class names and frames of the whole exception chain
 * (the same crash gives the same id), prints one line per report, and answers the bug and solution
 * paths as the recorder would. It keeps everything in memory and serves only 127.0.0.1.
 *
 * Start it by itself:  java -cp <classes and gson> com.jalvenix.stubs.RecorderStub <port>
 * or in-process from a test with new RecorderStub(0), which takes a free port.
 */
package com.jalvenix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RecorderStub {
    private final HttpServer server;
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public RecorderStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RecorderStub recorder = new RecorderStub(Integer.parseInt(args[0]));
        System.out.println("Recorder stand-in listening on " + recorder.getURL());
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The filed reports, oldest first.
     */
    public List<JsonObject> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public int getCount(String bugId) {
        return counts.getOrDefault(bugId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        JsonObject report;
        JsonObject exception;
        String bugId;
        int helpMode;
        try {
            report = JsonParser.parseString(body).getAsJsonObject();
            exception = Objects.requireNonNull(report.getAsJsonObject("exception"), "no exception");
            bugId = bugId(exception);
            helpMode = report.has("helpMode") ? report.get("helpMode").getAsInt() : 0;
        } catch (RuntimeException e) {
            answer(exchange, 400, "The body is not a report: " + e);
            return;
        }
        String appKey = text(report.get("appKey"));
        try {
            UUID.fromString(appKey);
        } catch (IllegalArgumentException e) {
            answer(exchange, 400, appKey.isEmpty() ? "The report has no appKey" : appKey + " is not a UUID");
            return;
        }

        int count = counts.merge(bugId, 1, Integer::sum);
        synchronized (reports) {
            reports.add(report);
        }
        System.out.println("Filed bug " + bugId + " (" + count + " so far): " + text(exception.get("className"))
                + ": " + text(exception.get("message")) + " [" + text(report.get("message")) + "]");

        String bugURL = "/bugs/" + bugId;
        JsonObject answer = new JsonObject();
        answer.addProperty("bugURL", bugURL);
        answer.addProperty("solutionURL", helpMode != 0 ? bugURL + "/solutions" : "");
        answer(exchange, 200, answer.toString());
    }

    /**
     * SHA-1 of the class names and frames of the exception and each cause, in hex.
     */
    private static String bugId(JsonObject exception) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (JsonObject e = exception; e != null; e = e.getAsJsonObject("cause")) {
                digest.update((text(e.get("className")) + "\n").getBytes(StandardCharsets.UTF_8));
                JsonArray frames = e.getAsJsonArray("frames");
                for (JsonElement frame : frames) {
                    digest.update((frame.getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 12);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
