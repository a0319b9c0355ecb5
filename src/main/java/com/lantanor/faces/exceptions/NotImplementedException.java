/*
 * An unchecked exception with no message, so callers need not declare it.
 */
package com.lantanor.faces.exceptions;

/**
 * Thrown by operations a widget does not support.
 */
public class NotImplementedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotImplementedException() {
		super();
	}

}
