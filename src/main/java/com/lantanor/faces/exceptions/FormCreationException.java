/*
 * Checked exception for failures while creating a form. It carries one of the numeric type codes
 * declared below, together with the message and cause, so callers can tell the kinds of failure
 * apart.
 */
package com.lantanor.faces.exceptions;

public class FormCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int FORM_NOT_FOUND = 1;
	public static final int CLASS_NOT_FOUND = 2;
	public static final int CLASS_IS_NOT_WIDGET = 3;
	public static final int SECURITY_PROBLEMS = 4;
	public static final int CONSTRUCTOR_NOT_FOUND = 5;
	public static final int ILLEGAL_ARGUMENTS = 6;
	public static final int INSTANTIATION_EXCEPTION = 7;
	public static final int ILLEGAL_ACCESS_EXCEPTION = 8;
	public static final int INVOCATION_TARGET_EXCEPTION = 9;
	
	/**
	 * Zero when unset; the constructor stores exType without checking it, so any int is accepted.
	 */
	private int _type = 0;
	
	public FormCreationException(int exType, String message, Throwable cause) {
		super(message, cause);
		this._type = exType;
	}
	
	public int getType(){
		return this._type;
	}
	
}
