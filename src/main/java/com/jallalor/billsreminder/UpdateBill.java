package com.jallalor.billsreminder;

import android.app.Activity;

public class UpdateBill extends Activity {
}
