/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's calls the app makes. A store path such as "/BillsReminder/Database/bills.db" is the
 * file of that relative path under the folder named by the system property
 * {@code dropbox.standin.root} (default: java.io.tmpdir/dropbox-standin). Every call needs a linked
 * session. Only the current version of each file is kept.
 */
public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private static final String ROOT_PROPERTY = "dropbox.standin.root";

	/** A file or folder of the store. */
	public static class Entry {
		/** The folder's entries when listed, else null. */
		public List<Entry> contents;
		/** Always false here: the stand-in keeps no deleted entries. */
		public boolean isDeleted;
		public boolean isDir;
		/** Store path, starting with "/". */
		public String path;
	}

	private final SESS_T mSession;

	public DropboxAPI(SESS_T session) {
		mSession = session;
	}

	public SESS_T getSession() {
		return mSession;
	}

	/** The entry at path; for a folder with list set, also its entries. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		File f = local(path);
		if (!f.exists()) {
			throw new DropboxServerException("Path not found: " + path, null);
		}
		Entry entry = entry(path, f);
		if (list && f.isDirectory()) {
			String[] names = f.list();
			Arrays.sort(names);
			entry.contents = new ArrayList<Entry>();
			for (String name : names) {
				String childPath = path.endsWith("/") ? path + name : path + "/" + name;
				entry.contents.add(entry(childPath, new File(f, name)));
			}
		}
		return entry;
	}

	/** Writes the file at path into os. Closing os from another thread stops the transfer. */
	public Entry getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File f = local(path);
		if (!f.isFile()) {
			throw new DropboxServerException("Path not found: " + path, null);
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				copy(in, os, f.length(), listener);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxPartialFileException(0);
		}
		return entry(path, f);
	}

	/**
	 * Stores length bytes of is at path, replacing a file already there and making missing folders.
	 * The bytes go to a file beside it, moved over it only when all arrived: a stream that fails
	 * before its end (closed to cancel) leaves the stored copy as it was.
	 */
	public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
			throws DropboxException {
		File f = local(path);
		if (f.isDirectory()) {
			throw new DropboxServerException("A folder is at " + path, null);
		}
		f.getParentFile().mkdirs();
		File part = new File(f.getPath() + ".part");
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				copy(is, out, length, listener);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			long moved = part.length();
			part.delete();
			throw new DropboxPartialFileException(moved);
		}
		if (!part.renameTo(f)) {
			part.delete();
			throw new DropboxIOException(new IOException("Couldn't store " + path));
		}
		return entry(path, f);
	}

	private static void copy(InputStream in, OutputStream out, long length, ProgressListener listener)
			throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			done += n;
			if (listener != null) {
				listener.onProgress(done, length);
			}
		}
	}

	/** The local file of a store path; every call needs a linked session. */
	private File local(String path) throws DropboxException {
		if (mSession == null || !mSession.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		String root = System.getProperty(ROOT_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath());
		return new File(root, path);
	}

	private static Entry entry(String path, File f) {
		Entry e = new Entry();
		e.path = path;
		e.isDir = f.isDirectory();
		return e;
	}
}
