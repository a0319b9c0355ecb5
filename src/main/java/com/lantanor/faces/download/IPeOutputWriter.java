/*
 * A single-method interface, so a lambda taking request and response can implement it, as the
 * tests do for static outputs.
 */
package com.lantanor.faces.download;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes an output (a download or a page) straight into the servlet response.
 */
public interface IPeOutputWriter {

	void write(HttpServletRequest request, HttpServletResponse response) throws IOException;

}
