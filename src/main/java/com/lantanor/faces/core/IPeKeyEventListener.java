/*
 * Event listener that also names the key codes it wants delivered.
 */
package com.lantanor.faces.core;

import com.lantanor.core.IPeEventListener;

/**
 * Ouvinte de teclas: declara os códigos de tecla que o monitor do cliente envia.
 */
public interface IPeKeyEventListener extends IPeEventListener
{
	int[] getKeys();
}
