package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
}
