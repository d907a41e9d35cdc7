/*
 * Shows a screen that, once the user confirms a warning dialog, writes one command frame through
 * mainapp.mCiroLightService2 to clear all bound devices. Half a second later it disconnects that
 * service if mstate equals 20 at that point. A local broadcast receiver, registered in onCreate
 * and removed in onDestroy, closes the screen when a DISCONNECTED action arrives. Every close
 * plays the same left-to-right exit animation through the overridden finish.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.R;

public class C2419ClearAllBindDevices extends Activity {
    /**
     * Shared application state; mstate and mCiroLightService2 are read from it on both the UI
     * thread and the delay thread below.
     */
    Myaplication mainapp = Myaplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearallbinddevices);
        Tool.InitStatus(this);
        // Registered here and unregistered in onDestroy, so the screen closes on DISCONNECTED for
        // as long as it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    public void BackClick(View v) {
        finish();
    }

    public void ClearClick(View v) {
        OpenWornTipDialog();
    }

    void OpenWornTipDialog() {
        Dialog7 dialog7 = new Dialog7(this, getResources().getString(R.string.warn), getResources().getString(R.string.clearbindtip), getString(R.string.popup_no), getString(R.string.popup_yes));
        dialog7.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean isConfirm) {
                if (isConfirm) {
                    // The frame is sent at once on the UI thread; the thread below only handles
                    // the follow-up disconnect, and it starts whether or not the write went out.
                    SendClearAllBindDevicesCommand();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The disconnect waits 500 ms after the write and is skipped
                                // unless mstate is 20 by then; an exception from disconnect is
                                // swallowed.
                                Thread.sleep(500);
                                if (mainapp.mstate == 20) {
                                    // Set to true before disconnect is called; nothing in this
                                    // class resets it.
                                    mainapp.isrename = true;
                                    try {
                                        mainapp.mCiroLightService2.disconnect();
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        Window dialogWindow = dialog7.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width and height come from dimension resources converted to pixels, so the dialog keeps
        // its size across screen densities.
        params.width = (int) getResources().getDimension(R.dimen.h280dp);
        params.height = (int)getResources().getDimension(R.dimen.h150dp);
        params.dimAmount=0.3f;
        dialogWindow.setAttributes(params);
        dialog7.show();
    }

    void SendClearAllBindDevicesCommand() {
        // Six bytes: the header pair, a zero, the length byte 2 (which matches the two bytes that
        // follow it), a zero, and the CancelAllBind command in the byte marked check.
        byte[] data = new byte[]{
                Tool.GetByte(General.head1),
                Tool.GetByte(General.head2),
                Tool.GetByte(0),
                Tool.GetByte(2), //length
                Tool.GetByte(0),
                Tool.GetByte(General.CancelAllBind) //check
        };

        // Written only when mstate equals 20; otherwise nothing is sent and the caller is not
        // told, and a write exception is likewise swallowed.
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception e) {

            }
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");
        return intentFilter;
    }

    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // DISCONNECTED is the filter's only action, so this branch handles every broadcast the
            // receiver gets.
            if (action.equals("DISCONNECTED")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Wrapped so that a failure to unregister does not stop super.onDestroy from running.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including those from the back button and the receiver, so all
        // exits use the same transition.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
