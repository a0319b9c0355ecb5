/*
 * Read-only view over the attribute map that Configuration builds for one form element. The map is
 * kept as given, and unknown names return null.
 */
package com.lantanor.core.configuration;

import java.io.Serializable;
import java.util.Map;

/**
 * Descritor de um formulário do app.xml: todos os atributos do elemento &lt;form&gt;.
 */
public class Form implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Map<String, String> attributes;

	Form(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getClassName() {
		return attributes.get("class");
	}

	public String getAttributeValue(String name) {
		return attributes.get(name);
	}
}
