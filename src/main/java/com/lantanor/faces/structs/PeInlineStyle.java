/*
 * Keeps inline style properties as a name-to-value map, filled either by parsing a "name: value;
 * ..." text or through the setters. toString renders the map as a brace-wrapped block. getData
 * converts hyphenated names to camelCase and nests the result under a "properties" key. The map is
 * a HashMap, so output order need not match insertion order.
 */
package com.lantanor.faces.structs;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.util.JSONUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PeInlineStyle implements JSONSerializable {
  private Map<String, String> properties = new HashMap<String, String>();
  
  public PeInlineStyle() {
  }
  
  public PeInlineStyle(String style) {
    parserCSSToProperties(style);
  }
  
  /**
   * Each ";"-separated entry must split on ":" into exactly two non-blank parts, or a
   * RuntimeException is thrown. So a value containing a colon, an empty input, or an empty entry
   * as in "a:b;;c:d" all fail. A trailing ";" is accepted because split drops trailing empty
   * strings. Entries parsed before a failure stay in the map, and a repeated name keeps its last
   * value.
   */
  protected void parserCSSToProperties(String style) {
    String[] lines = style.trim().split(";");
    for (int i = 0; i < lines.length; i++) {
      String[] property = lines[i].split(":");
      if (property.length != 2) {
        throw new RuntimeException("Erro ao processar propriedade do estilo. Propriedade e/ou valor não declarado(s): \"" + lines[i] + "\"");
      }
      if (property[0] == null || property[0].trim().isEmpty() || property[1] == null || property[1].trim().isEmpty()) {
        throw new RuntimeException("Erro ao processar propriedade do estilo. Propriedade e/ou valor não declarado(s): \"" + lines[i] + "\"");
      }
      properties.put(property[0].trim(), property[1].trim());
    }
  }
  
  public void setProperty(String property, String value) {
    if (property == null || property.isEmpty()) {
      throw new IllegalArgumentException("Parâmetro inválido!");
    }
    properties.put(property, value);
  }
  
  /**
   * For example, ("width", 12) stores "12px".
   */
  public void setPropertyPx(String property, int value) {
    setProperty(property, new StringBuilder().append(value).append("px").toString());
  }
  
  public Set<String> getPropertiesKey() {
    return properties.keySet();
  }
  
  public String getProperty(String key) {
    return properties.get(key);
  }
  
  public void clear() {
    properties.clear();
  }
  
  public String toJSON() {
    return JSONUtils.serialize(getData());
  }

  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    Iterator<String> i = properties.keySet().iterator();
    boolean first = true;
    while (i.hasNext()) {
      String key = i.next();
      if (!first) {
        b.append(";\n");
      } else {
        first = false;
      }
      b.append("\t").append(key).append(": ").append(properties.get(key));
    }

    return new StringBuilder().append("{\n").append(b.toString()).append("\n}").toString();
  }

	@Override
	public Map<Object, Object> getData() {
		Map<Object, Object> result = new HashMap<Object, Object>();
		
		HashMap<String, String> styleForDHTML = new HashMap<String, String>();
		Iterator<String> i = properties.keySet().iterator();
		
		while (i.hasNext()) {
			String key = i.next();
			styleForDHTML.put(padronizeToDHTML(key), properties.get(key));
		}
		
		result.put("properties", styleForDHTML);
		return result;
	}
	
	/**
	 * "background-color" becomes "backgroundColor" and "-webkit-transform" becomes
	 * "WebkitTransform". Names without a hyphen pass through unchanged.
	 */
	private static String padronizeToDHTML(String attribute) {
		StringBuffer result = new StringBuffer();
		String splited[] = attribute.split("-");
		if (splited.length > 0) {
			result.append(splited[0]);
			for (int i = 1; i < splited.length; i++) {
				result.append(Character.toUpperCase(splited[i].charAt(0)));
				result.append(splited[i].substring(1));
			}
		}
		return result.toString();
	}
	
}
