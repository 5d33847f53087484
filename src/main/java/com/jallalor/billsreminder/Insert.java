package com.jallalor.billsreminder;

/**
 * One bill entry as Compare (by date, when Compare.budgetdatecheck is false) and SortByAmount
 * (by amount) sort it.
 */
public class Insert {
	String date;
	int amount;

	public Insert(String date, int amount) {
		this.date = date;
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public int getStatIntAmount() {
		return amount;
	}
}
