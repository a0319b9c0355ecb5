/*
 * Searches one class chain for a declared method, which Class.getDeclaredMethod alone does not do
 * across superclasses.
 */
package com.lantanor.util;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class ReflectionUtils {

	/**
	 * Finds a method declared by the class or by one of its superclasses, whatever its access.
	 * Object itself is not searched.
	 * @param clazz class where the search starts.
	 * @param name method name.
	 * @param parameterTypes exact parameter types.
	 * @return the first method found walking up from <code>clazz</code>.
	 * @throws NoSuchMethodException when no class below Object declares it.
	 */
	public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
		// Superinterfaces are never walked, so their default methods are not found; starting from
		// Object itself throws at once.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
				// try the superclass
			}
		}
		// The message names the starting class, not the class where the search stopped.
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}
}
