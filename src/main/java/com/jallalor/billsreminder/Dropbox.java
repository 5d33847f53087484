package com.jallalor.billsreminder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Dropbox backup: link or unlink the account, upload the BillsReminder folder of external storage
 * (database backup and receipts) and download it back to the same place.
 */
public class Dropbox extends Activity {

	final static private String APP_KEY = "billsreminder";
	final static private String APP_SECRET = "billsreminder";

	// The access token is kept here so the link survives a restart.
	final static private String ACCOUNT_PREFS_NAME = "dropbox_prefs";
	final static private String ACCESS_TOKEN_NAME = "ACCESS_TOKEN";

	// FileDownloader strips "BillsReminder/" from each remote path and writes it under the local
	// BillsReminder folder, so the remote folder must be "/BillsReminder/".
	final static private String DROPBOX_DIR = "/BillsReminder/";

	DropboxAPI<AndroidAuthSession> mApi;
	private boolean mLoggedIn;

	private Button auth_button;
	private Button photo_button;
	private Button roulette_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);

		AndroidAuthSession session = buildSession();
		mApi = new DropboxAPI<AndroidAuthSession>(session);

		auth_button = (Button)findViewById(R.id.auth_button);
		photo_button = (Button)findViewById(R.id.photo_button);
		roulette_button = (Button)findViewById(R.id.roulette_button);

		auth_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mLoggedIn) {
					logOut();
				} else {
					mApi.getSession().startAuthentication(Dropbox.this);
					if (mApi.getSession().isLinked()) {
						storeKeys(mApi.getSession().getAccessToken());
						setLoggedIn(true);
					}
				}
			}
		});

		photo_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The local path ends with "/" so DirUploader's relative paths start without one.
				String path = Environment.getExternalStorageDirectory() + "/BillsReminder/";
				new DirUploader().uploadDir(Dropbox.this, mApi, DROPBOX_DIR, path);
			}
		});

		roulette_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FileDownloader download = new FileDownloader(Dropbox.this, mApi, DROPBOX_DIR);
				download.execute();
			}
		});

		setLoggedIn(mApi.getSession().isLinked());
	}

	private void logOut() {
		mApi.getSession().unlink();
		clearKeys();
		setLoggedIn(false);
	}

	// Upload and download are shown only while linked.
	private void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
		if (loggedIn) {
			auth_button.setText(getResources().getString(R.string.unlink_dropbox));
			photo_button.setVisibility(View.VISIBLE);
			roulette_button.setVisibility(View.VISIBLE);
		} else {
			auth_button.setText(getResources().getString(R.string.link_dropbox));
			photo_button.setVisibility(View.GONE);
			roulette_button.setVisibility(View.GONE);
		}
	}

	private void storeKeys(String token) {
		SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(ACCESS_TOKEN_NAME, token);
		edit.commit();
	}

	private void clearKeys() {
		SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		// null while not linked
		String token = prefs.getString(ACCESS_TOKEN_NAME, null);
		return new AndroidAuthSession(appKeyPair, token);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
