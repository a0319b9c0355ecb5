/*
 * Layout whose Configuration holds a single URL string, written as "url" beside "type" "template".
 * Children are added with null String data.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeLayout;
import com.lantanor.faces.PeWidget;

import java.util.Map;

public class PeTemplateLayout extends PeLayout<String, PeTemplateLayout.Configuration> {

    public static class Configuration extends PeLayout.Configuration {
        private String url;
		public Configuration(String url) {
			this.url = url;
		}
		
		public String getURL() {
			return url;
		}
		@Override
		public void readData(Map<Object, Object> data) {
			super.readData(data);
			Object v = data.get("url");
			if (v instanceof String) {
				url = (String) v;
			}
		}
		@Override
		public Map<Object, Object> getData() {
			final Map<Object, Object> data = super.getData();
            data.put("type", "template");
            // Written even when null, unlike readData, which only accepts a string value.
            data.put("url", url);
			return data;
		}
	};

    public PeTemplateLayout(PeComposite owner, Configuration config) {
		super(owner, config);
	}

    /**
     * The string becomes the Configuration's URL.
     */
    public PeTemplateLayout(final PeComposite owner, final String cssURL) {
		super(owner, new Configuration(cssURL));
	}

    public final void add(PeWidget<?> widget) {
		super.add(widget, null);
	}
}
