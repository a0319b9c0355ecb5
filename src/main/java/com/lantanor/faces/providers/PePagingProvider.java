/*
 * Holds a page number, page size and page count taken from an event, lets callers change them
 * through the setters, and pushes all three values to a PePagingBar in update.
 */
package com.lantanor.faces.providers;

import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PePagingBar;

public class PePagingProvider {
	private int page;
	private int pageSize;
	private int pageCount;

	public PePagingProvider(PeEventObject event) {
		// When the event lacks these values, page falls back to 0 and size and count to -1, the
		// fallbacks passed to asInt.
		this.page = event.asInt("page", 0);
		this.pageSize = event.asInt("pageSize", -1);
		this.pageCount = event.asInt("pageCount", -1);
	}

	public final void setPageSize(int value) {
		pageSize = value;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public int getPage() {
		return page;
	}

	public final void setPage(int value) {
		page = value;
	}

	public int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int value) {
		pageCount = value;
	}

	public void update(PePagingBar bar) {
		bar.update(page, pageSize, pageCount);
	}
}
