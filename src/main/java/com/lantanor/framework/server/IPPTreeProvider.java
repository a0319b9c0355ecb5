/*
 * Answers POSTs asking for the children of one PeTreeView node, as a JSON array. It finds the
 * application stored in the existing HTTP session and looks the widget up by the numeric id
 * parameter. It then takes the node from the node parameter and encodes one map per child with
 * text, id, leaf, disabled and cls entries. A missing application, parameter or node, or a widget
 * that is not a tree, yields "[]".
 */
package com.lantanor.framework.server;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.FacesHack;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeTreeNode;
import com.lantanor.faces.PeTreeView;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serviço de retorno de nós em um PeTree
 *
 */
public class IPPTreeProvider extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @SuppressWarnings({"rawtypes"})
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    resp.setContentType("text/json; charset=UTF-8");
    resp.setCharacterEncoding("UTF-8");

    PrintWriter out = resp.getWriter();
    PeFacesApplication app = SessionHelper.getApplication(req.getSession(false));

    String widgetId = req.getParameter("id");
    String nodeId = req.getParameter("node");

    if ((app == null) || (widgetId == null) || (nodeId == null)) {
      out.print("[]");
      return;
    }

    // A non-numeric id throws NumberFormatException out of doPost instead of yielding "[]".
    PeComponent widget = FacesHack.getWidgetById(app, new Long(widgetId));
    if (widget instanceof PeTreeView) {
      List data = buildData((PeTreeView) widget, parseNodeId(nodeId));
      out.print(JSON.encode(data));
      return;
    }

    out.print("[]");
  }

  private Integer parseNodeId(String id) {
    // With several segments the second one is used, so "3/17" and "17" both give 17. "/" splits to
    // nothing and gives null, while "" splits to one empty element and fails in Integer parsing.
    String[] ids = id.split("/");
    switch (ids.length) {
      case 0:
        return null;
      case 1:
        return new Integer(ids[0]);
      default:
        return new Integer(ids[1]);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private List buildData(PeTreeView tree, Integer nodeId) {
    final List result = new ArrayList();
    PeTreeNode parentNode = tree.getNodeById(nodeId);
    if (parentNode != null) {
      parentNode.eachChild(new PeTreeNode.Callback() {
        public boolean execute(PeTreeNode node, Object[] args) {
          Map item = new HashMap();
          item.put("text", node.getText());
          item.put("id", node.getId());
          if (node.isDisabled()) item.put("disabled", Boolean.TRUE);
          Object cls = node.getAttribute("cls");
          // A String "cls" attribute overrides the default style, which is "file" for leaves and
          // "folder" for other nodes.
          if (node.isLeaf()) {
            item.put("leaf", Boolean.TRUE);
            item.put("cls", (cls instanceof String) ? cls : "file");
          } else {
            item.put("cls", (cls instanceof String) ? cls : "folder");
          }
          result.add(item);
          return true;
        }
      });
    }
    return result;
  }

}
