package com.lantanor.faces.walk;

import com.lantanor.faces.PeFacesApplication;

/**
 * Tipo usada para lidar com falhas no caminho.
 * <br>
 * Uma falha no caminho eh gerada pelo metodo <code>fail(int, String)</code>
 * de <code>PeStep</code>.
 */
public interface IPeStepFailure {
	/**
	 * Informa uma falha durante o caminhamento.
	 */
	void failure(PeFacesApplication app, PeStep step);
}
