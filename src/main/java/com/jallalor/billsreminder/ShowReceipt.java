package com.jallalor.billsreminder;

import android.app.Activity;

public class ShowReceipt extends Activity {
}
