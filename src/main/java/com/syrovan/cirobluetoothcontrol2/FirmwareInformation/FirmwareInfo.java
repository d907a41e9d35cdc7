package com.syrovan.cirobluetoothcontrol2.FirmwareInformation;

import android.app.Activity;

public class FirmwareInfo extends Activity {
}
