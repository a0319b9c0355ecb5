/*
 * Wraps the servlet context for the application. getRealPath resolves paths under the context's
 * real root, and getServerURL returns what buildServerURL last stored, or null before the first
 * call.
 */
package com.lantanor.framework.server;

import com.lantanor.faces.core.IPeHostAPI;

import java.io.File;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * O contêiner de servlets visto pela aplicação: caminhos reais e a URL do servidor.
 */
public class ServletHost implements IPeHostAPI, Serializable {

  private static final long serialVersionUID = 1L;

  private final transient ServletContext context;
  private String serverURL;

  public ServletHost(ServletContext context) {
    this.context = context;
  }

  /**
   * Guarda scheme://host[:porta]/contexto, sem barra final, da requisição.
   */
  public void buildServerURL(HttpServletRequest req) {
    int port = req.getServerPort();
    // The port is left out only when it is the scheme's default: http on 8080 keeps ":8080", and
    // https on 443 drops it.
    boolean defaultPort = ("http".equals(req.getScheme()) && port == 80)
        || ("https".equals(req.getScheme()) && port == 443);
    serverURL = req.getScheme() + "://" + req.getServerName() + (defaultPort ? "" : ":" + port)
        + req.getContextPath();
  }

  @Override
  public File getRealPath(String path) {
    return new File(context.getRealPath("/"), path);
  }

  @Override
  public String getServerURL() {
    return serverURL;
  }
}
