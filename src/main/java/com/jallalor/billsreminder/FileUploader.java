package com.jallalor.billsreminder;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;

import java.io.File;

public class FileUploader extends AsyncTask<Void, Long, Boolean> {
	public FileUploader(Context context, DropboxAPI<?> api, String dropboxPath, File file,
			DirUploader.FileUploadObserver observer) {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return false;
	}
}
