/*
 * Base for table layouts whose configuration adds a spacing per axis, a grab flag per axis and a
 * border width to PeLayout's. These move through a map under "hspacing", "vspacing", "hgrab",
 * "vgrab" and "border". readData accepts a Number or a Boolean for each key, and getData writes
 * only positive numbers and true flags after the superclass entries.
 */
package com.lantanor.faces.layouts.base;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeLayout;

import java.util.Map;

/**
 * Base of the layouts that place their widgets in the cells of a table (dock, grid and matrix).
 */
public abstract class CellLayout<E, T extends CellLayout.Configuration> extends PeLayout<E, T> {

	public static class Configuration extends PeLayout.Configuration {

		private int horizontalSpacing;
		private int verticalSpacing;
		/**
		 * Both grab flags start false, so a fresh configuration adds no "hgrab" or "vgrab" key.
		 */
		private boolean grabHorizontalSpace;
		private boolean grabVerticalSpace;
		/**
		 * Has no getter; only setBorderWidth and readData change it, and getData reports it.
		 */
		private int borderWidth;

		public int getHorizontalSpacing() {
			return horizontalSpacing;
		}

		public void setHorizontalSpacing(final int value) {
			horizontalSpacing = value;
		}

		public int getVerticalSpacing() {
			return verticalSpacing;
		}

		public void setVerticalSpacing(final int value) {
			verticalSpacing = value;
		}

		public boolean getGrabHorizontalSpace() {
			return grabHorizontalSpace;
		}

		public void setGrabHorizontalSpace(final boolean value) {
			grabHorizontalSpace = value;
		}

		public boolean getGrabVerticalSpace() {
			return grabVerticalSpace;
		}

		public void setGrabVerticalSpace(final boolean value) {
			grabVerticalSpace = value;
		}

		public void setBorderWidth(final int value) {
			borderWidth = value;
		}

		@Override
		public void readData(Map<Object, Object> data) {
			super.readData(data);
			// Numbers are truncated to int and only Booleans change the flags; other values leave
			// the fields unchanged.
			Object v = data.get("hspacing");
			// For example, an "hspacing" of 5.9 gives 5, and a Boolean under "hspacing" is
			// ignored.
			if (v instanceof Number) {
				horizontalSpacing = ((Number) v).intValue();
			}
			v = data.get("vspacing");
			if (v instanceof Number) {
				verticalSpacing = ((Number) v).intValue();
			}
			v = data.get("hgrab");
			// The String "true" is not a Boolean, so it changes nothing.
			if (v instanceof Boolean) {
				grabHorizontalSpace = (Boolean) v;
			}
			v = data.get("vgrab");
			if (v instanceof Boolean) {
				grabVerticalSpace = (Boolean) v;
			}
			v = data.get("border");
			if (v instanceof Number) {
				borderWidth = ((Number) v).intValue();
			}
		}

		@Override
		public Map<Object, Object> getData() {
			// Entries are added to the map returned by super.getData, after PeLayout's own keys.
			final Map<Object, Object> data = super.getData();
			// Zero or negative values and false flags are omitted, so reading the map back keeps
			// the previous ones.
			if (horizontalSpacing > 0)
				data.put("hspacing", horizontalSpacing);
			if (verticalSpacing > 0)
				data.put("vspacing", verticalSpacing);
			if (grabHorizontalSpace)
				data.put("hgrab", Boolean.TRUE);
			if (grabVerticalSpace)
				data.put("vgrab", Boolean.TRUE);
			if (borderWidth > 0)
				data.put("border", borderWidth);
			return data;
		}
	}

	protected CellLayout(PeComposite owner, T config) {
		super(owner, config);
	}
}
