package com.syrovan.cirobluetoothcontrol2.dfu;

import android.app.Activity;

import com.syrovan.cirobluetoothcontrol2.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's Nordic DFU service. DfuUpdateManager and C2419DfuUpdateManager start it and follow its
 * progress through DfuServiceListenerHelper; tapping its notification opens the main screen.
 */
public class DfuService2 extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget()
    {
        return MainActivity.class;
    }
}
