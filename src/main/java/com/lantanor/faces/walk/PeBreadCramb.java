package com.lantanor.faces.walk;

/**
 * O tipo <code>PeBreadCramb</code> encapsula as informacoes sobre 
 * o "caminho de migalhas". Ele fornece o titulo do ponto de parada e 
 * a rota para alcancar este ponto.
 */
public class PeBreadCramb {
	private PeStep step;
	private PeStepHandler handler;
	private PePath link;

	/**
	 * The link is not built here; getLink builds it on first use.
	 */
	public PeBreadCramb( PeStep step, PeStepHandler handler ){
		this.step = step;
		this.handler = handler;
	}

	/**
	 * Retorna o titulo do estagio no caminho evolutivo.
	 * Este titulo eh recuperado gracas ao metodo <code>getTitle()</code>
	 * especificado no tipo <code>PeStepHandler</code>.
	 * @return Titulo do estagio.
	 */
	public String getTitle(){ return handler.getTitle(); }

	/**
	 * Retorna o caminho para o estagio indicado por este breadcramb.
	 * @return Caminho ate o estagio.
	 */
	public PePath getLink(){
		// Built on the first call and cached, so later calls return the same PePath instance.
		if ( link == null ) link = step.buildLink();
		return link;
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
