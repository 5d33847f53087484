/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

/** The session is not linked, so the store answers nothing. */
public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException() {
		super("The session is not linked");
	}
}
