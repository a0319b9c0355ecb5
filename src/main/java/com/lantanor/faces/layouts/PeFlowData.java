/*
 * Holds one widget's flow placement, written as a map with the Flow ordinal as "type" and either a
 * CSS "selector" or a "dir" text, never both. Direction pairs each constant with its wire text,
 * and adapt reverses that mapping. The six static instances are shared presets, one for each
 * direction.
 */
package com.lantanor.faces.layouts;

import com.adobe.serialization.json.JSONSerializable;

import java.util.HashMap;
import java.util.Map;

public class PeFlowData implements JSONSerializable {

    public static enum Direction {
        BLOCK("block"),
        INLINE("inline"),
        INLINE_LEFT("inline-left"),
        INLINE_RIGHT("inline-right"),
        BLOCK_LEFT("block-left"),
        BLOCK_RIGHT("block-right");
        private String text;

        Direction(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Unknown or null text yields INLINE, the same default the no-argument and selector
         * constructors use.
         */
        public static Direction adapt(final String value) {
            if (BLOCK.text.equals(value))
                return BLOCK;
            if (INLINE.text.equals(value))
                return INLINE;
            if (INLINE_LEFT.text.equals(value))
                return INLINE_LEFT;
            if (INLINE_RIGHT.text.equals(value))
                return INLINE_RIGHT;
            if (BLOCK_LEFT.text.equals(value))
                return BLOCK_LEFT;
            if (BLOCK_RIGHT.text.equals(value))
                return BLOCK_RIGHT;
            return INLINE;
        }
    }

    public static PeFlowData BLOCK = new PeFlowData(Direction.BLOCK);
    public static PeFlowData INLINE = new PeFlowData(Direction.INLINE);
    public static PeFlowData INLINE_LEFT = new PeFlowData(Direction.INLINE_LEFT);
    public static PeFlowData INLINE_RIGHT = new PeFlowData(Direction.INLINE_RIGHT);
    public static PeFlowData BLOCK_LEFT = new PeFlowData(Direction.BLOCK_LEFT);
    public static PeFlowData BLOCK_RIGHT = new PeFlowData(Direction.BLOCK_RIGHT);
	private Direction dir;
	private String cssSelector;
	
	public PeFlowData(Direction dir) {
		this.dir = dir;
	}
	
	public PeFlowData() {
		dir = Direction.INLINE;
	}

	/**
	 * A selector entry still carries INLINE as its direction, but getData writes only the
	 * selector.
	 */
	public PeFlowData(String cssSelector) {
		dir = Direction.INLINE;
		this.cssSelector = cssSelector;
	}

	public Direction getDirection() {
		return dir;
	}
	
	public String getCSSSelector() {
		return cssSelector;
	}

	/**
	 * Each key is optional. A missing or non-string value leaves the current field unchanged, so
	 * both a direction and a selector can end up set.
	 */
	public void readData(Map<Object, Object> data) {
		Object v = data.get("dir");
		if (v instanceof String) {
			dir = Direction.adapt((String) v);
		}
		
		v = data.get("selector");
		if (v instanceof String) {
			cssSelector = (String) v;
		}
	}

	@Override
	public Map<Object, Object> getData() {
		Map<Object, Object> data = new HashMap<Object, Object>();
		data.put("type", LayoutTypes.Flow.ordinal());
		// A selector takes priority: when it is present, "dir" is left out even if a direction was
		// set.
		if (cssSelector != null) {
			data.put("selector", cssSelector);
		} else {
			data.put("dir", dir.getText());
		}
		return data;
	}
}
