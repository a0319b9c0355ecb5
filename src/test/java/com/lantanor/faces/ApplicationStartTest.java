package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApplicationStartTest extends FacesTestCase {

	@Test
	public void startCreatesTheMainForm() throws Exception {
		List<Map<String, Object>> reply = start(null);
		Map<String, Object> created = find(reply, 1, "new");
		assertNotNull(created);
		assertEquals("Composite", created.get("type"));
		assertEquals(1L, value(reply, -1, "main"));
		assertEquals(1280, app.getScreenSize().getWidth());
		assertEquals("junit", app.getUserAgent());
	}
}
