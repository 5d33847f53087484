/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

/** The store refused the request (missing path, wrong kind of entry). */
public class DropboxServerException extends DropboxException {
	public static class Error {
		/** Technical description of the refusal. */
		public String error;
		/** Text meant for the user, or null when there is none. */
		public String userError;
	}

	public Error body = new Error();

	public DropboxServerException(String error, String userError) {
		super(error);
		body.error = error;
		body.userError = userError;
	}
}
