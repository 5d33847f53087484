package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public static class Error {
		public String error;
		public String userError;
	}

	public Error body = new Error();
}
