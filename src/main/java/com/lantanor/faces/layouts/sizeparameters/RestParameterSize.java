/*
 * Rest-space share from ParameterUtility; toString renders the size followed by an asterisk.
 */
package com.lantanor.faces.layouts.sizeparameters;

public class RestParameterSize extends ParameterSize {

	RestParameterSize(double size) {
		super(size);
	}
	
	@Override
	public String toString()
	{
	  return getSize() + "*";
	}

}
