/*
 * Reads app.xml through the JDK DOM parser into plain maps. It then answers lookups of forms by id
 * or class, static outputs and expiration settings. load must run before any getter returns data,
 * and the maps keep document order.
 */
package com.lantanor.core.configuration;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Configuração da aplicação, lida do WEB-INF/app.xml:
 * <pre>
 * &lt;application name="Example" main="main"&gt;
 *   &lt;form id="main" class="com.example.MainForm" title="Main"/&gt;
 *   &lt;static-output pattern="report.txt" class="com.example.ReportWriter" download="true"/&gt;
 *   &lt;expiration message="Session expired" page="index.html"/&gt;
 * &lt;/application&gt;
 * </pre>
 */
public class Configuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String applicationName;
	private String mainForm;
	private Map<String, Form> forms = new LinkedHashMap<String, Form>();
	private Map<String, StaticOutput> staticOutputs = new LinkedHashMap<String, StaticOutput>();
	private String expirationMessage;
	private String expirationPage;

	public Configuration() {
	}

	public void load(File file) {
		Element root;
		try {
			// Any parse or I/O failure is rethrown unchecked with the file in the message, and no
			// fields are changed.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception exn) {
			throw new RuntimeException("Não foi possível ler " + file, exn);
		}
		applicationName = attribute(root, "name");
		mainForm = attribute(root, "main");
		NodeList nodes = root.getChildNodes();
		// Only direct children of the root are read; text nodes and unknown tags are skipped.
		for (int i = 0; i < nodes.getLength(); i++) {
			if (!(nodes.item(i) instanceof Element)) continue;
			Element element = (Element)nodes.item(i);
			if ("form".equals(element.getTagName())) {
				Map<String, String> attributes = new HashMap<String, String>();
				NamedNodeMap map = element.getAttributes();
				for (int j = 0; j < map.getLength(); j++) {
					Node node = map.item(j);
					attributes.put(node.getNodeName(), node.getNodeValue());
				}
				// A form without an id is stored under a null key. A repeated id replaces the
				// earlier form but keeps its first position in the map.
				forms.put(attributes.get("id"), new Form(attributes));
			} else if ("static-output".equals(element.getTagName())) {
				staticOutputs.put(attribute(element, "pattern"),
					new StaticOutput(attribute(element, "class"), "true".equals(attribute(element, "download"))));
			} else if ("expiration".equals(element.getTagName())) {
				expirationMessage = attribute(element, "message");
				// If several expiration elements appear, the last one wins.
				expirationPage = attribute(element, "page");
			}
		}
	}

	private static String attribute(Element element, String name) {
		// Absent attributes read as null, so callers can tell a missing attribute from one that is
		// present but blank.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public Form getMainForm() {
		// Returns null when main is absent or names an id that has no form.
		return mainForm == null ? null : forms.get(mainForm);
	}

	public Form getFormDescriptor(String id) {
		return forms.get(id);
	}

	public Form getFormDescriptor(Class<?> clazz) {
		for (Form form : forms.values())
			if (clazz.getName().equals(form.getClassName())) return form;
		return null;
	}

	public Map<String, StaticOutput> getStaticOutputs() {
		return staticOutputs;
	}

	public String getExpirationMessage() {
		return expirationMessage;
	}

	public String getExpirationPage() {
		return expirationPage;
	}
}
