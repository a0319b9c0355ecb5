/*
 * Adds no fields or behaviour to AlignableData; both constructors defer to it, so the map keys and
 * null defaults are the same.
 */
package com.lantanor.faces.layouts.base;

import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;

/**
 * Cell data of the layouts that size their cells (box, dock and grid); it keeps the alignment of
 * AlignableData.
 */
public class SizeableData extends AlignableData {

	/**
	 * Both alignments start as null.
	 */
	public SizeableData() {
	}

	/**
	 * Either alignment may be null.
	 */
	public SizeableData(
			final HasHorizontalAlignment.HorizontalAlignmentConstant horzAlign,
			final HasVerticalAlignment.VerticalAlignmentConstant vertAlign
	) {
		super(horzAlign, vertAlign);
	}
}
