/*
 * Tests the step walker: a path of named steps is matched against a nested mapping class and a set
 * of registered handlers. Each handler records itself in a shared trail, then forwards, redirects,
 * fails or stops. A FINISHED listener appends the final index, the path id and the breadcrumbs.
 * The tests compare the whole trail, so they check both the order of handler calls and the
 * breadcrumb locators.
 */
package com.lantanor.faces.walk;

import static org.junit.Assert.assertEquals;

import com.lantanor.faces.FacesTestCase;
import com.lantanor.faces.PeFacesApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WalkerTest extends FacesTestCase {

	/**
	 * Static so that the static handler instances can write to it; walker() clears it, so each
	 * walk starts from an empty trail.
	 */
	static final List<String> trail = new ArrayList<String>();
	/** forward; or "a" redirects to "c", "b" fails, "a" stops. */
	static String mode = "forward";

	/** The steps "a" and "a/b" as a mapping class, the root as its handler. */
	static final class Mapping {
		static final IPeStepHandler handler = (app, step) -> {
			trail.add("root");
			step.forward();
		};

		static final class A {
			static final String name = "a";
			static final PeStepHandler handler = new Handler("a");

			static final class B {
				static final String name = "b";
				static final PeStepHandler handler = new Handler("b");
			}
		}
	}

	static class Handler extends PeStepHandler {
		final String name;

		Handler(String name) {
			this.name = name;
		}

		public String getTitle() {
			return name.toUpperCase();
		}

		public String getName() {
			return name;
		}

		public void handle(PeFacesApplication app, PeStep step) {
			// Records the step name, plus =nome when the step carries a map value, e.g. a=ação~~~
			// from the locator's payload; a null value records the bare name.
			trail.add(name + (step.getValue() == null ? "" : "=" + ((Map<?, ?>) step.getValue()).get("nome")));
			// In redirect mode step a redirects to the relative path c, and the expected trail
			// then shows handler c running and the walk finishing on a/c.
			if (mode.equals("redirect") && name.equals("a")) {
				PePath relative = new PePath();
				relative.add("c");
				step.redirect(relative);
			} else if (mode.equals("fail") && name.equals("b")) step.fail(3, "falhou");
			else if (mode.equals("stop") && name.equals("a")) step.stop();
			else step.forward();
		}
	}

	PeWalker walker() {
		trail.clear();
		PeWalker walker = new PeWalker(Mapping.class);
		// Handler c exists only in this registration and has no class in Mapping.
		walker.register("", new Handler("a"), new Handler("c"));
		walker.addEventListener(PeWalker.FINISHED, e -> {
			PePath path = (PePath) e.getObject("path");
			int index = e.getInteger("index");
			List<String> crumbs = new ArrayList<String>();
			// Each crumb is written as its title and the locator of its link up to the link's last
			// step, e.g. B:a!.../b.
			for (PeBreadCramb crumb : path.toBreadCrambs(index))
				crumbs.add(crumb.getTitle() + ":" + crumb.getLink().toLocator(crumb.getLink().size() - 1));
			// The failure code and message are read from the first step and appended only when the
			// code is non-zero, giving " 3falhou" in fail mode.
			trail.add("finished " + index + " " + path.getId() + " " + crumbs
				+ (path.get(0).getFailureCode() == 0 ? "" : " " + path.get(0).getFailureCode() + path.get(0).getFailureMessage()));
		});
		return walker;
	}

	@Test
	public void goForwardsToTheEndAndLocatorsRoundTrip() throws Exception {
		start(null);
		mode = "forward";
		PePath path = new PePath();
		path.add("a", Collections.singletonMap("nome", "ação~~~"));
		path.add("b");
		final String locator = path.toLocator(1);
		// URL-safe Base64 of the UTF-8 JSON
		assertEquals("a!eyJub21lIjoiYcOnw6Nvfn5-In0=/b", locator);
		// go parses it back; the breadcrumbs' links give the locators up to each step
		call(() -> walker().go(locator));
		assertEquals(Arrays.asList("root", "a=ação~~~", "b",
			"finished 1 a/b [A:a!eyJub21lIjoiYcOnw6Nvfn5-In0=, B:a!eyJub21lIjoiYcOnw6Nvfn5-In0=/b]"), trail);
	}

	@Test
	public void redirectFailAndStop() throws Exception {
		start(null);
		mode = "redirect";
		final PeWalker walker = walker();
		call(() -> walker.go("a/b"));
		mode = "fail";
		call(() -> walker.go("a/b"));
		mode = "stop";
		call(() -> walker.go("a/b"));
		// Fail and stop both finish at index 0 with only crumb A, while the redirect finishes at
		// index 1 on a/c.
		assertEquals(Arrays.asList("root", "a", "c", "finished 1 a/c [A:a, C:a/c]",
			"root", "a", "b", "finished 0 a/b [A:a] 3falhou",
			"root", "a", "finished 0 a/b [A:a]"), trail);
	}
}
