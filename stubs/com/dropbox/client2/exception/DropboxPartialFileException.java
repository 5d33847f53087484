/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.exception;

/** A transfer stopped before all bytes were moved, e.g. because the caller closed its stream. */
public class DropboxPartialFileException extends DropboxException {
	public DropboxPartialFileException(long bytesMoved) {
		super("Transfer stopped after " + bytesMoved + " bytes");
	}
}
