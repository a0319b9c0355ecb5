/*
 * Checks that a paging event is read into a PePagingProvider, and that update pushes page,
 * pageSize and pageCount back to the bar in one paging message.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.lantanor.faces.providers.PePagingProvider;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PagingTest extends FacesTestCase {

	@Test
	public void pagingEventIsReadByTheProviderAndUpdatePushesThePage() throws Exception {
		final PePagingBar[] bar = new PePagingBar[1];
		start(form -> {
			bar[0] = new PePagingBar(null);
			bar[0].addEventListener(PePagingBar.PAGING, e -> {
				PePagingProvider provider = new PePagingProvider(e);
				// With pageSize 10 the count is 100 / 10 = 10; a size of zero or less skips the
				// division, so the missing size of the second event leaves the count at -1.
				if (provider.getPageSize() > 0) provider.setPageCount(100 / provider.getPageSize());
				provider.update(bar[0]);
			});
		});
		long id = bar[0].getId();
		List<Map<String, Object>> reply = action(id, PePagingBar.PAGING, "{\"page\":2,\"pageSize\":10}");
		assertEquals("{page=2, pageSize=10, pageCount=10}", value(reply, id, "paging").toString());
		// values the client leaves out fall back to the provider's defaults
		reply = action(id, PePagingBar.PAGING, "{}");
		assertEquals("{page=0, pageSize=-1, pageCount=-1}", value(reply, id, "paging").toString());
	}
}
