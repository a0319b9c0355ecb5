/*
 * Covers background and inline style values: how their text is parsed, and how they are serialized
 * into creation and update messages. A serialized background read back gives an equal object.
 * Inline style text is split into properties whose hyphenated names become camel case, and
 * malformed text throws.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.lantanor.faces.structs.PeBackground;
import com.lantanor.faces.structs.PeInlineStyle;
import com.lantanor.faces.structs.PePosition;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StylesTest extends FacesTestCase {

	@Test
	public void stylesParseTheirTextAndSerializeBack() throws Exception {
		final PeComposite[] box = new PeComposite[1];
		List<Map<String, Object>> reply = start(form -> {
			PeComposite.Attributes attrs = new PeComposite.Attributes();
			// A bare image name is pushed wrapped as url(fundo.png).
			attrs.setBackgroundImage("fundo.png");
			attrs.setInlineStyle("border-top-width: 2px;");
			box[0] = new PeComposite(attrs);
		});
		Map<?, ?> created = (Map<?, ?>) value(reply, box[0].getId(), "new");
		assertEquals("{image=url(fundo.png)}", created.get("background").toString());
		assertEquals("{properties={borderTopWidth=2px}}", created.get("inlineStyle").toString());

		reply = call(() -> {
			// parseJSON takes the members without surrounding braces; the bare number 10 for y is
			// serialized as 10px, while 50% for x stays as given.
			box[0].setBackground(PeBackground.parseJSON("\"color\":\"red\",\"repeatX\":true,\"x\":\"50%\",\"y\":10"));
			// Leading and trailing spaces and the missing space after a colon are accepted; both
			// properties come back.
			box[0].setInlineStyle(" background-color: red; width:10px ");
		});
		Map<?, ?> background = (Map<?, ?>) value(reply, box[0].getId(), "background");
		assertEquals("{color=red, repeatX=true, x=50%, y=10px}", background.toString());
		// the serialized form reads back to the same background
		@SuppressWarnings("unchecked")
		PeBackground again = new PeBackground((Map<String, Object>) background);
		// Rebuilding from the pushed map gives back the same data; repeatX true is read as
		// REPEAT_X and y 10px as a pixel position of 10.
		assertEquals(background, again.getData());
		assertEquals(PeBackground.REPEAT_X, again.getRepeat());
		assertEquals(new PePosition(10, PePosition.PIXEL_UNIT), again.getYPosition());
		Map<?, ?> style = (Map<?, ?>) ((Map<?, ?>) value(reply, box[0].getId(), "inlineStyle")).get("properties");
		assertEquals("red", style.get("backgroundColor"));
		assertEquals("10px", style.get("width"));

		// positions: percentages stay text, pixels become numbers; bare numbers are pixels
		assertEquals(Arrays.asList("50%", 10, 7, "7px"), Arrays.asList(new PePosition("50%").getData(),
			new PePosition("10px").getData(), new PePosition("7").getData(), new PePosition("7").toString()));
		try {
			// Text with no colon between name and value is refused with a RuntimeException;
			// reaching the next line fails the test.
			new PeInlineStyle("color red");
			throw new AssertionError();
		} catch (RuntimeException expected) {
		}
	}
}
