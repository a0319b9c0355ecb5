package com.lantanor.service.remote.interfaces;

/**
 * Marker interface for remote services with asynchronous callbacks.
 */
public interface ServiceAsync extends PerformerRemoteService {
}
