/*
 * Holds one double, set at construction and never changed; the unit is not recorded here.
 */
package com.lantanor.faces.layouts.sizeparameters;

/**
 * Size of one matrix row or column as parsed by ParameterUtility; the subclasses tell its unit.
 */
public class ParameterSize {

	private double size;

	public ParameterSize(double size) {
		this.size = size;
	}

	public double getSize() {
		return size;
	}

}
