package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {
}
