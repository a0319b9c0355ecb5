/*
 * Stand-in for DefaultGeneratorContext of a relocated, changed copy of GWT
 * (com.lantanor.com.google.gwt) whose API no served GWT artifact has. A plain stand-in written
 * for this project.
 */
package com.lantanor.com.google.gwt.core.ext;

import java.io.File;

/**
 * The folder where generated files are written.
 */
public class DefaultGeneratorContext {

	private final File folder;

	/**
	 * @param folder folder that receives the generated files.
	 */
	public DefaultGeneratorContext(File folder) {
		this.folder = folder;
	}

	/**
	 * @return the folder that receives the generated files.
	 */
	public File getFolder() {
		return folder;
	}
}
