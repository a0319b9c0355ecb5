/*
 * Base class for the faces tests. Each test gets a fresh temporary folder holding WEB-INF/app.xml
 * and cache/, a TestApplication on that folder, and helpers that either send JSON requests or run
 * code inside the application. Each helper decodes the JSON reply into a list of message maps. A
 * test passes its body through the static body field, which MainForm runs in its constructor while
 * start sends START, and clearBody resets the field after every test. Every helper attaches the
 * application first and detaches it in a finally block.
 */
package com.lantanor.faces;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.CoreHelper;
import com.lantanor.faces.core.IPeHostAPI;
import com.lantanor.faces.core.protocol.JSONResponse;
import com.lantanor.faces.core.protocol.Request;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Drives a PeFacesApplication through service(Request) as IPPServiceImpl does, on a temporary
 * folder holding WEB-INF/app.xml and cache/. The main form runs the test's body in its
 * constructor.
 */
public abstract class FacesTestCase {

	/**
	 * A start request: one action on reference -1 with event 1, plus screen size and user agent
	 * changes for that same reference.
	 */
	public static final String START = "{\"actions\":[{\"reference\":-1,\"event\":1}],"
		+ "\"changes\":{\"-1\":{\"screenWidth\":1280,\"screenHeight\":800,\"userAgent\":\"junit\"}}}";

	/**
	 * Static because the application builds MainForm from its class name through the no-argument
	 * constructor, so the body cannot be passed in any other way.
	 */
	static Consumer<MainForm> body;

	public static class MainForm extends PeComposite {
		public MainForm() {
			// A null body gives an empty main form, as start(null) does.
			if (body != null) body.accept(this);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected TestApplication app;

	/** Extra elements of app.xml beside the main form. */
	protected String forms() {
		return "";
	}

	@Before
	public void createApplication() throws Exception {
		File root = folder.getRoot();
		new File(root, "WEB-INF").mkdir();
		new File(root, "cache").mkdir();
		Files.write(new File(root, "WEB-INF/app.xml").toPath(), appXml().getBytes(StandardCharsets.UTF_8));
		app = new TestApplication(root);
	}

	/** The test's app.xml: MainForm as the main form, then forms(). */
	protected String appXml() {
		// forms() is spliced between the main form and the expiration element, so subclasses can
		// declare extra forms.
		return "<application name=\"Test\" main=\"main\">"
			+ "<form id=\"main\" class=\"" + MainForm.class.getName() + "\" title=\"Teste\"/>" + forms()
			+ "<expiration message=\"Sessão expirada\"/></application>";
	}

	@After
	public void clearBody() {
		body = null;
	}

	/** Starts the application with the given main form body and returns the reply. */
	protected List<Map<String, Object>> start(Consumer<MainForm> body) throws Exception {
		// The body is set before sending so that the main form built while START is serviced runs
		// it.
		FacesTestCase.body = body;
		return send(START);
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> send(String json) throws Exception {
		Request request = new Request();
		request.loadFromJSON(json);
		CoreHelper.attachApplication(app);
		// The application stays attached only while service runs, and it is detached even if
		// service throws.
		try {
			return reply(app.service(request));
		} finally {
			CoreHelper.dettachApplication();
		}
	}

	/** Runs the code inside the application, as a listener would, and returns the reply. */
	protected List<Map<String, Object>> call(Runnable code) {
		CoreHelper.attachApplication(app);
		try {
			code.run();
			// The response is committed before it is read, so the changes made by the code appear
			// in the reply.
			app.response.commit();
			return reply(app.response);
		} finally {
			CoreHelper.dettachApplication();
		}
	}

	/** A request of one action with the changes of its target, e.g. action(7, 1, "{\"value\":\"a\"}"). */
	protected List<Map<String, Object>> action(long reference, int event, String changes) throws Exception {
		// The changes are keyed by the same reference as the action, and a null changes argument
		// sends the action alone.
		return send("{\"actions\":[{\"reference\":" + reference + ",\"event\":" + event + "}]"
			+ (changes == null ? "" : ",\"changes\":{\"" + reference + "\":" + changes + "}") + "}");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> reply(Object response) {
		JSONResponse json = (JSONResponse) response;
		String text = json.toJSON();
		// Clearing after serializing keeps this reply's messages out of the next one, because the
		// same response object is reused.
		json.clear();
		return (List<Map<String, Object>>) JSON.decode(text);
	}

	/** The first message of that id and name, or null. */
	public static Map<String, Object> find(List<Map<String, Object>> reply, long id, String name) {
		for (Map<String, Object> message : reply)
			if (((Number) message.get("id")).longValue() == id && name.equals(message.get("name"))) return message;
		return null;
	}

	public static Object value(List<Map<String, Object>> reply, long id, String name) {
		Map<String, Object> message = find(reply, id, name);
		// The assertion message includes the whole encoded reply, to show which messages did
		// arrive.
		if (message == null) throw new AssertionError("no " + name + " for " + id + " in " + JSON.encode(reply));
		return message.get("value");
	}

	static class TestApplication extends PeFacesApplication {
		/**
		 * Environment attributes are held in this map for the application's lifetime.
		 */
		final Map<String, Object> env = new HashMap<String, Object>();

		TestApplication(final File root) {
			// The host resolves every real path under the test's temporary root.
			super(new IPeHostAPI() {
				public File getRealPath(String path) {
					return new File(root, path);
				}

				public String getServerURL() {
					return "http://localhost:8080";
				}
			}, new JSONResponse(), FacesTestCase.class.getClassLoader());
		}

		@Override
		public void putEnvAttribute(String name, Object value) {
			env.put(name, value);
		}

		@Override
		public Object getEnvAttribute(String name) {
			return env.get(name);
		}

		@Override
		public String getIdentifier() {
			return "test";
		}
	}
}
