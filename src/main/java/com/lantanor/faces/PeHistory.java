/*
 * Keeps one history object per application, created on first request and cached on the
 * application. It pushes back, forward and push navigation commands addressed to the application
 * id and fires CHANGE to listeners when given a token.
 */
package com.lantanor.faces;

import com.lantanor.core.PeEventObject;
import com.lantanor.core.PeObject;
import com.lantanor.faces.core.protocol.Response;

public class PeHistory extends PeObject
{
  public static final Integer CHANGE = 0x0001;

  private Response response;

  public static PeHistory getInstance()
  {
    PeFacesApplication app = PeFacesApplication.getInstance();

    // Returns null when there is no current application, instead of creating a history object.
    return app == null ? null : getInstance(app);
  }

  public static PeHistory getInstance(PeFacesApplication app)
  {
    if (app.history == null)
      app.history = new PeHistory(app);
    return app.history;
  }

  private PeHistory(PeFacesApplication app)
  {
    this.response = FacesHack.response(app);
  }

  public void back()
  {
    response.push(PeFacesApplication.ID, "historyBack");
  }

  public void forward()
  {
    response.push(PeFacesApplication.ID, "historyForward");
  }

  public void push(String historyToken)
  {
    response.push(PeFacesApplication.ID, "historyPush", historyToken);
  }

  void emitChangeEvent(Object token)
  {
    // A null token fires nothing; any other token is converted with String.valueOf.
    if (token != null)
    {
      PeEventObject event = new PeEventObject(this);
      event.setString("token", String.valueOf(token));
      fireEvent(CHANGE, event);
    }
  }
}
