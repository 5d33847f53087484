/*
 * Downloads every file under a Dropbox folder into the BillsReminder folder on external storage as
 * a background task. The constructor shows a cancelable progress dialog, and doInBackground first
 * walks the remote tree with getRemoteFileList, then writes each file through mFos. onPostExecute
 * dismisses the dialog and reports either success or mErrorMsg in a toast. Cancellation crosses
 * threads through the volatile mCanceled flag and by closing mFos.
 */
package com.jallalor.billsreminder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileDownloader extends AsyncTask<Void, Long, Boolean> {

	private FileOutputStream mFos;

	/**
	 * The cancel button sets this on the UI thread while doInBackground reads it on the background
	 * thread, hence volatile.
	 */
	private volatile boolean mCanceled;
	private Long mFileLen;
	private String mErrorMsg;
	private final ProgressDialog mDialog;
	private DropboxAPI<?> mApi;
	private String mPath;
	private ArrayList<String> mRemoteFiles = new ArrayList<String>();
	private Context mContext;

	public FileDownloader(Context context, DropboxAPI<?> api,
			String dropboxPath) {
		// Toasts use the application context, while the dialog below is built on the context
		// passed in.
		mContext = context.getApplicationContext();

		mApi = api;
		mPath = dropboxPath;

		mDialog = new ProgressDialog(context);
		mDialog.setMessage(context.getResources().getString(R.string.receiving));
		mDialog.setButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCanceled = true;
				mErrorMsg = "Canceled";

				// This will cancel the getFile operation
				if (mFos != null)
					try {
						mFos.close();
					} catch (IOException e) {}
			}
		});

		mDialog.show();
	}

	/**
	 * A depth-first walk that collects the path of every non-deleted file. Each metadata call
	 * lists one folder with 1000 as the entry limit, and exceptions propagate to doInBackground.
	 */
	private void getRemoteFileList(String path) throws DropboxException {
		DropboxAPI.Entry dirent = mApi.metadata(path, 1000, null, true, null);

		for (DropboxAPI.Entry ent : dirent.contents) {
			if (!ent.isDeleted) {
				if (!ent.isDir) {
					mRemoteFiles.add(ent.path);
				} else {
					getRemoteFileList(ent.path);
				}
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (mCanceled) {
				return false;
			}
			getRemoteFileList(mPath);
			for (String remoteFile : mRemoteFiles) {
				// Cancel during the listing or between two files downloads no more.
				if (mCanceled) {
					return false;
				}

				// Turns remote paths into local paths under external storage, e.g.
				// "/BillsReminder/img/a.jpg" becomes "/img/a.jpg" and is stored at "<external
				// storage>/BillsReminder/img/a.jpg".
				String remoteFileWithPath = remoteFile.replace(
						"BillsReminder/", "");

				try {
						String localFilePath = Environment.getExternalStorageDirectory()
								+ "/BillsReminder"
								+ remoteFileWithPath;
						
					File fFile = new File(localFilePath);
					File fDir = fFile.getParentFile();
					// Creates any missing parent folders so nested remote folders are rebuilt
					// locally.
					if (!fDir.exists()) {
						fDir.mkdirs();
					}
					mFos = new FileOutputStream(localFilePath);
					mApi.getFile(remoteFile, null, mFos, null);
					mFos.close();

				} catch (FileNotFoundException e) {
					// The first local write failure stops the whole batch; files already written
					// are kept.
					mErrorMsg = "Couldn't create a local file to store the image";
					return false;
				} catch (IOException e) {
					mErrorMsg = "Couldn't store the downloaded file";
					return false;
				}
			}

			return true;

		} catch (DropboxUnlinkedException e) {
			mErrorMsg = "Dropbox is unlinked.  Link it again.";
		} catch (DropboxPartialFileException e) {
			// The download was stopped, e.g. by the user canceling it.
			mErrorMsg = "Download canceled";
		} catch (DropboxServerException e) {
			// Get the error message from Dropbox's response.
			mErrorMsg = e.body.userError;
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
		} catch (DropboxIOException e) {
			mErrorMsg = "Network error.  Try again.";
		} catch (DropboxParseException e) {
			mErrorMsg = "Dropbox error.  Try again.";
		} catch (DropboxException e) {
			mErrorMsg = "Unknown error.  Try again.";
		}
		finally {
			if (mFos != null) {
				try {
					mFos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached after any Dropbox exception, once its catch has set mErrorMsg and the finally
		// block has closed the stream.
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest percent, e.g. 2 of 3 bytes gives 66.67 + 0.5, which truncates to
		// 67.
		int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		// On failure the toast shows mErrorMsg, which is "Canceled" after the cancel button.
		if (result) {
			showToast(mContext.getResources().getString(R.string.completed));
		} else {
			showToast(mErrorMsg);
		}
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		error.show();
	}

}
