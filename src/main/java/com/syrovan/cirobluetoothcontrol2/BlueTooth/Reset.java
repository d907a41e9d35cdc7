/*
 * Shows which settings a factory reset will restore on the device held by the shared Myaplication
 * instance and, once the user confirms, writes a reset frame to it over Bluetooth. onCreate builds
 * the list once, one TextView per reset item, greying out items the product number does not
 * support. ResetClick opens a yes/no dialog whose positive answer calls SendResetCommand, which
 * writes only when the shared connection state is 20. A local "DISCONNECTED" broadcast, registered
 * in onCreate and unregistered in onDestroy, closes the screen, and finish adds a left-to-right
 * exit animation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.R;

public class Reset extends Activity
{
    //全局变量
    Myaplication mainapp =  Myaplication.getInstance();
    //UI类
    private LinearLayout ll_group = null;
    // 广播
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("DISCONNECTED"))
            {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        //初始化页面
        Tool.InitStatus(this);

        // Order matters: the container is looked up before DisplayTip adds rows to it, and the
        // receiver is registered only after the list is built.
        GetID();
        DisplayTip();
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    void GetID()
    {
        ll_group  = (LinearLayout)findViewById(R.id.ll_group);
    }
    void DisplayTip()
    {
        // When CurrentConnectDevice is null no rows are added and the list stays empty.
        if(mainapp.CurrentConnectDevice != null)
        {
            Display(mainapp.WillConnectDevice.productnumber);
        }
    }
    /**
     * Builds eleven rows, index 0 to 10, in a fixed order: start animation, run animation, run
     * brightness, turn mode, turn colour, brake, burst, Bluetooth name, pairing password, bound
     * devices and over-current. haveVisible[i] only picks the text colour, so an unsupported row
     * is still shown, drawn in disablecolor.
     */
    void Display(int id)
    {
        // Text size scales with screen width: on a 1080-pixel-wide screen, 1080 × 0.015 = 16.2,
        // which setTextSize reads in sp.
        float fdpdefaultsize = mainapp.screenwidth * (float)0.015;
        //每一项是否可复位，最后一项(过流)默认不可用
        int[] haveVisible = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0};
        // Products 2, 3, 15, 17 and 18 lose turn mode and turn colour. Products 9, 10 and 14 lose
        // run animation, run brightness and turn colour. Product 12 loses the same three but is
        // the only one that enables over-current. Any other number keeps rows 0 to 9 enabled.
        switch (id)
        {
            case 2:
            case 3:
            case 15:
            case 17:
            case 18:
            {
                haveVisible[3] = 0;
                haveVisible[4] = 0;
                break;
            }
            case 9:
            case 10:
            case 14:
            {
                haveVisible[1] = 0;
                haveVisible[2] = 0;
                haveVisible[4] = 0;
                break;
            }
            case 12:
            {
                haveVisible[1] = 0;
                haveVisible[2] = 0;
                haveVisible[4] = 0;
                haveVisible[10] = 1;
                break;
            }
            default:
            {
                break;
            }
        }
        for (int i = 0; i < haveVisible.length; i++)
        {
            TextView textview = new TextView(this);
            textview.setTextSize(fdpdefaultsize);
            textview.setTextColor(this.getResources().getColor(R.color.labelcolor));

            if (haveVisible[i] == 0)
            {
                textview.setTextColor(this.getResources().getColor(R.color.disablecolor));
            }
            else
            {
                textview.setTextColor(this.getResources().getColor(R.color.labelcolor));
            }

            switch (i)
            {
                case 0:
                {
                    textview.setText(getString(R.string.resetstartanimtip));
                    break;
                }
                case 1:
                {
                    textview.setText(getString(R.string.resetrunanimtip));
                    break;
                }
                case 2:
                {
                    // The default value is appended with no separator, and
                    // GetResetDefaultRunBrightness gives 7 for every product.
                    textview.setText(getString(R.string.resetrunbrightnesstip) + Tool.GetResetDefaultRunBrightness(id));
                    break;
                }
                case 3:
                {
                    String fs = getString(R.string.resetturnmodetip);
                    // Products 13, 16 and 19, the ones IsSameC2237 accepts, show turn mode 2;
                    // every other product shows 1.
                    if (Tool.IsSameC2237(id))
                    {
                        fs += (" 2");
                    }
                    else
                    {
                        fs += (" 1");
                    }
                    textview.setText(fs);
                    break;
                }
                case 4:
                {
                    String fs = getString(R.string.resetturncolortip);
                    // Products 4, 6, 11, 13, 16 and 19 reset the turn colour to yellow, all others
                    // to red.
                    if (Tool.IsTwoColorProduct(id))
                    {
                        fs += (" " + getString(R.string.yellow));
                    }
                    else
                    {
                        fs += (" " + getString(R.string.red));
                    }
                    textview.setText(fs);
                    break;
                }
                case 5:
                {
                    textview.setText(getString(R.string.resetbrakeanimtip));
                    break;
                }
                case 6:
                {
                    textview.setText(getString(R.string.resetburstanimtip));
                    break;
                }
                case 7:
                {
                    // An unknown product number gets the fallback name from
                    // GetResetDefaultBlueToothName.
                    textview.setText(getString(R.string.resetbluetoothnametip) + " " + Tool.GetResetDefaultBlueToothName(id));
                    break;
                }
                case 8:
                {
                    textview.setText(getString(R.string.resetpairpasswordtip));
                    break;
                }
                case 9:
                {
                    textview.setText(getString(R.string.resetbinddevicestip));
                    break;
                }
                case 10:
                {
                    textview.setText(getString(R.string.resetovercurrenttip));
                    break;
                }
            }
            // Rows are appended in index order, so the on-screen order matches the haveVisible
            // slots.
            ll_group.addView(textview);
        }
    }

    /**
     * Goes through the overridden finish, so the exit animation plays.
     */
    public void ResetBackClick(View view)
    {
        this.finish();
    }
    public void ResetClick(View view)
    {
        //询问是否需要复位
        OpenWornTipDialog();
    }
    void OpenWornTipDialog()
    {
        Dialog7 dialog = new Dialog7(this, getResources().getString(R.string.warn), getResources().getString(R.string.resettip), getString(R.string.popup_no), getString(R.string.popup_yes));
        dialog.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter()
        {
            @Override
            public void OnDialog7Back(Boolean result)
            {
                // result is a Boolean that is unboxed here, so a null result would throw a
                // NullPointerException; only true sends the reset.
                if (result == true)
                {
                    SendResetCommand();
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        // Size and dimming are set before show(). getDimension already returns pixels, and
        // dimAmount 0.3 darkens the screen behind the dialog by 30 %.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width= ((int)(this.getResources().getDimension(R.dimen.h280dp)));
        p.height = ((int)(this.getResources().getDimension(R.dimen.h150dp)));
        p.dimAmount=0.3f;
        dialog.getWindow().setAttributes(p);

        dialog.show();
    }

    //复位操作
    void SendResetCommand()
    {
        // This is a six-byte reset frame: header, length, two zero address bytes and the command.
        byte[] b = new byte[6];
        // Each value goes through Tool.GetByte, which maps an unsigned 0–255 value onto Java's
        // signed byte, so header values of 128 or more are stored as negative numbers.
        b[0] = Tool.GetByte(General.head1);
        b[1] = Tool.GetByte(General.head2);
        b[2] = Tool.GetByte((byte)3);
        b[3] = Tool.GetByte(0);
        b[4] = Tool.GetByte((byte)0);
        b[5] = Tool.GetByte(General.Reset);
        // The frame goes out only when mstate is 20. In any other state, or if
        // writeRXCharacteristic throws, nothing is sent and the user gets no notice.
        if (mainapp.mstate == 20)
        {
            //连接蓝牙成功
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(b);
            }
            catch (Exception ex)
            {
            }
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter fi = new IntentFilter();
        // The string must match the action sent through LocalBroadcastManager, for example by
        // Tool.broadcastUpdate.
        fi.addAction("DISCONNECTED");
        return fi;
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Any exception from unregistering is swallowed so that super.onDestroy() still runs.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        }
        catch (Exception ex)
        {
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        // Both ResetBackClick and the disconnect receiver close the screen through this method, so
        // both use the same exit transition.
        super.finish();
        //设置退出动画
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
