/*
 * Holds an optional horizontal and vertical alignment and moves them through a map under the keys
 * "halign" and "valign". getData writes each constant's text, and readData turns that text back
 * into the same shared constant through adaptHorizontal and adaptVertical, so a round trip keeps
 * identity.
 */
package com.lantanor.faces.layouts.base;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cell data that carries a horizontal and a vertical alignment.
 */
public class AlignableData implements JSONSerializable, HasHorizontalAlignment, HasVerticalAlignment {

	/**
	 * Null by default, which leaves the alignment to the client; getData omits a null alignment.
	 */
	public HorizontalAlignmentConstant horizontalAlignment;
	/**
	 * Public like horizontalAlignment, and likewise null until it is set.
	 */
	public VerticalAlignmentConstant verticalAlignment;

	public AlignableData() {
	}

	/**
	 * Either argument may be null, and getData then omits that key.
	 */
	public AlignableData(
			final HorizontalAlignmentConstant horzAlign,
			final VerticalAlignmentConstant vertAlign
	) {
		this.horizontalAlignment = horzAlign;
		this.verticalAlignment = vertAlign;
	}

	@Override
	public HorizontalAlignmentConstant getHorizontalAlignment() {
		return horizontalAlignment;
	}

	@Override
	public void setHorizontalAlignment(HorizontalAlignmentConstant align) {
		this.horizontalAlignment = align;
	}

	@Override
	public VerticalAlignmentConstant getVerticalAlignment() {
		return verticalAlignment;
	}

	@Override
	public void setVerticalAlignment(VerticalAlignmentConstant align) {
		this.verticalAlignment = align;
	}

	/**
	 * A missing key or a non-String value leaves that axis as it is; for example {halign: "right",
	 * valign: "justify"} sets ALIGN_RIGHT and keeps the vertical one.
	 */
	public void readData(Map<Object, Object> data) {
		// Only a String naming a known alignment replaces the current one.
		Object v = data.get("halign");
		if (v instanceof String) {
			HorizontalAlignmentConstant align = adaptHorizontal((String) v);
			if (align != null) {
				horizontalAlignment = align;
			}
		}
		v = data.get("valign");
		if (v instanceof String) {
			VerticalAlignmentConstant align = adaptVertical((String) v);
			if (align != null) {
				verticalAlignment = align;
			}
		}
	}

	@Override
	public Map<Object, Object> getData() {
		// LinkedHashMap keeps "halign" before "valign" in the output; with both alignments null
		// the map is empty.
		Map<Object, Object> data = new LinkedHashMap<Object, Object>();
		if (horizontalAlignment != null)
			data.put("halign", horizontalAlignment.toString());
		if (verticalAlignment != null)
			data.put("valign", verticalAlignment.toString());
		return data;
	}

	/**
	 * Matches the exact, case-sensitive text of each constant, so "Left" gives null and readData
	 * ignores it.
	 */
	private static HorizontalAlignmentConstant adaptHorizontal(String value) {
		if (ALIGN_LEFT.toString().equals(value))
			return ALIGN_LEFT;
		if (ALIGN_CENTER.toString().equals(value))
			return ALIGN_CENTER;
		if (ALIGN_RIGHT.toString().equals(value))
			return ALIGN_RIGHT;
		return null;
	}

	private static VerticalAlignmentConstant adaptVertical(String value) {
		if (ALIGN_TOP.toString().equals(value))
			return ALIGN_TOP;
		if (ALIGN_MIDDLE.toString().equals(value))
			return ALIGN_MIDDLE;
		if (ALIGN_BOTTOM.toString().equals(value))
			return ALIGN_BOTTOM;
		return null;
	}
}
