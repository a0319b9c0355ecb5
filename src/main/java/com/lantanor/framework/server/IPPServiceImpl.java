package com.lantanor.framework.server;

import com.lantanor.Performer;
import com.lantanor.core.CoreHelper;
import com.lantanor.core.LoggerCategory;
import com.lantanor.core.PeApplication;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.core.IPeHostAPI;
import com.lantanor.faces.core.protocol.Action;
import com.lantanor.faces.core.protocol.JSONResponse;
import com.lantanor.faces.core.protocol.Request;
import com.lantanor.faces.core.protocol.Response;

import java.io.Externalizable;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Processador de requisição de aplicação Performer
 */
public class IPPServiceImpl extends JSONServlet {

  private static final long serialVersionUID = 1L;

  private static Logger logger = LoggerCategory.SERVICE;

  /**
   * Manipula uma requisição HTTP de aplicação de maneira concorrente por
   * sessão.
   *
   * @param httpRequest  Requisição HTTP
   * @param httpResponse Resposta HTTP
   * @throws IOException      Erro IO
   * @throws ServletException Erro de Servlet
   */
  public void doAction(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
      throws IOException, ServletException {

    String jsonRequest = readPayload(httpRequest);

    // Sessão de Servlet & Aplicação Performer
    HttpSession httpSession = httpRequest.getSession(true);

    // Requisição
    Request request = new Request();
    PeFacesApplication app;

    // A request that fails to parse gets an error reply, and the session's application is left as
    // it is.
    try {
      request.loadFromJSON(jsonRequest);
      app = null;
    } catch (Throwable exn) {
      logger.log(Level.SEVERE, "A requisição JSON apresenta erros", exn);
      JSONResponse response = new JSONResponse();
      response.exception("Requisição inválida", exn);
      finish(jsonRequest, httpRequest, httpResponse, response);
      return;
    }

    try {
      // Only the first action decides between destroy, start and normal processing. An empty
      // action list throws here and is answered as an unexpected error.
      Action action = request.getActions().get(0);

      // destroy
      if ((action.reference.equals(HostApplication.ID))
          && action.event.equals(HostApplication.EVENT_DESTROY)) {
        // The empty reply is written before the application is removed from the session.
        JSONResponse response = new JSONResponse();
        finish(jsonRequest, httpRequest, httpResponse, response);
        SessionHelper.setApplication(httpSession, null);
        return;
      }

      app = SessionHelper.getApplication(httpSession);
      if (app == null) {
        logger.log(Level.FINEST,
            new StringBuilder().append("Nova instância da aplicação: ").append(httpSession.getId())
                .toString());
        ServletHost host = (ServletHost) this.getServletContext().getAttribute("host");
        host.buildServerURL(httpRequest);
        // An application is built even when the request is not a start, only to write the
        // session-expiration reply. It is stored in the session only on the start event.
        app = new HostApplication(host, httpSession, Thread.currentThread().getContextClassLoader());

        // Sem aplicação na sessão, só a ação de início cria uma nova
        if ((!action.reference.equals(HostApplication.ID))
            || ((action.reference.equals(HostApplication.ID))
            && (!action.event.equals(HostApplication.EVENT_START)))) {
          logger.log(Level.FINEST, "Reinicio de aplicação: O ID de startup não é -1");
          JSONResponse response = new JSONResponse();
          app.writeSessionExpiration(response);
          finish(jsonRequest, httpRequest, httpResponse, response);
          return;
        }

        SessionHelper.setApplication(httpSession, app);
      }
    } catch (Throwable exn) {
      logger.log(Level.SEVERE,
          new StringBuilder().append("Não foi possível iniciar uma nova instância da aplicação:")
              .append(jsonRequest).toString(), exn);
      JSONResponse response = new JSONResponse();
      response.exception("Erro não esperado", exn);
      finish(jsonRequest, httpRequest, httpResponse, response);
      return;
    }

    // Locking on the session's application runs the requests of one session one at a time, while
    // other sessions proceed in parallel.
    synchronized (app) {
      Response response = null;
      // Attach and detach bracket the service call. Detach sits in finally so the thread is
      // released even after a failure.
      CoreHelper.attachApplication(app);
      // Processa a requisição submetida para a aplicação.

      try {
        response = app.service(request);
      } catch (Exception exn) {
        logger.log(Level.SEVERE,
            new StringBuilder()
                .append("A aplicação não consegui processar a requisição: ")
                .append(jsonRequest).toString(), exn);
        response = new JSONResponse();
        response.exception("Erro não esperado", exn);

      } finally {

        // A failing service still yields a JSONResponse here. Any other result, including null,
        // removes the application from the session and answers an empty JSON array.
        try {
          if (response instanceof JSONResponse) {
            // Escreve a resposta como formato JSON.
            finish(jsonRequest, httpRequest, httpResponse, (JSONResponse) response);
          } else {
            // Sincroniza imediatamente o retorno de um objeto nulo.
            SessionHelper.setApplication(httpSession, null);
            writeResponse(httpRequest, httpResponse, "[]");
          }
        } finally {
          CoreHelper.dettachApplication();
        }
      }
    }
  }

  /**
   * The text is taken before clear() empties the response. The FINEST log line holds the full
   * request and reply.
   */
  private void finish(String jsonRequest, HttpServletRequest httpRequest,
                      HttpServletResponse httpResponse, JSONResponse response)
      throws IOException {
    String jsonText;
    // A value that cannot be encoded (a refused matrix size, say) fails the reply here: the
    // messages are dropped and the request is answered as any other failure.
    try {
      jsonText = response.toJSON();
    } catch (RuntimeException exn) {
      logger.log(Level.SEVERE, "A resposta não pôde ser escrita em JSON", exn);
      response.clear();
      response.exception("Erro não esperado", exn);
      jsonText = response.toJSON();
    }
    response.clear();
    writeResponse(httpRequest, httpResponse, jsonText);
    logger.log(Level.FINEST,
        new StringBuilder().append("\nR: ").append(jsonRequest)
            .append("\nA:").append(jsonText).toString());
  }

  /**
   * Application stored in the HTTP session. The session itself is held weakly and is not
   * serialized with the application.
   */
  static class HostApplication extends PeFacesApplication implements HttpSessionBindingListener {

    transient WeakReference<HttpSession> wkHttpSession;

    /**
     * Retorno a instância desta classe em tempo de execução.
     *
     * @return Uma instância desta classe.
     */
    public static PeFacesApplication getInstance() {
      // Throws ClassCastException when the current application is not a PeFacesApplication.
      return ((PeFacesApplication) PeApplication.getInstance());
    }

    /**
     * Constrói uma instância de uma aplicação.
     */
    HostApplication(IPeHostAPI host, HttpSession httpSession, ClassLoader ctxClassLoader) {
      super(host, new JSONResponse(), ctxClassLoader);
      setHttpSession(httpSession);
    }

    void setHttpSession(HttpSession httpSession) {
      // Only the first live session is kept. Later calls are ignored until that reference is
      // cleared.
      if ((wkHttpSession == null) || (wkHttpSession.get() == null)) {
        wkHttpSession = new WeakReference<HttpSession>(httpSession);
      }
    }

    /**
     * Armazena um atributo no envirinment para uma determinação aplicação.
     */
    @Override
    public void putEnvAttribute(String name, Object value) {
      HttpSession httpSession = wkHttpSession.get();
      // Null is allowed. Any other value must be serializable, so every attribute put in the
      // session stays serializable.
      if ((value != null) && (!(value instanceof Serializable))
          && (!(value instanceof Externalizable))) {
        throw new RuntimeException(Performer.Texts.ErrorArgumentSerializable("value"));
      }
      httpSession.setAttribute(name, value);
    }

    /**
     * Retorna pelo nome um atributo definido como um par de nome e valor no
     * envirinment para uma determinação aplicação.
     */
    @Override
    public Object getEnvAttribute(String name) {
      HttpSession httpSession = wkHttpSession.get();
      return (httpSession.getAttribute(name));
    }

    /**
     * Retorna o identificador da instância HTTP /Session que guarda a
     * instância da aplicação.
     */
    @Override
    public String getIdentifier() {
      HttpSession httpSession = wkHttpSession.get();
      return (httpSession.getId());
    }

    /**
     * Binding to or removal from a session triggers no action.
     */
    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
    }
  }
}
