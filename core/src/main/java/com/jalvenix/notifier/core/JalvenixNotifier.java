/*
 * Turns one error into a JSON report, posts it to the recorder URL and turns the reply into an
 * IResponse. The first three notify overloads fill in the current time or wrap the Throwable in
 * DefaultThrowableProxy, then end in the four-argument one, which builds the report and calls
 * send. send blocks until the reply is read. A non-2xx status becomes RecorderError, and I/O or
 * reply-parsing failures become NotifierException carrying the status seen so far.
 */
package com.jalvenix.notifier.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;
import com.jalvenix.notifier.core.proxy.DefaultThrowableProxy;
import com.jalvenix.notifier.core.proxy.ThrowableProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Objects;

/**
 * Posts each report as JSON to the recorder and waits for its answer, so every call blocks until
 * the recorder has answered or failed.
 */
public class JalvenixNotifier implements INotifier {

  private final IConfiguration config;

  public JalvenixNotifier(IConfiguration config) {
    this.config = config;
  }

  @Override
  public IResponse notify(String message, Throwable throwable) throws NotifierException {
    return notify(message, throwable, new Date());
  }

  @Override
  public IResponse notify(String message, Throwable throwable, Date timestamp) throws NotifierException {
    return notify(message, new DefaultThrowableProxy(throwable), timestamp);
  }

  @Override
  public IResponse notify(String message, ThrowableProxy throwableProxy) throws NotifierException {
    return notify(message, throwableProxy, new Date());
  }

  @Override
  public IResponse notify(String message, ThrowableProxy throwableProxy, Date timestamp) throws NotifierException {
    JsonObject report = new JsonObject();
    report.addProperty("appKey", config.getAppKey().toString());
    // An absent version or developer key goes in as JSON null rather than being left out.
    report.addProperty("version", config.getVersion());
    report.addProperty("developerKey", Objects.toString(config.getDeveloperKey(), null));
    report.addProperty("helpMode", config.getHelpMode());
    report.addProperty("message", message);
    report.addProperty("timestamp", timestamp.getTime());
    report.add("exception", toJson(throwableProxy));
    return send(report.toString());
  }

  /**
   * Recurses down the cause chain, nesting each cause under "cause". commonFramesWithCause is the
   * count of trailing frames shared with the cause, as DefaultThrowableProxyTest shows.
   */
  private static JsonObject toJson(ThrowableProxy throwable) {
    JsonObject json = new JsonObject();
    json.addProperty("className", throwable.getClassName());
    json.addProperty("message", throwable.getMessage());
    JsonArray frames = new JsonArray();
    for (String frame : throwable.getStackTrace().getFrames()) {
      frames.add(frame);
    }
    json.add("frames", frames);
    json.addProperty("commonFramesWithCause", throwable.getCommonFramesWithCause());
    ThrowableProxy cause = throwable.getCause();
    if (cause != null) {
      json.add("cause", toJson(cause));
    }
    return json;
  }

  private IResponse send(String report) throws NotifierException {
    URL recorder = config.getRecorderURL();
    if (config.getDebug()) {
      System.err.println("Jalvenix: sending to " + recorder + ":\n" + report);
    }
    // Stays -1 until getResponseCode succeeds, so a failure to connect or write reports NO_ANSWER.
    int status = NotifierException.NO_ANSWER;
    try {
      HttpURLConnection connection = (HttpURLConnection) recorder.openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      OutputStream out = connection.getOutputStream();
      try {
        out.write(report.getBytes(StandardCharsets.UTF_8));
      } finally {
        out.close();
      }
      status = connection.getResponseCode();
      // Integer division keeps only the hundreds digit: 201 gives 2 and counts as success, while
      // 404 gives 4 and does not.
      boolean success = status / 100 == 2;
      // On failure the reply text comes from the error stream, which can be null; read turns that
      // into an empty string.
      String answer = read(success ? connection.getInputStream() : connection.getErrorStream());
      if (config.getDebug()) {
        System.err.println("Jalvenix: the recorder answered " + status + ":\n" + answer);
      }
      if (!success) {
        // RecorderError is a NotifierException and none of the catches below match it, so it
        // reaches the caller with the HTTP status as its code.
        throw new RecorderError(status, answer);
      }
      // A reply that is not JSON, or not a JSON object, lands in the second catch.
      JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
      return new Response(resolve(json.get("bugURL")), resolve(json.get("solutionURL")));
    } catch (IOException e) {
      throw new NotifierException("Could not send the report to " + recorder + ": " + e, status, e);
    } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
      throw new NotifierException("The recorder's answer could not be read: " + e.getMessage(), status, e);
    }
  }

  /**
   * An absent or empty path stays as the recorder gave it; any other is resolved against the UI.
   */
  private String resolve(JsonElement path) throws IOException {
    if (path == null || path.isJsonNull()) return null;
    // A non-primitive value makes getAsString throw one of the exceptions that send catches for
    // unreadable replies.
    String value = path.getAsString();
    return value.isEmpty() ? value : new URL(config.getUIURL(), value).toString();
  }

  private static String read(InputStream in) throws IOException {
    // A null stream, which getErrorStream may give when there is no body, reads as empty.
    if (in == null) return "";
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        bytes.write(buffer, 0, n);
      }
      // Bytes are gathered first and decoded once, so a UTF-8 character split across two reads
      // stays whole.
      return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      in.close();
    }
  }

  /**
   * Holds the two resolved URLs; either may be null when the reply lacks that field.
   */
  private static final class Response implements IResponse {
    private final String bugURL;
    private final String solutionURL;

    Response(String bugURL, String solutionURL) {
      this.bugURL = bugURL;
      this.solutionURL = solutionURL;
    }

    @Override
    public String getBugURL() {
      return bugURL;
    }

    @Override
    public String getSolutionURL() {
      return solutionURL;
    }
  }
}
