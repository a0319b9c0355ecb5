/*
 * Horizontal box layout in which each child added through add or addAt gets a fresh
 * PeHorizontalData. Its Configuration adds two grab flags, read from and written to "hgrab" and
 * "vgrab" beside "type" "horizontal", and can render itself as JSON through JSONUtils.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.base.BoxLayout;
import com.lantanor.util.JSONUtils;

import java.util.Map;

public class PeHorizontalLayout extends BoxLayout<PeHorizontalData, PeHorizontalLayout.Configuration> {

    public static class Configuration extends BoxLayout.Configuration {

		boolean grabVerticalSpace;
		boolean grabHorizontalSpace;
		
		public void setGrabVerticalSpace(final boolean value) {
			grabVerticalSpace = value;		
		}
		
		public void setGrabHorizontalSpace(final boolean value) {
			grabHorizontalSpace = value;		
		}	
		@Override
		public void readData(Map<Object, Object> data) {
			super.readData(data);
			Object v = data.get("hgrab");
			if (v instanceof Boolean) {
				grabHorizontalSpace = (Boolean) v;
			}
			v = data.get("vgrab");
			if (v instanceof Boolean) {
				grabVerticalSpace = (Boolean) v;
			}
		}

		@Override
		public Map<Object, Object> getData() {
			final Map<Object, Object> data = super.getData();		
			data.put("type", "horizontal");
			
			// Only true flags are written. A false flag is simply absent, and readData then keeps
			// the current value.
			if (grabHorizontalSpace)
				data.put("hgrab", Boolean.TRUE);
			if (grabVerticalSpace)
				data.put("vgrab", Boolean.TRUE);		
			return data;
		}

		public String toJSON() {
			return JSONUtils.serialize(getData());
		}
	}
	
	public PeHorizontalLayout(PeComposite owner) {
		super(owner, new Configuration());
	}
	
    public PeHorizontalLayout(
			final PeComposite owner,
			final Configuration configuration
			) {
    	// A null configuration is replaced by a default one, so the superclass always receives
    	// one.
    	super(owner, configuration == null ? new Configuration() : configuration);
    }

    public void add(final PeWidget<?> widget) {
		super.add(widget, new PeHorizontalData());
    }

    /**
     * Inserts at index through BoxLayout.addAt with default per-widget data.
     */
    public void addAt(final int index, final PeWidget<?> widget) {
		super.addAt(index, widget, new PeHorizontalData());    	
    }
}
