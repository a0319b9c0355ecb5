/*
 * Three fixed vertical alignment instances, compared by identity, plus the getter and setter that
 * layout data implement to hold one of them.
 */
package com.lantanor.faces.layouts.alignment;

/**
 * Layout data with a vertical alignment. The constants hold the text sent to the client.
 * There is no ALIGN_CENTER here: classes that implement both interfaces reach
 * HasHorizontalAlignment.ALIGN_CENTER without ambiguity.
 */
public interface HasVerticalAlignment {

	/**
	 * The private constructor means only the constants below exist, so equal alignments are the
	 * same instance.
	 */
	public static class VerticalAlignmentConstant {
		private String alignment;

		/**
		 * Private, so the three constants are the only instances and identity comparison is
		 * enough.
		 */
		private VerticalAlignmentConstant(String alignment) {
			this.alignment = alignment;
		}

		@Override
		public String toString() {
			return alignment;
		}
	}

	VerticalAlignmentConstant
			ALIGN_TOP = new VerticalAlignmentConstant("top"),
			ALIGN_MIDDLE = new VerticalAlignmentConstant("middle"),
			ALIGN_BOTTOM = new VerticalAlignmentConstant("bottom");

	/**
	 * May return null, as AlignableData does when no alignment is set.
	 */
	VerticalAlignmentConstant getVerticalAlignment();

	void setVerticalAlignment(VerticalAlignmentConstant align);
}
