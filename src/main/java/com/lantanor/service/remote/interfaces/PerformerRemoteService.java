package com.lantanor.service.remote.interfaces;

/**
 * Marker interface for remote services.
 */
public interface PerformerRemoteService {
}
