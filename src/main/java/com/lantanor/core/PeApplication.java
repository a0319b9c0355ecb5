/*
 * Abstract per-session application. Subclasses supply the root widget, window opening, exit and
 * static-output registration. getInstance finds the active application through CoreHelper's
 * thread-local, so it only returns one between attach and detach on the request thread. The class
 * is Serializable, so any state a subclass holds must be serializable as well.
 */
package com.lantanor.core;

import com.lantanor.faces.core.IPeWidget;
import com.lantanor.faces.download.IPeOutputWriter;

import java.io.Serializable;

/**
 * Aplicação de uma sessão de usuário. A instância corrente é a ligada à thread que atende a
 * requisição (CoreHelper.attachApplication).
 */
public abstract class PeApplication implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return A aplicação ligada à thread corrente, ou nulo quando não há nenhuma.
	 */
	public static PeApplication getInstance() {
		return CoreHelper.getApplication();
	}

	public abstract String getIdentifier();

	public abstract Object getScreenSize();

	public abstract IPeWidget getRoot();

	public abstract boolean isPopupEnabled();

	public abstract void openWindow(String url, int width, int height, boolean replace, boolean toolbar);

	public abstract void openWindow(IPeOutputWriter outputWriter, int width, int height, boolean replace, boolean toolbar);

	public abstract void exit(String url);

	public abstract String defineStaticOutput(String pattern, IPeOutputWriter outputWriter, boolean isDownload);

	public abstract String defineStaticOutput(String pattern, Class<?> outputWriter, boolean isDownload);

	public abstract String defineStaticOutput(String pattern, String outputWriter, boolean isDownload);
}
