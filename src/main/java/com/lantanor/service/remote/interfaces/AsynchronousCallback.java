package com.lantanor.service.remote.interfaces;

/**
 * Callback notified with the outcome of an asynchronous remote call:
 * <code>onSuccess</code> with the result, <code>onFailure</code> with the error.
 */
public interface AsynchronousCallback {

	/**
	 * The result is typed as Object; receivers must cast it themselves.
	 */
	public void onSuccess(Object result);
	public void onFailure(Throwable caught);
}
