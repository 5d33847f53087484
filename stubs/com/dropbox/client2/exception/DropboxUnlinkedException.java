package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
}
