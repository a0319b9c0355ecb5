/*
 * Flow layout whose children each get a PeFlowData, holding either the default INLINE direction or
 * a CSS selector. Its Configuration holds a spacing value, exchanged as "spacing" in the map
 * beside "type" "flow".
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeLayout;
import com.lantanor.faces.PeWidget;

import java.util.Map;

public final class PeFlowLayout extends PeLayout<PeFlowData, PeFlowLayout.Configuration> {

    public static final class Configuration extends PeLayout.Configuration {

        private int spacing;

        public void setSpacing(final int value) {
            spacing = value;
        }

        public int getSpacing() {
            return spacing;
        }

        @Override
        public void readData(Map<Object, Object> data) {
            super.readData(data);
            Object v = data.get("spacing");
            if (v instanceof Number) {
                spacing = ((Number) v).intValue();
            }
        }

        @Override
        public Map<Object, Object> getData() {
            final Map<Object, Object> data = super.getData();
            data.put("type", "flow");
            // Zero or negative spacing is left out of the map, so a later readData of that map
            // keeps whatever spacing the target already has.
            if (spacing > 0)
                data.put("spacing", spacing);
            return data;
        }
    }

	public PeFlowLayout(final PeComposite owner) {
        super(owner, new Configuration());
    }

    public PeFlowLayout(final PeComposite owner, final Configuration config) {
        super(owner, config);
    }

	public final void add(final PeWidget<?> widget) {
		super.add(widget, new PeFlowData());
	}
	
	public final void add(final PeWidget<?> widget, final String cssSelector) {
		super.add(widget, new PeFlowData(cssSelector));
	}

    /**
     * Passes the new spacing to layoutAction under the "spacing" key rather than setting
     * Configuration's field.
     */
    public void setSpacing(final int value) {
        layoutAction("spacing", value);
    }
}
