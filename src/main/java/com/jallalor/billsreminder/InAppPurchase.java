package com.jallalor.billsreminder;

import android.app.Activity;

public class InAppPurchase extends Activity {
}
