package com.lantanor.faces.core;

import java.io.File;

/**
 * O que a aplicação pede ao servidor que a hospeda.
 */
public interface IPeHostAPI
{
	/**
	 * @return O arquivo do caminho relativo à raiz da aplicação web.
	 */
	File getRealPath(String path);

	/**
	 * @return A URL do servidor com o contexto, sem barra final.
	 */
	String getServerURL();
}
