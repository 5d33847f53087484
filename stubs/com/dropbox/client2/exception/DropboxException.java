package com.dropbox.client2.exception;

public class DropboxException extends Exception {
}
