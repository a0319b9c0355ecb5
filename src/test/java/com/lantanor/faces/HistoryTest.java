/*
 * Checks that history tokens from the client reach PeHistory CHANGE listeners, both the token in
 * the start changes and one sent later as an action on reference -1. It also checks that push,
 * back and forward each queue a message on that reference.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HistoryTest extends FacesTestCase {

	@Test
	public void historyMessagesAndTokensFromTheClient() throws Exception {
		final List<String> tokens = new ArrayList<String>();
		// The body is set directly instead of through start, because the start request has to
		// carry an extra historyToken.
		FacesTestCase.body = form -> PeHistory.getInstance().addEventListener(PeHistory.CHANGE,
			event -> tokens.add(event.getString("token")));
		send(START.replace("\"userAgent\"", "\"historyToken\":\"inicio\",\"userAgent\""));
		assertEquals("[inicio]", tokens.toString());

		action(-1, 4, "{\"token\":\"clientes/7\"}");
		assertEquals("[inicio, clientes/7]", tokens.toString());

		List<Map<String, Object>> reply = call(() -> {
			PeHistory.getInstance().push("clientes/8");
			PeHistory.getInstance().back();
			PeHistory.getInstance().forward();
		});
		assertEquals("clientes/8", value(reply, -1, "historyPush"));
		assertNotNull(find(reply, -1, "historyBack"));
		assertNotNull(find(reply, -1, "historyForward"));
	}
}
