package com.jallalor.billsreminder;

import android.app.Activity;

public class Dropbox extends Activity {
}
