package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.download.IPeOutputWriter;
import com.lantanor.faces.download.PeOutputWriterManager;
import com.lantanor.framework.server.IPPServiceContextListener;
import com.lantanor.framework.server.IPPServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/** The application in its servlet context: IPPServiceContextListener and IPPServiceImpl in Jetty. */
public class ApplicationContextTest extends FacesTestCase {

	/** Answers the session attribute named by the parameter "name". */
	public static class SessionProbe extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().write(String.valueOf(req.getSession().getAttribute(req.getParameter("name"))));
		}
	}

	private String cookie;

	private String http(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) connection.setRequestProperty("Cookie", cookie);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		String text = IOUtils.toString(connection.getInputStream(), "UTF-8");
		if (connection.getHeaderField("Set-Cookie") != null)
			cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
		return text;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void contextSessionAndTitle() throws Exception {
		File cache = new File(folder.getRoot(), "cache");
		assertTrue(cache.delete());
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(folder.getRoot().getAbsolutePath());
		context.addEventListener(new IPPServiceContextListener());
		context.addServlet(IPPServiceImpl.class, "/service");
		context.addServlet(SessionProbe.class, "/probe");
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		try {
			assertTrue(cache.isDirectory());
			File old = new File(cache, "antigo.png");
			assertTrue(old.createNewFile());
			final boolean[] refused = {false};
			FacesTestCase.body = form -> {
				PeFacesApplication app = PeFacesApplication.getInstance();
				app.putEnvAttribute("usuario", "ana");
				app.setTitle("Olá " + app.getEnvAttribute("usuario"));
				try {
					app.putAttribute("conexao", new Object());
				} catch (RuntimeException e) {
					refused[0] = app.getAttribute("conexao") == null;
				}
				app.defineStaticOutput("relatorio.txt", (IPeOutputWriter) (req, resp) -> { }, true);
			};
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			List<Map<String, Object>> reply = (List<Map<String, Object>>) JSON.decode(http(base + "/service", START));
			assertEquals("Olá ana", value(reply, -1, "title"));
			assertTrue(refused[0]);
			assertFalse(old.exists());
			assertEquals("ana", http(base + "/probe?name=usuario", null));
			assertNotNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
		} finally {
			server.stop();
		}
		assertNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
	}
}
