/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2;

/** Told how many bytes of a transfer have been moved so far. */
public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
