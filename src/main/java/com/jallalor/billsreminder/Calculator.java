package com.jallalor.billsreminder;

import android.app.Activity;

public class Calculator extends Activity {
}
