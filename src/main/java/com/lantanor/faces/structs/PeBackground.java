/*
 * Models a background as a color, an image, a repeat mode and x/y positions, and converts it to
 * and from a JSON-style map. The map constructor and parseJSON read the keys color, image, repeat,
 * repeatX, repeatY, x and y, and getData writes the same keys. Output leaves out the REPEAT mode
 * and any position of zero or below, and those read back as the 0% default.
 */
package com.lantanor.faces.structs;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.util.JSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PeBackground implements JSONSerializable {
  public enum Repeat {
    REPEAT, NO_REPEAT, REPEAT_X, REPEAT_Y
  };
  
  public static final Repeat REPEAT = Repeat.REPEAT;
  public static final Repeat NO_REPEAT = Repeat.NO_REPEAT;
  public static final Repeat REPEAT_X = Repeat.REPEAT_X;
  public static final Repeat REPEAT_Y = Repeat.REPEAT_Y;

  private String _color;
  private String _image;
  /**
   * REPEAT is the default mode. setRepeat(null) restores it, and getData writes no repeat key for
   * it.
   */
  private Repeat _repeat = REPEAT;
  private PePosition _xPosition = new PePosition(0, PePosition.PERCENTAGE_UNIT);
  private PePosition _yPosition = new PePosition(0, PePosition.PERCENTAGE_UNIT);

  public PeBackground() {
    this(null);
  }

  public PeBackground(Map<String, Object> model) {
    if (model != null) {
      _color = (String) model.get("color");
      _image = (String) model.get("image");
      // The keys are checked in this order, so repeat false together with repeatX true gives
      // NO_REPEAT. Missing or non-Boolean values keep REPEAT.
      if (Boolean.FALSE.equals(model.get("repeat"))) {
        _repeat = NO_REPEAT;
      } else if (Boolean.TRUE.equals(model.get("repeatX"))) {
        _repeat = REPEAT_X;
      } else if (Boolean.TRUE.equals(model.get("repeatY"))) {
        _repeat = REPEAT_Y;
      }
      // A String keeps its unit, e.g. "50%" or "10px". A Number is taken as pixels, so 10 becomes
      // 10px. Any other type keeps 0%.
      Object v = model.get("x");
      if (v instanceof String) {
        _xPosition = new PePosition((String) v);
      } else if (v instanceof Number) {
        _xPosition = new PePosition(((Number) v).intValue(), PePosition.PIXEL_UNIT);
      }
      v = model.get("y");
      if (v instanceof String) {
        _yPosition = new PePosition((String) v);
      } else if (v instanceof Number) {
        _yPosition = new PePosition(((Number) v).intValue(), PePosition.PIXEL_UNIT);
      }
    }
  }

  public void setColor(String value) {
    _color = value;
  }

  public String getColor() {
    return _color;
  }

  public void setImage(String value) {
    // A bare path such as "bg.png" is stored as "url(bg.png)". Null and values already starting
    // with "url(" pass through unchanged. The model constructor stores image without this
    // wrapping.
    if (value != null && !value.startsWith("url(")) {
      value = new StringBuilder("url(").append(value).append(")").toString();
    }
    _image = value;
  }

  public String getImage() {
    return _image;
  }

  public void setRepeat(Repeat value) {
    if (value != null) {
      _repeat = value;
    } else {
      _repeat = REPEAT;
    }
  }

  public Repeat getRepeat() {
    return _repeat;
  }

  public void setXPosition(int value) {
    _xPosition = new PePosition(value, PePosition.PERCENTAGE_UNIT);
  }
  
  public void setXPixelPosition(int value) {
    _xPosition = new PePosition(value, PePosition.PIXEL_UNIT);
  }  

  public PePosition getXPosition() {
    return _xPosition;
  }

  public void setYPosition(int value) {
    _yPosition = new PePosition(value, PePosition.PERCENTAGE_UNIT);
  }

  public void setYPixelPosition(int value) {
    _yPosition = new PePosition(value, PePosition.PIXEL_UNIT);
  }  
  
  public PePosition getYPosition() {
    return _yPosition;
  }

  public void setPosition(int x, int y) {
    setXPosition(x);
    setYPosition(y);
  }

  public void setPixelPosition(int x, int y) {
    setXPixelPosition(x);
    setYPixelPosition(y);
  }
  
  public String toJSON() {
    return JSONUtils.serialize(getData());
  }

  @Override
  public Map<Object, Object> getData() {
    Map<Object, Object> result = new LinkedHashMap<Object, Object>();
    if (_color != null) {
      result.put("color", _color);
    }
    if (_image != null) {
      result.put("image", _image);
    }
    switch (_repeat) {
      case NO_REPEAT:
        result.put("repeat", Boolean.FALSE);
        break;
      case REPEAT_X:
        result.put("repeatX", Boolean.TRUE);
        break;
      case REPEAT_Y:
        result.put("repeatY", Boolean.TRUE);
        break;
      default:
        break;
    }
    // Only positive values are written, with their unit in the text, e.g. "25%" or "8px".
    if (_xPosition.getValue() > 0) {
      result.put("x", _xPosition.toString());
    }
    if (_yPosition.getValue() > 0) {
      result.put("y", _yPosition.toString());
    }
    return result;
  }
  
  @Override
  public String toString() {
    return toJSON();
  }

  public static PeBackground parseJSON(String jsonText) {
    // Text that does not start with "{" is wrapped in braces, so a bare member list is parsed as
    // an object. The parsed result must be a map for the constructor's cast to hold.
    if (!jsonText.startsWith("{")) {
      jsonText = new StringBuilder("{").append(jsonText).append("}").toString();
    }
    return new PeBackground((Map<String, Object>)JSONUtils.parse(jsonText));
  }

}
