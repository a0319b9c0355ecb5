package com.lantanor.faces.download;

import com.lantanor.faces.PeFacesApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Wraps one download as an input stream plus a file name. write() consumes and releases the
 * stream, so an instance serves a single download.
 */
public class PeFileDownloader implements IPeFileDownloader{

	private InputStream inputstream;
	private String fileName;
	/**
	 * -1 means the size is unknown. It stays -1 when the instance is built from a stream.
	 */
	private long size = -1L;
	
	
	/**
	 * 
	 * @param fileName file name to give to the downloading file
	 * @param relative true if fileName is resolved through the application's real path
	 */
	public PeFileDownloader(String fileName, boolean relative){
		try {
			File file = null;
			if(relative){
				file = PeFacesApplication.getInstance().getRealPath(fileName);
				inputstream = new FileInputStream(file);
			}else{
				file = new File(fileName);
				inputstream = new FileInputStream( fileName );
			}
			// Read after the stream opened, so a missing file fails before any size is taken.
			size = file.length();
			this.fileName = fileName;
		} catch (FileNotFoundException e) {
			// Wrapped unchecked so the constructor needs no throws clause; callers see a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 
	 * @param inputStream Input stream for document download
	 * @param fileName file name to give to the downloading file
	 */
	public PeFileDownloader(String fileName, InputStream inputStream){
		this.fileName = fileName;
		this.inputstream = inputStream;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Releases the stream if write() never ran. After write() the field is null, and
		// closeQuietly ignores null.
		IOUtils.closeQuietly( inputstream );
	}

	/* (non-Javadoc)
	 * @see com.lantanor.faces.download.IPeFileDownloader#fileName()
	 */
	@Override
	public String fileName(){
		return fileName;
	}
	
	/* (non-Javadoc)
	 * @see com.lantanor.faces.download.IPeFileDownloader#fileSize()
	 */
	@Override
	public long fileSize(){
		return size;
	}

	/* (non-Javadoc)
	 * @see com.lantanor.faces.download.IPeFileDownloader#mimeType()
	 */
	@Override
	public String mimeType(){
		if( fileName == null )
			return "application/octet-stream";
		// the mime table is keyed by extension, not by the whole file name
		int dot = fileName.lastIndexOf( '.' );
		// With no dot, lastIndexOf gives -1 and the whole name becomes the key; "report.pdf" gives
		// dot 6 and key "pdf".
		return PeOutputWriterManager.getMimeType( fileName.substring( dot + 1 ) );
	}
	
	/* (non-Javadoc)
	 * @see com.lantanor.faces.download.IPeFileDownloader#write(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void write(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The stream is closed even if copy throws. The response stream is left open for the
		// container.
		try {
			IOUtils.copy( inputstream, response.getOutputStream() );
		} finally {
			IOUtils.closeQuietly( inputstream );
			inputstream = null;
		}
	}

}
