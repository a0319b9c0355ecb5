/*
 * Immutable pair of writer class name and download flag. The package-private constructor means
 * instances are created inside the configuration package.
 */
package com.lantanor.core.configuration;

import java.io.Serializable;

/**
 * Saída estática do app.xml: a classe do escritor e se é servida como download.
 */
public class StaticOutput implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String className;
	private final boolean download;

	StaticOutput(String className, boolean download) {
		this.className = className;
		this.download = download;
	}

	public String getClassName() {
		return className;
	}

	public boolean isDownload() {
		return download;
	}
}
