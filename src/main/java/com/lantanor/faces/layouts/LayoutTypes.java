/*
 * Layout kinds; data classes write a constant's ordinal() as "type", so their order matters.
 */
package com.lantanor.faces.layouts;

public enum LayoutTypes {

	Dock, Flow, Grid, Horizontal, Matrix, Template, Vertical;

}
