/*
 * Holds one widget's grid cell spans on top of SizeableData, written with the Grid ordinal as
 * "type". Both spans default to 1, and readData clamps them to at least 1.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.layouts.base.SizeableData;

import java.util.Map;

public class PeGridData extends SizeableData {

    public int horizontalSpan= 1;
    public int verticalSpan= 1;

	@Override
	public void readData(Map<Object, Object> data) {
		super.readData(data);
		Object v = data.get("hspan");
		if (v instanceof Number) {
			horizontalSpan = Math.max(((Number) v).intValue(), 1);
		}
		v = data.get("vspan");
		if (v instanceof Number) {
			verticalSpan = Math.max(((Number) v).intValue(), 1);
		}
	}

	@Override
	public Map<Object, Object> getData() {
		Map<Object, Object> data = super.getData();
		data.put("type", LayoutTypes.Grid.ordinal());
        // Spans of 1 are left out, which matches the field default a reader starts from.
        if (horizontalSpan > 1)
			data.put("hspan", horizontalSpan);
        if (verticalSpan > 1)
			data.put("vspan", verticalSpan);
		return data;
	}
}
