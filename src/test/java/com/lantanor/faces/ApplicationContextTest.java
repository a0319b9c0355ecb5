package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.download.IPeOutputWriter;
import com.lantanor.faces.download.PeOutputWriterManager;
import com.lantanor.framework.server.WebAppServer;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The application in its servlet context: the web application in Jetty, its listener and IPPServiceImpl. */
public class ApplicationContextTest extends FacesTestCase {

	@SuppressWarnings("unchecked")
	@Test
	public void contextSessionAndTitle() throws Exception {
		WebAppServer server = new WebAppServer(folder.newFolder("web"), appXml());
		try {
			File cache = new File(folder.getRoot(), "web/cache");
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
			List<Map<String, Object>> reply = (List<Map<String, Object>>) JSON.decode(server.post("/service", START));
			assertEquals("Olá ana", value(reply, -1, "title"));
			assertTrue(refused[0]);
			assertFalse(old.exists());
			assertNotNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
		} finally {
			server.stop();
		}
		assertNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
	}
}
