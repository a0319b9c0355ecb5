/*
 * Serves one GET by choosing an output writer and letting it write the body. A path after the
 * servlet path names a static writer; otherwise the "d" or "w" key names a scheduled one;
 * otherwise, on /download, "f" names a file in the cache folder. Download headers are set before
 * the writer runs, and finding no writer gives 404.
 */
package com.lantanor.framework.server;

import com.lantanor.faces.PeFacesApplication;
import com.lantanor.faces.download.IPeFileDownloader;
import com.lantanor.faces.download.IPeOutputWriter;
import com.lantanor.faces.download.PeFileDownloader;
import com.lantanor.faces.download.PeOutputWriterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serviço das saídas que a aplicação entrega ao navegador: /download?d= e /writer?w= (escritores
 * agendados, uma única vez), /download/&lt;nome&gt; e /writer/&lt;nome&gt; (saídas estáticas) e
 * /download?f= (arquivo da pasta cache).
 */
public class IPPOutputProvider extends HttpServlet {

  private static final long serialVersionUID = 1L;

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    // Any servlet path other than /download is treated as the writer path, which reads "w" and
    // never "f".
    boolean download = "/download".equals(req.getServletPath());
    String name = req.getPathInfo();
    String key = req.getParameter(download ? "d" : "w");
    String file = download ? req.getParameter("f") : null;

    IPeOutputWriter writer = null;
    // A path of "/" has length 1 and falls through to the key; "/relatorio.txt" looks up
    // "relatorio.txt".
    if (name != null && name.length() > 1) {
      writer = PeOutputWriterManager.getScheduledStaticOutputWriter(name.substring(1));
    } else if (PeOutputWriterManager.isValidScheduledOutputWriter(key)) {
      writer = PeOutputWriterManager.getScheduledOutputWriter(key);
    } else if (file != null) {
      File folder = new File(getServletContext().getRealPath(PeFacesApplication.cacheRelativePath));
      File cached = new File(folder, file);
      // Only a file directly in the cache folder: a name with a path ("../x") is not served.
      if (cached.isFile() && folder.equals(cached.getParentFile())) {
        writer = new PeFileDownloader(file, new FileInputStream(cached));
      }
    }

    if (writer == null) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    if (writer instanceof IPeFileDownloader) {
      IPeFileDownloader downloader = (IPeFileDownloader) writer;
      resp.setContentType(downloader.mimeType());
      // A size of -1, meaning unknown, leaves Content-Length out.
      if (downloader.fileSize() >= 0) {
        resp.setHeader("Content-Length", String.valueOf(downloader.fileSize()));
      }
      // getName keeps only the last part of the name, so "dir/a.pdf" is sent as "a.pdf"; /writer
      // responses get no attachment header.
      if (download && downloader.fileName() != null) {
        resp.setHeader("Content-Disposition",
            "attachment; filename=\"" + new File(downloader.fileName()).getName() + "\"");
      }
    }
    writer.write(req, resp);
  }
}
