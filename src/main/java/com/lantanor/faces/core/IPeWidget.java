/*
 * Minimal widget contract: parent and position lookup, detaching from the parent, visibility,
 * enablement and validity.
 */
package com.lantanor.faces.core;

public interface IPeWidget
{
	Object getUserData();

	IPeComposite getParent();

	int getIndex();

	boolean removeFromParent();

	boolean deleteFromParent();

	void setVisible(boolean value);

	void hide();

	void setEnable(boolean enable);

	void enable();

	void disable();

	boolean isValid();
}
