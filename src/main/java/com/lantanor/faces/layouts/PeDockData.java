/*
 * Holds one widget's dock placement: a Direction plus the alignment and size data inherited from
 * SizeableData. readData and getData move it to and from a map with a "direction" string and the
 * Dock ordinal as "type". Direction has a private constructor and seven shared instances, so the
 * values in use here are always one of those instances. adapt maps wire text back to one of them.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;
import com.lantanor.faces.layouts.base.SizeableData;

import java.util.Map;

public class PeDockData extends SizeableData {

    public static class Direction {
    	private String direction;

        private Direction(String direction) {
            this.direction = direction;
        }

		@Override
		public String toString() {
			return direction;
		}

        /**
         * Compares the text with each shared constant and returns the match; null, unknown or
         * differently cased text falls back to NORTH, so a bad "direction" value never yields
         * null.
         */
        public static Direction adapt(String value) {
            if (PeDockData.CENTER.direction.equals(value))
                return CENTER;
            if (PeDockData.LINE_START.direction.equals(value))
                return LINE_START;
            if (PeDockData.LINE_END.direction.equals(value))
                return LINE_END;
            if (PeDockData.EAST.direction.equals(value))
                return EAST;
            if (PeDockData.WEST.direction.equals(value))
                return WEST;
            if (PeDockData.NORTH.direction.equals(value))
                return NORTH;
            if (PeDockData.SOUTH.direction.equals(value))
                return SOUTH;
            return NORTH;
        }
    }
    
    public static final Direction
            CENTER = new Direction("center"),
            LINE_START = new Direction("line-start"),
            LINE_END = new Direction("line-end"),
            EAST = new Direction("east"),
            WEST = new Direction("west"),
            NORTH = new Direction("north"),
            SOUTH = new Direction("south");

    private Direction direction;

    public PeDockData(final Direction direction) {
        this.direction = direction;
    }

    public PeDockData(
            final Direction direction,
            final HasHorizontalAlignment.HorizontalAlignmentConstant horzAlign,
            final HasVerticalAlignment.VerticalAlignmentConstant vertAlign
    ) {
        super(horzAlign, vertAlign);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

	@Override
	public void readData(Map<Object, Object> data) {
		super.readData(data);
		Object v = data.get("direction");
		// A missing or non-string "direction" keeps the value set by the constructor.
		if (v instanceof String) {
			direction = Direction.adapt((String) v);
		}
	}

	@Override
	public Map<Object, Object> getData() {
		Map<Object, Object> data = super.getData();
		// Sets "type" to the Dock ordinal from LayoutTypes, replacing any value the superclass put
		// there.
		data.put("type", LayoutTypes.Dock.ordinal());
        data.put("direction", direction.toString());
		return data;
	}
}
