/*
 * Starts the web application in a server and drives it through its endpoints, then checks what
 * happens on start and shutdown. The checks cover the title and attributes set in the start body,
 * the clearing of the cache folder, a static output that is gone after stop, and the file-deleting
 * threads that destroy must end.
 */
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
			// A one-element array lets the lambda report a result, since a lambda cannot assign a
			// local variable.
			final boolean[] refused = {false};
			FacesTestCase.body = form -> {
				PeFacesApplication app = PeFacesApplication.getInstance();
				app.putEnvAttribute("usuario", "ana");
				app.setTitle("Olá " + app.getEnvAttribute("usuario"));
				try {
					app.putAttribute("conexao", new Object());
				} catch (RuntimeException e) {
					// Storing a plain Object is expected to throw, and the test also requires that
					// nothing was stored.
					refused[0] = app.getAttribute("conexao") == null;
				}
				app.defineStaticOutput("relatorio.txt", (IPeOutputWriter) (req, resp) -> { }, true);
			};
			List<Map<String, Object>> reply = (List<Map<String, Object>>) JSON.decode(server.post("/service", START));
			assertEquals("Olá ana", value(reply, -1, "title"));
			assertTrue(refused[0]);
			// The file placed in the cache folder before the first request is expected to be gone
			// after start.
			assertFalse(old.exists());
			assertNotNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
		} finally {
			server.stop();
		}
		// Checked after stop, so the static output must be removed when the server shuts down.
		assertNull(PeOutputWriterManager.getScheduledStaticOutputWriter("relatorio.txt"));
	}

	@Test
	public void startsWithoutCacheFolderAndDestroyEndsTheFileReaper() throws Exception {
		assertTrue(new File(folder.getRoot(), "cache").delete());
		app = new TestApplication(folder.getRoot());
		final File file = folder.newFile("saida.txt");
		// Records the threads alive before start, so the difference afterwards holds the threads
		// that start created.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		start(form -> PeFacesApplication.getInstance().addFileToDelete(new Object(), file));
		Set<Thread> reapers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		reapers.removeAll(threads);
		app.destroy();
		for (Thread reaper : reapers)
			for (int i = 0; i < 50 && reaper.isAlive(); i++) {
				System.gc();
				reaper.join(100);
			}
		assertFalse(file.exists());
		for (Thread reaper : reapers)
			assertFalse(reaper.getName(), reaper.isAlive());
	}
}
