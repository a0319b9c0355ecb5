package com.lantanor.faces.download;

/**
 * An output writer that is sent as a file download.
 */
public interface IPeFileDownloader extends IPeOutputWriter {

	/**
	 * @return the file name given to the downloaded file
	 */
	String fileName();

	/**
	 * @return the size in bytes, or -1 when it is unknown
	 */
	long fileSize();

	/**
	 * @return the MIME type of the file
	 */
	String mimeType();

}
