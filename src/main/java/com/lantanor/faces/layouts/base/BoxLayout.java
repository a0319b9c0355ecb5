/*
 * Base for layouts whose configuration adds a spacing and a border width to PeLayout's, read from
 * and written to a map under "spacing" and "border"; subclasses fix the configuration type T.
 */
package com.lantanor.faces.layouts.base;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeLayout;

import java.util.Map;

/**
 * Base of the layouts that line their widgets up in one row or one column.
 */
public abstract class BoxLayout<E, T extends BoxLayout.Configuration> extends PeLayout<E, T> {

	public static class Configuration extends PeLayout.Configuration {

		private int spacing;
		/**
		 * Has no getter; only setBorderWidth and readData set it, and getData reports it.
		 */
		private int borderWidth;

		public int getSpacing() {
			return spacing;
		}

		public void setSpacing(final int value) {
			spacing = value;
		}

		public void setBorderWidth(final int value) {
			borderWidth = value;
		}

		@Override
		public void readData(Map<Object, Object> data) {
			super.readData(data);
			// Any Number is accepted and truncated to int; other values leave the field unchanged.
			Object v = data.get("spacing");
			// For example, a spacing of 4.8 becomes 4.
			if (v instanceof Number) {
				spacing = ((Number) v).intValue();
			}
			v = data.get("border");
			if (v instanceof Number) {
				borderWidth = ((Number) v).intValue();
			}
		}

		@Override
		public Map<Object, Object> getData() {
			// The superclass map is extended, so PeLayout's own keys stay in it.
			final Map<Object, Object> data = super.getData();
			// Zero or negative values are omitted, so reading the map back keeps the previous ones.
			if (spacing > 0)
				data.put("spacing", spacing);
			if (borderWidth > 0)
				data.put("border", borderWidth);
			return data;
		}
	}

	protected BoxLayout(PeComposite owner, T config) {
		super(owner, config);
	}
}
