/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

import java.io.IOException;

/** Reading or writing the stand-in's folder failed. */
public class DropboxIOException extends DropboxException {
	public DropboxIOException(IOException cause) {
		super(cause.getMessage(), cause);
	}
}
