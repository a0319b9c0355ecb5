/*
 * Runs a subclass's action after a delay or on a period. Each schedule call cancels any earlier
 * registration, takes a new id from a shared static counter, stores this task in the application's
 * timer map under that id and pushes an "addTimerTask" message with the delay or period to the
 * client. cancel removes the map entry and pushes "removeTimerTask" with the same id.
 */
package com.lantanor.faces.util;

import com.lantanor.faces.FacesHack;
import com.lantanor.faces.PeFacesApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe utulizada para executar algo depois de um intervalo de
 * tempo ja decorrido.<br>
 * A tarefa eh registrada na aplicacao e o agendamento eh enviado
 * ao cliente via push.<br>
 * A classe simplesmento centraliza em um objeto todos os cuidados
 * em relacao a isso.
 */
public abstract class PeTimerTask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance; the post-increment in createId hands out 0, 1, 2 and so on.
	 */
	private static long lastGeneratedId = 0;
	private Long timerId;

	private boolean isRepeating;
	/**
	 * When true, a one-shot schedule adds type "inactivity" to its message, and a repeating
	 * schedule is rejected.
	 */
	private boolean isInactivityBased;

	public abstract void run();

	public PeTimerTask() {
	}

	public PeTimerTask(boolean isInactivityBased) {
		this.isInactivityBased = isInactivityBased;
	}

	public final void cancel() {
		Map<Long, PeTimerTask> records = FacesHack.getTimers(PeFacesApplication
		    .getInstance());
		// A task that is not in the map pushes nothing, so calling cancel twice or before any
		// schedule is harmless.
		if (records.containsKey(getTimerId())) {
			records.remove(getTimerId());
			FacesHack.response(PeFacesApplication.getInstance()).push(
			    PeFacesApplication.ID, "removeTimerTask", getTimerId());
		}
	}

	public final void schedule(int delayMillis) {
		if (delayMillis <= 0) {
			throw new IllegalArgumentException("delayMillis must be positive");
		}
		// Must run before timerId is replaced, or the old id would stay registered on both sides.
		cancel();
		isRepeating = false;
		timerId = createId();
		addTimerTaskDelay(delayMillis);
	}

	public final void scheduleRepeating(int periodMillis) {
		if (periodMillis <= 0) {
			throw new IllegalArgumentException("must be positive");
		}
		cancel();
		isRepeating = true;

		timerId = createId();
		addTimerTaskPeriod(periodMillis);
	}

	private Long createId() {
		return PeTimerTask.lastGeneratedId++;
	}

	public final Long getTimerId() {
		return timerId;
	}

	public final boolean isRepeating() {
		return isRepeating;
	}

	private Long registerTask() {
		Map<Long, PeTimerTask> records = FacesHack.getTimers(PeFacesApplication
		    .getInstance());
		records.put(getTimerId(), this);
		return getTimerId();
	}

	private void addTimerTaskDelay(int delayMillis) {
		Map<String, Object> args = new HashMap<String, Object>();
		// registerTask puts this task in the map before the client is told its id.
		args.put("id", registerTask());
		args.put("delay", delayMillis);
		if (isInactivityBased) {
			args.put("type", "inactivity");
		}
		FacesHack.response(PeFacesApplication.getInstance()).push(
		    PeFacesApplication.ID, "addTimerTask", args);
	}

	private void addTimerTaskPeriod(int periodMillis) {
		// The check comes after the new id is assigned, so on failure the task keeps that id but
		// is not registered.
		if (isInactivityBased) {
			throw new RuntimeException(
			    "Repeating task is not allowed to monitor inactivity");
		}
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("id", registerTask());
		args.put("period", periodMillis);

		FacesHack.response(PeFacesApplication.getInstance()).push(
		    PeFacesApplication.ID, "addTimerTask", args);
	}
}
