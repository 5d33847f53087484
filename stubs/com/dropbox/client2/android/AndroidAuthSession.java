/*
 * Local stand-in for the Dropbox SDK (com.dropbox.client2): a small replacement written from the
 * app's calls, keeping the files under one folder on this machine (see DropboxAPI).
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

/**
 * A session that is linked once it holds an access token issued for its app key. Authentication is
 * a plain local stand-in: startAuthentication grants a token at once (no account, no network).
 * The caller keeps the token (e.g. in SharedPreferences) and hands it back on the next start.
 */
public class AndroidAuthSession {
	private final AppKeyPair mAppKeys;
	private String mAccessToken;

	public AndroidAuthSession(AppKeyPair appKeys, String accessToken) {
		mAppKeys = appKeys;
		mAccessToken = accessToken;
	}

	/** Local stand-in for the sign-in screen: issues a fresh token for this app key. */
	public void startAuthentication(Context context) {
		mAccessToken = mAppKeys.key + "-" + UUID.randomUUID();
	}

	/** The token of a linked session, or null. */
	public String getAccessToken() {
		return isLinked() ? mAccessToken : null;
	}

	/** True when the session holds a token issued for its own app key. */
	public boolean isLinked() {
		return mAccessToken != null && mAccessToken.startsWith(mAppKeys.key + "-");
	}

	public void unlink() {
		mAccessToken = null;
	}
}
