package com.lantanor.faces;

/**
 * A form that decides whether it may be closed when PeFacesApplication.closeAllForms is not forced.
 */
public interface IPeCloseableForm {

	/**
	 * @return true if the form may be destroyed
	 */
	boolean canClose();
}
