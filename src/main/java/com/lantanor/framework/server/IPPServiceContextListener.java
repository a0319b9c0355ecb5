/*
 * Sets up shared state when the servlet context starts and undoes it when it stops. Start
 * publishes a ServletHost under the "host" attribute, ties the upload library's temp-file cleaner
 * to the context lifecycle and ensures a cache folder exists. Stop clears the attribute, stops the
 * cleaner, then stops PeOutputWriterManager.
 */
package com.lantanor.framework.server;

import com.lantanor.faces.download.PeOutputWriterManager;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.fileupload.servlet.FileCleanerCleanup;

/**
 * Ouvinte de carga inicial do servidor
 */
public class IPPServiceContextListener implements ServletContextListener {

  /**
   * IndexHtmlServlet appends this as ?v= to every asset URL, so changing it changes the URLs and
   * forces fresh downloads.
   */
  public static String performerVersion = "1.1.1";
  /**
   * IndexHtmlServlet.init reads the title init parameter only while this is blank.
   */
  public static String applicationName;
  FileCleanerCleanup fileCleanerCleanup;
  
  @Override
  public void contextInitialized(ServletContextEvent sce) {

    ServletContext context = sce.getServletContext();

    context.setAttribute("host", new ServletHost(context));

    fileCleanerCleanup = new FileCleanerCleanup();
    fileCleanerCleanup.contextInitialized(sce);

    // Only this one folder is created, not missing parents, and an existing folder is left
    // untouched.
    File cacheFolder = new File(context.getRealPath("cache"));
    if (!cacheFolder.exists()) {
      cacheFolder.mkdir();
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    ServletContext context = sce.getServletContext();
    context.setAttribute("host", null);

    if (fileCleanerCleanup != null) {
      fileCleanerCleanup.contextDestroyed(sce);
      fileCleanerCleanup = null;
    }

    PeOutputWriterManager.stop();
  }

}
