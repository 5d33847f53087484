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
 * session. The stand-in keeps only the current version of each file: no hashes, no revisions.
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
		/** Store path, starting with "/" and without a trailing "/". */
		public String path;
	}

	private final SESS_T mSession;

	public DropboxAPI(SESS_T session) {
		mSession = session;
	}

	public SESS_T getSession() {
		return mSession;
	}

	/** The entry at path; for a folder with list set, also its entries (at most fileLimit). */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		checkCall(hash, rev);
		String storePath = normalize(path);
		File f = local(storePath);
		if (!f.exists()) {
			throw new DropboxServerException("Path not found: " + storePath, null);
		}
		Entry entry = entry(storePath, f);
		if (list && f.isDirectory()) {
			String[] names = f.list();
			if (names == null) {
				throw new DropboxIOException(new IOException("Cannot list " + f));
			}
			if (names.length > fileLimit) {
				throw new DropboxServerException("Too many entries in " + storePath + " (limit "
						+ fileLimit + ")", null);
			}
			Arrays.sort(names);
			entry.contents = new ArrayList<Entry>();
			for (String name : names) {
				String childPath = storePath.equals("/") ? "/" + name : storePath + "/" + name;
				entry.contents.add(entry(childPath, new File(f, name)));
			}
		}
		return entry;
	}

	/** Writes the file at path into os. Closing os from another thread stops the transfer. */
	public Entry getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		checkCall(null, rev);
		String storePath = normalize(path);
		File f = local(storePath);
		if (!f.isFile()) {
			throw new DropboxServerException((f.exists() ? "Not a file: " : "Path not found: ")
					+ storePath, null);
		}
		InputStream in;
		try {
			in = new FileInputStream(f);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		try {
			copy(in, os, f.length(), listener, false);
		} finally {
			closeQuietly(in);
		}
		return entry(storePath, f);
	}

	/**
	 * Stores length bytes of is at path, replacing a file already there and making missing folders.
	 * When is ends or fails early nothing is stored.
	 */
	public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
			throws DropboxException {
		checkCall(null, null);
		String storePath = normalize(path);
		if (storePath.equals("/")) {
			throw new DropboxServerException("Not a file path: " + path, null);
		}
		File f = local(storePath);
		if (f.isDirectory()) {
			throw new DropboxServerException("A folder is at " + storePath, null);
		}
		File dir = f.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new DropboxServerException("Cannot make the folder of " + storePath
					+ " (a file may be in the way)", null);
		}
		File part = new File(dir, "." + f.getName() + ".part");
		OutputStream out;
		try {
			out = new FileOutputStream(part);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		try {
			copy(is, out, length, listener, true);
			out.close();
			if (!part.renameTo(f)) {
				throw new IOException("Cannot replace " + f);
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		} finally {
			closeQuietly(out);
			part.delete();
		}
		return entry(storePath, f);
	}

	/** Moves exactly length bytes; a short or failing input (upload) or output (download) is partial. */
	private static void copy(InputStream in, OutputStream out, long length, ProgressListener listener,
			boolean upload) throws DropboxException {
		byte[] buf = new byte[8192];
		long done = 0;
		while (done < length) {
			int n;
			try {
				n = in.read(buf, 0, (int) Math.min(buf.length, length - done));
			} catch (IOException e) {
				if (upload) {
					throw new DropboxPartialFileException(done);
				}
				throw new DropboxIOException(e);
			}
			if (n < 0) {
				throw new DropboxPartialFileException(done);
			}
			try {
				out.write(buf, 0, n);
			} catch (IOException e) {
				if (upload) {
					throw new DropboxIOException(e);
				}
				throw new DropboxPartialFileException(done);
			}
			done += n;
			if (listener != null) {
				listener.onProgress(done, length);
			}
		}
	}

	/** Every call needs a linked session; hash and rev must be null (no history is kept). */
	private void checkCall(String hash, String rev) throws DropboxException {
		if (mSession == null || !mSession.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		if (hash != null || rev != null) {
			throw new DropboxServerException("The stand-in keeps no hashes or old revisions", null);
		}
	}

	/** "/a//b/" -> "/a/b"; refuses "." and ".." so no path leaves the root folder. */
	private static String normalize(String path) throws DropboxException {
		StringBuilder sb = new StringBuilder();
		for (String part : (path == null ? "" : path).split("/")) {
			if (part.length() == 0) {
				continue;
			}
			if (part.equals(".") || part.equals("..")) {
				throw new DropboxServerException("Bad path: " + path, null);
			}
			sb.append('/').append(part);
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	private static File local(String storePath) {
		String root = System.getProperty(ROOT_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath());
		return new File(root, storePath.substring(1));
	}

	private static Entry entry(String storePath, File f) {
		Entry e = new Entry();
		e.path = storePath;
		e.isDir = f.isDirectory();
		return e;
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// nothing left to do
		}
	}
}
