/*
 * Shows which controller settings a reset restores and, once the user confirms, writes a
 * controller reset frame and opens a waiting dialog. onCreate lists three tip lines, the first
 * naming the default Bluetooth name for the product number read from mainapp.WillConnectDevice.
 * The frame goes out only while mstate equals 20, but the waiting dialog opens after confirmation
 * either way. A local receiver closes the screen on DISCONNECTED, and every close goes through the
 * overridden finish with its exit animation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.R;

public class C2419Reset extends Activity {
    Myaplication mainapp = Myaplication.getInstance();
    private  LinearLayout ll_group=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2419reset);
        Tool.InitStatus(this);
        GetID();
        DisplayTip();
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }
    void GetID(){
        ll_group=findViewById(R.id.ll_group);
    }
    void DisplayTip(){
        if (mainapp.CurrentConnectDevice!=null){
            // Display runs only when CurrentConnectDevice is set; the product number passed is
            // taken from WillConnectDevice.
            Display(mainapp.WillConnectDevice.productnumber);
        }
    }
    void Display(int controllertype){
        // A little smaller than on the light reset screen: a width of 1080 gives a text size of
        // 14.04.
        float selectTextSize = mainapp.screenwidth * 0.013f;
        for (int i=0;i<3;i++){
           final TextView textView=new TextView(this);
           textView.setTextSize(selectTextSize);
           textView.setTextColor(getResources().getColor(R.color.labelcolor));
            switch (i) {
                case 0:
                    // controllertype picks the default name through
                    // Tool.GetResetDefaultBlueToothName; the other two lines are fixed strings.
                    textView.setText(getString(R.string.resetbluetoothnametip) + " " + Tool.GetResetDefaultBlueToothName(controllertype));
                    break;
                case 1:
                    textView.setText(getString(R.string.resetpairpasswordtip));
                    break;
                case 2:
                    textView.setText(getString(R.string.resetbrakethreasholdvolt) );
                    break;
            }
            ll_group.addView(textView);
        }
    }
    public void ResetBackClick(View v) {
        finish();
    }

    public void ResetClick(View v) {
        OpenWornTipDialog();
    }
    void OpenWornTipDialog() {

        Dialog7 dialog7 = new Dialog7(this, getResources().getString(R.string.warn), getResources().getString(R.string.resettip), getString(R.string.popup_no), getString(R.string.popup_yes));
        dialog7.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean isConfirm) {
                if (isConfirm) {
                    // The send happens before the wait dialog opens, and the dialog appears even
                    // if the send was skipped or threw, because SendResetCommand returns nothing.
                    SendResetCommand();
                    OpenWaitDialog();
                }
            }
        });

        Window dialogWindow = dialog7.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h280dp);
        params.height = (int)getResources().getDimension(R.dimen.h150dp);
        params.dimAmount=0.3f;
        dialogWindow.setAttributes(params);
        dialog7.show();
    }
    void OpenWaitDialog(){
        // This class keeps no reference to dialog9 and never dismisses it.
        Dialog9 dialog9=new Dialog9(this);
        Window dialogWindow= dialog9.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h250dp);
        params.height = (int)getResources().getDimension(R.dimen.h130dp);
        // Zero x and y offsets leave the window where its gravity places it.
        params.x = 0;
        params.y = 0;
        params.dimAmount=0.5f;
        dialogWindow.setAttributes(params);
        dialog9.show();
    }

    //控制器恢复出厂设置命令
    void SendResetCommand() {
        // Six bytes: the header pair, a zero, the length 2 (which matches the two bytes after it),
        // a zero, and General.Reset in the byte marked checksum.
        byte []data=
        new byte[]{
                Tool.GetByte(General.head1),  //0x14
                Tool.GetByte(General.head2),  //0x41
                Tool.GetByte(0x00),
                Tool.GetByte(0x02),  //长度
                Tool.GetByte(0x00),
                Tool.GetByte(General.Reset),  //校验和
        };
        // Skipped unless mstate is 20, and a write exception is swallowed, so the caller never
        // learns whether the frame went out.
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception e) {

            }
        }
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");  //连接断开
        return intentFilter;
    }
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DISCONNECTED")) {
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        try {
            // Guarded so an unregister failure still lets super.onDestroy run.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close, including the receiver's, so all exits share one animation.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
