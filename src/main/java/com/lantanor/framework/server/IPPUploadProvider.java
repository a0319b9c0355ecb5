/*
 * Handles one multipart POST and keeps only its file parts. It finds the upload widget of the
 * session's application by the id parameter, checks every file against that widget's limit, and
 * then fires one event per file while holding the application lock. Nothing is fired unless every
 * file passes, and a missing session, application, id or matching widget gives 404.
 */
package com.lantanor.framework.server;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.FacesHack;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.PeUploadButton;
import com.lantanor.faces.PeUploadPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Recebe os arquivos enviados por um PeUploadButton ou PeUploadPanel (POST multipart, parâmetro
 * id) e dispara FILEUPLOAD no widget, um evento por arquivo, com "name", "size" e "file". Um
 * arquivo maior que o limite do widget (em kilobytes) é recusado com 413.
 */
public class IPPUploadProvider extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    DiskFileItemFactory factory = new DiskFileItemFactory();
    // The commons-fileupload cleaning tracker deletes an item's temporary file once the item is
    // garbage collected.
    factory.setFileCleaningTracker(FileCleanerCleanup.getFileCleaningTracker(getServletContext()));
    List<FileItem> files = new ArrayList<FileItem>();
    String id = req.getParameter("id");
    try {
      for (FileItem item : new ServletFileUpload(factory).parseRequest(req)) {
        // Form fields are dropped; the widget id is taken only from getParameter above.
        if (!item.isFormField()) {
          files.add(item);
        }
      }
    } catch (FileUploadException exn) {
      throw new ServletException(exn);
    }

    PeFacesApplication app = SessionHelper.getApplication(req.getSession(false));
    PeComponent widget = (app == null || id == null) ? null : FacesHack.getWidgetById(app, Long.valueOf(id));
    if (!(widget instanceof PeUploadButton || widget instanceof PeUploadPanel)) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    // The limit is in kilobytes: 500 gives 512000 bytes, so a 512000-byte file passes and a
    // 512001-byte file is refused.
    long limit = 1024L * (widget instanceof PeUploadButton
        ? ((PeUploadButton) widget).getFileSizeLimit() : ((PeUploadPanel) widget).getFileSizeLimit());
    for (FileItem file : files) {
      if (file.getSize() > limit) {
        resp.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE);
        return;
      }
    }

    // Listeners run with the application attached and under its lock; the finally block detaches
    // it even if a listener throws.
    synchronized (app) {
      CoreHelper.attachApplication(app);
      try {
        for (FileItem file : files) {
          PeEventObject event = new PeEventObject(widget);
          event.setString("name", file.getName());
          event.setObject("size", file.getSize());
          // The FileItem itself is passed, so a listener can read the uploaded content.
          event.setObject("file", file);
          widget.fireEvent(PeUploadButton.FILEUPLOAD, event);
        }
      } finally {
        CoreHelper.dettachApplication();
      }
    }
  }
}
