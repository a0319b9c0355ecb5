/*
 * Turns an object plus a method name into an event listener by calling that method reflectively on
 * every event.
 */
package com.lantanor.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ouvinte que repassa o evento ao método <code>methodName(PeEventObject)</code> do objeto
 * manipulador, mesmo quando protegido ou declarado numa superclasse.
 */
public class PeDelegate implements IPeEventListener
{
	private Object handler;
	private String methodName;

	protected PeDelegate() {
	}

	public PeDelegate(Object handler, String methodName) {
		this.handler = handler;
		this.methodName = methodName;
	}

	@Override
	public void handleEvent(PeEventObject event) {
		Method method = null;
		// Walks upward from the runtime class, so a subclass declaration wins over a superclass
		// one with the same signature. The lookup is repeated on every event rather than cached.
		for (Class<?> c = handler.getClass(); c != null && method == null; c = c.getSuperclass()) {
			try {
				method = c.getDeclaredMethod(methodName, PeEventObject.class);
			} catch (NoSuchMethodException exn) {
				// procura na superclasse
			}
		}
		if (method == null)
			throw new RuntimeException("Método " + methodName + "(PeEventObject) não encontrado em " + handler.getClass().getName());
		try {
			method.setAccessible(true);
			method.invoke(handler, event);
		} catch (InvocationTargetException exn) {
			// Unwraps the handler's own exception so callers see the original RuntimeException or
			// Error. Only checked causes get wrapped.
			Throwable cause = exn.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException)cause;
			if (cause instanceof Error) throw (Error)cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException exn) {
			throw new RuntimeException(exn);
		}
	}
}
