/*
 * Marks widgets that can be asked to take focus.
 */
package com.lantanor.faces.core;

public interface IPeFocusable
{
	void focus();
}
