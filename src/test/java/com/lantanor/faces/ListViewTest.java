/*
 * Exercises a list view from creation to lookup. Its columns and first row appear in the creation
 * message, and each row method pushes one message of its own. Selection flags in the client's
 * changes, and direct actions, both reach the listeners. A lookup search is answered by the
 * column's handler. The events list records the row and col of every selection or change, so its
 * final content also fixes the order in which deferred and direct events fire.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.IPeEventListener;
import com.lantanor.faces.PeListView.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ListViewTest extends FacesTestCase {

	PeListView list;
	final List<String> events = new ArrayList<String>();

	/**
	 * A lookup handler whose search ignores code and text and answers code 21 with the search text
	 * plus ife, so a search for Rec returns Recife; its other methods do nothing.
	 */
	static class Cities implements PeListView.LookupHandler {
		public void setUpdateListener(IPeEventListener listener) {
		}

		public Map<String, Object> search(String searchText, Object code, String text) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("code", 21);
			result.put("text", searchText + "ife");
			return result;
		}

		public void open(String text) {
		}

		public void destroy(Map<Integer, PeListView.LookupHandler> handlers) {
		}
	}

	@Test
	public void rowsPushesSelectionsChangesAndLookup() throws Exception {
		List<Map<String, Object>> reply = start(form -> {
			list = new PeListView(new PeListView.Attributes() {{
				// Column kinds come out as numeric type codes in the creation message; align is
				// optional and only this column sets it.
				addColumn(Column.ftInteger, "Código", 60, "right");
				addColumn(Column.ftLookup, "Cidade", 120).lookupHandler = new Cities();
				addColumn(Column.ftCombo, "UF", 40).addItem("PE", "Pernambuco");
				addRow(new Object[] { 1, "Recife", "PE" });
			}});
			// Each lambda captures its own event code, so a single body records which of the four
			// events fired together with the event's row and col.
			for (final int event : new int[] { PeListView.CELL_SELECTED, PeListView.ROW_SELECTED, PeListView.COLUMN_SELECTED, PeListView.CELL_CHANGED })
				list.addEventListener(event, e -> events.add(event + ":" + e.getObject("row") + ":" + e.getObject("col")));
		});
		assertEquals("{\"columns\":[{\"type\":2,\"caption\":\"Código\",\"align\":\"right\",\"width\":60},"
			+ "{\"type\":13,\"caption\":\"Cidade\",\"width\":120},{\"type\":10,\"caption\":\"UF\",\"width\":40,\"items\":{\"PE\":\"Pernambuco\"}}],"
			+ "\"rows\":[[1,\"Recife\",\"PE\"]]}", JSON.encode(value(reply, list.getId(), "new")));

		// modifyRow takes a map from column index to new value; the pushed form adds the row
		// number under $, giving 1 -> Olinda plus $ -> 3.
		final Map<Object, Object> row = new HashMap<Object, Object>();
		row.put(1, "Olinda");
		reply = call(() -> {
			// Each row method pushes its own message, and the assertions pick them by name; the
			// row list handed to setRows comes back as nested JSON arrays.
			list.setRows(new Object[] { Arrays.asList(1, "Recife", "PE") });
			list.appendRow(new Object[] { 2, "Caruaru", "PE" });
			list.deleteRow(1, 2);
			list.modifyRow(3, row);
			list.clearRows();
		});
		assertEquals("[[1,\"Recife\",\"PE\"]]", JSON.encode(value(reply, list.getId(), "rows")));
		assertEquals("[2,\"Caruaru\",\"PE\"]", JSON.encode(value(reply, list.getId(), "appendRow")));
		assertEquals("[1,2]", JSON.encode(value(reply, list.getId(), "deleteRow")));
		assertEquals("[{\"1\":\"Olinda\",\"$\":3}]", JSON.encode(value(reply, list.getId(), "modifyRow")));
		assertNotNull(find(reply, list.getId(), "clearRows"));

		// flags in the changes alone fire the row and column selections and the cell change once, as deferred events
		send("{\"actions\":[],\"changes\":{\"" + list.getId() + "\":{\"2\":true,\"4\":true,\"8\":true,\"row\":7,\"col\":1}}}");
		action(list.getId(), PeListView.CELL_SELECTED, "{\"1\":true,\"row\":7,\"col\":2}");
		action(list.getId(), PeListView.COLUMN_SELECTED, "{\"col\":2}");
		// The first three entries come from the changes alone and the last two from the two
		// actions; the column selection carries no row, hence null.
		assertEquals(Arrays.asList("2:7:1", "4:null:1", "8:7:1", "1:7:2", "4:null:2"), events);

		// Column 1 is the lookup column, so its Cities handler turns the search Rec into Recife.
		reply = action(list.getId(), PeListView.LK_SEARCH, "{\"col\":1,\"search\":\"Rec\",\"text\":\"\"}");
		assertEquals("{\"code\":21,\"text\":\"Recife\"}", JSON.encode(value(reply, list.getId(), "lkSearch")));
	}
}
