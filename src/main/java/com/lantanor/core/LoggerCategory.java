/*
 * Two named java.util.logging loggers shared by the framework, one for performer messages and one
 * for service messages.
 */
package com.lantanor.core;

import java.util.logging.Logger;

/**
 * Categorias de log do framework.
 */
public class LoggerCategory
{
	public static final Logger PERFORMER = Logger.getLogger("com.lantanor.performer");

	public static final Logger SERVICE = Logger.getLogger("com.lantanor.service");
}
