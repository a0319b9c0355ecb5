/*
 * Deploys a small app.xml in embedded Jetty and checks, over HTTP, the server's output paths: a
 * writer window, a one-shot stream download, downloads of cache files, static outputs matched by a
 * pattern, and multipart uploads with a size limit. OutputsForm builds the components whose click
 * and upload produce those outputs. A static events list collects what the upload listeners saw,
 * so the last assertion can check their content and order.
 */
package com.lantanor.framework.server;

import static com.lantanor.faces.FacesTestCase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.FacesTestCase;
import com.lantanor.faces.PeButton;
import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeLabel;
import com.lantanor.faces.PeUploadButton;
import com.lantanor.faces.download.IPeOutputWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputsAndUploadTest {

  /**
   * Static because the server builds the form from its class name in app.xml, so the test cannot
   * hand it a list; cleared when the test starts.
   */
  static final List<String> events = new ArrayList<String>();

  public static class ReportWriter implements IPeOutputWriter {
    public void write(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      // Writes the request's path info, so the reply shows which URL reached the writer: null for
      // the opened window, /report1.txt and the like for the static outputs.
      resp.getWriter().write("relatorio " + req.getPathInfo());
    }
  }

  /** An upload button (1 KB) reporting into a label, and a button that opens a writer window and a download. */
  public static class OutputsForm extends PeComposite {
    public OutputsForm() {
      final PeLabel label = new PeLabel("");
      PeUploadButton.Attributes attributes = new PeUploadButton.Attributes();
      // A limit of 1, which the 1100-character upload below exceeds and gets 413, while the 9-byte
      // upload passes.
      attributes.setFileSizeLimit(1);
      PeUploadButton upload = new PeUploadButton(attributes);
      upload.addEventListener(PeUploadButton.FILEUPLOAD, (PeEventObject e) -> {
        // Records name, size and UTF-8 content, e.g. "a.txt 9 conteúdo", 9 because ú takes two
        // bytes.
        events.add(e.getString("name") + " " + e.getObject("size") + " " + new String(((FileItem) e.getObject("file")).get(), StandardCharsets.UTF_8));
        label.setText(e.getString("name"));
      });
      upload.addEventListener(PeUploadButton.COMPLETE, e -> events.add("complete"));
      new PeButton("Abrir").addEventListener(PeButton.CLICK, e -> {
        PeFacesApplication app = PeFacesApplication.getInstance();
        // One click queues a window and three downloads; the test takes the window's url from the
        // open message and expects the two cache downloads to be the last two messages of the
        // reply.
        app.openWindow(new ReportWriter(), 300, 200, false, true);
        app.downloadFile("dados.csv", new ByteArrayInputStream("a;b".getBytes(StandardCharsets.UTF_8)));
        app.downloadFile("Cache", "x.txt");
        app.downloadFile("nota.txt", app.getFileFromCachePath("nota.txt").getPath());
      });
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> reply(String json) {
    return (List<Map<String, Object>>) JSON.decode(json);
  }

  private static String path(Object url) {
    return url.toString().substring(url.toString().indexOf('/', "http://".length()));
  }

  private static byte[] multipart(String name, String content) {
    // Builds a one-file multipart body with the fixed boundary xyz, which the upload requests name
    // in their Content-Type.
    return ("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
        + "Content-Type: text/plain\r\n\r\n" + content + "\r\n--xyz--\r\n").getBytes(StandardCharsets.UTF_8);
  }

  @Test
  public void outputsAndUploadsAreServed() throws Exception {
    events.clear();
    // The app.xml names OutputsForm as the main form and maps report*.txt to ReportWriter; the
    // requests below expect that output under both /download and /writer.
    WebAppServer server = new WebAppServer(folder.getRoot(), "<application name=\"Saídas\" main=\"main\">"
        + "<form id=\"main\" class=\"" + OutputsForm.class.getName() + "\"/>"
        + "<static-output pattern=\"report*.txt\" class=\"" + ReportWriter.class.getName() + "\" download=\"true\"/>"
        + "</application>");
    try {
      server.post("/service", FacesTestCase.START);
      // The threads alive before the click, so the loop below can single out timer threads started
      // after it.
      Set<Thread> threads = Thread.getAllStackTraces().keySet();
      // a writer window and a one-shot download
      List<Map<String, Object>> reply = reply(server.post("/service", "{\"actions\":[{\"reference\":4,\"event\":1}]}"));
      Map<?, ?> open = (Map<?, ?>) value(reply, -1, "open");
      assertEquals(300L, open.get("width"));
      assertEquals("relatorio null", server.get(path(open.get("url"))));
      String download = path(((Map<?, ?>) value(reply, -1, "download")).get("url"));
      assertEquals("a;b", server.get(download));
      assertEquals("attachment; filename=\"dados.csv\"", server.disposition);
      server.get(download);
      // The stream download is one-shot: a second GET of the same URL answers 404.
      assertEquals(404, server.status);
      // with no output left, the sweep's timer thread ends
      for (Thread thread : Thread.getAllStackTraces().keySet())
        if (thread.getName().startsWith("Timer-") && !threads.contains(thread)) {
          thread.join(1000);
          assertFalse(thread.isAlive());
        }
      // the static output of app.xml, and a cache file
      assertEquals("relatorio /report1.txt", server.get("/download/report1.txt"));
      assertEquals("relatorio /report2.txt", server.get("/writer/report2.txt"));
      // report-3.txt is expected to match report*.txt as well.
      assertEquals("relatorio /report-3.txt", server.get("/download/report-3.txt"));
      // The cache files are written only after the click, so their downloads must read the file
      // when requested, not when queued.
      FileUtils.writeStringToFile(new File(folder.getRoot(), "cache/x.txt"), "em cache", StandardCharsets.UTF_8);
      assertEquals("em cache", server.get(path(((Map<?, ?>) reply.get(reply.size() - 2).get("value")).get("url"))));
      FileUtils.writeStringToFile(new File(folder.getRoot(), "cache/nota.txt"), "linha um da nota", StandardCharsets.UTF_8);
      assertEquals("linha um da nota", server.get(path(((Map<?, ?>) reply.get(reply.size() - 1).get("value")).get("url"))));
      assertEquals("attachment; filename=\"nota.txt\"", server.disposition);
      // A path climbing out of the download folder and a name that no pattern matches both give
      // 404.
      server.get("/download?f=../WEB-INF/app.xml");
      assertEquals(404, server.status);
      server.get("/download/other.txt");
      assertEquals(404, server.status);
      // the upload fires FILEUPLOAD, the limit holds, COMPLETE arrives as an action
      server.request("POST", "/upload?id=3", "multipart/form-data; boundary=xyz", multipart("a.txt", "conteúdo"));
      assertEquals(200, server.status);
      // 1100 NUL characters encode as 1100 bytes in UTF-8, over the 1 KB limit.
      server.request("POST", "/upload?id=3", "multipart/form-data; boundary=xyz", multipart("b.txt", new String(new char[1100])));
      assertEquals(413, server.status);
      // The label's text change from the FILEUPLOAD listener is expected in the reply to this
      // action, not in the upload's reply.
      reply = reply(server.post("/service", "{\"actions\":[{\"reference\":3,\"event\":2}]}"));
      assertEquals("a.txt", value(reply, 2, "text"));
      server.post("/service", "{\"actions\":[{\"reference\":3,\"event\":-2}]}");
      // Only the first upload reached the listener; the rejected one left no entry.
      assertEquals("[a.txt 9 conteúdo, complete]", events.toString());
    } finally {
      server.stop();
    }
  }
}
