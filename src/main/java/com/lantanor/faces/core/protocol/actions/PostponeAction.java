/*
 * Subclasses supply the deduplication key, the target id and the work done in execute; the
 * abstract class holds no state of its own.
 */
package com.lantanor.faces.core.protocol.actions;

import java.io.Serializable;

/**
 * Ação adiada até o fechamento da resposta. Ações de mesma chave são guardadas uma única vez.
 */
public abstract class PostponeAction implements Serializable
{
	private static final long serialVersionUID = 1L;

	public abstract Object getKey();

	/**
	 * @return O objeto alvo; nulo quando já destruído, e então a ação não é executada.
	 */
	public abstract Long getId();

	public abstract void execute();
}
