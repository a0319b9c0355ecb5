/*
 * Sink that widgets write to during a request. Pushes, creations, destroy lists and exceptions
 * accumulate, postponed actions wait for commit, and clear resets everything.
 */
package com.lantanor.faces.core.protocol;

import com.lantanor.faces.core.protocol.actions.PostponeAction;

import java.util.List;

/**
 * Mensagens enviadas ao cliente na resposta de uma requisição.
 */
public interface Response
{
	void push(Long id, String name);

	void push(Long id, String name, Object value);

	void pushNew(Long id, String type, Object attributes);

	void pushAction(PostponeAction action);

	void destroy(List<Long> ids);

	void exception(String message);

	void exception(String message, Throwable exn);

	/**
	 * Executa as ações adiadas, na ordem em que foram guardadas.
	 */
	void commit();

	void clear();

	boolean isEmpty();
}
