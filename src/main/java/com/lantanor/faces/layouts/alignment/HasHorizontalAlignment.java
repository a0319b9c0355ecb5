/*
 * Three fixed alignment instances, compared by identity, plus the getter and setter that layout
 * data implement to hold one of them.
 */
package com.lantanor.faces.layouts.alignment;

/**
 * Layout data with a horizontal alignment. The constants hold the text sent to the client.
 */
public interface HasHorizontalAlignment {

	/**
	 * The private constructor means only the constants below exist, so equal alignments are the
	 * same instance.
	 */
	public static class HorizontalAlignmentConstant {
		/**
		 * Set once by the constructor and returned by toString.
		 */
		private String alignment;

		private HorizontalAlignmentConstant(String alignment) {
			this.alignment = alignment;
		}

		@Override
		public String toString() {
			return alignment;
		}
	}

	HorizontalAlignmentConstant
			ALIGN_LEFT = new HorizontalAlignmentConstant("left"),
			ALIGN_CENTER = new HorizontalAlignmentConstant("center"),
			ALIGN_RIGHT = new HorizontalAlignmentConstant("right");

	/**
	 * May return null, as AlignableData does when no alignment is set.
	 */
	HorizontalAlignmentConstant getHorizontalAlignment();

	void setHorizontalAlignment(HorizontalAlignmentConstant align);
}
