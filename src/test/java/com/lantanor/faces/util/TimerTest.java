/*
 * Checks that timer tasks scheduled on the server are announced to the client as addTimerTask or
 * removeTimerTask messages, and run only when the client's timer action comes back with their id.
 * Counter writes its run count into a label, so each run shows up as a text change in the reply.
 */
package com.lantanor.faces.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantanor.faces.FacesTestCase;
import com.lantanor.faces.PeLabel;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TimerTest extends FacesTestCase {

	static class Counter extends PeTimerTask {
		final PeLabel label = new PeLabel("0");
		int runs;

		public void run() {
			label.setText(String.valueOf(++runs));
		}
	}

	/**
	 * Sends the action the tests treat as a timer firing, with the timer id as JSON in its
	 * argument.
	 */
	private List<Map<String, Object>> fire(Long id) throws Exception {
		return action(-1, 2, "{\"id\":" + id + "}");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void scheduledTasksRunOnTheClientsTimerAction() throws Exception {
		final Counter[] task = new Counter[2];
		start(form -> {
			task[0] = new Counter();
			task[1] = new Counter();
		});
		Map<String, Object> added = (Map<String, Object>) value(call(() -> task[0].schedule(500)), -1, "addTimerTask");
		assertEquals(task[0].getTimerId(), added.get("id"));
		assertEquals(500L, added.get("delay"));
		assertEquals("1", value(fire(task[0].getTimerId()), task[0].label.getId(), "text"));
		// A one-shot task runs once, so a second firing of the same id brings no text change for
		// its label.
		assertNull(find(fire(task[0].getTimerId()), task[0].label.getId(), "text"));

		added = (Map<String, Object>) value(call(() -> task[1].scheduleRepeating(1000)), -1, "addTimerTask");
		assertEquals(task[1].getTimerId(), added.get("id"));
		assertEquals(1000L, added.get("period"));
		// The first firing sets the text to 1 and the second must give 2, so a repeating task
		// stays scheduled between firings.
		fire(task[1].getTimerId());
		assertEquals("2", value(fire(task[1].getTimerId()), task[1].label.getId(), "text"));
		assertEquals(task[1].getTimerId(), value(call(() -> task[1].cancel()), -1, "removeTimerTask"));
		// After cancel a firing changes nothing, and runs staying at 2 confirms it.
		assertNull(find(fire(task[1].getTimerId()), task[1].label.getId(), "text"));
		assertEquals(2, task[1].runs);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void reschedulingCancelsTheOldTimerFirst() throws Exception {
		final Counter[] task = new Counter[1];
		start(form -> task[0] = new Counter());
		call(() -> task[0].schedule(100));
		Long old = task[0].getTimerId();
		List<Map<String, Object>> reply = call(() -> task[0].schedule(200));
		assertEquals(old, value(reply, -1, "removeTimerTask"));
		assertEquals(task[0].getTimerId(), ((Map<String, Object>) value(reply, -1, "addTimerTask")).get("id"));
		// Firing the replaced id must not run the task, so runs stays 0.
		fire(old);
		assertEquals(0, task[0].runs);
	}
}
