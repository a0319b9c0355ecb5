/*
 * Grid layout with a column count kept in its Configuration and written as "columns" beside "type"
 * "grid". The one-argument add gives a child no per-widget data, while spans come from a
 * PeGridData passed to the inherited add.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.base.CellLayout;

import java.util.Map;

public class PeGridLayout extends CellLayout<PeGridData, PeGridLayout.Configuration> {

    public static class Configuration extends CellLayout.Configuration {

        private int numColumns;	

        /**
         * Clamps the count so that a zero or negative request, for example 0, becomes one column.
         */
        public Configuration(int numColumns) {
            this.numColumns = Math.max(numColumns, 1);
        }

        public int getNumColumns() {
            return numColumns;
        }

        @Override
        public void readData(Map<Object, Object> data) {
            super.readData(data);
            Object v = data.get("columns");
            if (v instanceof Number) {
                numColumns = Math.max(((Number) v).intValue(), 1);
            }
        }

        @Override
        public Map<Object, Object> getData() {
            final Map<Object, Object> data = super.getData();		
            data.put("type", "grid");
            // Always written, even when it is 1, unlike the optional keys of the data classes.
            data.put("columns", numColumns);
            return data;
        }
    }

    public PeGridLayout(final PeComposite owner, final int numColumns) {
        this(owner, new Configuration(numColumns));
    }

    public PeGridLayout(final PeComposite owner, final Configuration config) {
		super(owner, config);
	}

    public final void add(final PeWidget<?> widget) {
        // Passes null as the widget's layout data.
        super.add(widget, null);
    }
}
