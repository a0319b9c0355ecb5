/*
 * Each test creates one instance per deployment, calls get, post or request in turn, reads status,
 * contentType and disposition of the last request from the public fields, and stops it when done.
 */
package com.lantanor.framework.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application in embedded Jetty, deployed from a copy of src/main/webapp and the stand-in
 * client, so that what it writes at run time stays out of the source tree. One HTTP session
 * (its cookie) is kept across requests.
 */
public class WebAppServer {

  /**
   * Port 0 lets the system pick a free port; the constructor reads the chosen port back into base
   * after start.
   */
  private final Server server = new Server(0);
  private final String base;
  /**
   * The name=value part of the last Set-Cookie header, sent back on every later request so all of
   * them stay in one session.
   */
  private String cookie;
  public int status;
  public String contentType, disposition;

  /** @param appXml an app.xml of the test's in place of the example's, or null */
  public WebAppServer(File folder, String appXml) throws Exception {
    FileUtils.copyDirectory(new File("src/main/webapp"), folder);
    // Copied after webapp, so its files replace files of the same name there; app.xml is written
    // last for the same reason.
    FileUtils.copyDirectory(new File("stubs/client"), folder);
    if (appXml != null) FileUtils.writeStringToFile(new File(folder, "WEB-INF/app.xml"), appXml, StandardCharsets.UTF_8);
    WebAppContext context = new WebAppContext(folder.getPath(), "/");
    // The test classpath loads classes before the web app's own, so server-side code shares
    // statics such as OutputsAndUploadTest.events with the test.
    context.setParentLoaderPriority(true);
    server.setHandler(context);
    server.start();
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void stop() throws Exception {
    server.stop();
  }

  public String get(String path) throws Exception {
    return request("GET", path, null, null);
  }

  public String post(String path, String body) throws Exception {
    return request("POST", path, "application/json", body.getBytes(StandardCharsets.UTF_8));
  }

  public String request(String method, String path, String type, byte[] body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
    connection.setRequestMethod(method);
    if (cookie != null) connection.setRequestProperty("Cookie", cookie);
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", type);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
    }
    // Reading the response code sends the request; the fields are overwritten on every call, so
    // they always describe the latest request.
    status = connection.getResponseCode();
    contentType = connection.getContentType();
    disposition = connection.getHeaderField("Content-Disposition");
    String setCookie = connection.getHeaderField("Set-Cookie");
    if (setCookie != null) cookie = setCookie.split(";")[0];
    // HttpURLConnection throws from getInputStream for error codes, so codes of 400 and up read
    // the error stream, which can be null when there is no body; an empty string is returned then.
    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (in != null) IOUtils.copy(in, bytes);
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }
}
