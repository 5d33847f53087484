package com.jallalor.billsreminder;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
