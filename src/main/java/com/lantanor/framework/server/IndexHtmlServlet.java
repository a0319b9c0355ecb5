/*
 * Serves the single HTML page that boots the client. doGet writes the head with its stylesheet
 * links, then the body that loads the client scripts, into a UTF-8 stream. A debug flag, fixed by
 * init parameters or switched on per request by the URI, chooses between many separate stylesheet
 * and script files and a pair of bundled ones. Every asset URL carries the listener's
 * performerVersion as a ?v= query. Empty protected hooks let subclasses insert markup at four
 * fixed points, and the protected writers can be overridden to change the asset lists.
 */
package com.lantanor.framework.server;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Página principal
 */
public class IndexHtmlServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * Set once in init and only read afterwards. The servlet instance serves concurrent requests, so
   * per-request changes go into locals, as doGet does with debug.
   */
  private boolean debug;
  private String title;
  private String cssFileName;

  /**
   * Inicializa parâmetros de execução
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Case-insensitive match on "true". A missing parameter gives null, which equalsIgnoreCase
    // treats as false, so debug is off by default.
    this.debug = "true".equalsIgnoreCase(config.getInitParameter("debug"));
    // The title parameter is read only while applicationName is blank; otherwise title stays null
    // and doGet writes no title element.
    if (StringUtils.isBlank(IPPServiceContextListener.applicationName)) {
      this.title = config.getInitParameter("title");
    }
    // May be null or blank, in which case doGet adds no extra stylesheet link.
    this.cssFileName = config.getInitParameter("css");
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse response)
      throws ServletException, IOException {
    response.setCharacterEncoding("UTF-8");
    // Expires 0 plus the revalidation header make browsers request the page each time, since the
    // page URL has no version query while the assets it lists do.
    response.setDateHeader("Expires", 0);
    response
        .setHeader("Cache-Control", "must-revalidate, post-check=0,pre-check=0");
    response.setContentType("text/html");

    // *DEBUG*
    boolean debug = this.debug;
    // A local copy keeps the per-request switch from touching the shared field. With debug off in
    // init, a URI containing debug.html still gets the separate debug assets, while any other URI
    // keeps the bundles.
    if (!debug) {
      debug = req.getRequestURI().contains("debug.html");
    }
    // The stream is encoded as UTF-8 explicitly to match the declared character encoding.
    // Autoflush is off, so the flush in finally is what pushes buffered text out, even when a hook
    // throws. PrintWriter reports write errors through checkError instead of throwing.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"),
        false);
    try {
      out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
      out.println("<html lang=\"pt-br\"><head>");
      out.println("<meta charset=\"UTF-8\">");
      out.println("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE7\" />");
      out.println("<meta name=\"gwt:property\" content=\"locale=pt_BR\">"); // *Locale do sistema*
      // The title comes from configuration text, so it is escaped before it enters the markup. A
      // blank title omits the element.
      if (StringUtils.isNotBlank(title)) {
        out.println(
            new StringBuilder().append("<title>").append(StringEscapeUtils.escapeHtml(title))
                .append("</title>").toString());
      }

      // *Componentes CSS padrões*
      onLinkTextCSS(out, debug);

      // Folha de estilos
      if (StringUtils.isNotBlank(cssFileName)) {
        // Written after the default stylesheets, so at equal specificity its rules win over
        // theirs.
        out.println(
            new StringBuilder().append("<link type=\"text/css\" rel=\"stylesheet\" href=\"")
                .append(cssFileName).append("\" />").toString());
      }

      // Scripts
      onPageWriteHeadStart(out, debug);
      // Both head hooks run back to back after every stylesheet link, so markup from either lands
      // after the CSS and before the head closes.
      onPageWriteHeadEnd(out, debug);
      out.println("</head>");
      // Runs after the head hooks. The body hooks and the scripts are all written inside
      // onPageBody.
      onPageBody(out, debug);
    } finally {
      out.flush();
    }
  }

  /**
   * Escreve os links dos componentes CSS padrões.
   *
   * @param out   saida HTML
   * @param debug true para modo desenvolvimento
   * @throws IOException
   */
  protected void onLinkTextCSS(PrintWriter out, boolean debug) throws IOException {
    // The web font link is written in both modes and before all other stylesheets.
    out.println(
        "<link type=\"text/css\" rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=Roboto\" />");
    if (debug) {
      // Order matters: later files override earlier ones at equal specificity, so a new stylesheet
      // goes where its rules should take precedence. Each link gets the version query, e.g.
      // resources/css/core.css?v=1.1.1.
      String[] stylesheets = {"resources/css/reset.css", "resources/css/core.css",
          "resources/css/tabs.css",
          "resources/css/form.css", "resources/css/button.css",
          "resources/css/toolbar.css", "resources/css/resizable.css",
          "resources/css/grid.css", "resources/css/dd.css", "resources/css/tree.css",
          "resources/css/qtips.css", "resources/css/date-picker.css",
          "resources/css/menu.css", "resources/css/box.css", "resources/css/debug.css",
          "resources/css/combo.css",
          "resources/css/panel.css", "resources/css/window.css",
          "resources/css/editor.css",
          "resources/css/borders.css", "resources/css/layout.css",
          "resources/css/progress.css",
          "resources/css/dialog.css", "resources/css/pe-upload.css",
          "resources/css/pe-grid.css",
          "resources/css/pe-label.css", "resources/css/pe-border-group.css",
          "resources/css/pe-adapter-editgrid.css", "resources/css/pe-adapter-listgrid.css",
          "resources/css/jcarousel3d.css", "resources/css/xtheme-gray.css",
          "resources/css/pe-main-t10.css"};
      for (String stylesheet : stylesheets) {
        out.println(
            new StringBuilder().append("<link type=\"text/css\" rel=\"stylesheet\" href=\"")
                .append(stylesheet).append("?v=").append(IPPServiceContextListener.performerVersion)
                .append("\" />").toString());
      }
    } else {
      // Outside debug mode this one bundled stylesheet replaces the list above. A stylesheet added
      // only to that list is not loaded here unless the bundle also contains it.
      out.println(
          new StringBuilder()
              .append("<link type=\"text/css\" rel=\"stylesheet\" href=\"resources/lib/lib3rd.css?v=")
              .append(IPPServiceContextListener.performerVersion).append("\" />").toString());
    }
  }

  /**
   * Escreve os scripts dos componentes padrões da biblioteca Performer.
   *
   * @param out   saida HTML
   * @param debug true para modo desenvolvimento
   * @throws IOException
   */
  protected void onPerformerScripts(PrintWriter out, boolean debug)
      throws IOException {

    // Scripts without async or defer run in document order, so each file must come after the ones
    // it depends on; the array order is the load order.
    if (debug) {
      String[] scripts = {"jsx/jquery-1.4.2.js",
          "jsx/jquery.maskedinput-1.2.2.js",
          "jsx/jquery.html5-fileupload.js",
          "jsx/GX.js",
          /*  ext */ "js/core/Ext.js", "js/adapter/ext-base.js",
          "js/core/DomHelper.js",
          "js/core/Template.js", "js/core/DomQuery.js", "js/util/Observable.js",
          "js/core/EventManager.js", "js/core/Element.js",
          "js/core/Fx.js", "js/core/CompositeElement.js", "js/data/Connection.js",
          "js/core/UpdateManager.js",
          "js/util/Date.js", "js/util/DelayedTask.js",
          "js/util/TaskMgr.js", "js/util/MixedCollection.js",
          "js/util/JSON.js", "js/util/Format.js",
          "js/util/XTemplate.js", "js/util/CSS.js",
          "js/util/ClickRepeater.js", "js/util/KeyNav.js",
          "js/util/KeyMap.js",
          "js/util/TextMetrics.js", "js/dd/DDCore.js",
          "js/dd/DragTracker.js", "js/dd/ScrollManager.js", "js/dd/Registry.js",
          "js/dd/StatusProxy.js",
          "js/dd/DragSource.js", "js/dd/DropTarget.js",
          "js/dd/DragZone.js", "js/dd/DropZone.js",
          "js/data/SortTypes.js", "js/data/Record.js",
          "js/data/StoreMgr.js", "js/data/Store.js", "js/data/SimpleStore.js",
          "js/data/JsonStore.js", "js/data/DataField.js",
          "js/data/DataReader.js", "js/data/DataProxy.js", "js/data/MemoryProxy.js",
          "js/data/HttpProxy.js", "js/data/ScriptTagProxy.js",
          "js/data/JsonReader.js", "js/data/XmlReader.js", "js/data/ArrayReader.js",
          "js/data/Tree.js", "js/data/GroupingStore.js",
          "js/widgets/ComponentMgr.js",
          "js/widgets/Component.js", "js/widgets/Action.js", "js/widgets/Layer.js",
          "js/widgets/Shadow.js", "js/widgets/BoxComponent.js",
          "js/widgets/SplitBar.js",
          "js/widgets/Container.js", "js/widgets/layout/ContainerLayout.js",
          "js/widgets/layout/FitLayout.js",
          "js/widgets/layout/CardLayout.js", "js/widgets/layout/AnchorLayout.js",
          "js/widgets/layout/ColumnLayout.js",
          "js/widgets/layout/BorderLayout.js", "js/widgets/layout/FormLayout.js",
          "js/widgets/layout/AccordionLayout.js", "js/widgets/layout/TableLayout.js",
          "js/widgets/layout/AbsoluteLayout.js", "js/widgets/Viewport.js",
          "js/widgets/Panel.js", "js/widgets/Window.js",
          "js/widgets/WindowManager.js",
          "js/widgets/PanelDD.js", "js/state/Provider.js", "js/state/StateManager.js",
          "js/state/CookieProvider.js", "js/widgets/DataView.js",
          "js/widgets/ColorPalette.js",
          "js/widgets/DatePicker.js", "js/widgets/TabPanel.js", "js/widgets/Button.js",
          "js/widgets/SplitButton.js",
          "js/widgets/CycleButton.js", "js/widgets/Toolbar.js",
          "js/widgets/PagingToolbar.js",
          "js/widgets/Resizable.js", "js/widgets/Editor.js", "js/widgets/MessageBox.js",
          "js/widgets/tips/Tip.js", "js/widgets/tips/ToolTip.js",
          "js/widgets/tips/QuickTip.js",
          "js/widgets/tips/QuickTips.js", "js/widgets/tree/TreePanel.js",
          "js/widgets/tree/TreeEventModel.js",
          "js/widgets/tree/TreeSelectionModel.js", "js/widgets/tree/TreeNode.js",
          "js/widgets/tree/AsyncTreeNode.js", "js/widgets/tree/TreeNodeUI.js",
          "js/widgets/tree/TreeLoader.js",
          "js/widgets/tree/TreeFilter.js", "js/widgets/tree/TreeSorter.js",
          "js/widgets/tree/TreeDropZone.js",
          "js/widgets/tree/TreeDragZone.js", "js/widgets/tree/TreeEditor.js",
          "js/widgets/menu/Menu.js", "js/widgets/menu/MenuMgr.js",
          "js/widgets/menu/BaseItem.js",
          "js/widgets/menu/TextItem.js", "js/widgets/menu/Separator.js",
          "js/widgets/menu/Item.js",
          "js/widgets/menu/CheckItem.js", "js/widgets/menu/Adapter.js",
          "js/widgets/menu/DateItem.js",
          "js/widgets/menu/ColorItem.js", "js/widgets/menu/DateMenu.js",
          "js/widgets/menu/ColorMenu.js",
          "js/widgets/form/Field.js", "js/widgets/form/TextField.js",
          "js/widgets/form/TriggerField.js",
          "js/widgets/form/TextArea.js", "js/widgets/form/NumberField.js",
          "js/widgets/form/DateField.js",
          "js/widgets/form/Combo.js", "js/widgets/form/Checkbox.js",
          "js/widgets/form/Radio.js",
          "js/widgets/form/Hidden.js", "js/widgets/form/BasicForm.js",
          "js/widgets/form/Label.js",
          "js/widgets/form/Form.js", "js/widgets/form/FieldSet.js",
          "js/widgets/form/HtmlEditor.js",
          "js/widgets/form/TimeField.js", "js/widgets/form/Action.js",
          "js/widgets/form/VTypes.js",
          "js/widgets/grid/GridPanel.js", "js/widgets/grid/GridView.js",
          "js/widgets/grid/GroupingView.js",
          "js/widgets/grid/ColumnDD.js", "js/widgets/grid/ColumnSplitDD.js",
          "js/widgets/grid/GridDD.js",
          "js/widgets/grid/ColumnModel.js", "js/widgets/grid/AbstractSelectionModel.js",
          "js/widgets/grid/RowSelectionModel.js", "js/widgets/grid/CellSelectionModel.js",
          "js/widgets/grid/EditorGrid.js", "js/widgets/grid/GridEditor.js",
          "js/widgets/grid/PropertyGrid.js",
          "js/widgets/grid/RowNumberer.js", "js/widgets/grid/CheckboxSelectionModel.js",
          "js/widgets/LoadMask.js", "js/widgets/ProgressBar.js",
          /* jsx/core */ "jsx/PeCookie.js", "jsx/PeFlash.js",
          /* jsx/lay */ "jsx/layout/CellLayout.js",
          "jsx/layout/BoxLayout.js",
          "jsx/layout/HorizontalLayout.js", "jsx/layout/VerticalLayout.js",
          "jsx/layout/MatrixLayout.js",
          "jsx/layout/DockLayout.js", "jsx/layout/GridLayout.js",
          "jsx/layout/FlowLayout.js",
          "jsx/layout/TemplateLayout.js", "jsx/layout/XYLayout.js",
          /* jsx/comp */ "jsx/PeInputWrap.js",
          "jsx/PeRemoteStore.js", "jsx/PeGrid.js", "jsx/PeGridEditors.js",
          "jsx/PeImage.js", "jsx/PeLabel.js", "jsx/PeDataView.js",
          "jsx/PeComboBox.js", "jsx/PeWindowContainer.js",
          "jsx/PeHTMLEvent.js", "jsx/PeWindow.js",
	      "jsx/ux/swfupload.js", "jsx/ux/SwfUploadPanel.js",
          "jsx/PeUploadButton.js", "jsx/ux/jcarousel3d.js",
          "jsx/PeAdapterListGrid.js", "jsx/PeAdapterEditGrid.js",
          "jsx/PeAdapterButton.js",
          "jsx/PeMainTriplice.js"};

      // One tag per entry, with src built as path plus ?v= and the version, e.g.
      // jsx/PeLabel.js?v=1.1.1.
      for (String script : scripts) {
        out.println(new StringBuilder()
            .append("<script type=\"text/javascript\" src=\"").append(script)
            .append("?v=").append(IPPServiceContextListener.performerVersion)
            .append("\"></script>").toString());
      }

      // In debug mode the client module's bootstrap is fetched from a fixed local development
      // address rather than from this application, and it carries no version query.
      out.println(
          "<script type=\"text/javascript\" src=\"http://localhost:9876/peframework/peframework.nocache.js\"></script>");

    } else {
      // The bundled library script is written before the module bootstrap, so its code is already
      // defined when the bootstrap runs.
      out.println(new StringBuilder()
          .append("<script type=\"text/javascript\" src=\"peframework/lib3rd.js?v=")
          .append(IPPServiceContextListener.performerVersion).append("\"></script>").toString());
      out.println(new StringBuilder()
          .append("<script type=\"text/javascript\" src=\"peframework/peframework.nocache.js?v=")
          .append(IPPServiceContextListener.performerVersion).append("\"></script>").toString());
    }
  }

  /**
   * Escreve o corpo do HTML
   *
   * @param out   saida HTML
   * @param debug true para modo desenvolvimento
   * @throws IOException
   */
  protected void onPageBody(PrintWriter out, boolean debug) throws IOException {
    // The body tags are written here rather than in doGet, so an override of onPageBody must write
    // the whole body, including its tags and the scripts.
    out.println("<body style=\"background-color: #333;\">");
    onPageWriteBodyStart(out, debug);
    // The scripts sit between the two body hooks. Markup from onPageWriteBodyStart is already in
    // the document when the scripts run, and output from onPageWriteBodyEnd follows them.
    onPerformerScripts(out, debug);
    onPageWriteBodyEnd(out, debug);
    out.println("</body>");
  }

  /**
   * Empty by default; subclasses override it to add head markup that must precede whatever
   * onPageWriteHeadEnd writes.
   */
  protected void onPageWriteHeadStart(PrintWriter out, boolean debug) throws IOException {
    // implements
  }

  @SuppressWarnings("unused")
  protected void onPageWriteHeadEnd(PrintWriter out, boolean debug) throws IOException {
    // implements
  }

  /**
   * Empty by default; override it to write body markup that must exist before the client scripts
   * load.
   */
  protected void onPageWriteBodyStart(PrintWriter out, boolean debug) throws IOException {
    // implements
  }

  /**
   * Unlike the other hooks, this one declares no IOException, so an override may not throw it.
   */
  @SuppressWarnings("unused")
  protected void onPageWriteBodyEnd(PrintWriter out, boolean debug) {
    // implements
  }

}
