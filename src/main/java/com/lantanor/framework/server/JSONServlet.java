/*
 * Routes every POST to the subclass's doAction, which can use readPayload for the request text and
 * writeResponse for the reply. GET and the other methods keep HttpServlet's default handling.
 */
package com.lantanor.framework.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Servlet que recebe um texto JSON por POST e responde em JSON.
 */
public abstract class JSONServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    doAction(req, resp);
  }

  public abstract void doAction(HttpServletRequest req, HttpServletResponse resp)
      throws IOException, ServletException;

  /**
   * Lê o corpo da requisição como UTF-8.
   */
  protected String readPayload(HttpServletRequest req) throws IOException {
    // The request's declared encoding is ignored; the body is always decoded as UTF-8.
    return IOUtils.toString(req.getInputStream(), "UTF-8");
  }

  protected void writeResponse(HttpServletRequest req, HttpServletResponse resp, String json)
      throws IOException {
    resp.setContentType("application/json; charset=UTF-8");
    // Both encodings are set before getWriter, since the writer's charset is fixed when it is
    // obtained.
    resp.setCharacterEncoding("UTF-8");
    resp.getWriter().write(json);
  }
}
