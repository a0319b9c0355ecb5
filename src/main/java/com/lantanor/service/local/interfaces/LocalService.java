package com.lantanor.service.local.interfaces;

/**
 * Marker interface for client-side services.
 */
public interface LocalService {
}
