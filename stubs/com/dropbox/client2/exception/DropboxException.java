/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

/** Base of every failure the stand-in reports. */
public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
