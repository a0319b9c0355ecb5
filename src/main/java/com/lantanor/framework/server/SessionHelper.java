/*
 * Stores and reads the application as a single session attribute, keyed by the PeFacesApplication
 * class name.
 */
package com.lantanor.framework.server;

import com.lantanor.faces.PeFacesApplication;

import javax.servlet.http.HttpSession;

/**
 * Guarda a aplicação de uma sessão HTTP.
 */
public class SessionHelper {

  private static final String APPLICATION = PeFacesApplication.class.getName();

  public static PeFacesApplication getApplication(HttpSession session) {
    // A null session, as getSession(false) returns when there is none, gives null.
    return session == null ? null : (PeFacesApplication) session.getAttribute(APPLICATION);
  }

  /**
   * Nulo remove a aplicação da sessão.
   */
  public static void setApplication(HttpSession session, PeFacesApplication application) {
    // Unlike getApplication, this method needs a non-null session.
    if (application == null) {
      session.removeAttribute(APPLICATION);
    } else {
      session.setAttribute(APPLICATION, application);
    }
  }
}
