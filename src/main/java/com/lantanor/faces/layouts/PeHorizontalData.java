/*
 * Per-widget data for a horizontal box: only the inherited alignment and size data, tagged with
 * the Horizontal ordinal as "type" in the map.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;
import com.lantanor.faces.layouts.base.SizeableData;

import java.util.Map;

public class PeHorizontalData extends SizeableData {
	
	/**
	 * Leaves alignment to the SizeableData default constructor.
	 */
	public PeHorizontalData() {}
	
	public PeHorizontalData(
			final HasHorizontalAlignment.HorizontalAlignmentConstant horzAlign,
			final HasVerticalAlignment.VerticalAlignmentConstant vertAlign
			) {
		super(horzAlign, vertAlign);
	}
	
	@Override
	public Map<Object, Object> getData() {
		Map<Object, Object> data = super.getData();
		data.put("type", LayoutTypes.Horizontal.ordinal());
		return data;
	}
	
}
