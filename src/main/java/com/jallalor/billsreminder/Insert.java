package com.jallalor.billsreminder;

public class Insert {
	public String getDate() {
		return null;
	}

	public int getStatIntAmount() {
		return 0;
	}
}
