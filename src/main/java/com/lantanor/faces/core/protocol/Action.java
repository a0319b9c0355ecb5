/*
 * One client action: the target object's reference and a bit set of events. Both fields are public
 * and mutable.
 */
package com.lantanor.faces.core.protocol;

import java.io.Serializable;

/**
 * Uma ação do cliente: o evento (bits) disparado no objeto de referência.
 */
public class Action implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Long reference;

	public Integer event;

	public Action(Long reference, Integer event) {
		this.reference = reference;
		this.event = event;
	}
}
