package com.syrovan.cirobluetoothcontrol2.FCCStatement;

import android.app.Activity;

public class FCCStatement extends Activity {
}
