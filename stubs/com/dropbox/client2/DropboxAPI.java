package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.OutputStream;
import java.util.List;

public class DropboxAPI<SESS_T> {
	public static class Entry {
		public List<Entry> contents;
		public boolean isDeleted;
		public boolean isDir;
		public String path;
	}

	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		throw new DropboxException();
	}

	public Object getFile(String path, String rev, OutputStream os, Object listener) throws DropboxException {
		throw new DropboxException();
	}
}
