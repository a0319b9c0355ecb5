/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lantanor.service.remote;

public class PerformerService {
}
