/*
 * Checks the tree endpoint. Once START has created the main form, a POST to /tree with the view's
 * id and a node id answers that node's children as JSON: folders with cls folder, leaves with leaf
 * true and cls file.
 */
package com.lantanor.framework.server;

import static org.junit.Assert.assertEquals;

import com.adobe.serialization.json.JSON;
import com.lantanor.faces.FacesTestCase;
import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeTreeNode;
import com.lantanor.faces.PeTreeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeProviderTest {

  /** A main form holding a tree: root 1 with a folder 2 (holding 4) and a leaf 3. */
  public static class TreeForm extends PeComposite {
    public TreeForm() {
      PeTreeNode root = new PeTreeNode(1), folder = new PeTreeNode(2), leaf = new PeTreeNode(3);
      folder.setText("Pasta");
      folder.appendChild(new PeTreeNode(4));
      leaf.setText("Folha");
      root.appendChild(folder);
      root.appendChild(leaf);
      PeTreeView.Attributes attributes = new PeTreeView.Attributes();
      attributes.setRootNode(root);
      new PeTreeView(attributes);
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void treeAnswersTheChildrenOfANode() throws Exception {
    WebAppServer server = new WebAppServer(folder.getRoot(), "<application name=\"Tree\" main=\"main\">"
        + "<form id=\"main\" class=\"" + TreeForm.class.getName() + "\"/></application>");
    try {
      // Before START has built the application, the same request answers an empty array.
      assertEquals("[]", server.request("POST", "/tree?id=2&node=1", null, null));
      server.post("/service", FacesTestCase.START);
      // Both sides are decoded so that key order and spacing do not matter; node 2 counts as a
      // folder because it holds child 4, and node 4 is not listed because it is a grandchild of
      // node 1.
      assertEquals(JSON.decode("[{\"id\":2,\"text\":\"Pasta\",\"cls\":\"folder\"},{\"id\":3,\"text\":\"Folha\",\"leaf\":true,\"cls\":\"file\"}]"),
          JSON.decode(server.request("POST", "/tree?id=2&node=1", null, null)));
    } finally {
      server.stop();
    }
  }
}
