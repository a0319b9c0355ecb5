/*
 * Reads a paging window (start, limit) and a query string from an event once, at construction.
 * Subclasses report the total count and build one option map for each index i.
 */
package com.lantanor.faces.providers;

import com.lantanor.core.PeEventObject;

import java.util.Map;

public abstract class PeDataProvider {
	private int start;
	private int limit;
	private String query;

	public PeDataProvider(PeEventObject e) {
		start = e.getInteger("start");
		limit = e.getInteger("limit");
		query = e.getString("query");
	}

	public final int getPageSize() {
		return limit;
	}

	public final int getBaseIndex() {
		return start;
	}

	public final String getQuery() {
		return query;
	}
	
	public abstract int getTotal();
	public abstract Map<String, Object> createOption(int i);
}
