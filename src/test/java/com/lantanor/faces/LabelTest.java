/*
 * Drives a label through creation, a click and an HTML event from the client. Text, link and
 * target set in the attributes, or HTML with wrap off, show up in the creation message. The
 * setters each listener calls are pushed back in the reply to the action that fired them.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.adobe.serialization.json.JSON;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LabelTest extends FacesTestCase {

	PeLabel text, html;

	@Test
	public void labelTextHtmlLinkAndEvents() throws Exception {
		List<Map<String, Object>> reply = start(form -> {
			// The anonymous subclass with an instance initializer sets text, link and target
			// before the label is built.
			text = new PeLabel(new PeLabel.Attributes() {{ setText("Nome"); setLink("#ajuda"); setTarget("_blank"); }});
			html = new PeLabel("<b>Total</b>", false);
			text.addEventListener(PeLabel.CLICK, e -> {
				text.setHtml("<i>clicado</i>");
				text.setLink("#outro");
			});
			// The HTML event carries tag and href from the client; sending an anchor with #item3
			// should set the text to both joined by a space.
			html.addEventListener(PeLabel.HTML_EVENT, e -> html.setText(e.getString("tag") + " " + e.getString("href")));
		});
		assertEquals("{\"text\":\"Nome\",\"link\":\"#ajuda\",\"target\":\"_blank\"}", JSON.encode(value(reply, text.getId(), "new")));
		assertEquals("{\"html\":\"<b>Total</b>\",\"wrap\":false}", JSON.encode(value(reply, html.getId(), "new")));

		reply = action(text.getId(), PeLabel.CLICK, null);
		assertEquals("<i>clicado</i>", value(reply, text.getId(), "html"));
		assertEquals("#outro", value(reply, text.getId(), "link"));

		reply = action(html.getId(), PeLabel.HTML_EVENT, "{\"tag\":\"a\",\"href\":\"#item3\"}");
		assertEquals("a #item3", value(reply, html.getId(), "text"));
	}
}
