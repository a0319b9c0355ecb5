/*
 * Index-based access to a composite's children, with detach, delete, bulk and reorder operations.
 */
package com.lantanor.faces.core;

import java.util.List;

public interface IPeComposite
{
	IPeWidget getChildAt(int index);

	int getChildCount();

	IPeWidget removeChild(int index);

	List<IPeWidget> removeAllChildren();

	boolean deleteChild(int index);

	void deleteAllChildren();

	boolean swapCreationOrder(int index1, int index2);
}
