/*
 * Builds one panel for each layout kind and checks what each one pushes. The layout configuration
 * goes out in the layout message, and the child's layout data goes out in the addChild message.
 * Both are compared as the toString of the maps the reply holds, so key order in the expected
 * strings follows those maps. A matrix layout is then reconfigured twice. A second test shows that
 * a matrix configuration the server refuses fails only its own start request and leaves no widget
 * for a later action.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.layouts.PeDockData;
import com.lantanor.faces.layouts.PeFlowData;
import com.lantanor.faces.layouts.PeGridData;
import com.lantanor.faces.layouts.PeHorizontalData;
import com.lantanor.faces.layouts.PeMatrixLayout;
import com.lantanor.faces.layouts.PeVerticalData;
import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;
import com.lantanor.faces.panels.PeDockPanel;
import com.lantanor.faces.panels.PeFlowPanel;
import com.lantanor.faces.panels.PeGridPanel;
import com.lantanor.faces.panels.PeHorizontalPanel;
import com.lantanor.faces.panels.PeTemplatePanel;
import com.lantanor.faces.panels.PeVerticalPanel;
import com.lantanor.framework.server.WebAppServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LayoutsTest extends FacesTestCase {

	@Test
	public void eachLayoutPushesItsConfigurationAndCellData() throws Exception {
		// Seven slots, one per layout; the assertion loop walks the same indexes as the expected
		// table.
		final PeComposite[] p = new PeComposite[7];
		// The first argument gives the rows and the second the columns. The row * takes what the
		// percentages leave, 100 - 25 = 75%. The columns 2*,* split into two thirds and one third,
		// which show up as 66.666...% and 33.333...% in double precision.
		final PeMatrixLayout.Configuration matrix = new PeMatrixLayout.Configuration("100px, 25%, *, auto", "2*,*");
		final PeMatrixLayout[] layout = new PeMatrixLayout[1];
		List<Map<String, Object>> reply = start(form -> {
			PeFlowPanel.Attributes flow = new PeFlowPanel.Attributes();
			flow.setSpacing(4);
			((PeFlowPanel) (p[0] = new PeFlowPanel(flow))).add(new PeLabel("a"), PeFlowData.BLOCK);
			((PeTemplatePanel) (p[1] = new PeTemplatePanel("t.html"))).add(new PeLabel("b"));
			PeHorizontalPanel.Attributes horizontal = new PeHorizontalPanel.Attributes();
			horizontal.setSpacing(3);
			horizontal.setGrabHorizontalSpace(true);
			((PeHorizontalPanel) (p[2] = new PeHorizontalPanel(horizontal))).add(new PeLabel("c"),
				new PeHorizontalData(HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE));
			PeVerticalPanel.Attributes vertical = new PeVerticalPanel.Attributes();
			vertical.setMargin(1, 2);
			((PeVerticalPanel) (p[3] = new PeVerticalPanel(vertical))).add(new PeLabel("d"), new PeVerticalData());
			PeGridPanel.Attributes grid = new PeGridPanel.Attributes(2);
			grid.setHorizontalSpacing(5);
			PeGridData span = new PeGridData();
			span.horizontalSpan = 2;
			((PeGridPanel) (p[4] = new PeGridPanel(grid))).add(new PeLabel("e"), span);
			((PeDockPanel) (p[5] = new PeDockPanel())).add(new PeLabel("f"), PeDockData.CENTER);
			// The matrix layout wraps a bare composite and is kept in an array, so children are
			// added through it; add with 1, 0 comes back as col=1, row=0.
			layout[0] = new PeMatrixLayout(p[6] = new PeComposite(), matrix);
			layout[0].add(new PeLabel("g"), 1, 0);
		});
		// Each row pairs the expected layout message with the expected layoutData of the panel's
		// single child; the template panel's child has no layout data, so String.valueOf yields
		// the text null.
		String[][] expected = {
			{"{type=flow, spacing=4}", "{type=1, dir=block}"},
			{"{type=template, url=t.html}", "null"},
			{"{spacing=3, type=horizontal, hgrab=true}", "{halign=center, valign=middle, type=3}"},
			{"{margin=[1, 2], type=vertical}", "{type=6}"},
			{"{hspacing=5, type=grid, columns=2}", "{type=2, hspan=2}"},
			{"{type=dock}", "{type=0, direction=center}"},
			{"{type=matrix, rows=[100.0px, 25.0%, 75.0%, auto], cols=[66.66666666666667%, 33.333333333333336%]}",
				"{type=4, col=1, row=0}"}};
		for (int i = 0; i < p.length; i++) {
			assertEquals(expected[i][0], value(reply, p[i].getId(), "layout").toString());
			assertEquals(expected[i][1], String.valueOf(((Map<?, ?>) value(reply, p[i].getId(), "addChild")).get("layoutData")));
		}

		reply = call(() -> {
			// The configuration is changed in place and then passed to configure again, which
			// pushes it as layoutConfig; only row 0 differs, 50px instead of 100px.
			matrix.setRowHeight(0, "50px");
			layout[0].configure(matrix);
		});
		assertEquals("[50.0px, 25.0%, 75.0%, auto]", ((Map<?, ?>) value(reply, p[6].getId(), "layoutConfig")).get("rows").toString());
		// A configuration built from 0 and 1 yields no rows and a single auto column.
		reply = call(() -> layout[0].configure(new PeMatrixLayout.Configuration(0, 1)));
		assertEquals("{type=matrix, rows=[], cols=[auto]}", value(reply, p[6].getId(), "layoutConfig").toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void refusedMatrixSizesFailOnlyTheirRequest() throws Exception {
		// Posts to its own server so the raw reply of the failing start request can be read.
		WebAppServer server = new WebAppServer(folder.newFolder("web"), appXml());
		try {
			final PeComposite[] kept = new PeComposite[1]; // not collected, so no finalizer pushes its destroy
			// The sizes 70%,50% and abc make the configuration fail while the form is being built.
			FacesTestCase.body = form -> new PeMatrixLayout(kept[0] = new PeComposite(), new PeMatrixLayout.Configuration("70%,50%", "abc"));
			// The failure comes back as an exception message addressed to id -1.
			Map<?, ?> exception = (Map<?, ?>) value((List<Map<String, Object>>) JSON.decode(server.post("/service", START)), -1, "exception");
			assertEquals("Erro não esperado", exception.get("message"));
			// A later action on reference 1 gets an empty reply, because the failed request left
			// no widget for it to reach.
			assertEquals("[]", server.post("/service", "{\"actions\":[{\"reference\":1,\"event\":1}]}"));
		} finally {
			server.stop();
		}
	}
}
