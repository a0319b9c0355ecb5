/*
 * Turns one parsed client Request into the Response to send back.
 */
package com.lantanor.faces.core.protocol;

public interface Service
{
	Response service(Request request) throws Exception;
}
