/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

/** An answer that could not be read. The local stand-in has no wire format, so it never throws this. */
public class DropboxParseException extends DropboxException {
	public DropboxParseException(String message) {
		super(message);
	}
}
