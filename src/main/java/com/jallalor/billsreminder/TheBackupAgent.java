/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallalor.billsreminder;

public class TheBackupAgent {}
