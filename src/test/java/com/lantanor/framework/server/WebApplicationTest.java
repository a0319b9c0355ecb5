/*
 * Deploys the bundled example application with its own app.xml and posts JSON to /service as the
 * browser client does, decoding each reply into a list of message maps. Each test gets a fresh
 * folder and server, so no session carries over from one test to the next.
 */
package com.lantanor.framework.server;

import static com.lantanor.faces.FacesTestCase.find;
import static com.lantanor.faces.FacesTestCase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.FacesTestCase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example application deployed in Jetty, driven over HTTP as the browser client would.
 */
public class WebApplicationTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private WebAppServer server;

  @Before
  public void deploy() throws Exception {
    // Null keeps the example's own app.xml.
    server = new WebAppServer(folder.getRoot(), null);
  }

  @After
  public void undeploy() throws Exception {
    server.stop();
  }

  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> post(String body) throws Exception {
    return (List<Map<String, Object>>) JSON.decode(server.post("/service", body));
  }

  @Test
  public void indexPageLoadsTheClient() throws Exception {
    String page = server.get("/");
    assertTrue(page, page.contains("<title>Example</title>"));
    // The head must close before the body starts.
    assertTrue(page, page.contains("</head>") && page.indexOf("</head>") < page.indexOf("<body"));
    // Script and stylesheet URLs carry the version as a query string.
    assertTrue(page.contains("<script type=\"text/javascript\" src=\"peframework/peframework.nocache.js?v=1.1.1\">"));
    assertTrue(server.get("/debug.html").contains("href=\"resources/css/reset.css?v=1.1.1\""));
  }

  @Test
  public void startCreatesTheExampleMainForm() throws Exception {
    List<Map<String, Object>> reply = post(FacesTestCase.START);
    assertEquals("Composite", find(reply, 1, "new").get("type"));
    assertEquals("TextInput", find(reply, 2, "new").get("type"));
    assertEquals("Button", find(reply, 4, "new").get("type"));
    assertEquals(1L, value(reply, -1, "main"));
  }

  @Test
  public void sessionGuardAndErrors() throws Exception {
    // Without START no application exists, so an action gets an expiration message pointing back
    // to index.html instead of running.
    Map<?, ?> expiration = (Map<?, ?>) value(post("{\"actions\":[{\"reference\":4,\"event\":1}]}"), -1, "expiration");
    assertEquals("Sessão expirada", expiration.get("message"));
    assertEquals("index.html", expiration.get("page"));
    // A truncated JSON body is answered with an exception message, not an HTTP error.
    assertEquals("Requisição inválida", ((Map<?, ?>) value(post("{\"actions\":["), -1, "exception")).get("message"));
    post(FacesTestCase.START);
    // After START, the unknown reference 99 gives an exception whose message names that id.
    Map<?, ?> exception = (Map<?, ?>) value(post("{\"actions\":[{\"reference\":99,\"event\":1}]}"), -1, "exception");
    assertTrue(exception.get("message").toString().contains("99"));
  }

  @Test
  public void loginChangesAndClickComeBackInOneReply() throws Exception {
    post(FacesTestCase.START);
    // The values for components 2 and 3 travel in the same request as the click on 4, and the
    // reply already shows the next screen.
    List<Map<String, Object>> reply = post("{\"actions\":[{\"reference\":4,\"event\":1}],"
        + "\"changes\":{\"2\":{\"value\":\"ana\"},\"3\":{\"value\":\"x\"}}}");
    // Message 1 removes the login form's three children in one step.
    assertEquals(Arrays.asList(2L, 3L, 4L), value(reply, 1, "deleteAllChildren"));
    Long option = null;
    // Searches every message for an Image with the report icon; finding it shows the next screen
    // was built in the same reply.
    for (Map<String, Object> message : reply)
      if ("Image".equals(message.get("type"))
          && "resources/images/example/relatorio.png".equals(((Map<?, ?>) message.get("value")).get("image")))
        option = (Long) message.get("id");
    assertNotNull(option);
  }

  @Test
  public void destroyDropsTheApplication() throws Exception {
    post(FacesTestCase.START);
    // The destroy action answers an empty list, and the application is then gone, as the
    // expiration on the next action shows.
    assertEquals("[]", server.post("/service", "{\"actions\":[{\"reference\":-1,\"event\":8}]}"));
    assertNotNull(find(post("{\"actions\":[{\"reference\":1,\"event\":1}]}"), -1, "expiration"));
  }
}
