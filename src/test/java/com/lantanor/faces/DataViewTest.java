/*
 * Checks that a PeDataView sends its template, fields and page size on creation. Each
 * DATA_PROVIDER request from the client is answered with a page built by the listener's
 * PeDataProvider, and a selection is passed to the SELECTED listener. Every event appends to
 * events, so the final list shows the order of the queries and the selection.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.providers.PeDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataViewTest extends FacesTestCase {

	PeDataView view;
	final List<Object> events = new ArrayList<Object>();

	@Test
	public void providerPagesAndSelectionReachTheListeners() throws Exception {
		List<Map<String, Object>> reply = start(form -> {
			view = new PeDataView(new PeDataView.Attributes() {{
				setTemplate("<div class=\"item\">{nome}</div>");
				setFields(new PeDataView.Fields()).addField("nome");
				setPageSize(2);
				addEventListener(PeDataView.DATA_PROVIDER, e -> {
					events.add(e.getString("query"));
					e.setObject("result", new PeDataProvider(e) {
						public int getTotal() {
							return 5;
						}

						public Map<String, Object> createOption(int i) {
							// Rows are numbered from the request's base index, and any row of 5 or
							// more returns null because the total is 5.
							int row = getBaseIndex() + i;
							return row < 5 ? Collections.<String, Object>singletonMap("nome", getQuery() + row) : null;
						}
					});
				});
			}});
			view.addEventListener(PeDataView.SELECTED, e -> events.add(e.getObject("code") + " " + e.getObject("selecteds")));
		});
		assertEquals("{\"events\":2,\"template\":\"<div class=\\\"item\\\">{nome}</div>\",\"fields\":[{\"name\":\"nome\",\"type\":\"auto\"}],\"pageSize\":2}",
			JSON.encode(value(reply, view.getId(), "new")));

		// Start 2 with limit 2 gives rows 2 and 3, each named with the query prefix c.
		reply = action(view.getId(), PeDataView.DATA_PROVIDER, "{\"query\":\"c\",\"start\":2,\"limit\":2}");
		assertEquals("{\"total\":5,\"data\":[{\"nome\":\"c2\"},{\"nome\":\"c3\"}]}", JSON.encode(value(reply, view.getId(), "model")));
		// Without a limit, start 3 is expected to give rows 3 and 4.
		reply = action(view.getId(), PeDataView.DATA_PROVIDER, "{\"query\":\"d\",\"start\":3}");
		assertEquals("{\"total\":5,\"data\":[{\"nome\":\"d3\"},{\"nome\":\"d4\"}]}", JSON.encode(value(reply, view.getId(), "model")));

		action(view.getId(), PeDataView.SELECTED, "{\"selecteds\":[3,4]}");
		// The provider logs the two query letters first, then the selection entry joins the code
		// and selecteds with a space.
		assertEquals("[c, d, 3 [3, 4]]", events.toString());
	}
}
