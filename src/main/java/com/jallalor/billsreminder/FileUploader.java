package com.jallalor.billsreminder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads one file into a Dropbox folder, replacing a file of the same name, with a cancelable
 * progress dialog. The observer hears about the end whatever the outcome.
 */
public class FileUploader extends AsyncTask<Void, Long, Boolean> {

	private FileInputStream mFis;

	private boolean mCanceled;
	private Long mFileLen;
	private String mErrorMsg;
	private final ProgressDialog mDialog;
	private DropboxAPI<?> mApi;
	private String mPath;
	private File mFile;
	private Context mContext;
	private DirUploader.FileUploadObserver mObserver;

	public FileUploader(Context context, DropboxAPI<?> api, String dropboxPath, File file,
			DirUploader.FileUploadObserver observer) {
		// Toasts use the application context, as in FileDownloader.
		mContext = context.getApplicationContext();

		mApi = api;
		mPath = dropboxPath;
		mFile = file;
		mFileLen = file.length();
		mObserver = observer;

		mDialog = new ProgressDialog(context);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		mDialog.setMessage(context.getResources().getString(R.string.uploading) + " " + file.getName());
		mDialog.setButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCanceled = true;
				mErrorMsg = "Canceled";

				// Closing the stream stops the upload; nothing is stored then.
				if (mFis != null)
					try {
						mFis.close();
					} catch (IOException e) {}
			}
		});

		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (mCanceled) {
				return false;
			}
			// mPath is the folder, e.g. "/BillsReminder/Receipts/".
			mFis = new FileInputStream(mFile);
			mApi.putFileOverwrite(mPath + mFile.getName(), mFis, mFileLen, new ProgressListener() {

				@Override
				public void onProgress(long bytes, long total) {
					publishProgress(bytes);
				}
			});
			return true;

		} catch (FileNotFoundException e) {
			mErrorMsg = "Couldn't read the file to upload";
		} catch (DropboxUnlinkedException e) {
			mErrorMsg = "This app wasn't authenticated properly.";
		} catch (DropboxPartialFileException e) {
			// The upload was stopped, e.g. by the user canceling it.
			mErrorMsg = "Upload canceled";
		} catch (DropboxServerException e) {
			mErrorMsg = e.body.userError;
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
		} catch (DropboxIOException e) {
			mErrorMsg = "Network error.  Try again.";
		} catch (DropboxException e) {
			mErrorMsg = "Unknown error.  Try again.";
		}
		finally {
			if (mFis != null) {
				try {
					mFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		if (!result) {
			showToast(mErrorMsg);
		}
		// DirUploader starts the next file, or shows "Completed" when none is left.
		mObserver.OnUploadFinished(!result);
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		error.show();
	}

}
