package com.jallalor.billsreminder;

import java.io.File;

/** The part of the host that Android's installer plays: the app's data folder, emptied per test. */
public final class TestData {
	public static final File DB = new File("/data/data/com.jallalor.billsreminder/databases/bills.db");

	private TestData() {
	}

	/** Makes the databases folder and removes the copy an earlier test left there. */
	public static void freshInstall() {
		DB.getParentFile().mkdirs();
		DB.delete();
	}
}
