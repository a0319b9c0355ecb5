/*
 * Drives a PeHorizontalPanel and a PePanel through one start and several later calls, reading back
 * the messages each change queues. The box is checked for its creation data, then for the addChild
 * messages with their index and layout data, and then for the removal, deletion, reordering and
 * clearing of children. The panel is checked for its title, HTML, tools, buttons and content, then
 * for replacing its content, and finally for a tool click. Widgets live in one-element arrays so
 * the lambdas given to start and call can assign them and the assertions can read them afterwards.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantanor.faces.PeComposite.GroupDecoration;
import com.lantanor.faces.PeComposite.Overflow;
import com.lantanor.faces.layouts.PeHorizontalData;
import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.panels.PeHorizontalPanel;
import com.lantanor.faces.structs.PeBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CompositesTest extends FacesTestCase {

	@SuppressWarnings("unchecked")
	@Test
	public void compositesAndPanelsManageTheirChildren() throws Exception {
		final PeHorizontalPanel[] box = new PeHorizontalPanel[1];
		final PePanel[] panel = new PePanel[1];
		final PeWidget<?>[] w = new PeWidget<?>[7];
		final GroupDecoration decoration = new GroupDecoration("Grupo");
		final String[] tool = new String[1];
		List<Map<String, Object>> reply = start(form -> {
			PeHorizontalPanel.Attributes attrs = new PeHorizontalPanel.Attributes();
			attrs.setDecoration(decoration);
			attrs.setBackgroundColor("red");
			attrs.setOverflow(Overflow.SCROLL);
			box[0] = new PeHorizontalPanel(attrs);
			for (int i = 0; i < 4; i++) w[i] = new PeLabel("w" + i);
			box[0].add(w[0]);
			box[0].add(w[1], new PeHorizontalData(HasHorizontalAlignment.ALIGN_RIGHT, null));
			// addAt(0, …) puts w2 first, so the children become [w2, w0, w1], and its addChild
			// message carries at=0.
			box[0].addAt(0, w[2]);
			PePanel.Attributes panelAttrs = new PePanel.Attributes();
			panelAttrs.setTitle("Painel");
			panelAttrs.setHTML("<b>texto</b>");
			panelAttrs.setTools(new String[] {"help"});
			panelAttrs.setButtons(new PeButton[] {(PeButton) (w[4] = new PeButton("Ok"))});
			panelAttrs.setContent(w[5] = new PeLabel("corpo"));
			panelAttrs.addEventListener(PePanel.TOOLCLICK, e -> tool[0] = (String) e.getObject("button"));
			panel[0] = new PePanel(panelAttrs);
		});
		final long id = box[0].getId();
		Map<?, ?> created = (Map<?, ?>) value(reply, id, "new");
		assertEquals("{type=group, title=Grupo}", created.get("decoration").toString());
		assertEquals("red", ((Map<?, ?>) created.get("background")).get("color"));
		assertEquals("scroll", created.get("overflow"));
		PeHorizontalPanel.Attributes read = new PeHorizontalPanel.Attributes();
		// Feeding the creation map back through readData shows that the overflow string turns back
		// into the enum value.
		read.readData((Map<String, Object>) created);
		assertEquals(Overflow.SCROLL, read.getOverflow());
		List<Object> adds = new ArrayList<>();
		// Only the box's addChild messages are gathered, in the order the reply lists them.
		for (Map<String, Object> message : reply)
			if (message.get("id").equals(id) && message.get("name").equals("addChild")) adds.add(message.get("value"));
		// Each add reports the index at the moment it was inserted: w0 at 0, w1 at 1 with its
		// right alignment, and w2 at 0. Each also repeats the same layoutData type.
		assertEquals("[{id=" + w[0].getId() + ", at=0, layoutData={type=3}}, {id=" + w[1].getId()
			+ ", at=1, layoutData={halign=right, type=3}}, {id=" + w[2].getId() + ", at=0, layoutData={type=3}}]", adds.toString());
		// body keeps the first content's id so its deletion can be checked after setContent
		// replaces it.
		final long panelId = panel[0].getId(), body = w[5].getId();
		assertEquals("Panel", find(reply, panelId, "new").get("type"));
		// In the panel's creation value, buttons and content appear as widget ids rather than
		// nested data.
		assertEquals("{events=1, title=Painel, html=<b>texto</b>, tools=[help], buttons=[" + w[4].getId() + "], content="
			+ body + "}", value(reply, panelId, "new").toString());

		// [w2, w0, w1]: each child removes or deletes itself by its own index
		final Long deleted = w[1].getId();
		// Holds the boolean returned by swapCreationOrder, since the lambda cannot assign a local.
		final boolean[] swapped = new boolean[1];
		reply = call(() -> {
			decoration.setTitle("Outro");
			box[0].setBackground(new PeBackground());
			w[0].removeFromParent();
			w[1].deleteFromParent();
			box[0].add(w[3]);
			// With w0 removed, w1 deleted and w3 appended, the children are [w2, w3]. Swapping
			// indexes 0 and 1 reports both ids in that order and leaves w3 first.
			swapped[0] = box[0].swapCreationOrder(0, 1);
			// Clearing the color after a new PeBackground was set is expected to send transparent.
			box[0].setBackgroundColor(null);
		});
		assertEquals("Outro", value(reply, id, "decorationTitle"));
		// removeChild carries a single id and clears the widget's parent, whereas deleteChild
		// carries a list of ids.
		assertEquals(w[0].getId(), value(reply, id, "removeChild"));
		assertNull(w[0].getParent());
		assertEquals(Arrays.asList(deleted), value(reply, id, "deleteChild"));
		assertTrue(swapped[0]);
		assertEquals(Arrays.asList(w[2].getId(), w[3].getId()), value(reply, id, "swapCreationOrder"));
		assertEquals(w[3], box[0].getChildAt(0));
		assertEquals("transparent", value(reply, id, "color"));
		// deleteAllChildren is expected to list the ids in the order left by the swap, w3 then w2.
		final List<Long> all = Arrays.asList(w[3].getId(), w[2].getId());
		reply = call(() -> box[0].deleteAllChildren());
		assertEquals(all, value(reply, id, "deleteAllChildren"));
		assertEquals(0, box[0].getChildCount());

		reply = call(() -> {
			panel[0].setTitle("Outro");
			panel[0].setHTML("pagina.html");
			panel[0].setContent(w[6] = new PeLabel("novo"));
		});
		assertEquals("Outro", value(reply, panelId, "title"));
		// Replacing the content deletes the old body, so its id arrives in a deleteChild list
		// before the new content id.
		assertEquals(Arrays.asList(body), value(reply, panelId, "deleteChild"));
		assertEquals("pagina.html", value(reply, panelId, "html"));
		assertEquals(w[6].getId(), value(reply, panelId, "content"));
		// The new content is expected at child index 1 of the panel.
		assertEquals(w[6], panel[0].getChildAt(1));
		action(panelId, PePanel.TOOLCLICK, "{\"button\":\"help\"}");
		assertEquals("help", tool[0]);

		// children removed by the caller are not the panel's content any more
		call(() -> {
			panel[0].removeAllChildren();
			panel[0].setHTML("outra.html");
		});
		assertNull(panel[0].getContent());
		// w6 is still valid after removeAllChildren, so removing it detached it without destroying
		// it.
		assertTrue(w[6].isValid());
	}
}
