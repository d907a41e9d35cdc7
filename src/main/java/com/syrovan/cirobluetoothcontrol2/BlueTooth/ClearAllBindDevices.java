/*
 * Asks the user to confirm, then tells the connected light to drop every phone binding and
 * disconnects. onCreate registers a local receiver for the "DISCONNECTED" action and onDestroy
 * removes it, so a lost link closes the screen while it is alive. On confirmation the command is
 * written only when the shared mstate is 20, and a worker thread then waits 500 ms before
 * disconnecting. Connection state and the service both come from the shared Myaplication instance.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.R;

public class ClearAllBindDevices extends Activity {

    /**
     * Taken when the activity object is built, which happens after the application's onCreate has
     * set the instance.
     */
    Myaplication mainapp= Myaplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearallbinddevices);
        Tool.InitStatus(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());//注册本地蓝牙广播监听器
    }
    public void BackClick(View view){
        finish();
    }
    public void ClearClick(View view){
        OpenWornTipDialog();
    }
    void OpenWornTipDialog(){
        final Dialog7 dialog = new Dialog7(ClearAllBindDevices.this,getResources().getString(R.string.warn), getResources().getString(R.string.clearbindtip), getString(R.string.popup_no), getString(R.string.popup_yes));
        dialog.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean isok) {
                // Nothing is sent when the user declines.
                if(isok){
                    SendClearAllBindDevicesCommand();
                    // The 500 ms pause runs off the UI thread and keeps the write ahead of the
                    // disconnect.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                // Checked again after the pause because the link may already have
                                // dropped; isrename is set before disconnect() is called.
                                if(mainapp.mstate== 20){ //20:已连接
                                    mainapp.isrename=true;
                                    try {
                                        // Any exception here is ignored, including the one thrown
                                        // while the service is still null.
                                        mainapp.mCiroLightService2.disconnect();
                                    }catch (Exception e){}
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // getDimension returns pixels as a float; the cast drops the fraction.
        p.width = (int) getResources().getDimension(R.dimen.h280dp);
        p.height = (int) getResources().getDimension(R.dimen.h150dp);
        p.dimAmount = 0.3f; //设置背景变暗程度
        dialog.getWindow().setAttributes(p); //设置生效
        dialog.show();
    }
    void  SendClearAllBindDevicesCommand(){
        //帧头 + 清除所有绑定命令
        byte[] command=new byte[]{Tool.GetByte(General.head1),Tool.GetByte(General.head2),Tool.GetByte(3), Tool.GetByte(0), Tool.GetByte(0), Tool.GetByte(General.CancelAllBind)};
        // The frame begins with the two header constants from General and ends with CancelAllBind
        // (0xFA). It is built even when nothing is connected, but it is written only when mstate
        // is 20, and a failed write is swallowed.
        if(mainapp.mstate== 20){
              try {
                  mainapp.mCiroLightService2.writeRXCharacteristic(command);
              }catch (Exception e){}
        }
    }
    /**
     * 此intent 筛选器定义了此活动可以处理哪种广播信息
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");//定义接收断开蓝牙连接
        return intentFilter;
    }
    //接收蓝牙广播
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("DISCONNECTED")) {  //蓝牙连接断开广播
                ClearAllBindDevices.this.finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        try {
            // The unregister call is wrapped so that a failure cannot stop super.onDestroy from
            // running.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);//解注册监听器
        }catch (Exception e){}
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so it sets the closing transition for every exit path, the back
        // button and the disconnect receiver alike.
        this.overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
