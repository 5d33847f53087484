/*
 * Uploads a local directory tree to Dropbox one file at a time. uploadDir collects every file path
 * under the local root into mFiles, and startNext then starts a FileUploader with mObserver for
 * the head of that queue. Each OnUploadFinished call starts the next file until the queue is
 * empty, then shows a completion toast.
 */
package com.jallalor.billsreminder;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.util.Vector;

public class DirUploader {

	private DropboxAPI<?> mApi;
	private FileUploader mUploader;
	private Context mContext;
	private String mPath;
	private Vector<String> mFiles = new Vector<String>();
	public static Boolean sDeletedDBDir = false;
	private String mDBPath;

	/**
	 * Recurses into readable directories and adds everything else by absolute path, so the queue
	 * is filled depth first in listFiles order.
	 */
	public void getAllFiles(String dir) {
		File fileRoot = new File(dir);
		if (fileRoot.exists()) {
			File fileList[] = fileRoot.listFiles();
			for (File file : fileList) {
				if (file.isDirectory()&&file.canRead()) {
					getAllFiles(file.getAbsolutePath());
				} else {
					mFiles.add(file.getAbsolutePath());
				}
			}
		}
	}

	FileUploadObserver mObserver = new FileUploadObserver() {

		@Override
		public void OnUploadFinished(boolean error) {
			// The error flag does not change the flow; after a failed file as after a good one,
			// the next queued file starts.
			if (mFiles.size() == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.completed),
						Toast.LENGTH_LONG).show();
			} else {
				startNext();
			}
		}
	};

	private void startNext() {
		if (mFiles.size() > 0) {
			String file = mFiles.elementAt(0);
			mFiles.remove(0);
			File f = new File(file);
			// Maps the local path onto the remote root and drops the file name to get the target
			// folder. For example, mPath "/sdcard/BR", file "/sdcard/BR/img/a.jpg" and mDBPath
			// "/BillsReminder" give "/BillsReminder/img/a.jpg", then "/BillsReminder/img/".
			String dbPath = mDBPath + file.replace(mPath, "");
			dbPath = dbPath.substring(0, (dbPath.length() - f.getName().length()));
			Log.d("mpath", mPath);
			mUploader = new FileUploader(mContext, mApi, dbPath, f, mObserver);
			mUploader.execute();
		}
	}

	public void uploadDir(Context context, DropboxAPI<?> mApi, String dropboxPath,
			String path) {
		this.mApi = mApi;
		mContext = context;
		mPath = path;
		this.mDBPath = dropboxPath;
		sDeletedDBDir = false;
		getAllFiles(path);
		if (mFiles.size() == 0) {
			Toast.makeText(mContext,"No file in target directory", Toast.LENGTH_LONG).show();
		} else {
			startNext();
		}
	}

	public interface FileUploadObserver {
		public void OnUploadFinished(boolean error);
	}
}
