package com.lantanor.faces.walk;

import com.lantanor.faces.PeFacesApplication;

/**
 * Tipo usado para o tratamento de um passo durante o caminhamento.
 * <br>
 * Dada uma instancia do passo o metodo handle eh chamado pela infra-
 * -estrutura para o tratamento da parte de um caminho indicado pelo
 * passo.
 */
public interface IPeStepHandler {
	/**
	 * Tratamento personalizado do passo indicado.
	 * Sobreescreva este metodo para tratar o nivel do caminho indicado
	 * e decida para onde caminhar a partir dele.
	 * @param app Instancia da aplicacao ativa
	 * @param step Passo a ser tratado
	 */
	void handle(PeFacesApplication app, PeStep step);
}
