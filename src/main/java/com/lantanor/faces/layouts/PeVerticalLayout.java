/*
 * Vertical box layout in which each child added through add gets a fresh PeVerticalData. Its
 * Configuration adds horizontal and vertical grab flags, exchanged as "hgrab" and "vgrab" beside
 * "type" "vertical".
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.base.BoxLayout;

import java.util.Map;

public class PeVerticalLayout extends BoxLayout<PeVerticalData, PeVerticalLayout.Configuration> {

    public static class Configuration extends BoxLayout.Configuration {
		
		boolean grabHorizontalSpace;
		boolean grabVerticalSpace;
		
		public void setGrabHorizontalSpace(final boolean value) {
			grabHorizontalSpace = value;		
		}
		
		public void setGrabVerticalSpace(final boolean value) {
			grabVerticalSpace = value;		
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
			data.put("type", "vertical");
			
			// Only true flags are written. A false flag is absent, so readData on that map keeps
			// the current value.
			if (grabHorizontalSpace)
				data.put("hgrab", Boolean.TRUE);
			if (grabVerticalSpace)
				data.put("vgrab", Boolean.TRUE);
	        return data;
		}
	}
	
	public PeVerticalLayout(PeComposite owner) {
		// Delegates to the two-argument constructor with a default Configuration.
		this(owner, new Configuration());
	}
	
    public PeVerticalLayout(
			final PeComposite owner,
			final Configuration configuration
			) {
    	// A null configuration is replaced by a default one, so the superclass always receives
    	// one.
    	super(owner, configuration == null ? new Configuration() : configuration);
    }

    public final void add(final PeWidget<?> widget) {
		super.add(widget, new PeVerticalData());
    }
}
