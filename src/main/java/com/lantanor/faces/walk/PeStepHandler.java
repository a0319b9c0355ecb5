package com.lantanor.faces.walk;

import com.lantanor.faces.PeFacesApplication;

/**
 * Tipo usado para a construção de lógica personalizada para o 
 * tratamento de um nível do caminhamento opicionalmente para 
 * registra-lo como passo de breadcramb.
 * <br>
 * Um breadcramb é um ponto parada durante a evolução gramatical
 * do programa no processo do caminhamento.
 */
public abstract class PeStepHandler implements IPeStepHandler, IPeStepFailure {

	/**
	 * Título do estágio atual.
	 * Este título é usado para a construção da trilha de migalha.
	 * @return Título atribuído para o estágio atual.
	 */
	public abstract String getTitle();

	/**
	 * Nome do estágio atual.
	 * Este nome é usado para a construção da trilha de migalha e 
	 * também é usado para identificar o caminho daquele ponto.
	 * @return Nome atribuído para o estágio atual.
	 */
	public abstract String getName();

	@Override
	public abstract void handle( PeFacesApplication app, PeStep step );

	/**
	 * Default reaction ends the walk at the step that received the failure. Through stop(), this
	 * needs an application instance on the current thread.
	 */
	@Override
	public void failure( PeFacesApplication application, PeStep step ){
		step.stop();
	}
}
