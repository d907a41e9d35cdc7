/*
 * Shows the factory defaults that a light reset restores, then, once the user confirms, writes a
 * reset frame carrying the selected product's hardware version. onCreate builds eight text lines
 * from C2419Tool defaults for mainapp.mC2419ProductAllInfo at index mainapp.witchproduct, so that
 * list and index must be valid before the screen opens. When the frame is confirmed and written, a
 * success dialog follows; its OK button broadcasts ACTION_LIGHTDISCONNECT and closes the screen. A
 * local receiver also closes the screen on DISCONNECTED or ACTION_LIGHTDISCONNECT.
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

import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;

public class C2419LightReset extends Activity {
    Myaplication mainapp = Myaplication.getInstance();
    /**
     * Display appends the generated text lines to this container, so GetID must run before Display
     * or addView hits a null reference.
     */
    private  LinearLayout ll_group=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2419lightreset);
        Tool.InitStatus(this);
        GetID();
        DisplayTip();
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }
    void GetID(){
        ll_group=findViewById(R.id.ll_group);
    }
    void DisplayTip(){
        // Lines are added only when CurrentConnectDevice is set; the product number passed on is
        // read from WillConnectDevice.
        if (mainapp.CurrentConnectDevice!=null){
            Display(mainapp.WillConnectDevice.productnumber);
        }
    }
    void Display(int controllertype){
        // Text size scales with screen width: a width of 1080 gives 16.2, which setTextSize reads
        // as scaled pixels.
        float selectTextSize = mainapp.screenwidth * 0.015f;
        // One entry per line below; a 0 greys that line with disablecolor and a 1 keeps
        // labelcolor. Every entry is 1, so all eight lines use the label color.
        int []flag={
                1,//0
                1,//1
                1,//2
                1,//3
                1,//4
                1,//5
                1,//6
                1//7
        };
        for (int i=0;i<8;i++){
           final TextView textView=new TextView(this);
           textView.setTextSize(selectTextSize);
           textView.setTextColor(getResources().getColor(R.color.labelcolor));
           if (flag[i]==0){
               textView.setTextColor(getResources().getColor(R.color.disablecolor));
           }else {
               textView.setTextColor(getResources().getColor(R.color.labelcolor));
           }
            // Indexes 0 to 6 map to fixed tip lines; index 7 falls to default and shows the
            // default device name.
            switch (i) {
                case 0:
                    textView.setText(getString(R.string.resetstartanimtip));
                    break;
                case 1:
                    textView.setText(getString(R.string.resetrunanimtip));
                    break;
                case 2:
                    // Cases 2, 3, 4 and 7 each look up the selected product's HardwareVersion and
                    // append a default that C2419Tool computes for it.
                    textView.setText(getString(R.string.resetrunbrightnesstip)+ C2419Tool.GetDefaultRunBrightness(mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).HardwareVersion));
                    break;
                case 3:
                    textView.setText(getString(R.string.resetturnmodetip)+" "+ C2419Tool.DefaultTurnMode(mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).HardwareVersion));
                    break;
                case 4:
                    String resetturncolortip = getString(R.string.resetturncolortip);
                    int turncolor=C2419Tool.DefaultTurnColor(mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).HardwareVersion);
                    // A turn color of 1 shows yellow; any other value, including 0, shows red.
                    if( turncolor==1){
                        resetturncolortip = resetturncolortip + " " + getString(R.string.yellow);
                    }else{
                        resetturncolortip = resetturncolortip + " " + getString(R.string.red);
                    }
                    textView.setText(resetturncolortip);
                    break;
                case 5:
                    textView.setText(getString(R.string.resetbrakeanimtip));
                    break;
                case 6:
                    textView.setText(getString(R.string.resetburstanimtip));
                    break;
                    default:
                        textView.setText(getString(R.string.resetdevicenametip) + " " + C2419Tool.GetDefaultDisplayNameByHardwareVersion(mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).HardwareVersion));
                        break;
            }
            // Each pass appends a new TextView, so calling Display twice would show every line
            // twice.
            ll_group.addView(textView);
        }
    }
    public void ResetBackClick(View v) {
        finish();
    }

    public void ResetClick(View v) {
        OpenWornTipDialog();
    }
    void OpenResultDialog(String tip){
        // Used only for the success message; the dialog is built and sized here, and closing it
        // leads out of the screen.
        ResultDialog resultDialog=new ResultDialog(this,tip,getString(R.string.Ok));
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h250dp);
        params.height = (int)getResources().getDimension(R.dimen.h150dp);
        params.dimAmount=0.5f;
        dialogWindow.setAttributes(params);
        // Outside taps do not dismiss it, which leaves the result button as the path that
        // broadcasts and finishes.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean result) {
                // Sends ACTION_LIGHTDISCONNECT, an action this screen's own receiver also answers
                // with finish; finish is then called directly as well.
                Tool.broadcastUpdate(C2419LightReset.this, "ACTION_LIGHTDISCONNECT");
                finish();
            }
        });
        resultDialog.show();
    }
    void OpenWornTipDialog() {

        Dialog7 dialog7 = new Dialog7(this, getResources().getString(R.string.warn), getResources().getString(R.string.resettip), getString(R.string.popup_no), getString(R.string.popup_yes));
        dialog7.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean isConfirm) {
                // The && makes SendResetCommand run only after confirmation, so a cancelled dialog
                // sends nothing.
                if (isConfirm && SendResetCommand(mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).HardwareVersion)) {

                    // The success dialog appears 500 ms after the frame was written, on a timer
                    // that does not wait for any reply; a skipped or failed write shows nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                // The sleep runs on a background thread, so the dialog has to be
                                // posted back to the UI thread, and only while this screen is open.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing() || isDestroyed()) return;
                                        OpenResultDialog(getString(R.string.resetsucesstip));
                                    }
                                });
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }).start();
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
    //恢复出厂设置命令
    boolean SendResetCommand(int type) {
        // Ten bytes in all; the length byte 6 matches the six bytes after it, from the hardware
        // version through the final 3.
        byte[] data=
        new byte[]{
                Tool.GetByte(General.head1),  //0x14
                Tool.GetByte(General.head2),  //0x41
                Tool.GetByte(0),
                Tool.GetByte(6),  //长度
                Tool.GetByte(type),  //硬件版本
                Tool.GetByte(General.CanResetCommand), //指令
                Tool.GetByte(0),
                Tool.GetByte(0),
                Tool.GetByte(0),
                Tool.GetByte(3),  //校验和
        };
        // Unlike the other reset screens, this send is gated on iscantranslatedata rather than
        // mstate == 20. The result says whether the frame was written.
        if (mainapp.iscantranslatedata) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
                // true is returned only after writeRXCharacteristic returns without throwing; a
                // thrown exception falls through to false.
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");  //连接断开
        // Both actions lead to the same finish, so either a link loss or the result dialog's
        // broadcast closes the screen.
        intentFilter.addAction("ACTION_LIGHTDISCONNECT");  //连接断
        return intentFilter;
    }

    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DISCONNECTED")) {
                finish();
            } else if (action.equals("ACTION_LIGHTDISCONNECT")) {
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        try {
            // Guarded so an unregister failure cannot keep super.onDestroy from running.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, whether from the buttons, the result dialog or the receiver, passes through
        // here and gets the same animation.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
