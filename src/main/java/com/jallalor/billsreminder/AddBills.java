package com.jallalor.billsreminder;

import android.app.Activity;

public class AddBills extends Activity {
}
