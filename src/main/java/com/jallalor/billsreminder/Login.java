package com.jallalor.billsreminder;

import android.app.Activity;

public class Login extends Activity {
}
