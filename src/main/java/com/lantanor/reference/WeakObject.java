/*
 * Wraps a WeakReference, so holding this object does not keep the target from being collected.
 */
package com.lantanor.reference;

import java.lang.ref.WeakReference;

/**
 * Referência fraca a um objeto: get() devolve nulo depois que o objeto é coletado.
 */
public class WeakObject<T>
{
	private final WeakReference<T> reference;

	public WeakObject(T object) {
		reference = new WeakReference<T>(object);
	}

	public T get() {
		return reference.get();
	}
}
