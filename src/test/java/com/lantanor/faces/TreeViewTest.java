/*
 * Checks a tree view's node model. Appends, inserts, removals and moves fire before-events and
 * after-events, and listeners on the tree or on a node can veto them by setting allow to false;
 * the model calls are pushed to the client. The events list holds each event name with its node
 * id, so one assertion fixes the order and shows which operations stopped at their before-event.
 * Node text, selection, expansion and disabling are then pushed, and a click marked in the
 * client's changes reaches the CLICK listener with its node.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.adobe.serialization.json.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TreeViewTest extends FacesTestCase {

	PeTreeView tree;
	/**
	 * Nodes are fields with ids 0 to 5, so listeners and assertions can compare them by identity;
	 * their texts decide the order after sort.
	 */
	PeTreeNode root = node(0, "Raiz"), n1 = node(1, "Carlos"), n2 = node(2, "ana"), n3 = node(3, "Beto"), n4 = node(4, "Davi"), n5 = node(5, "Eva");
	final List<String> events = new ArrayList<String>();
	Object clicked;

	static PeTreeNode node(int id, String text) {
		PeTreeNode node = new PeTreeNode(id);
		node.setText(text);
		return node;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void nodeModelEventsPushesAndClick() throws Exception {
		List<Map<String, Object>> reply = start(form -> {
			tree = new PeTreeView(new PeTreeView.Attributes() {{ setRootNode(root); }});
			String[] names = { "beforeAppend", "append", "beforeInsert", "insert", "beforeRemove", "remove" };
			Integer[] selectors = { PeTreeView.BEFORE_APPEND, PeTreeView.APPEND, PeTreeView.BEFORE_INSERT, PeTreeView.INSERT, PeTreeView.BEFORE_REMOVE, PeTreeView.REMOVE };
			for (int i = 0; i < names.length; i++) {
				final String name = names[i];
				tree.addEventListener(selectors[i], e -> events.add(name + " " + ((PeTreeNode) e.getObject("node")).getId()));
			}
			// This second BEFORE_REMOVE listener vetoes only n2, so every removal of n2, and every
			// move of it out of root, stops.
			tree.addEventListener(PeTreeView.BEFORE_REMOVE, e -> { if (e.getObject("node") == n2) e.setObject("allow", false); });
			// A listener on the node itself vetoes appends into n2, and the tree-level listeners
			// never hear that event.
			n2.addEventListener(PeTreeView.BEFORE_APPEND, e -> e.setObject("allow", false));
			tree.addEventListener(PeTreeView.CLICK, e -> clicked = e.getObject("node"));
		});
		assertEquals("Tree", find(reply, tree.getId(), "new").get("type"));
		assertEquals("Raiz", ((Map<String, Object>) ((Map<String, Object>) value(reply, tree.getId(), "new")).get("root")).get("text"));

		reply = call(() -> {
			root.appendChild(n1);
			root.appendChild(n2);
			root.insertBefore(n3, n2);
			n3.appendChild(n4);
			assertNull(root.removeChild(n2)); // vetoed by the tree
			assertNull(n3.appendChild(n2)); // a move whose removal is vetoed: n2 stays in root
			assertNull(n3.insertBefore(n2, n4));
			assertNull(n2.appendChild(n5)); // vetoed by the node: the tree hears nothing
			root.replaceChild(n5, n1);
			// After replaceChild, root holds n5, n3, n2; sort puts ana before Beto and Eva, so n2
			// comes first even though its text starts in lower case.
			root.sort();
		});
		// A move of n2 fires beforeAppend or beforeInsert and then the vetoed beforeRemove.
		// replaceChild fires beforeInsert and insert for n5, then beforeRemove and remove for n1.
		assertEquals("[beforeAppend 1, append 1, beforeAppend 2, append 2, beforeInsert 3, insert 3, beforeAppend 4, append 4, "
			+ "beforeRemove 2, beforeAppend 2, beforeRemove 2, beforeInsert 2, beforeRemove 2, beforeInsert 5, insert 5, "
			+ "beforeRemove 1, remove 1]", events.toString());
		assertEquals(6, reply.size()); // replaceChild reloads once
		// The sixth message reloads node 0, the root.
		assertEquals("{\"id\":" + tree.getId() + ",\"name\":\"reloadNode\",\"value\":0}", JSON.encode(reply.get(5)));
		assertSame(n2, root.getFirstChild());
		assertSame(n3, n2.getNextSibling());
		assertSame(n5, root.getLastChild());
		assertSame(n5, root.findChild("text", "Eva"));
		// getPath runs from the node up to, but not including, the root: n4 under n3 gives /4/3.
		assertEquals("/4/3", n4.getPath());
		// n1 was replaced, so it can no longer be found by id.
		assertNull(tree.getNodeById(1));
		assertSame(n4, tree.getNodeById(4));

		reply = call(() -> {
			n3.setText("Beto Silva");
			n3.select();
			n3.expand();
			n3.disable();
		});
		assertEquals("[3,\"Beto Silva\"]", JSON.encode(value(reply, tree.getId(), "nodeText")));
		assertEquals(3L, value(reply, tree.getId(), "selectNode"));
		assertEquals("[3,false,true]", JSON.encode(value(reply, tree.getId(), "expandNode")));
		assertEquals(3L, value(reply, tree.getId(), "disableNode"));
		// getData holds ids, children and the disabled flag but no text; n1 is gone and n5 sits
		// last after the sort.
		assertEquals("{\"id\":0,\"children\":[{\"id\":2},{\"id\":3,\"disabled\":true,\"children\":[{\"id\":4}]},{\"id\":5}]}",
			JSON.encode(root.getData()));

		// the client marks a click in the tree's changes, with the node id
		send("{\"actions\":[],\"changes\":{\"" + tree.getId() + "\":{\"4\":true,\"id\":3}}}");
		assertSame(n3, clicked);
	}
}
