/*
 * Cell layout that places child widgets by dock direction. Its Configuration tags the layout map
 * with "type" "dock", and add wraps the given Direction with the one-argument PeDockData
 * constructor.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.base.CellLayout;

import java.util.Map;

public class PeDockLayout extends CellLayout<PeDockData, PeDockLayout.Configuration> {

    public static class Configuration extends CellLayout.Configuration {
        @Override
        public Map<Object, Object> getData() {
            final Map<Object, Object> data = super.getData();
            data.put("type", "dock");
            return data;
        }
    }

    public PeDockLayout(PeComposite owner, Configuration configuration) {
		super(owner, configuration);
	}

    /**
     * Uses a fresh default Configuration.
     */
    public PeDockLayout(PeComposite owner) {
		super(owner, new Configuration());
	}

    public final void add(PeWidget<?> widget, PeDockData.Direction direction) {
		super.add(widget, new PeDockData(direction));
	}
}
