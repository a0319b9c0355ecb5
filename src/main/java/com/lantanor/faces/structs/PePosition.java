/*
 * Holds an integer offset with either a percentage or a pixel unit. It parses text such as "50%",
 * "10px" or "10", prints the value back with its unit, and in getData emits a percentage as a
 * string but pixels as a bare number.
 */
package com.lantanor.faces.structs;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.util.JSONUtils;

public final class PePosition implements JSONSerializable {
  public final static int PERCENTAGE_UNIT = 0;
  public final static int PIXEL_UNIT = 1;

  private int _value;
  private int _unit;

  public PePosition(String value) {
    // "%" is checked first: "50%" gives 50 percent, and an unparsable number before the "%" gives
    // 0. "10px" and a plain "10" both give 10 pixels, and an unparsable number in those forms
    // throws NumberFormatException.
    int percentagePos = value.indexOf('%');
    if (percentagePos != -1) {
      _unit = PERCENTAGE_UNIT;
      try {
        _value = Integer.parseInt(value.substring(0, percentagePos));
      } catch (NumberFormatException exn) {
        _value = 0;
      }
    } else {
      int pxPos = value.indexOf("px");
      if (pxPos != -1) {
        _unit = PIXEL_UNIT;
        _value = Integer.parseInt(value.substring(0, pxPos));
      } else {
        // Default: Pixel
        _unit = PIXEL_UNIT;
        _value = Integer.parseInt(value);
      }
    }
  }

  public PePosition(int value, int unit) {
    _value = value;
    _unit = unit;
  }

  public int getValue() {
    return _value;
  }

  public int getUnit() {
    return _unit;
  }

  @Override
  public String toString() {
    if (_unit == PERCENTAGE_UNIT) {
      return new StringBuilder().append(_value).append("%").toString();
    } else {
      return new StringBuilder().append(_value).append("px").toString();
    }
  }

  @Override
  public Object getData() {
    if (_unit == PERCENTAGE_UNIT) {
      return new StringBuilder().append(_value).append("%").toString();
    } else {
      return new Integer(_value);
    }
  }

  public String toJSON() {
    return JSONUtils.serialize(getData());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof PePosition) {
      PePosition p = (PePosition) obj;
      if (p._unit == _unit && p._value == _value) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Positions that are equal share unit and value, so their hashes match; for example, 0% hashes
    // to 0 and 0px to 31.
    return 31 * _unit + _value;
  }
  
  /**
   * A PePosition is returned as the same instance, a Number becomes pixels, and a String is parsed
   * as in the string constructor. Anything else, null included, yields null.
   */
  public static PePosition fromObject(Object value) {
    PePosition result;
    if (value instanceof PePosition) {
      result = (PePosition)value;
    } else if (value instanceof Number) {
      result = new PePosition(((Number)value).intValue(), PePosition.PIXEL_UNIT);
    } else if (value instanceof String) {
      result = new PePosition((String)value);
    } else {
      result = null;
    }
    return result;
  }
}
