package com.syrovan.cirobluetoothcontrol2.About;

import android.app.Activity;

public class About extends Activity {
}
