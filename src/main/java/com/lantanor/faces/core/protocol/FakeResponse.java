/*
 * Response that keeps nothing. Every push, destroy, exception and commit is a no-op, and isEmpty
 * always returns true, so code can write to it unconditionally. It holds no state, so the single
 * instance from getInstance serves every caller.
 */
package com.lantanor.faces.core.protocol;

import com.lantanor.faces.core.protocol.actions.PostponeAction;

import java.util.List;

/**
 * Resposta que descarta tudo: usada no modo fake e depois da destruição da aplicação.
 */
public class FakeResponse implements Response
{
	private static final FakeResponse instance = new FakeResponse();

	public static FakeResponse getInstance() {
		return instance;
	}

	public FakeResponse() {
	}

	public void push(Long id, String name) {
	}

	public void push(Long id, String name, Object value) {
	}

	public void pushNew(Long id, String type, Object attributes) {
	}

	public void pushAction(PostponeAction action) {
	}

	public void destroy(List<Long> ids) {
	}

	public void exception(String message) {
	}

	public void exception(String message, Throwable exn) {
	}

	public void commit() {
	}

	public void clear() {
	}

	public boolean isEmpty() {
		return true;
	}
}
