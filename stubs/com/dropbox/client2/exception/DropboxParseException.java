package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
}
