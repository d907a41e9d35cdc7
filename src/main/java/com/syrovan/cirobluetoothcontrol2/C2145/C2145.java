/*
 * Activity screen that connects to one Bluetooth light device, reads its whole settings record,
 * shows it in spinners, seek bars and switches, and writes each user change back to the device as
 * a framed command. onCreate registers a local broadcast receiver and, one second later, builds
 * the views, asks the service to connect and starts a ten-second timeout thread. After that,
 * "CANSENDATA" starts pairing, a pairing success starts a state read, and the state reply fills
 * productInfo and refreshes every control. productInfo is the single in-memory copy of the device
 * settings, written both by doit from replies and by the UI listeners before they send; mainapp
 * holds state shared with other screens (service, connection state, run-animation group list, copy
 * buffer). Every outgoing frame is 0x14 0x41, a length byte equal to total size minus 3, two
 * address bytes and a command byte, and it is written only while mainapp.mstate equals 20, with
 * write exceptions ignored.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.ClearAllBindDevices;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.RenameDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Reset;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog10;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.FCCStatement.FCCStatement;
import com.syrovan.cirobluetoothcontrol2.FirmwareInformation.FirmwareInfo;
import com.syrovan.cirobluetoothcontrol2.OpenRunAnimTipDialog;
import com.syrovan.cirobluetoothcontrol2.ProductInfo;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ReSpinner;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.SpinnerAdapter;
import com.syrovan.cirobluetoothcontrol2.dfu.DfuUpdateManager;

import java.util.Locale;

/**
 * One screen per connection: it keeps no state across instances except what lives in mainapp and
 * in the "cirobluetoothcontrol" preferences file, and every exit path goes through QuitProductView
 * or finish.
 */
public class C2145 extends Activity {
    /**
     * Application-wide singleton, read once at construction. This screen reads the chosen device
     * (WillConnectDevice), the service (mCiroLightService2), the connection state (mstate,
     * iscantranslatedata), the run-animation group list and the copy buffer from it. It writes the
     * pairing result and both lists back.
     */
    private Myaplication mainapp = Myaplication.getInstance();
    private TextView tv_c2145title = null;//标题
    private TextView tv_c2145voltagevalue = null;//电压值
    private ReSpinner sp_c2145startanim = null;//开机动画
    private TextView tv_c2145startanimcolorlabel = null;//开机动画颜色标签
    private ReSpinner sp_c2145startanimcolor = null;//开机动画颜色
    private ReSpinner sp_c2145workmode = null;//工作模式
    private TextView tv_c2145turncolorlabel = null;//转向灯颜色标签
    private ReSpinner sp_c2145turncolor = null;//转向灯颜色
    private TextView tv_c2145triggerintervallabel = null;//刹车触发间隔标签
    private SeekBar sb_c2145triggerinterval = null;//触发间隔
    private TextView tv_c2145triggerintervalvalue = null;//刹车触发间隔秒数
    private TextView tv_c2145flashnumberlabel = null;//闪动次数标签
    private ReSpinner sp_c2145brakeflashnumber = null;//闪动次数
    private Switch sw_c2145burstflash = null;//爆闪
    private TextView tv_c2145burstdelaylabel = null;//爆闪延时
    private SeekBar sb_c2145burstdelay = null;//爆闪延时
    private TextView tv_c2145burstdelayvalue = null;//爆闪延时秒数
    private TextView tv_c2145burstmodelabel = null;//爆闪模式标签
    private ReSpinner sp_c2145burstmode = null;//爆闪模式
    private TextView tv_c2145bluetoothname = null;//蓝牙名称
    private TextView tv_c2145password = null;//配对密码
    private TextView tv_c2145turnmodelabel = null;//转向灯流水模式标签
    private TextView tv_c2145turnflashlabel = null;//转向灯频闪
    private CheckBox cb_c2145turnflash = null;//转向灯频闪
    private ReSpinner sp_c2145brakeanimmode = null;//刹车灯动画
    private TextView tv_c2145burstspeedlabel = null;//闪烁速度
    private TextView tv_c2145burstspeedvalue = null;//闪烁速度数值
    private SeekBar sb_c2145burstspeed = null;//闪烁速度
    private TextView tv_c2145runbrightnesslabel = null;//行车亮度标签
    private SeekBar sb_c2145runbrightness = null;//行车亮度进度值
    private TextView tv_c2145runbrightnessvalue = null;//行车亮度值
    private TextView tv_c2145workmodetip = null;//工作模式
    private TextView tv_c2145brakeflashtip = null;//刹车闪动
    private TextView tv_c2145brakebursttip = null;//刹车爆闪
    private TextView tv_c2145nametip = null;//名称
    private TextView tv_c2145passwordtip = null;//密码
    private TextView tv_c2145cancelbindtip = null;//解除绑定
    private TextView tv_productversion = null;//产品版本号
    private TextView tv_c2145runaniswitchlabel = null;//行车动画开关标签
    private Switch sw_c2145runanim = null;//行车动画开关
    private ReSpinner sp_c2145runanim = null; //行车动画模式
    private TextView tv_c2145runanimmodelabel = null;//行车动画模式标签
    private TextView tv_c2145runanimgroupvalue = null;//行车动画组合数据
    private Button bt_RunAnimGroupEdit = null; //行车动画组合编辑按钮
    private TextView tv_c2145runanimdelaylabel = null;//行车动画延时标签
    private SeekBar sb_c2145runanimdelay = null;//行车动画延时
    private TextView tv_c2145runanimdelayvalue = null;//行车动画延时值
    private TextView tv_c2145runanimintervallabel = null;//行车动画间隔标签
    private SeekBar sb_c2145runaniminterval = null;//行车动画间隔
    private TextView tv_c2145runanimintervalvalue = null;//行车动画间隔值
    private TextView tv_c2145brakeflashlabel = null;//刹车灯动画速度
    private SeekBar sb_c2145brakeflashspeed = null;//刹车灯动画速度
    private TextView tv_c2145brakeflashvalue = null;//刹车灯动画速度值
    private Switch sw_c2145currentprotect = null;//电流检测
    private TextView tv_c2145currentprotectlabel = null;//电流检测标签
    private SeekBar sb_c2145runanimspeed = null;//行车灯错峰速度
    private SeekBar sb_c2145runanimbri = null;//行车动画亮度
    private TextView tv_c2145runanimspeedvalue = null;//行车灯错峰速度值
    private TextView tv_c2145runanimbrivalue = null;//行车动画亮度
    private TextView tv_c2145runanimspeedlabel = null;//行车灯错峰速度标签
    private TextView tv_c2145runanimbrilabel = null;//行车动画亮度标签
    private Button bt_C2145_COPY = null;//复制按钮
    private Button bt_C2145_PASTE = null;//粘贴按钮

    /**
     * Reassembly buffer for frames that arrive split over several "AVAILABLE" broadcasts: each
     * chunk is appended at datalength until the frame is complete. Holds 255 entries; when it is
     * full the receiver resets datalength and drops the rest of that chunk.
     */
    private int[] receivedata = new int[255];//接收数据的数组
    /**
     * Number of valid entries in receivedata. It returns to 0 after doit has handled a frame, when
     * the second header byte is wrong, or on overflow.
     */
    private int datalength = 0;//从蓝牙接收的数据长度
    /**
     * Settings of the connected device as plain ints, several of them packing flags into high
     * bits: PowerUpAnim uses bit 0x80 for the start color, WorkMode uses 0x80 for turn flash, 0x40
     * for turn color and the low 6 bits for the 1-based mode, and BrakeBurstMode and
     * CurrentProtect use 0x80 as on/off.
     */
    private ProductInfo productInfo = new ProductInfo();
    /**
     * Set true when a 0xf2 or 0xf3 reply arrives and in onDestroy. The watchdog thread in
     * SendPareCommand polls it for 3 seconds and disconnects if it is still false, so any reply
     * path that ends pairing must set it.
     */
    private boolean transmitflag = false;//发送标志
    /**
     * Created by OpenConnectingDialog one second after onCreate; closed by the state reply, the
     * 0xf2 reply or onDestroy, each of which checks for null first.
     */
    Dialog10 ConnectingDialog;// 连接中对话框

    /**
     * Loop condition of the thread started by StartReadVoltageThread; QuitProductView clears it so
     * polling stops when the screen closes.
     */
    private boolean readvoltagethread = true;//读取设备电压的线程标志位
    /**
     * Created on the main thread, so the delayed runnable posted in onCreate runs on the UI thread
     * and may touch views.
     */
    private Handler mHandler = new Handler();//延时任务
    Dialog9 TongBuTipDialog;//同步对话框
    /**
     * Stops the connection countdown. It is set by "CANSENDATA", by the countdown thread itself
     * when it reaches zero, and in onDestroy. The "DISCONNECTED" branch also reads it to choose
     * between reconnecting and closing the screen.
     */
    private boolean tensencondcancel = false;//检测进入产品界面后的10秒计时
    /**
     * Countdown in 100 ms ticks, started at 100 by StartConnectDevice, so 100 × 100 ms = 10 s. A
     * disconnect triggers a reconnect only while it is above 0 and the countdown has not been
     * cancelled.
     */
    private int tensencondcount = 0;//计数值，10秒=100

    SpinnerAdapter StartAnimSpinnerAdapter;//开机动画适配器
    SpinnerAdapter StartAnimColorSpinnerAdapter;//开机动画颜色设定
    SpinnerAdapter WorkModeSpinnerAdapter;//工作模式适配器
    SpinnerAdapter WorkModeColorSpinnerAdapter;//转向灯模式适配器
    SpinnerAdapter BrakeFlashNumberSpinnerAdapter;//刹车闪动次数适配器
    SpinnerAdapter BrakeBurstModeSpinnerAdapter;//爆闪模式适配器
    SpinnerAdapter BrakeAnimModeSpinnerAdapter;//刹车灯动画适配器
    SpinnerAdapter RunAnimModeSpinnerAdapter;//行车动画模式适配器
    ResultDialog mOverCurrentDialog;//过流提示对话框

    /**
     * These four counts size the matching spinners. The defaults hold until InitView loads
     * per-model values from Tool, and doit may replace them again with counts the device reports,
     * rebuilding only the spinner whose count changed.
     */
    private int StartAnimNumber = 11;//开机动画的数量
    private int TurnModeNumber = 9;//转向灯模式的数量
    private int BrakeAnimNumber = 4;//刹车灯动画的数量
    private int BurstAnimNumber = 5;//爆闪模式的数量

    private DfuUpdateManager manager;

    /**
     * Request code passed to startActivityForResult when opening the group editor;
     * onActivityResult ignores results with any other code.
     */
    public static final int RunAnimGroupEditCode = 919;//行车灯动画组合编辑请求码

    /**
     * Kept as a field rather than a local because RefreshView uses its length, 5, as the upper
     * bound for a valid BrakeFlashNumber.
     */
    private String[] brakeflashnumberstrs = new String[5];//刹车闪动次数的显示文字
    /**
     * Startup order: bind the views, register the receiver, stop scanning, seed the group list,
     * then defer view building and connecting by one second. The copy/paste buttons are set up
     * right away because they need only the chosen device's model and code version.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2145);
        Tool.InitStatus(this);
        GetID();//获得ID
        // The receiver is registered here, before the connect request that is sent one second
        // later, so the "CONNECTED"/"CANSENDATA" broadcasts from that attempt reach
        // mBroadcastReceiver.
        LocalBroadcastInit();
        // Without the service there is nothing to connect through, so the screen finishes.
        // finish() only schedules the close, so the rest of onCreate still runs.
        if (mainapp.mCiroLightService2 != null)
        {
            mainapp.mCiroLightService2.StopScanDevices();
        }else {
            this.finish();
        }
        // Seeds the shared group list with modes 1, 2 and 3, so DisplayGroupValue has something to
        // show before the device reports its own group in the extended state record.
        InitRunAnimDefaultData();//初始化行车灯数据
        // View building, the connect request and the waiting dialog are deferred 1000 ms on the
        // main looper. The countdown thread started by StartConnectDevice therefore counts its 10
        // seconds from that moment, not from onCreate. A screen closed by then does none of it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                InitView();//初始化界面列表
                StartConnectDevice(mainapp.WillConnectDevice);
                OpenConnectingDialog();
            }
        },1000);
        // Records this model number in preferences, which IsHaveOtherProduct later scans when
        // deciding whether to show the controller tip.
        SaveCurrentDeviceNumber(mainapp.WillConnectDevice.productnumber);
        //控制复制、粘贴按钮的显示
        if (Tool.IsCanCopyPaste(mainapp.WillConnectDevice.productnumber,mainapp.WillConnectDevice.productcodeversion)) {
            // The buttons appear only for model and code-version pairs that Tool.IsCanCopyPaste
            // accepts. Paste is enabled only when mainapp.CopyData already holds a frame; because
            // the buffer lives on the application object, it can come from a copy made on an
            // earlier screen.
            bt_C2145_PASTE.setVisibility(View.VISIBLE);
            bt_C2145_COPY.setVisibility(View.VISIBLE);
            //检测复制数据池是否有数据，有的话就解锁粘贴按钮
            if (mainapp.CopyData.size()>0) {
                // A non-empty CopyData is assumed to be a complete frame built by CopyCurrentData;
                // SendPasteData sends it exactly as stored.
                EnablePasteButtom(true);
            }else {
                EnablePasteButtom(false);
            }
        }else {
            bt_C2145_PASTE.setVisibility(View.INVISIBLE);
            bt_C2145_COPY.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 获得控件ID
     */
    void GetID(){
        // Binds every field to its layout view. It must run before any Init* method, listener
        // setup or enable helper, because all of them dereference these fields without null
        // checks.
        tv_c2145title = (TextView)findViewById(R.id.tv_c2145title);
        tv_c2145voltagevalue = (TextView)findViewById(R.id.tv_c2145voltagevalue);
        sp_c2145startanim = (ReSpinner)findViewById(R.id.sp_c2145startanim);
        sp_c2145workmode = (ReSpinner)findViewById(R.id.sp_c2145workmode);
        tv_c2145triggerintervallabel = (TextView)findViewById(R.id.tv_c2145triggerintervallabel);
        sb_c2145triggerinterval = (SeekBar)findViewById(R.id.sb_c2145triggerinterval);
        tv_c2145triggerintervalvalue = (TextView)findViewById(R.id.tv_c2145triggerintervalvalue);
        tv_c2145flashnumberlabel = (TextView)findViewById(R.id.tv_c2145flashnumberlabel);
        sp_c2145brakeflashnumber = (ReSpinner)findViewById(R.id.sp_c2145brakeflashnumber);
        sw_c2145burstflash = (Switch)findViewById(R.id.sw_c2145burstflash);
        tv_c2145burstdelaylabel = (TextView)findViewById(R.id.tv_c2145burstdelaylabel);
        sb_c2145burstdelay = (SeekBar)findViewById(R.id.sb_c2145burstdelay);
        tv_c2145burstdelayvalue = (TextView)findViewById(R.id.tv_c2145burstdelayvalue);
        tv_c2145burstmodelabel = (TextView)findViewById(R.id.tv_c2145burstmodelabel);
        sp_c2145burstmode = (ReSpinner)findViewById(R.id.sp_c2145burstmode);
        tv_c2145bluetoothname = (TextView)findViewById(R.id.tv_c2145bluetoothname);
        tv_c2145password = (TextView)findViewById(R.id.tv_c2145password);
        tv_c2145turnmodelabel = (TextView)findViewById(R.id.tv_c2145turnmodelabel);
        tv_c2145turnflashlabel = (TextView)findViewById(R.id.tv_c2145turnflashlabel);
        cb_c2145turnflash = (CheckBox) findViewById(R.id.cb_c2145turnflash);
        sp_c2145brakeanimmode = (ReSpinner) findViewById(R.id.sp_c2145brakeanimmode);
        tv_c2145burstspeedlabel = (TextView) findViewById(R.id.tv_c2145burstspeedlabel);
        tv_c2145burstspeedvalue = (TextView) findViewById(R.id.tv_c2145burstspeedvalue);
        sb_c2145burstspeed = (SeekBar) findViewById(R.id.sb_c2145burstspeed);
        tv_c2145workmodetip = (TextView) findViewById(R.id.tv_c2145workmodetip);
        tv_c2145brakeflashtip = (TextView) findViewById(R.id.tv_c2145brakeflashtip);
        tv_c2145brakebursttip = (TextView) findViewById(R.id.tv_c2145brakebursttip);
        tv_c2145nametip = (TextView) findViewById(R.id.tv_c2145nametip);
        tv_c2145passwordtip = (TextView) findViewById(R.id.tv_c2145passwordtip);
        tv_c2145cancelbindtip = (TextView) findViewById(R.id.tv_c2145cancelbindtip);
        tv_c2145startanimcolorlabel = (TextView) findViewById(R.id.tv_c2145startanimcolorlabel);
        sp_c2145startanimcolor = (ReSpinner) findViewById(R.id.sp_c2145startanimcolor);
        tv_c2145turncolorlabel = (TextView) findViewById(R.id.tv_c2145turncolorlabel);
        sp_c2145turncolor = (ReSpinner) findViewById(R.id.sp_c2145turncolor);
        tv_c2145runbrightnesslabel = (TextView) findViewById(R.id.tv_c2145runbrightnesslabel);
        sb_c2145runbrightness = (SeekBar) findViewById(R.id.sb_c2145runbrightness);
        tv_c2145runbrightnessvalue = (TextView) findViewById(R.id.tv_c2145runbrightnessvalue);
        tv_productversion = (TextView) findViewById(R.id.tv_productversion);
        tv_c2145runaniswitchlabel = (TextView) findViewById(R.id.tv_c2145runaniswitchlabel);
        tv_c2145runanimgroupvalue = (TextView) findViewById(R.id.tv_c2145runanimgroupvalue);
        sw_c2145runanim = (Switch) findViewById(R.id.sw_c2145runanim);
        sp_c2145runanim = (ReSpinner) findViewById(R.id.sp_c2145runanim);
        tv_c2145runanimmodelabel = (TextView) findViewById(R.id.tv_c2145runanimmodelabel);
        bt_RunAnimGroupEdit = (Button) findViewById(R.id.bt_RunAnimGroupEdit);
        tv_c2145runanimdelaylabel = (TextView) findViewById(R.id.tv_c2145runanimdelaylabel);
        sb_c2145runanimdelay = (SeekBar) findViewById(R.id.sb_c2145runanimdelay);
        tv_c2145runanimdelayvalue = (TextView) findViewById(R.id.tv_c2145runanimdelayvalue);
        tv_c2145runanimintervallabel = (TextView) findViewById(R.id.tv_c2145runanimintervallabel);
        sb_c2145runaniminterval = (SeekBar) findViewById(R.id.sb_c2145runaniminterval);
        tv_c2145runanimintervalvalue = (TextView) findViewById(R.id.tv_c2145runanimintervalvalue);
        tv_c2145brakeflashlabel = (TextView) findViewById(R.id.tv_c2145brakeflashlabel);
        sb_c2145brakeflashspeed = (SeekBar) findViewById(R.id.sb_c2145brakeflashspeed);
        tv_c2145brakeflashvalue = (TextView) findViewById(R.id.tv_c2145brakeflashvalue);
        tv_c2145currentprotectlabel = (TextView) findViewById(R.id.tv_c2145currentprotectlabel);
        sw_c2145currentprotect = (Switch) findViewById(R.id.sw_c2145currentprotect);
        sb_c2145runanimspeed = (SeekBar) findViewById(R.id.sb_c2145runanimspeed);
        sb_c2145runanimbri = (SeekBar) findViewById(R.id.sb_c2145runanimbri);
        tv_c2145runanimspeedvalue = (TextView) findViewById(R.id.tv_c2145runanimspeedvalue);
        tv_c2145runanimbrivalue = (TextView) findViewById(R.id.tv_c2145runanimbrivalue);
        tv_c2145runanimspeedlabel = (TextView) findViewById(R.id.tv_c2145runanimspeedlabel);
        tv_c2145runanimbrilabel = (TextView) findViewById(R.id.tv_c2145runanimbrilabel);
        bt_C2145_COPY = (Button) findViewById(R.id.bt_C2145_COPY);
        bt_C2145_PASTE = (Button) findViewById(R.id.bt_C2145_PASTE);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /*******************************************************************************************************************************
     初始化界面
     *******************************************************************************************************************************/
    /**
     * 初始化开机动画数据
     */
    void InitStartAnimSpinner(){
        // Builds the entries "none" followed by "1" to "StartAnimNumber-1", so a spinner position
        // equals the animation number stored in the low 7 bits of PowerUpAnim, with 0 meaning
        // none. Example: StartAnimNumber 11 gives 11 entries, positions 0 to 10.
        String[] startanimstr = new String[StartAnimNumber];
        startanimstr[0] = getString(R.string.none);
        for (int i = 1; i < StartAnimNumber; i++) {
            startanimstr[i] = 1 * i + "";
        }
        StartAnimSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, startanimstr, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145startanim.setAdapter(StartAnimSpinnerAdapter);
        sp_c2145startanim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position becomes the low 7 bits, then bit 0x80 is set or cleared from the
                // color spinner, so changing the animation keeps the chosen color. Example:
                // position 3 with color index 1 gives 3 | 0x80 = 0x83; with color index 0 it gives
                // 3 & 0x7f = 3.
                productInfo.PowerUpAnim = position;
                //提取颜色
                if (sp_c2145startanimcolor.getSelectedItemPosition() == 1) {
                    productInfo.PowerUpAnim = productInfo.PowerUpAnim | 0x80;
                }else {
                    productInfo.PowerUpAnim = productInfo.PowerUpAnim & 0x7f;
                }
                // Sending command 0x01 depends on the spinner's IsClick flag; when the flag is
                // false the listener only updates productInfo and nothing is written to the
                // device.
                if (sp_c2145startanim.IsClick) {
                    SetPowerUpAnim(productInfo.ProductNumber,productInfo.PowerUpAnim);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 保存当前设备的型号
     * @param number
     */
    void SaveCurrentDeviceNumber(int number) {
        // The key is the number's decimal text and the stored value is the number itself. It is
        // written only when the read returns the default 0, so a number already stored is left
        // untouched, and a model number of 0 would always read back as unrecorded.
        if (DataSaveAndGet.GetIntData(this, "cirobluetoothcontrol", number + "", 0) == 0) {
            DataSaveAndGet.SaveIntData(this, "cirobluetoothcontrol", number + "", number);
        }
    }
    /**
     * 检测是否有其他型号被绑定过
     * @return
     */
    boolean IsHaveOtherProduct() {
        // Returns true at the first entry of General.LightProduct that has a nonzero stored value,
        // and false when none has one or the array is empty. OpenControllerTipDialog uses the
        // result to decide whether the tip is needed.
        boolean flag = false;
        for (int i = 0; i < (General.LightProduct).length; i++) {
            if (DataSaveAndGet.GetIntData(this, "cirobluetoothcontrol", General.LightProduct[i] + "", 0) != 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 初始化开机动画的颜色
     */

    void InitStartAnimColorSpinner(){
        // Two entries in fixed order: index 0 clears bit 0x80 of PowerUpAnim and index 1 sets it,
        // keeping the animation number in the low 7 bits. Example: PowerUpAnim 0x85 with index 0
        // picked becomes 0x05.
        String[] strs = new String[2];
        strs[0] = getString(R.string.red);
        strs[1] = getString(R.string.yellow);
        StartAnimColorSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, strs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145startanimcolor.setAdapter(StartAnimColorSpinnerAdapter);
        sp_c2145startanimcolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    productInfo.PowerUpAnim = productInfo.PowerUpAnim | 0x80;
                }else {
                    productInfo.PowerUpAnim = productInfo.PowerUpAnim & 0x7f;
                }
                if (sp_c2145startanimcolor.IsClick) {
                    SetPowerUpAnim(productInfo.ProductNumber,productInfo.PowerUpAnim);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 初始化工作模式
     */
    void InitWorkModeSpinner(){
        // Entry count starts from TurnModeNumber. For models where Tool reports different red and
        // yellow mode counts, the count for yellow is used while bit 0x40 of WorkMode is set.
        // Entries read "1" to "number" because modes are 1-based.
        int number = TurnModeNumber;
        //红黄两色的转向灯模式数量不同时，改变number的值
        if (Tool.TurnModeRedAndYellowNoSame(mainapp.WillConnectDevice.productnumber)) {
            // Reads the current color bit from productInfo, so the turn-color listener must update
            // WorkMode before calling this method to get the count for the new color.
            if ((productInfo.WorkMode & 0x40) == 0x40)
                number = Tool.GetTurnModeNumberForRedAndYellowNoSame(mainapp.WillConnectDevice.productnumber);
        }
        String[] strs = new String[number];
        for (int i = 0; i < number; i++) {
            strs[i] = (1 + i) + "";
        }
        WorkModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, strs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145workmode.setAdapter(WorkModeSpinnerAdapter);
        // A rebuilt spinner starts at the first mode; callers restore the real mode afterwards,
        // either RefreshView or the turn-color listener with its own setSelection.
        sp_c2145workmode.setSelection(0, false);
        sp_c2145workmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //提取转向频闪
                int workmodevalue = position + 1;
                // Position is 0-based and the mode is 1-based; the flash and color bits are then
                // rebuilt from the checkbox and the color spinner rather than kept from the old
                // WorkMode. Example: position 2 with flash checked and color index 1 gives 3 |
                // 0x80 | 0x40 = 0xC3.
                if (cb_c2145turnflash.isChecked()) {
                    workmodevalue = workmodevalue | 0x80;
                }else {
                    workmodevalue = workmodevalue & 0x7f;
                }
                //提取颜色
                if (sp_c2145turncolor.getSelectedItemPosition() == 1) {
                    workmodevalue = workmodevalue | 0x40;
                }else {
                    // 0xbf clears only bit 0x40, leaving the flash bit and the mode number as they
                    // are.
                    workmodevalue = workmodevalue & 0xbf;
                }
                productInfo.WorkMode = workmodevalue;
                if (sp_c2145workmode.IsClick) {
                    SetWorkMode(productInfo.ProductNumber,productInfo.WorkMode);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 初始化转向灯模式的颜色
     */

    void InitTurnColorSpinner(){
        // Index 0 clears and index 1 sets bit 0x40 of WorkMode. Where the two colors have
        // different mode counts, the mode spinner is rebuilt for the new color and the mode is
        // reselected, clamped if the yellow range is smaller.
        String[] strs = new String[2];
        strs[0] = getString(R.string.red);
        strs[1] = getString(R.string.yellow);
        WorkModeColorSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, strs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145turncolor.setAdapter(WorkModeColorSpinnerAdapter);
        sp_c2145turncolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Bit 0x40 is changed before InitWorkModeSpinner runs, because that method reads
                // it to choose the entry count.
                if (position == 1) {
                    productInfo.WorkMode = productInfo.WorkMode | 0x40;
                }else {
                    productInfo.WorkMode = productInfo.WorkMode & 0xbf;
                }
                //转向灯的颜色不同时模式数量不同，需要重新设置一下转向灯的数量
                if (Tool.TurnModeRedAndYellowNoSame(mainapp.WillConnectDevice.productnumber)) {
                    //重新设置一下转向灯的数量
                    InitWorkModeSpinner();
                    //取出用户选项
                    int selectnumber = productInfo.WorkMode & 0x3f;
                    // The mode is clamped and written back only for yellow. For red the stored
                    // mode is reselected unchanged, which assumes the red range is at least as
                    // large.
                    if ((productInfo.WorkMode & 0x40) == 0x40) {
                        // A yellow mode beyond the yellow count falls back to mode 2 rather than
                        // to the last valid mode.
                        if (selectnumber > Tool.GetTurnModeNumberForRedAndYellowNoSame(mainapp.WillConnectDevice.productnumber))
                            selectnumber = 2;
                        // 0xc0 keeps only the flash and color bits, then the clamped mode is added
                        // back. Example: WorkMode 0xC7 with a yellow count of 5 gives selectnumber
                        // 7, clamped to 2, so WorkMode becomes 0xC2 and the spinner moves to
                        // position 1.
                        productInfo.WorkMode = productInfo.WorkMode & 0xc0;
                        productInfo.WorkMode = productInfo.WorkMode + selectnumber;
                    }
                    // Converts the 1-based mode back to a spinner position; the false argument
                    // only turns off animation, so whether the mode listener fires depends on the
                    // spinner.
                    sp_c2145workmode.setSelection(selectnumber - 1,false);
                }
                if (sp_c2145turncolor.IsClick) {
                    SetWorkMode(productInfo.ProductNumber,productInfo.WorkMode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 初始化刹车闪动次数
     */
    void InitBrakeFlashNumberSpinner(){
        // Five fixed entries for 1 to 5 flashes: labelled by hand for a country of "CN", and plain
        // digits otherwise. The list length, not BrakeAnimNumber, bounds the valid flash count.
        if (Locale.getDefault().getCountry().equals("CN")) {
            brakeflashnumberstrs[0] = "闪1次";
            brakeflashnumberstrs[1] = "闪2次";
            brakeflashnumberstrs[2] = "闪3次";
            brakeflashnumberstrs[3] = "闪4次";
            brakeflashnumberstrs[4] = "闪5次";
        }else {
            brakeflashnumberstrs[0] = "1";
            brakeflashnumberstrs[1] = "2";
            brakeflashnumberstrs[2] = "3";
            brakeflashnumberstrs[3] = "4";
            brakeflashnumberstrs[4] = "5";

        }
        BrakeFlashNumberSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, brakeflashnumberstrs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145brakeflashnumber.setAdapter(BrakeFlashNumberSpinnerAdapter);
        sp_c2145brakeflashnumber.setSelection(0, false);
        sp_c2145brakeflashnumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //刹车灯动画为闪烁，才会设置
                if (productInfo.BrakeAnim == 1) {
                    // The count is taken and sent only while BrakeAnim is 1. In any other mode the
                    // selection is ignored and productInfo.BrakeFlashNumber keeps its old value.
                    // Example: position 2 gives 3 flashes.
                    productInfo.BrakeFlashNumber = 1 + position;
                    if (sp_c2145brakeflashnumber.IsClick) {
                        // Command 0x05 carries mode, flash count and trigger interval in one
                        // frame, so all three current values are resent together.
                        SetBrakeAnim(productInfo.ProductNumber, productInfo.BrakeAnim, productInfo.BrakeFlashNumber, productInfo.BrakeFlashtriggerinterval);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 初始化爆闪的模式
     */
    void InitBrakeBurstMode(){
        // Entries read "1" to "BurstAnimNumber"; the mode sent is position + 1 in the low bits,
        // and bit 0x80 is the burst on/off switch.
        String[] modestrs = new String[BurstAnimNumber];
        for (int i = 0; i < BurstAnimNumber; i++) {
            modestrs[i] = (1 + i) + "";
        }
        BrakeBurstModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, modestrs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145burstmode.setAdapter(BrakeBurstModeSpinnerAdapter);
        sp_c2145burstmode.setSelection(0, false);
        sp_c2145burstmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The value is rebuilt from the position, so bit 0x80 starts clear and is set only
                // if the burst switch is checked. Example: position 1 with the switch on gives 2 |
                // 0x80 = 0x82.
                productInfo.BrakeBurstMode = 1 + position;
                // Reads the switch rather than the old BrakeBurstMode, so switch and mode stay
                // consistent even if the stored value was stale.
                if (sw_c2145burstflash.isChecked()) {
                    productInfo.BrakeBurstMode = productInfo.BrakeBurstMode |0x80;
                }
                if (sp_c2145burstmode.IsClick) {
                    // Command 0x04 carries mode, delay and speed in one frame, so all three
                    // current values are resent together.
                    SetBrakeBurst(productInfo.ProductNumber, productInfo.BrakeBurstMode, productInfo.BrakeBurstDelay, productInfo.BrakeBurstSpeed);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 刹车灯的动画模式
     */
    void InitBrakeAninMode() {
        // Entries are "none" then "1" to "BrakeAnimNumber-1", so the position is the brake
        // animation value itself, with 0 meaning none.
        String[] strs = new String[BrakeAnimNumber];
        for (int i = 0; i < BrakeAnimNumber; i++) {
            if (i == 0) {
                strs[i] = getString(R.string.none);
            }else {
                strs[i] = i + "";
            }
        }
        BrakeAnimModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, strs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145brakeanimmode.setAdapter(BrakeAnimModeSpinnerAdapter);
        sp_c2145brakeanimmode.setSelection(0, false);
        sp_c2145brakeanimmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the raw position; SetBrakeFlashView then applies the per-mode enable
                // rules (0 and 2 disable, 1 enables all, 3 enables only the interval).
                productInfo.BrakeAnim = position;
                // The frequency bar is enabled only in mode 1, and then only once the device has
                // reported a frequency, which sets BrakeFlashFrequencyFlag.
                SetBrakeFlashView(productInfo.BrakeAnim);
                if (productInfo.BrakeAnim == 1) {
                    DisplayBrakeFlashFrequency(productInfo.BrakeFlashFrequencyFlag);
                }else {
                    DisplayBrakeFlashFrequency(false);
                }
                if (sp_c2145brakeanimmode.IsClick) {
                    SetBrakeAnim(productInfo.ProductNumber,productInfo.BrakeAnim,productInfo.BrakeFlashNumber,productInfo.BrakeFlashtriggerinterval);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * 初始化刹车灯频率
     */
    void InitBrakeFlashfrequency() {
        // Same enable rule as the brake-animation listener, then moves the frequency bar to the
        // stored value. doit calls this again when a state record longer than 48 entries delivers
        // a frequency.
        if (productInfo.BrakeAnim == 1) {
            DisplayBrakeFlashFrequency(productInfo.BrakeFlashFrequencyFlag);
        }else {
            DisplayBrakeFlashFrequency(false);
        }
        SetBrakeFlashFrequencyValue(productInfo.BrakeFlashFrequency);
    }
    /**
     * 初始化界面
     */
    void InitView() {
        // Per-model counts are loaded before any spinner is built, because the Init* methods size
        // their entry lists from them. Without a current device the field defaults remain.
        if (mainapp.CurrentConnectDevice != null) {
            //获取当前设备的开机动画数量
            StartAnimNumber = Tool.GetStartAnimNumber(mainapp.WillConnectDevice.productnumber);
            //获取工作模式
            TurnModeNumber = Tool.GetTurnModeNumber(mainapp.WillConnectDevice.productnumber);
            // These values come from the model number chosen before connecting; a later state
            // reply of at least 20 entries can override them with counts the device reports.
            BrakeAnimNumber = Tool.GetBrakeAnimNumber(mainapp.WillConnectDevice.productnumber);
            BurstAnimNumber = Tool.GetBurstAnimNumber(mainapp.WillConnectDevice.productnumber);
        }

        // Order matters: every adapter must exist before EnableTurnMode, EnableTwoColor,
        // SetBrakeFlashView and the run-animation enable helpers call SetEnabel on it, and
        // RefreshView runs last so the freshly built controls show productInfo.
        InitStartAnimSpinner();//初始化开机动画列表
        InitStartAnimColorSpinner();//初始化开机动画颜色
        InitWorkModeSpinner();//初始化工作模式
        InitTurnColorSpinner();//初始化转向灯颜色
        InitBrakeAninMode();
        InitBrakeFlashNumberSpinner();//初始化刹车灯闪动次数
        InitBrakeBurstMode();//初始化爆闪模式
        InitRunAnim();//初始化行车灯动画
        InitBrakeFlashfrequency();//初始化刹车灯频率
        SetCurrentProtect();//电流检测
        // The title and name field show the name from the scan list, not a name read from the
        // device.
        productInfo.BluetoothName = mainapp.WillConnectDevice.devicename;
        tv_c2145title.setText(productInfo.BluetoothName);
        /**************************************************************************************************************************
         *行车灯亮度拖动条改变事件
         *************************************************************************************************************************/
        sb_c2145runbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Pattern for every seek bar below: onProgressChanged updates productInfo and the
            // label on each step, including programmatic setProgress calls, while
            // onStopTrackingTouch sends once when the drag ends. Refreshing from the device
            // therefore never writes back.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                productInfo.RunBrightness = progress;
                tv_c2145runbrightnessvalue.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Command 0x03 with the brightness value; the bar's range comes from the layout.
                SetRunBrightness(productInfo.ProductNumber, productInfo.RunBrightness);
            }

        });
        /**************************************************************************************************************************
         *刹车灯间隔时间设定拖动条改变事件
         *************************************************************************************************************************/
        sb_c2145triggerinterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Resends the whole 0x05 frame with the new interval, because mode, flash count and
            // interval always travel together.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetBrakeAnim(productInfo.ProductNumber,productInfo.BrakeAnim,productInfo.BrakeFlashNumber,productInfo.BrakeFlashtriggerinterval);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The progress is used directly as whole seconds; RefreshView sets the bar from
                // the same unscaled value.
                productInfo.BrakeFlashtriggerinterval = progress;
                tv_c2145triggerintervalvalue.setText(productInfo.BrakeFlashtriggerinterval + getString(R.string.second));

            }
        });

        /** 刹车频率拖动条回调事件 */
        sb_c2145brakeflashspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Command 0x24; SetBrakeFlashFrequencyValue accepts only 0 to 10 when the value
                // flows back from the device.
                SetBrakeFlashFrequency(productInfo.ProductNumber, productInfo.BrakeFlashFrequency);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Updates productInfo even while the bar is disabled, but nothing is sent until a
                // drag ends.
                productInfo.BrakeFlashFrequency = progress;
                tv_c2145brakeflashvalue.setText(productInfo.BrakeFlashFrequency + "");
            }
        });

        /** 爆闪延时拖动条回调事件 */
        sb_c2145burstdelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resends mode, delay and speed together with command 0x04.
                SetBrakeBurst(productInfo.ProductNumber, productInfo.BrakeBurstMode, productInfo.BrakeBurstDelay, productInfo.BrakeBurstSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Offset of 2, so progress 0 means 2 seconds; RefreshView subtracts 2 on the way
                // back. Example: progress 5 gives a delay of 7 seconds.
                productInfo.BrakeBurstDelay = 2 + progress;//获得延时值
                tv_c2145burstdelayvalue.setText(productInfo.BrakeBurstDelay + getString(R.string.second));
            }
        });

        //爆闪速度事件响应
        sb_c2145burstspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same 0x04 frame as the delay bar; RefreshView accepts speeds up to 10 only.
                SetBrakeBurst(productInfo.ProductNumber, productInfo.BrakeBurstMode, productInfo.BrakeBurstDelay, productInfo.BrakeBurstSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Speed is sent as the raw progress, unlike the run-animation speed, which is
                // inverted.
                productInfo.BrakeBurstSpeed = progress;//获得速度值
                tv_c2145burstspeedvalue.setText(productInfo.BrakeBurstSpeed + "");
            }
        });

        //行车灯延时事件响应
        sb_c2145runanimdelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Command 0x22 resends the full run-animation frame (switch, mode, delay,
                // interval, group). Switch, mode and group changes use 0x21 through the same
                // builder.
                SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same offset of 2 as the burst delay; InitRunAnim clamps stored values below 2 to
                // 2 and subtracts 2 for the bar.
                productInfo.RunAnimDelay = 2 + progress;//获得延时值
                tv_c2145runanimdelayvalue.setText(productInfo.RunAnimDelay + getString(R.string.second));
            }
        });

        //行车灯间隔事件响应
        sb_c2145runaniminterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the full 0x22 frame, so the delay and group currently held in productInfo
                // are resent too.
                SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Interval in whole seconds, no offset.
                productInfo.RunAnimInterval = progress;//获得间隔值
                tv_c2145runanimintervalvalue.setText(productInfo.RunAnimInterval + getString(R.string.second));
            }
        });

        //行车灯错峰速度拖动条事件响应
        sb_c2145runanimspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Command 0x26 with the inverted value computed in onProgressChanged.
                SetRunAnimSpeed(productInfo.ProductNumber, productInfo.RunAnimSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Inverted scale: the device gets 10 minus the progress, while the label shows the
                // progress. Example: progress 3 sends 7 and shows "3". InitRunAnim applies the
                // same inversion when reading back.
                productInfo.RunAnimSpeed = 10 - progress;//获得速度值，进度越大数值越小
                tv_c2145runanimspeedvalue.setText(progress + "");
            }
        });

        //行车灯动画亮度拖动条事件响应
        sb_c2145runanimbri.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Command 0x27 with the raw brightness progress.
                SetRunAnimBri(productInfo.ProductNumber, productInfo.RunAnimBri);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Unlike the speed, brightness is sent and shown unchanged.
                productInfo.RunAnimBri= progress;//获得亮度值
                tv_c2145runanimbrivalue.setText(productInfo.RunAnimBri + "");
            }
        });
        //行车动画开关事件响应
        sw_c2145runanim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Turning the switch on may need a confirmation dialog; turning it off always sends
            // right away and disables the run-animation controls.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a physically pressed switch reacts, so setChecked calls from InitRunAnim or
                // from the tip dialog's cancel path change nothing and send nothing.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // The first time, the tip dialog decides the outcome. Once the user has
                        // ticked its no-more-remind box, saved in preferences, the switch turns on
                        // directly.
                        if (!DataSaveAndGet.GetbooleanData(C2145.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", false)) {
                            OpenRunAnimTipDialog();
                        }else {
                            // Both on and off paths set RunAnimSwitch before SetRunAnimCommand,
                            // which reads it to build bit 0x80 of the mode byte.
                            productInfo.RunAnimSwitch = 1;
                            EnableRunAnimView();//界面使能
                            SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim);
                        }
                    }else {
                        // The other run-animation settings are kept in productInfo, so switching
                        // back on resends them unchanged.
                        productInfo.RunAnimSwitch = 0;
                        DisableRunAnimView();//界面失能
                        SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim);
                    }
                }
            }
        });
        /**************************************************************************************************************************
         *爆闪开关回调事件
         *************************************************************************************************************************/
        sw_c2145burstflash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //只有被按下才会执行
                if (buttonView.isPressed()) {
                    //设定爆闪开关
                    if (isChecked) {
                        // Only bit 0x80 changes; the mode number in the low 7 bits is kept for
                        // when burst is switched back on.
                        productInfo.BrakeBurstMode = productInfo.BrakeBurstMode | 0x80;
                        SetBrakeBurstView(true);
                    }else {
                        productInfo.BrakeBurstMode = productInfo.BrakeBurstMode & 0x7f;
                        SetBrakeBurstView(false);
                    }

                    // Sent in both directions, together with the current delay and speed.
                    SetBrakeBurst(productInfo.ProductNumber, productInfo.BrakeBurstMode, productInfo.BrakeBurstDelay, productInfo.BrakeBurstSpeed);


                }
            }
        });

        // Turn and two-color availability depend only on the chosen model, not on the state
        // record.
        if (mainapp.CurrentConnectDevice != null) {
            //是否有转向功能
            if (Tool.IsHaveTurn(mainapp.WillConnectDevice.productnumber)) {
                EnableTurnMode(true);
            }else {
                EnableTurnMode(false);
            }
            //是否为双色设备
            if (Tool.IsTwoColorProduct(mainapp.WillConnectDevice.productnumber)) {
                EnableTwoColor(true);
            }else {
                EnableTwoColor(false);
            }
        }

        //初始化设备有关的东西
        if (mainapp.CurrentConnectDevice != null) {
            //是否有转向功能
            if (Tool.IsHaveTurn(mainapp.WillConnectDevice.productnumber)) {
                EnableTurnMode(true);
            }else {
                EnableTurnMode(false);
            }
            //是否为双色设备
            if (Tool.IsTwoColorProduct(mainapp.WillConnectDevice.productnumber)) {
                EnableTwoColor(true);
            }else {
                EnableTwoColor(false);
            }

            //使能还是失能行车灯光亮度
            if (Tool.IsRunBrightnessCanSet(mainapp.WillConnectDevice.productnumber)) {
                // Run brightness availability comes from the model here; doit may enable it again
                // when a state record longer than 17 entries arrives, or disable it when the
                // record is shorter.
                EnableRunBrightness(true);
            }else {
                EnableRunBrightness(false);
            }
        }
        // At this point productInfo usually still holds defaults, since the state reply arrives
        // later; doit calls RefreshView again once it has parsed it.
        RefreshView();//界面刷新
    }
    /**
     * 刷新界面
     */
    void RefreshView() {
        //设置电压
        SetVoltage(productInfo.ProductCurrentVoltage);
        //设置开机动画
        int poweruppanim = productInfo.PowerUpAnim & 0x7f;
        // Only the low 7 bits index the animation spinner, and values at or beyond StartAnimNumber
        // leave the selection unchanged. Example: PowerUpAnim 0x83 selects position 3 and color
        // index 1.
        if (poweruppanim < StartAnimNumber) {
            sp_c2145startanim.setSelection(poweruppanim, false);
        }
        // Bit 0x80 picks the color entry, separately from the animation number.
        if ((productInfo.PowerUpAnim & 0x80) == 0x80) {
            sp_c2145startanimcolor.setSelection(1);
        }else {
            sp_c2145startanimcolor.setSelection(0);
        }

        //设置行车亮度
        sb_c2145runbrightness.setProgress(productInfo.RunBrightness);
        // Brightness is shown without a range check; the seek bar clamps to its own maximum.
        tv_c2145runbrightnessvalue.setText(productInfo.RunBrightness + "");

        //设置转向灯模式
        int modevalue = productInfo.WorkMode & 0x3f;
        // Only modes 1 to TurnModeNumber are shown, at position mode - 1; a 0 or a larger value
        // keeps the previous selection.
        if (modevalue >= 1 && modevalue <= TurnModeNumber) {
            sp_c2145workmode.setSelection(modevalue - 1,false);
        }
        // Flash checkbox and color spinner follow bits 0x80 and 0x40 independently of the mode
        // number.
        if ((productInfo.WorkMode & 0x80) == 0x80) {//转向灯频闪
            cb_c2145turnflash.setChecked(true);
        }else {
            cb_c2145turnflash.setChecked(false);
        }
        if ((productInfo.WorkMode & 0x40) == 0x40) {
            sp_c2145turncolor.setSelection(1);
        }else {
            sp_c2145turncolor.setSelection(0);
        }
        //设定刹车闪动模式
        SetBrakeFlashView(productInfo.BrakeAnim);

        //设定刹车闪动的次数
        int brakeflashnumber = productInfo.BrakeFlashNumber;
        // Only counts 1 to 5 (the length of brakeflashnumberstrs) move the spinner.
        if (brakeflashnumber >= 1 && brakeflashnumber <= brakeflashnumberstrs.length) {
            sp_c2145brakeflashnumber.setSelection(brakeflashnumber-1, false);
        }

        //设置刹车灯动画的间隔时间
        sb_c2145triggerinterval.setProgress(productInfo.BrakeFlashtriggerinterval);
        //设置刹车灯间隔秒值显示
        tv_c2145triggerintervalvalue.setText(productInfo.BrakeFlashtriggerinterval + getString(R.string.second));

        //设定爆闪开关
        if ((productInfo.BrakeBurstMode & 0x80) == 0x80) {
            // setChecked here does not send, because the burst switch listener reacts only to
            // pressed switches.
            sw_c2145burstflash.setChecked(true);
            SetBrakeBurstView(true);
        }else {
            sw_c2145burstflash.setChecked(false);
            SetBrakeBurstView(false);
        }

        // Low 7 bits are the 1-based burst mode; values outside 1 to BurstAnimNumber are ignored.
        int burstmode = productInfo.BrakeBurstMode & 0x7f;
        if (burstmode >= 1 && burstmode <= BurstAnimNumber) {
            sp_c2145burstmode.setSelection(burstmode-1, false);
        }

        // A delay below 2 cannot be shown because of the offset, so both the bar and the label
        // keep their old state.
        if (productInfo.BrakeBurstDelay >= 2) {
            sb_c2145burstdelay.setProgress(productInfo.BrakeBurstDelay - 2);
            tv_c2145burstdelayvalue.setText(productInfo.BrakeBurstDelay + getString(R.string.second));
        }
        // Speeds above 10 are ignored for both the bar and the label.
        if (productInfo.BrakeBurstSpeed <= 10) {
            sb_c2145burstspeed.setProgress(productInfo.BrakeBurstSpeed);
            tv_c2145burstspeedvalue.setText(productInfo.BrakeBurstSpeed + "");
        }
        //设定刹车灯动画
        if (productInfo.BrakeAnim < BrakeAnimNumber) {
            // The brake animation value is the spinner position, accepted only below
            // BrakeAnimNumber.
            sp_c2145brakeanimmode.setSelection(productInfo.BrakeAnim,false);
        }
        // Name and product version come from productInfo; the password label is filled later by
        // the 0xf8 reply.
        tv_c2145bluetoothname.setText(productInfo.BluetoothName);
        tv_productversion.setText(productInfo.ProductVersion + "");
    }
    //使能或者失能行车灯光的亮度
    void EnableRunBrightness(boolean isEnable) {
        // Uses the label and disabled colors from resources and enables the bar, which leaves
        // productInfo untouched.
        if (isEnable) {
            tv_c2145runbrightnesslabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145runbrightnessvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_c2145runbrightness.setEnabled(true);
        }else {
            tv_c2145runbrightnesslabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145runbrightnessvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_c2145runbrightness.setEnabled(false);
        }
    }

    /**
     * Needs WorkModeSpinnerAdapter to exist, so it is valid only after InitWorkModeSpinner has
     * run.
     */
    void EnableTurnMode(boolean isEnable) {
        if (isEnable) {
            tv_c2145turnmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145workmode.setEnabled(true);
            // Even with turn modes available, the flash checkbox stays disabled for models that
            // Tool.NewButNotTurnFlash reports.
            if (!Tool.NewButNotTurnFlash(mainapp.WillConnectDevice.productnumber)) {
                tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                cb_c2145turnflash.setEnabled(true);
            }else {
                tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                cb_c2145turnflash.setEnabled(false);
            }
            // SetEnabel is called on the adapter as well as on the spinner, so the adapter can
            // draw the entries in the matching state.
            WorkModeSpinnerAdapter.SetEnabel(true);
        }else {
            tv_c2145turnmodelabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145workmode.setEnabled(false);
            cb_c2145turnflash.setEnabled(false);
            WorkModeSpinnerAdapter.SetEnabel(false);
        }
    }
    //是否启用双色设置
    void EnableTwoColor(boolean isEnable) {
        // Turn color follows isEnable directly. The start-animation color is enabled only when
        // Tool.IsSameC2237 is false for the model, so some two-color models get only turn color.
        if (isEnable) {
            // Both color adapters must already exist, because InitView calls this after building
            // all spinners.
            if (!Tool.IsSameC2237(mainapp.WillConnectDevice.productnumber)) {
                tv_c2145startanimcolorlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                sp_c2145startanimcolor.setEnabled(true);
                StartAnimColorSpinnerAdapter.SetEnabel(true);
            }else {
                tv_c2145startanimcolorlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                sp_c2145startanimcolor.setEnabled(false);
                StartAnimColorSpinnerAdapter.SetEnabel(false);
            }
            tv_c2145turncolorlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145turncolor.setEnabled(true);
            WorkModeColorSpinnerAdapter.SetEnabel(true);
        }else {
            tv_c2145startanimcolorlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145startanimcolor.setEnabled(false);
            StartAnimColorSpinnerAdapter.SetEnabel(false);
            tv_c2145turncolorlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145turncolor.setEnabled(false);
            WorkModeColorSpinnerAdapter.SetEnabel(false);
        }
    }
    /**
     * 开始连接设备
     * @param device
     */
    void StartConnectDevice(DeviceInfo device) {
        // Asks the connection side, through a local broadcast with the device MAC, to connect; the
        // reply comes back as "CONNECTED"/"CANSENDATA" broadcasts to mBroadcastReceiver.
        Tool.broadcastUpdate(this, "BlueToothConnect", device.devicemac);
        //连接设备的10秒计时线程
        new Thread(new Runnable(){
            // Countdown thread: every 100 ms it decrements tensencondcount. Reaching exactly 0
            // cancels the loop and closes the screen on the UI thread. It also exits early once
            // tensencondcancel is set by "CANSENDATA" or onDestroy.
            @Override
            public void run() {
                // The count is set inside the thread, so until the thread first runs, the field
                // still holds its earlier value, 0 on first use.
                tensencondcount = 100;
                //判断是否连接上了设备，没有就10秒后退出
                while(!tensencondcancel) {
                    // An interrupt only prints the trace; the loop goes on with the next tick.
                    try {
                        Thread.sleep(100);
                        tensencondcount --;
                        // Compared after each decrement, so the timeout fires once; the flag set
                        // next ends the loop on the following check.
                        if (tensencondcount == 0) {
                            tensencondcancel = true;
                            Log.d("along", "10秒了，未连接上");
                            // QuitProductView finishes the activity and touches dialogs, so it is
                            // posted to the UI thread.
                            C2145.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QuitProductView();//退出产品界面
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("along", "10秒计时退出!");
            }
        }).start();
    }
    /**
     * Paired with UnregisterLocalBroadcastInit in onDestroy; only these local broadcasts, never
     * global ones, reach this receiver.
     */
    void LocalBroadcastInit() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
    }
    /**
     * 反注册
     */
    void UnregisterLocalBroadcastInit() {
        // Exceptions are ignored so onDestroy still completes if the receiver is not registered.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }catch(Exception e) {

        }
    }
    /**
     * The four connection and data actions this screen handles; any other action is ignored by the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("AVAILABLE");
        intentFilter.addAction("CANSENDATA");
        return intentFilter;
    }
    /**
     * Receives connection events and raw data chunks. Frames are reassembled in receivedata here,
     * and doit is posted to the UI thread once the declared length has arrived.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // "CONNECTED" alone does nothing; work starts only when "CANSENDATA" reports that
            // writing is possible.
            if (action.equals("CONNECTED")) {
            }else if(action.equals("CANSENDATA")) {
                //可以发送数据了
                tensencondcancel = true;//终止10秒计时
                // Pairing is sent 1.5 s later from a worker thread, not from here.
                RuqustPare();
            }else if (action.equals("DISCONNECTED")) {
                //10秒计时期间断开就重新连接
                if (!tensencondcancel && tensencondcount > 0) {
                    // While the countdown is running and not cancelled, a disconnect leads to
                    // another connect request for the same MAC instead of closing the screen.
                    Tool.broadcastUpdate(C2145.this, "BlueToothConnect", mainapp.WillConnectDevice.devicemac);
                }else {
                    //DFU更新完成之前，不允许把C2145界面退出。
                    if (manager != null && manager.updating) {

                    }else {
                        // After the countdown has ended, a disconnect closes the screen, unless
                        // manager reports a DFU update in progress, in which case the screen stays
                        // open until the update listener decides.
                        QuitProductView();//退出产品界面
                    }

                }
            }else if (action.equals("AVAILABLE")) {
                // Appends the chunk one byte at a time, each converted by Tool.GetInt, at the
                // current datalength.
                byte[] rece = intent.getByteArrayExtra("EXTRA_DATA");
                for (int i = 0; i < rece.length; i++) {
                    // If the buffer is full, the whole partial frame is discarded and the rest of
                    // this chunk is dropped by returning.
                    if (datalength >= receivedata.length) {
                        datalength = 0;//超出缓冲区就清零
                        return;
                    }
                    receivedata[datalength++] = Tool.GetInt(rece[i]);
                }
                //判断数据头是否为0x14 0x41
                if(receivedata[0] == General.head1)
                {
                    // A frame is handled only when the buffer starts with 0x14 0x41; the second
                    // header byte is checked only when the first matches.
                    if(receivedata[1] == General.head2)
                    {
                        // Complete when datalength reaches the length byte + 3, because the length
                        // byte counts everything after the address start. Example: a length byte
                        // of 3 completes at 6 entries; a state record with a length byte of 49
                        // completes at 52.
                        if (datalength >= (receivedata[2] + 3)) {
                            // doit runs later on the UI thread with the buffer itself, not a copy;
                            // bytes that arrive before the runnable runs are appended to the same
                            // buffer and counted in datalength.
                            C2145.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    doit(receivedata, datalength);
                                    // Reset only after doit returns, so the next frame starts at
                                    // index 0.
                                    datalength = 0;
                                }
                            });
                        }
                    }else {
                        datalength = 0;//数据头不对就清零接收缓冲区
                    }
                }else {
                    datalength = 0;//数据头不对就清零接收缓冲区
                }
            }
        }
    };
    /**
     * Dispatches on the command byte at index 5. Indices 3-4 hold the product number and data
     * starts at 6. length is the entry count from the receiver, and the state reply uses it to
     * decide which optional trailing fields exist.
     */
    public void doit(int[] data,int length) {
        // The state record (0x09 or 0x20) is parsed in tiers: fields up to index 16 always, run
        // brightness at 17 when length > 17, packed counts at 18-19 when length >= 20, the
        // run-animation block 20-47 when length >= 48, then frequency, current check and
        // speed/brightness when still longer.
        int command = data[5];
        switch (command) {
            case General.BackDataCommand:
            case General.NewBackDataCommand:
                //设备号
                productInfo.ProductNumber = data[3] * 256 + data[4];
                //PCB版本
                productInfo.ProductVersion = data[6];
                //设备电压
                int voltage = data[7] * 256 + data[8];
                // Voltage is a big-endian count of tenths of a volt. Example: bytes 0x00 0x7D give
                // 125, shown as 12.5 V.
                productInfo.ProductCurrentVoltage = voltage / 10f;
                //开机动画
                productInfo.PowerUpAnim = data[9];
                //工作模式
                productInfo.WorkMode = data[10];
                //刹车灯闪烁次数
                productInfo.BrakeFlashNumber = data[11];
                //刹车触发间隔
                productInfo.BrakeFlashtriggerinterval = data[12];
                //爆闪开关和爆闪模式
                productInfo.BrakeBurstMode = data[13];
                //爆闪延时
                productInfo.BrakeBurstDelay = data[14];
                //爆闪速度
                productInfo.BrakeBurstSpeed = data[15];
                //刹车灯动画
                productInfo.BrakeAnim = data[16];
                // Records of 17 entries or fewer carry no brightness, and the else branch disables
                // the brightness control.
                if (length > 17) {
                    // Brightness is enabled here unless Tool.NewButNotRunBrightness lists the
                    // model, even when InitView had disabled it for the model.
                    if (!Tool.NewButNotRunBrightness(mainapp.WillConnectDevice.productnumber)) {
                        EnableRunBrightness(true);
                    }
                    //行车灯亮度
                    productInfo.RunBrightness = data[17];
                    // Records of 20 or more entries carry model counts; all four spinners are then
                    // re-sized if the counts differ.
                    if (length >= 20) {
                        // Each byte packs two counts in nibbles. Example: data[18] = 0xB9 gives 11
                        // start animations and 9 turn modes.
                        int starnumber = data[18] >> 4;
                        int turnmodenumber = data[18] & 0x0f;
                        int brakenumber = data[19] >> 4;
                        int brakeburstnumber = data[19] & 0x0f;
                        //数据足够长时后面会多出行车动画信息
                        if (length >= 48) {
                            //开机动画个数，工作模式，刹车灯动画个数、爆闪动画个数
                            starnumber = data[20];//开机动画个数
                            // In the long record the start and turn counts come from whole bytes
                            // 20 and 21 instead of the nibbles; brake and burst counts still come
                            // from the nibbles of data[19].
                            turnmodenumber = data[21];//工作模式
                            productInfo.RunAnimNumber = data[22];//行车灯动画数量
                            // The flags of data[23] and the switch of data[24] are stored in
                            // productInfo; the color and capability flags are not used elsewhere
                            // in this class.
                            if ((data[23] & 0x80) == 0x80) {//行车灯开机动画颜色
                                productInfo.StartAnimColor = 1;
                            }else {
                                productInfo.StartAnimColor = 0;
                            }
                            if ((data[23] & 0x40) == 0x40) {//可调行车灯亮度
                                productInfo.IsCanRunBrightnessAdjust = true;
                            }else {
                                productInfo.IsCanRunBrightnessAdjust = false;
                            }
                            if ((data[23] & 0x20) == 0x20) {//可调转向灯频闪
                                productInfo.IsHaveTurnFlash = true;
                            }else {
                                productInfo.IsHaveTurnFlash = false;
                            }
                            if ((data[23] & 0x10) == 0x10) {//转向灯模式颜色
                                productInfo.RunAnimColor = 1;
                            }else {
                                productInfo.RunAnimColor = 0;
                            }
                            if ((data[24] & 0x80) == 0x80) {//行车灯动画开关
                                productInfo.RunAnimSwitch = 1;
                            }else {
                                productInfo.RunAnimSwitch = 0;
                            }
                            // Bits 5-6 select the run-animation way (0 random, 1 group, 2 single
                            // mode); the undefined value 3 is folded to 0.
                            productInfo.RunAnimWay = (data[24] & 0x60)>>5;
                            // Without the fold, value 3 would fall into the "way > 1" branch of
                            // InitRunAnimSpinner.
                            if (productInfo.RunAnimWay > 2) {
                                productInfo.RunAnimWay = 0;
                            }
                            // Low 5 bits are the single-mode number, 0 to 31, used only when the
                            // way is 2.
                            productInfo.RunAnimSettingMode = data[24] & 0x1f;
                            productInfo.RunAnimDelay = data[25];//行车灯动画延时
                            productInfo.RunAnimInterval = data[26];//行车灯动画间隔
                            productInfo.RunAnimGroupNumber = data[27];//行车灯动画组合数量

                            // The shared group list is replaced by the device's group. Entries
                            // come from index 28 onward, limited by the reported count, the frame
                            // length and the buffer size; a 48-entry record holds at most 20
                            // slots, indices 28 to 47.
                            mainapp.RunAnimGroupListData.clear();
                            //取出行车灯动画组合中的数值
                            for (int i = 0; i < productInfo.RunAnimGroupNumber && 28 + i < length && 28 + i < data.length; i++) {
                                // Only animmode is set on each entry; GroupEditInfo is shared with
                                // the group editor screen through mainapp.
                                GroupEditInfo groupEditInfo = new GroupEditInfo();
                                groupEditInfo.animmode = data[28 + i];
                                mainapp.RunAnimGroupListData.add(groupEditInfo);
                            }
                            //刹车灯动画频率
                            if (length > 48) {
                                // Index 48 exists only when length > 48. The flag set here lets
                                // the frequency bar become enabled in brake mode 1.
                                productInfo.BrakeFlashFrequency = data[48];
                                productInfo.BrakeFlashFrequencyFlag = true;
                                InitBrakeFlashfrequency();
                            }
                            //电流检测
                            if (length > 49) {
                                // Index 49 exists only when length > 49; SetCurrentProtect then
                                // updates the switch for models that support it.
                                productInfo.CurrentProtect = data[49];
                                SetCurrentProtect();
                            }
                            //错峰速度和动画亮度
                            if (length > 51) {
                                // Read only when both indices 50 and 51 exist; InitRunAnim below
                                // shows speed inverted (10 - value) and brightness raw.
                                productInfo.RunAnimSpeed = data[50];//错峰速度
                                productInfo.RunAnimBri = data[51]; //行车动画亮度
                                Log.d("along", "RunAnimSpeed=" + productInfo.RunAnimSpeed + "   RunAnimBri" + productInfo.RunAnimBri);
                            }
                            // Rebuilds the run-animation spinner for the new RunAnimNumber and
                            // reapplies switch, group text and the three bars.
                            InitRunAnim();//刷新一遍行车动画，主要是行车灯动画组合序数

                        }
                        // Each count change rebuilds only its own spinner, which resets it to the
                        // first entry until RefreshView below restores the stored selection.
                        if (starnumber != StartAnimNumber) {
                            StartAnimNumber = starnumber;
                            InitStartAnimSpinner();
                        }
                        if (turnmodenumber != TurnModeNumber) {
                            TurnModeNumber = turnmodenumber;
                            InitWorkModeSpinner();
                        }
                        if (brakenumber != BrakeAnimNumber) {
                            BrakeAnimNumber = brakenumber;
                            InitBrakeAninMode();
                        }
                        if (brakeburstnumber != BurstAnimNumber) {
                            BurstAnimNumber = brakeburstnumber;
                            InitBrakeBurstMode();
                        }

                    }
                }else {
                    EnableRunBrightness(false);
                }
                // Runs for every state reply, whatever its length, so the UI always matches the
                // parsed fields.
                RefreshView();//刷新产品界面参数
                // After the state is shown, the pairing password is requested with 0xf8; the reply
                // fills the password label.
                RequestPassword();
                // Passes "C" followed by the product number and the PCB version; any exception
                // from the check is ignored so the rest of the setup continues.
                try {
                    CheckDfuUpdate(this, mainapp.mCiroLightService2.device, "C" + productInfo.ProductNumber, productInfo.ProductVersion);
                }catch (Exception e) {

                }

                // Voltage polling starts only after the first full state has arrived.
                StartReadVoltageThread();//开始读取电压
                CloseConnectingDialog();//关闭等待框
                OpenControllerTipDialog();
                break;
            // Over-current report: a value of 1 at index 6 shows the warning; other values are
            // ignored.
            case General.SetCurrentCommand:
                // OpenOverCurrentDialog keeps one instance, so repeated reports show a single
                // dialog.
                if (data[6] == 0x01) {
                    OpenOverCurrentDialog(getString(R.string.currentprotectwarn));
                }
                break;
            case General.BackVoltage:
                // Same tenths-of-a-volt format as the state record, but at indices 6-7.
                int batteryvoltage = data[6] * 256 + data[7];
                productInfo.ProductCurrentVoltage = batteryvoltage / 10f;
                SetVoltage(productInfo.ProductCurrentVoltage);
                break;
            // Password reply: the length is at index 6 and the characters follow from 7, each
            // entry cast to char.
            case General.GetCurrnetPassword:
                String pairingpassword = "";
                // The loop is bounded by the declared length, the frame length and the buffer
                // size, so a short frame gives a shorter string instead of failing.
                int pairingpwlen = data[6];
                for (int i = 0; i < pairingpwlen && 7 + i < length && 7 + i < data.length; i++) {
                    pairingpassword = pairingpassword + (char) data[7+i];
                }
                productInfo.PareingPassword = pairingpassword;
                tv_c2145password.setText(productInfo.PareingPassword);
                break;
            // Pairing asks for a password: the connecting dialog closes, the pairing watchdog
            // stops, and the password carried in the frame is offered in a dialog where confirming
            // binds and cancelling disconnects.
            case General.RequestPairCommand:
                // transmitflag is set in the next step so the 3-second watchdog in SendPareCommand
                // does not disconnect while the dialog is open.
                CloseConnectingDialog();
                transmitflag = true;
                String password = "";
                int passwordlength = data[6];
                // Same bounded decoding as the 0xf8 reply.
                for (int i = 0; i < passwordlength && 7 + i < length && 7 + i < data.length; i++) {
                    password = password + (char) data[7+i];
                }
                String passwordfinal = password;
                // doit already runs on the UI thread; the extra post delays showing the dialog
                // until after this frame has been handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenPasswordDialog(C2145.this, passwordfinal, "");
                    }
                });
                break;
            // Bind accepted: the pairing result is recorded on mainapp and a state read is
            // requested, whose 0x09/0x20 reply fills the screen.
            case General.PairAndConnecteSucess:
                //说明绑定成功
                transmitflag = true;
                // Set before the state request so other screens reading mainapp see the pairing
                // result.
                mainapp.ispairsucess = true;
                RuqustReadSate();
                break;
            // Pairing refused: the link is dropped, and the resulting "DISCONNECTED" broadcast
            // decides whether to reconnect or close.
            case General.PairAndConnecteFail:
                //配对失败
                mainapp.ispairsucess = false;
                // Exceptions from a missing or closed service are ignored.
                try {
                    mainapp.mCiroLightService2.disconnect();
                }catch (Exception e) {

                }
                break;
        }
    }

    /**
     * 刷新电压读数
     * @param voltage
     */
    void SetVoltage(float voltage) {
        // Formats the float with a "V" suffix, e.g. 12.5 gives "12.5V".
        tv_c2145voltagevalue.setText(voltage+"V");
    }
    /**
     * 读取设备状态
     */
    void RuqustReadSate() {
        // Six-byte frame: length 3 covers the two address bytes and the command, the address is 0
        // 0, and the command comes from Tool for this model and code version. The reply is handled
        // by the 0x09/0x20 case of doit.
        byte[] bytes = new byte[6];
        bytes[0] = Tool.GetByte(General.head1);//低
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(3);//到目标设备的长度
        bytes[3] = Tool.GetByte(0);//本地地址
        bytes[4] = Tool.GetByte(0);//本地地址
        bytes[5] = Tool.GetByte(Tool.GetBackDataCommand(mainapp.WillConnectDevice.productnumber, mainapp.WillConnectDevice.productcodeversion));//读取状态的指令随设备而定

        // Not sent unless mainapp.mstate is 20; the caller gets no error, so a request made while
        // disconnected is lost.
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }

        }
    }
    /**
     * 读取设备电压
     */
    void RuqustReadVoltage()
    {
        // Same six-byte layout as the state read, but with the fixed command 10 (0x0a), whose
        // reply updates only the voltage label.
        byte[] bytes = new byte[6];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(3);//到目标设备的长度
        bytes[3] = Tool.GetByte(0);//本地地址
        bytes[4] = Tool.GetByte(0);//本地地址
        // Sent every 2 seconds by StartReadVoltageThread while the connection flag stays set.
        bytes[5] = Tool.GetByte(General.BackVoltage);//指令读取电压
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }


        }
    }


    /**
     * 发送配对指令
     */
    void SendPareCommand() {
        // Pairing frame with command 0xf0 carrying this phone's ID bytes from Tool. It returns
        // without sending when Tool yields no ID.
        byte[] paredata = null;
        paredata = Tool.GetDeivceIDForByte(Tool.GetDeivceID(C2145.this));
        // With no ID nothing is sent and no watchdog starts, so only the 10-second countdown can
        // end the wait.
        if (paredata == null) {
            return;
        }
        // Seven fixed bytes plus the ID. The length byte is 4 + n (address 2, command, ID length).
        // Example: a 16-byte ID gives a length byte of 20 and 23 bytes in all.
        byte[] sendata = new byte[7 + paredata.length];
        sendata[0] = Tool.GetByte(General.head1);//低字节
        sendata[1] = Tool.GetByte(General.head2);//高字节
        // Tool.GetByte converts the length to a byte; for an ID whose length makes this exceed a
        // byte, only the converted value is sent.
        sendata[2] = Tool.GetByte(4 + paredata.length);//到目标设备的长度
        sendata[3] = Tool.GetByte(0);//本地地址
        sendata[4] = Tool.GetByte(0);//本地地址
        sendata[5] = Tool.GetByte(General.ConnectCommand);//指令
        sendata[6] = Tool.GetByte(paredata.length);//设备id长度
        //赋值
        for (int i = 0; i < paredata.length; i++) {
            sendata[7+i] = paredata[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(sendata);
            }catch (Exception e) {

            }


            // Cleared after the write; a 0xf2 or 0xf3 reply, or onDestroy, sets it again and stops
            // the watchdog below.
            transmitflag = false;
            //3秒内没有回应就断开连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 30 checks of 100 ms each, 3 seconds in all; the loop breaks as soon as the
                    // flag is set.
                    for (int i = 0; i < 30; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (transmitflag) {
                            break;
                        }
                    }
                    // No reply in 3 seconds drops the link, and the "DISCONNECTED" handling then
                    // reconnects or closes.
                    if (!transmitflag) {
                        try {
                            mainapp.mCiroLightService2.disconnect();
                        }catch (Exception e) {

                        }

                    }
                }
            }).start();
        }
    }
    /**
     * 读取配对密码
     */
    void RequestPassword() {
        // Command 0xf8 with address 0 0; the reply fills productInfo.PareingPassword and the
        // password label.
        byte[] bytes = new byte[6];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(3);//到目标设备的长度
        bytes[3] = Tool.GetByte(0);//本地地址
        bytes[4] = Tool.GetByte(0);//本地地址
        bytes[5] = Tool.GetByte(General.GetCurrnetPassword);//指令f8
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 延时发送配对指令
     */
    void RuqustPare() {
        // Waits 1.5 s on a worker thread before pairing; SendPareCommand therefore runs off the UI
        // thread and starts its own watchdog thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    SendPareCommand();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 发送绑定指令
     */
    void RequestBind() {
        // Same layout as the pairing frame but with command 0xf1. It is sent when the user
        // confirms the password dialog opened by the 0xf2 reply, and the device answers 0xf3 or
        // 0xf4.
        byte[] paredata = null;
        paredata = Tool.GetDeivceIDForByte(Tool.GetDeivceID(C2145.this));
        if (paredata == null) {
            return;
        }
        byte[] sendata = new byte[7 + paredata.length];
        sendata[0] = Tool.GetByte(General.head1);//低字节
        sendata[1] = Tool.GetByte(General.head2);//高字节
        sendata[2] = Tool.GetByte(4 + paredata.length);//到目标设备的长度
        sendata[3] = Tool.GetByte(0);//本地地址
        sendata[4] = Tool.GetByte(0);//本地地址
        sendata[5] = Tool.GetByte(General.BindCommand);//指令
        sendata[6] = Tool.GetByte(paredata.length);//设备id长度
        //赋值
        for (int i = 0; i < paredata.length; i++) {
            sendata[7+i] = paredata[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(sendata);
            }catch (Exception e) {

            }

        }
    }
    /**
     * 发送电流检测选择
     * @param productnumber 产品编号
     * @param currentprotect 电流检测数值
     */
    void SendCurrentProtect(int productnumber, int currentprotect) {
        // Addressed to the product number instead of 0 0, with command 0x25 and the current-check
        // value, bit 0x80 being on/off. Example: product number 300 gives address bytes 0x01 0x2C.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        // High and low bytes by division and remainder: 300 / 256 = 1 and 300 % 256 = 44.
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetCurrentCommand);//指令
        bytes[6] = Tool.GetByte(currentprotect);//电流检测模式
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 填充副本池
     */
    void CopyCurrentData() {
        // Rebuilds mainapp.CopyData as one complete 0xe0 frame: header, a placeholder length byte
        // fixed later by SendPasteData, the product number, the command, then the settings. It
        // always has 43 entries: 6 header, indices 6-13 settings, 14-33 group slots, 34-42 turn,
        // brake, burst and current check. PasteCurrentData reads the same indices.
        mainapp.CopyData.clear();
        mainapp.CopyData.add(Tool.GetByte(General.head1));//低字节
        mainapp.CopyData.add(Tool.GetByte(General.head2));//高字节
        // Placeholder length 0; SendPasteData overwrites it with the actual size minus 3 (40 for
        // 43 entries) just before sending.
        mainapp.CopyData.add(Tool.GetByte(0));//到目标设备的长度
        mainapp.CopyData.add(Tool.GetByte(productInfo.ProductNumber / 256));//本地地址
        mainapp.CopyData.add(Tool.GetByte(productInfo.ProductNumber % 256));//本地地址
        mainapp.CopyData.add(Tool.GetByte(General.CopyCommand));//指令

        mainapp.CopyData.add(Tool.GetByte(productInfo.PowerUpAnim));
        Log.d("along", "开机动画模式和颜色=" + productInfo.PowerUpAnim);

        mainapp.CopyData.add(Tool.GetByte(productInfo.RunBrightness));
        Log.d("along", "行车亮度=" + productInfo.RunBrightness);

        // Packs the run-animation byte as SetRunAnimCommand does: 0x80 for on, 0x20 for way 1,
        // 0x40 for way 2, plus the single-mode number. Example: on, way 2, mode 5 gives 0x80 +
        // 0x40 + 5 = 0xC5.
        int runanimvalue = 0;
        if (productInfo.RunAnimSwitch == 1) {
            runanimvalue = 0x80;
            Log.d("along", "行车动画打开");
        }else {
            Log.d("along", "行车动画关闭");
        }
        // Way 0 adds nothing, so a random setting leaves bits 5-6 clear.
        if (productInfo.RunAnimWay == 1) {
            runanimvalue += 0x20;
            Log.d("along", "行车动画设定模式");
        }else if (productInfo.RunAnimWay == 2) {
            runanimvalue += 0x40;
            Log.d("along", "行车动画组合模式");
        }else {
            Log.d("along", "行车动画随机模式");
        }
        // The mode number is added unmasked; values fit the low 5 bits only when they are below
        // 32.
        runanimvalue += productInfo.RunAnimSettingMode;
        mainapp.CopyData.add(Tool.GetByte(runanimvalue));
        Log.d("along", "设定模式=" + productInfo.RunAnimSettingMode);

        mainapp.CopyData.add(Tool.GetByte(productInfo.RunAnimDelay));
        Log.d("along", "行车动画延时=" + productInfo.RunAnimDelay);

        mainapp.CopyData.add(Tool.GetByte(productInfo.RunAnimInterval));
        Log.d("along", "行车动画间隔=" + productInfo.RunAnimInterval);

        mainapp.CopyData.add(Tool.GetByte( productInfo.RunAnimSpeed));
        Log.d("along", "行车动画速度=" + productInfo.RunAnimSpeed);

        mainapp.CopyData.add(Tool.GetByte( productInfo.RunAnimBri));
        Log.d("along", "行车动画亮度=" + productInfo.RunAnimBri);

        mainapp.CopyData.add(Tool.GetByte(productInfo.RunAnimGroupNumber));
        Log.d("along", "行车动画组合数=" + productInfo.RunAnimGroupNumber);


        String animgroupstrs = "";
        // Always 20 slots, zero-padded past the list's end, so the indices after the group never
        // shift.
        for (int i = 0; i < 20; i++) {
            if (i < mainapp.RunAnimGroupListData.size()) {
                mainapp.CopyData.add(Tool.GetByte(mainapp.RunAnimGroupListData.get(i).animmode));
                animgroupstrs = animgroupstrs+ mainapp.RunAnimGroupListData.get(i).animmode+" ";
            }else {
                mainapp.CopyData.add(Tool.GetByte(0));
            }
        }
        Log.d("along", "行车动画组合=" + animgroupstrs);

        //转向灯
        mainapp.CopyData.add(Tool.GetByte(productInfo.WorkMode));
        if ((productInfo.WorkMode & 0x80) == 0x80) {
            Log.d("along", "转向频闪打开");
        }else {
            Log.d("along", "转向频闪关闭");
        }
        if ((productInfo.WorkMode & 0x40) == 0x40) {
            Log.d("along", "转向灯颜色黄色");
        }else {
            Log.d("along", "转向灯颜色红色");
        }
        Log.d("along", "转向灯模式=" + (productInfo.WorkMode & 0x3f));
        //刹车灯
        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeAnim));
        Log.d("along", "刹车动画=" + productInfo.BrakeAnim);

        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeFlashtriggerinterval));
        Log.d("along", "刹车冷却时间=" + productInfo.BrakeFlashtriggerinterval);

        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeFlashFrequency));
        Log.d("along", "刹车频率=" + productInfo.BrakeFlashFrequency);

        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeFlashNumber));
        Log.d("along", "刹车闪的次数=" + productInfo.BrakeFlashNumber);

        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeBurstMode));
        if ((productInfo.BrakeBurstMode & 0x80) == 0x80) {
            Log.d("along", "爆闪开关打开");
        }else {
            Log.d("along", "爆闪开关关闭");
        }
        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeBurstDelay));
        Log.d("along", "爆闪延时=" + productInfo.BrakeBurstDelay);

        mainapp.CopyData.add(Tool.GetByte(productInfo.BrakeBurstSpeed));
        Log.d("along", "爆闪速度=" + productInfo.BrakeBurstSpeed);

        //电流检测开关
        mainapp.CopyData.add(Tool.GetByte(productInfo.CurrentProtect));
        Log.d("along", "电流检测="+productInfo.CurrentProtect);

    }
    /**
     * 黏贴副本池的内容
     */
    void PasteCurrentData() {
        //开机动画模式和颜色
        productInfo.PowerUpAnim = Tool.GetInt(mainapp.CopyData.get(6));
        // Reads the copy buffer back into productInfo using the same fixed indices CopyCurrentData
        // wrote, so it assumes a 43-entry buffer built by that method.
        Log.d("along", "开机动画模式和颜色=" + productInfo.PowerUpAnim);
        //行车亮度
        productInfo.RunBrightness = Tool.GetInt(mainapp.CopyData.get(7));
        Log.d("along", "行车亮度=" + productInfo.RunBrightness);
        //行车动画开关、副模式、主模式
        int runanimvalue = Tool.GetInt(mainapp.CopyData.get(8));
        // Bit 0x80 of index 8 is the on/off switch.
        if ((runanimvalue & 0x80) == 0x80) {
            productInfo.RunAnimSwitch = 1;
            Log.d("along", "行车动画打开");
        }else {
            productInfo.RunAnimSwitch = 0;
            Log.d("along", "行车动画关闭");
        }
        // Masking 0x7f then shifting by 5 leaves bits 5-6. Example: 0xC5 gives 0x45 >> 5 = 2.
        // Unlike doit, the value 3 is not folded to 0 here.
        productInfo.RunAnimWay = (runanimvalue & 0x7f)>>5;
        if (productInfo.RunAnimWay == 1) {
            Log.d("along", "行车动画设定模式");
        }else if (productInfo.RunAnimWay == 2) {
            Log.d("along", "行车动画组合模式");
        }else {
            Log.d("along", "行车动画随机模式");
        }
        // Low 5 bits give the single-mode number, 5 in the 0xC5 example.
        productInfo.RunAnimSettingMode = runanimvalue & 0x1f;
        Log.d("along", "设定模式=" + productInfo.RunAnimSettingMode);
        //行车动画延时
        productInfo.RunAnimDelay = Tool.GetInt(mainapp.CopyData.get(9));
        Log.d("along", "行车动画延时=" + productInfo.RunAnimDelay);
        //行车动画间隔
        productInfo.RunAnimInterval = Tool.GetInt(mainapp.CopyData.get(10));
        Log.d("along", "行车动画间隔=" + productInfo.RunAnimInterval);
        //行车动画速度
        productInfo.RunAnimSpeed = Tool.GetInt(mainapp.CopyData.get(11));
        Log.d("along", "行车动画速度=" + productInfo.RunAnimSpeed);
        //行车动画亮度
        productInfo.RunAnimBri = Tool.GetInt(mainapp.CopyData.get(12));
        Log.d("along", "行车动画亮度=" + productInfo.RunAnimBri);
        //行车动画组合数
        productInfo.RunAnimGroupNumber = Tool.GetInt(mainapp.CopyData.get(13));
        Log.d("along", "行车动画组合数=" + productInfo.RunAnimGroupNumber);
        // Refills the shared list with all 20 slots including zero padding, so its size becomes 20
        // whatever RunAnimGroupNumber says.
        mainapp.RunAnimGroupListData.clear();
        // Reads indices 14 to 33, the slots CopyCurrentData padded with zeros.
        for (int i = 0; i < 20; i++) {
            GroupEditInfo groupEditInfo = new GroupEditInfo();
            groupEditInfo.animmode = Tool.GetInt(mainapp.CopyData.get(14 + i));
            mainapp.RunAnimGroupListData.add(groupEditInfo);
        }
        String animgroupstrs = "";
        for (int i = 0; i < 20; i++) {
            if (i < mainapp.RunAnimGroupListData.size()) {
                animgroupstrs = animgroupstrs + mainapp.RunAnimGroupListData.get(i).animmode+" ";
            }
        }
        Log.d("along", "行车动画组合=" + animgroupstrs);
        //转向灯
        productInfo.WorkMode = Tool.GetInt(mainapp.CopyData.get(34));
        if ((productInfo.WorkMode & 0x80) == 0x80) {
            Log.d("along", "转向频闪打开");
        }else {
            Log.d("along", "转向频闪关闭");
        }
        if ((productInfo.WorkMode & 0x40) == 0x40) {
            Log.d("along", "转向灯颜色黄色");
        }else {
            Log.d("along", "转向灯颜色红色");
        }
        Log.d("along", "转向灯模式=" + (productInfo.WorkMode & 0x3f));
        //刹车灯
        productInfo.BrakeAnim = Tool.GetInt(mainapp.CopyData.get(35));
        Log.d("along", "刹车动画=" + productInfo.BrakeAnim);
        productInfo.BrakeFlashtriggerinterval = Tool.GetInt(mainapp.CopyData.get(36));
        Log.d("along", "刹车冷却时间=" + productInfo.BrakeFlashtriggerinterval);
        productInfo.BrakeFlashFrequency = Tool.GetInt(mainapp.CopyData.get(37));
        Log.d("along", "刹车频率=" + productInfo.BrakeFlashFrequency);
        productInfo.BrakeFlashNumber = Tool.GetInt(mainapp.CopyData.get(38));
        Log.d("along", "刹车闪的次数=" + productInfo.BrakeFlashNumber);
        productInfo.BrakeBurstMode = Tool.GetInt(mainapp.CopyData.get(39));
        if ((productInfo.BrakeBurstMode & 0x80) == 0x80) {
            Log.d("along", "爆闪开关打开");
        }else {
            Log.d("along", "爆闪开关关闭");
        }
        productInfo.BrakeBurstDelay = Tool.GetInt(mainapp.CopyData.get(40));
        Log.d("along", "爆闪延时=" + productInfo.BrakeBurstDelay);
        productInfo.BrakeBurstSpeed = Tool.GetInt(mainapp.CopyData.get(41));
        Log.d("along", "爆闪速度=" + productInfo.BrakeBurstSpeed);
        //电流检测开关
        productInfo.CurrentProtect = Tool.GetInt(mainapp.CopyData.get(42));
        // Only bit 0x80 of the current-check byte is logged; the full value is kept in
        // productInfo.
        if ((productInfo.CurrentProtect & 0x80) == 0x80) {
            Log.d("along", "电流检测打开");
        }else {
            Log.d("along", "电流检测关闭");
        }
    }

    /****************************************************************************************************************************
     *发送指令区
     ****************************************************************************************************************************/
    void SetPowerUpAnim(int productnumber, int poweruppanim) {
        // Seven-byte frame: length 4 covers the address, command 0x01 and one value byte, the
        // animation number with bit 0x80 as color.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetPowerUpCommand);//指令
        bytes[6] = Tool.GetByte(poweruppanim);//开机动画模式和颜色
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定行车灯亮度
     * @param productnumber 产品编号
     * @param runlightnumber 行车灯亮度
     */
    void SetRunBrightness(int productnumber, int runlightnumber) {
        // Same seven-byte layout with command 0x03; sent once when a drag of the brightness bar
        // ends.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetRunBrightnessCommand);//指令
        bytes[6] = Tool.GetByte(runlightnumber);//行车灯亮度
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定工作模式
     * @param productnumber
     * @param workmode
     */
    void SetWorkMode(int productnumber, int workmode) {
        // Same seven-byte layout with command 0x02; the value packs flash (0x80), color (0x40) and
        // the 1-based mode.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetWorkModeCommand);//指令
        bytes[6] = Tool.GetByte(workmode);//工作模式
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定刹车灯动画
     * @param productnumber 产品编号
     * @param brakeanimmode 刹车灯动画
     * @param flashnumber 闪烁次数
     * @param triggerinterval 触发间隔
     */
    void SetBrakeAnim(int productnumber, int brakeanimmode, int flashnumber, int triggerinterval) {
        // Nine-byte frame with length 6: address, command 0x05 and three values (mode, flash
        // count, trigger interval).
        byte[] bytes = new byte[9];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(6);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetBrakeAnim);//指令
        bytes[6] = Tool.GetByte(brakeanimmode);//刹车灯动画
        bytes[7] = Tool.GetByte(flashnumber);//动闪次数
        bytes[8] = Tool.GetByte(triggerinterval);//触发间隔
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }

    /**
     * 设定刹车灯频率
     * @param productnumber 产品编号
     * @param frequency 频率
     */
    void SetBrakeFlashFrequency(int productnumber, int frequency) {
        // Seven-byte frame with command 0x24 and the frequency from the brake-frequency bar.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.BrakeFlashFrequencyCommand);//指令
        bytes[6] = Tool.GetByte(frequency);//频率数值
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定爆闪
     * @param productnumber
     * @param brakeburstmode
     * @param brakeburstdelay
     * @param brakeburstspeed
     */
    void SetBrakeBurst(int productnumber, int brakeburstmode, int brakeburstdelay, int brakeburstspeed) {
        // Nine-byte frame with length 6: command 0x04, then mode with its on/off bit, delay in
        // seconds, and speed.
        byte[] bytes = new byte[9];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(6);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.SetBrakeBurst);//指令
        bytes[6] = Tool.GetByte(brakeburstmode);//爆闪开关和爆闪模式
        bytes[7] = Tool.GetByte(brakeburstdelay);//爆闪延时
        bytes[8] = Tool.GetByte(brakeburstspeed);//爆闪速度
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }



    /**
     * Sized 250dp wide with a height of 70% of the width. Any answer closes the screen, which is
     * how the after-update notice ends the session.
     */
    void OpenResultDialog(String resultstr) {
        ResultDialog dialog = new ResultDialog(this,  resultstr, getString(R.string.Ok));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        // Height derived from width: 250dp × 0.7 = 175dp, in pixels.
        Wl.height = (int)(Wl.width*0.7f);
        Wl.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(Wl);
        dialog.setCanceledOnTouchOutside(false);
        // The Boolean result is ignored; either button leads to QuitProductView.
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean result) {
                QuitProductView();//退出产品界面
            }
        });
        dialog.show();
    }
    /**
     * Keeps a single over-current dialog. The field is never cleared, so after the first one later
     * warnings are not shown again while this activity lives.
     */
    void OpenOverCurrentDialog(String resultstr) {
        // This guard is what turns repeated 0x25 reports into a single dialog.
        if (mOverCurrentDialog != null) {
            return;
        }
        mOverCurrentDialog = new ResultDialog(this,  resultstr, getString(R.string.Ok));
        Window win = mOverCurrentDialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)(Wl.width*0.7f);
        Wl.dimAmount = 0.5f;
        mOverCurrentDialog.getWindow().setAttributes(Wl);
        mOverCurrentDialog.setCanceledOnTouchOutside(false);
        mOverCurrentDialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean result) {

            }
        });
        mOverCurrentDialog.show();
    }

    /**
     * manager is kept in a field so the "DISCONNECTED" handler can check manager.updating and keep
     * the screen open during an update.
     */
    void CheckDfuUpdate(Context context, BluetoothDevice device, String productnumber, float version){
        // A new manager is created for every state reply, replacing the previous reference.
        manager = new DfuUpdateManager(context, device, productnumber, version);
        manager.checkUpdate(new DfuUpdateManager.OnDfuUpdateListenter() {
            @Override
            public void OnUpdateFinish() {
                // A finished update shows a notice whose button closes the screen; any other
                // outcome closes the screen at once.
                if (manager.updatefinish) {
                    OpenResultDialog(getString(R.string.updatetip));
                }else {
                    QuitProductView();//退出产品界面
                }
            }
        });
    }
    /**
     * 打开等待对话框
     */
    void OpenWaitDialog() {
        // Shown after a rename is sent; only CloseWaitDialog, from QuitProductView, dismisses it.
        TongBuTipDialog = new Dialog9(C2145.this);
        Window win = TongBuTipDialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h130dp);
        Wl.x = 0;
        Wl.y = 0;
        Wl.dimAmount = 0.5f;
        TongBuTipDialog.getWindow().setAttributes(Wl);
        TongBuTipDialog.show();
    }
    /**
     * 关闭等待对话框
     */
    void CloseWaitDialog() {
        // Null check because the dialog exists only after a rename.
        if (TongBuTipDialog != null) {
            TongBuTipDialog.dismiss();
        }
    }

    /**
     * 重命名
     * @param deviceName
     */
    void Rename(String deviceName) {
        // Command 0xfc with the name length at index 6 and the name bytes from index 7. Example:
        // "ABC" gives a length byte of 7 and 10 bytes in all.
        byte[] bytes = null;
        // Unlike the other senders, the frame is built only when connected, and the wait dialog
        // opens only in that case.
        if (mainapp.mstate == 20) {
            byte[] deviceNames = deviceName.getBytes();
            bytes = new byte[7+deviceNames.length];
            bytes[0] = Tool.GetByte(General.head1);//低字节
            bytes[1] = Tool.GetByte(General.head2);//高字节
            // Length and loop count use the byte count of the name, not its character count.
            bytes[2] = Tool.GetByte(4+deviceNames.length);//到目标设备的长度
            bytes[3] = Tool.GetByte(0);//本地地址
            bytes[4] = Tool.GetByte(0);//本地地址
            bytes[5] = Tool.GetByte(General.RenameDevice);//指令
            bytes[6] = Tool.GetByte(deviceNames.length);//名称长度
            for (int i = 0; i < deviceNames.length; i++) {
                bytes[7+i] = deviceNames[i];
            }
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
            // The wait dialog stays until the screen quits, which here follows the device's
            // disconnect.
            OpenWaitDialog();
        }
    }
    /**
     * 修改密码
     * @param password
     */
    void SendPassword(String password) {
        // Command 0xfb with the password bytes, then a disconnect 500 ms later from a worker
        // thread; the "DISCONNECTED" broadcast then closes the screen, since the countdown has
        // ended by then.
        byte[] data = password.getBytes();
        byte[] bytes = new byte[7+data.length];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4+data.length);//到目标设备的长度
        bytes[3] = Tool.GetByte(0);//本地地址
        bytes[4] = Tool.GetByte(0);//本地地址
        bytes[5] = Tool.GetByte(General.ResetPassword);//指令
        bytes[6] = Tool.GetByte(data.length);//密码长度
        for (int i = 0; i < data.length; i++) {
            bytes[7+i] = data[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }

        }
        // The 500 ms pause gives the write time to go out before the link is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (mainapp.mstate == 20) {
                        try {
                            mainapp.mCiroLightService2.disconnect();
                        }catch (Exception e) {

                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * 解除绑定当前设备
     */
    void RequestUnbindCurrentDeivce() {
        // Command 0xf9 with this phone's ID, using the same layout as pairing, followed by a
        // disconnect after 500 ms that ends the session.
        byte[] paredata = null;
        paredata = Tool.GetDeivceIDForByte(Tool.GetDeivceID(C2145.this));
        if (paredata == null) {
            return;
        }
        byte[] sendata = new byte[7 + paredata.length];
        sendata[0] = Tool.GetByte(General.head1);//低字节
        sendata[1] = Tool.GetByte(General.head2);//高字节
        sendata[2] = Tool.GetByte(4 + paredata.length);//到目标设备的长度
        sendata[3] = Tool.GetByte(0);//本地地址
        sendata[4] = Tool.GetByte(0);//本地地址
        sendata[5] = Tool.GetByte(General.CancelCurrentBind);//指令
        sendata[6] = Tool.GetByte(paredata.length);//设备id长度
        //赋值
        for (int i = 0; i < paredata.length; i++) {
            sendata[7+i] = paredata[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(sendata);
            }catch (Exception e) {

            }

        }
        // Disconnects only if still connected; otherwise the thread just ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (mainapp.mstate == 20) {
                        try {
                            mainapp.mCiroLightService2.disconnect();
                        }catch (Exception e) {

                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 重命名的对话框
     * @param oldname
     */
    void OpenRenameDialog(String oldname) {
        // Shows the dialog before adjusting its window, then sends the edited name through Rename
        // when the user confirms.
        RenameDialog dialog = new RenameDialog(C2145.this, oldname);
        Window win = dialog.getWindow();
        // show() runs before the size is set here, unlike the result dialogs, which set attributes
        // first.
        dialog.show();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h180dp);
        Wl.x = 0;
        Wl.y = 0;
        dialog.getWindow().setAttributes(Wl);
        // A false result, i.e. cancel, sends nothing.
        dialog.SetOnDialog1SelectResultBackListenter(new RenameDialog.OnDialogBackListenter() {
            @Override
            public void OnDialogBack(boolean resultflag, String editname) {
                if (resultflag) {
                    Rename(editname);
                }
            }
        });
    }
    /**
     * 修改密码的对话框
     * @param context
     * @param oldpasssord
     * @param password
     */
    void OpenChangePasswordDialog(Context context, String oldpasssord, String password) {
        // Starts with an empty old password and the current one as the second argument; confirming
        // sends the new value with SendPassword, which then disconnects.
        PasswordDialog dialog = new PasswordDialog(context, oldpasssord, password);
        Window win = dialog.getWindow();
        dialog.show();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h180dp);
        Wl.x = 0;
        Wl.y = 0;
        Wl.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(Wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetOnDialog1SelectResultBackListenter(new PasswordDialog.OnDialogBackListenter() {
            @Override
            public void OnDialogBack(boolean resultflag, String editname) {
                if (resultflag) {
                    SendPassword(editname);
                }
            }
        });
    }
    /**
     * Yes/no confirmation before unbinding; only a true result sends the 0xf9 frame.
     */
    void OpenCancelBindWornTipDialog() {
        Dialog7 cancelbindwornDialog = new Dialog7(C2145.this, getResources().getString(R.string.warn), getResources().getString(R.string.cancelbindworntip),getString(R.string.popup_no),getString(R.string.popup_yes));
        // The listener is set before show(), so the first answer is always handled.
        cancelbindwornDialog.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean result) {
                if (result) {
                    RequestUnbindCurrentDeivce();
                }
            }
        });
        Window win = cancelbindwornDialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h280dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h150dp);
        Wl.dimAmount = 0.3f;
        cancelbindwornDialog.getWindow().setAttributes(Wl);
        cancelbindwornDialog.show();
    }

    /**
     * 修改产品名称
     * @param view
     */
    public void C2145ChangeNameOnClick(View view) {
        // Opens the rename dialog prefilled with the current name from productInfo.
        OpenRenameDialog(productInfo.BluetoothName);
    }
    /**
     * 修改密码
     * @param view
     */
    public void C2145ChangePasswordOnClick(View view) {
        // Uses the password read by the 0xf8 reply; it is empty until that reply arrives.
        OpenChangePasswordDialog(this, "", productInfo.PareingPassword);
    }
    /**
     * 退出当前产品界面
     * @param view
     */
    public void C2145BackOnClick(View view) {
        QuitProductView();
    }

    /**
     * 解除当前绑定的设备
     * @param view
     */
    public void C2145CancelBindOnClick(View view) {
        OpenCancelBindWornTipDialog();
    }

    /**
     * 清除全部的绑定产品
     * @param view
     */
    public void ClearAllBindDeivcesClick(View view) {
        // Opens the clear-all-bindings screen on top of this one; this screen and its connection
        // stay open.
        Intent intent = new Intent(this, ClearAllBindDevices.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * 恢复出厂设置
     * @param view
     */
    public void ResetDefaultClick(View view) {
        // Opens the factory-reset screen on top of this one, with the same slide-in animation.
        Intent intent = new Intent(this, Reset.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * 转向灯频闪开关
     * @param view
     */
    public void C2145TurnFlashSelectClick(View view) {
        // Reads the checkbox after it has toggled, sets or clears bit 0x80 of WorkMode and sends
        // 0x02 right away, without the mode spinner's IsClick gating.
        if (cb_c2145turnflash.isChecked()) {
            productInfo.WorkMode = productInfo.WorkMode | 0x80;
        }else {
            productInfo.WorkMode = productInfo.WorkMode & 0x7f;
        }
        SetWorkMode(productInfo.ProductNumber, productInfo.WorkMode);
    }
    /**
     * 打开密码框
     * @param context
     * @param oldpasssord
     * @param password
     */
    void OpenPasswordDialog(Context context, String oldpasssord, String password) {
        // Used by the 0xf2 pairing step. Confirming sends the bind frame; cancelling disconnects,
        // and the "DISCONNECTED" handling then reconnects or closes the screen.
        PasswordDialog dialog = new PasswordDialog(context, oldpasssord, password);
        Window win = dialog.getWindow();
        dialog.show();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h180dp);
        Wl.x = 0;
        Wl.y = 0;
        Wl.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(Wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetOnDialog1SelectResultBackListenter(new PasswordDialog.OnDialogBackListenter() {
            @Override
            public void OnDialogBack(boolean resultflag, String editname) {
                // The text typed in the dialog is not used; binding sends only this phone's ID.
                if (resultflag) {
                    //绑定设备
                    RequestBind();
                }else {
                    //直接退出，不绑定
                    try {
                        mainapp.mCiroLightService2.disconnect();
                    }catch (Exception e) {

                    }
                }
            }
        });
    }
    /**
     * 开始读取电压,2秒读取一次
     */
    void StartReadVoltageThread() {
        // Polls in 10 ms ticks and sends a voltage request every 200 ticks, 200 × 10 ms = 2 s. It
        // stops when mainapp.iscantranslatedata turns false or QuitProductView clears
        // readvoltagethread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counter local to each thread, so every started thread keeps its own 2-second
                // rhythm.
                int number = 0;
                // Both flags are checked only between ticks, so the thread ends within about 10 ms
                // of either being cleared.
                while (mainapp.iscantranslatedata && readvoltagethread) {
                    try {
                        Thread.sleep(10);
                        number++;
                        if (number >= 200) {
                            number = 0;
                            RuqustReadVoltage();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Close order: dismiss the wait dialog, stop voltage polling, broadcast "BlueToothDisConnect"
     * to the connection side, then finish, whose override adds the exit animation.
     */
    void QuitProductView() {
        //关闭等待框
        CloseWaitDialog();
        //线程标志
        readvoltagethread = false;
        //发送广播退出
        Tool.broadcastUpdate(this, "BlueToothDisConnect");
        //关闭界面
        C2145.this.finish();
    }

    /**
     * BrakeFlashNumberSpinnerAdapter must already exist, so this is valid only after
     * InitBrakeFlashNumberSpinner.
     */
    void SetBrakeFlashView(int mode) {
        //0和2全部失能，1全部使能，3只使能触发间隔
        switch (mode) {
            case 0:
            case 2:
                tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.disablecolor));
                tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.disablecolor));
                sb_c2145triggerinterval.setEnabled(false);
                sp_c2145brakeflashnumber.setEnabled(false);
                BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                break;
            case 1:
                tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));
                sb_c2145triggerinterval.setEnabled(true);
                sp_c2145brakeflashnumber.setEnabled(true);
                BrakeFlashNumberSpinnerAdapter.SetEnabel(true);
                break;
            case 3:
                tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));
                sb_c2145triggerinterval.setEnabled(true);
                sp_c2145brakeflashnumber.setEnabled(false);
                BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                break;
            // Unknown modes leave every control in its current state.
            default:break;
        }
    }

    /**
     * Switches the delay bar, mode spinner, speed bar and their labels together, so the burst
     * controls always match the switch.
     */
    void SetBrakeBurstView(boolean isSet) {
        if (isSet) {
            tv_c2145burstdelaylabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145burstdelayvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145burstmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_c2145burstdelay.setEnabled(true);
            sp_c2145burstmode.setEnabled(true);
            sb_c2145burstspeed.setEnabled(true);
            tv_c2145burstspeedlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145burstspeedvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            BrakeBurstModeSpinnerAdapter.SetEnabel(true);
        }else {
            tv_c2145burstdelaylabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145burstdelayvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145burstmodelabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_c2145burstdelay.setEnabled(false);
            sp_c2145burstmode.setEnabled(false);
            sb_c2145burstspeed.setEnabled(false);
            tv_c2145burstspeedlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145burstspeedvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            BrakeBurstModeSpinnerAdapter.SetEnabel(false);
        }
    }
    /**
     * 打开连接等待对话框
     */
    void OpenConnectingDialog() {
        // Created one second after onCreate, together with the connect request; a new dialog
        // replaces the field on each call.
        ConnectingDialog = new Dialog10(this);
        Window win = ConnectingDialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h130dp);
        Wl.x = 0;
        Wl.y = 0;
        Wl.dimAmount = 0.2f;
        ConnectingDialog.getWindow().setAttributes(Wl);
        ConnectingDialog.show();
    }
    /**
     * 关闭连接等待对话框
     */
    void CloseConnectingDialog() {
        // Null check because the state reply, the 0xf2 reply and onDestroy may each call this,
        // possibly before the dialog exists.
        if (ConnectingDialog != null) {
            ConnectingDialog.dismiss();
        }
    }

    /**
     * 产品版本点击事件
     * @param view
     */
    public void VersionViewOnclick(View view) {
        // The path combines productInfo.ProductNumber, reported by the device, with
        // WillConnectDevice.productnumber, the chosen model. It is passed to FirmwareInfo as the
        // "xmlpath" extra.
        String xmlpath = "https://updates.example/CiroLight/C"+ productInfo.ProductNumber + "/" + mainapp.WillConnectDevice.productnumber + ".xml";
        Intent intent = new Intent(C2145.this, FirmwareInfo.class);
        intent.putExtra("xmlpath", xmlpath);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * FCC声明
     * @param view
     */
    public void FCCStatementOnclick(View view) {
        Intent intent = new Intent(C2145.this, FCCStatement.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * 设定行车灯动画
     * @param productnumber
     * @param cmd
     */
    void SetRunAnimCommand(int productnumber, int cmd) {
        // Thirty bytes with length 27: address 2 + command + 4 fields + 20 group slots. The
        // command is 0x21 for switch, mode and group changes and 0x22 from the delay and interval
        // bars.
        byte[] bytes = new byte[30];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        // The length is fixed because the group part always has 20 slots, however many are used.
        bytes[2] = Tool.GetByte(27);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(cmd);//指令
        // Same packing as CopyCurrentData: 0x80 on, 0x20 for way 1, 0x40 for way 2, plus the
        // single-mode number. Example: off, way 1, mode 0 gives 0x20.
        int runanmimode = 0;
        if (productInfo.RunAnimSwitch == 1) {
            runanmimode += 0x80;
        }
        if (productInfo.RunAnimWay == 1) {
            runanmimode += 0x20;
        }else if (productInfo.RunAnimWay == 2){
            runanmimode += 0x40;
        }
        runanmimode += productInfo.RunAnimSettingMode;
        int delay = productInfo.RunAnimDelay;
        int interval = productInfo.RunAnimInterval;
        int groupnumber = productInfo.RunAnimGroupNumber;
        bytes[6] = Tool.GetByte(runanmimode);//行车灯动画开关和模式
        bytes[7] = Tool.GetByte(delay);//延时
        bytes[8] = Tool.GetByte(interval);//时间间隔
        bytes[9] = Tool.GetByte(groupnumber);//动画组合数
        // Slots beyond the list size are zero, so a 3-entry group sends 3 modes followed by 17
        // zeros.
        for (int i = 0; i < 20; i++) {
            if (i < mainapp.RunAnimGroupListData.size()) {
                bytes[10+i] = Tool.GetByte(mainapp.RunAnimGroupListData.get(i).animmode);
            }else {
                bytes[10+i] = 0;
            }
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定错峰速度
     */
    void SetRunAnimSpeed(int productnumber, int speed) {
        // Seven-byte frame with command 0x26 and the already inverted speed value.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.RunAnimSpeedCommand);//指令
        bytes[6] = Tool.GetByte(speed);
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 设定行车灯动画亮度
     */
    void SetRunAnimBri(int productnumber, int bri) {
        // Seven-byte frame with command 0x27 and the run-animation brightness.
        byte[] bytes = new byte[7];
        bytes[0] = Tool.GetByte(General.head1);//低字节
        bytes[1] = Tool.GetByte(General.head2);//高字节
        bytes[2] = Tool.GetByte(4);//到目标设备的长度
        bytes[3] = Tool.GetByte(productnumber / 256);//本地地址
        bytes[4] = Tool.GetByte(productnumber % 256);//本地地址
        bytes[5] = Tool.GetByte(General.RunAnimBrightnessCommand);//指令
        bytes[6] = Tool.GetByte(bri);
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 初始化行车灯默认动画组合
     */
    void InitRunAnimDefaultData() {
        // Replaces the shared list with modes 1, 2, 3 so the group label has content before the
        // device reports a group.
        mainapp.RunAnimGroupListData.clear();
        for (int i = 0; i < 3; i++) {
            GroupEditInfo groupEditInfo = new GroupEditInfo();
            groupEditInfo.animmode = 1 + i;
            mainapp.RunAnimGroupListData.add(groupEditInfo);
        }
    }
    /**
     * Rebuilds the mode spinner and reapplies switch state, enabled state, group text and the
     * three bars from productInfo; doit calls it again after each long state record.
     */
    void InitRunAnim() {
        InitRunAnimSpinner();
        // setChecked here does not send, because the switch listener acts only on pressed
        // switches.
        if (productInfo.RunAnimSwitch == 0) {
            sw_c2145runanim.setChecked(false);
            DisableRunAnimView();
        }else {
            sw_c2145runanim.setChecked(true);
            EnableRunAnimView();
        }

        // The switch is disabled when no run animations are reported, which is the case until a
        // state record of at least 48 entries sets RunAnimNumber.
        if (productInfo.RunAnimNumber == 0) {
            tv_c2145runaniswitchlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sw_c2145runanim.setEnabled(false);
        }else {
            tv_c2145runaniswitchlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sw_c2145runanim.setEnabled(true);
        }
        DisplayGroupValue();//显示组合动画
        // Delay values below 2 are clamped to 2 in productInfo itself, so a later 0x21/0x22 frame
        // sends 2.
        int delayprogress = productInfo.RunAnimDelay - 2;
        if (delayprogress >= 0) {
            sb_c2145runanimdelay.setProgress(delayprogress);
        }else {
            productInfo.RunAnimDelay = 2;
            sb_c2145runanimdelay.setProgress(0);
        }
        tv_c2145runanimdelayvalue.setText(productInfo.RunAnimDelay + getString(R.string.second));
        sb_c2145runaniminterval.setProgress(productInfo.RunAnimInterval);
        tv_c2145runanimintervalvalue.setText(productInfo.RunAnimInterval + getString(R.string.second));
        // Inverts speed back to progress. Example: a device speed of 7 shows progress 3 and label
        // "3".
        sb_c2145runanimspeed.setProgress(10 - productInfo.RunAnimSpeed);
        tv_c2145runanimspeedvalue.setText((10 - productInfo.RunAnimSpeed) + "");
        sb_c2145runanimbri.setProgress(productInfo.RunAnimBri);
        tv_c2145runanimbrivalue.setText(productInfo.RunAnimBri + "");
    }
    /**
     * 电流检测开关事件响应
     * @param view
     */
    public void C2145CurrentProtectSwitchClick(View view) {
        // Turning on sets bit 0x80 and sends at once; turning off first asks for confirmation in
        // OpenWornTipDialog.
        if (sw_c2145currentprotect.isChecked()) {
            //打开
            productInfo.CurrentProtect = productInfo.CurrentProtect | 0x80;
            // Command 0x25 keeps the other bits of CurrentProtect as received from the device.
            SendCurrentProtect(productInfo.ProductNumber, productInfo.CurrentProtect);
        }else {
            // The switch is already unchecked at this point; a "no" answer re-checks it.
            OpenWornTipDialog();
        }
    }
    /**
     * Confirmation dialog for turning the current check off, sized 280 × 200dp.
     */
    void OpenWornTipDialog() {
        Dialog7 cancelwornDialog = new Dialog7(C2145.this, getResources().getString(R.string.warn), getResources().getString(R.string.currentprotectoffwarn),getString(R.string.popup_no),getString(R.string.popup_yes));
        cancelwornDialog.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
            @Override
            public void OnDialog7Back(Boolean result) {
                // Yes clears bit 0x80 and sends; no restores the switch to on without sending
                // anything.
                if (result) {
                    //关闭电流检测
                    productInfo.CurrentProtect = productInfo.CurrentProtect & 0x7f;
                    SendCurrentProtect(productInfo.ProductNumber, productInfo.CurrentProtect);
                }else {
                    // Restores the switch, since the device was never told to turn the check off.
                    sw_c2145currentprotect.setChecked(true);
                }
            }
        });
        Window win = cancelwornDialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h280dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h200dp);
        Wl.dimAmount = 0.3f;
        cancelwornDialog.getWindow().setAttributes(Wl);
        cancelwornDialog.show();
    }
    //使能行车灯动画的组合编辑
    void EnableRunGroupAnim() {
        // Shows the group text in the label color and enables the edit button.
        tv_c2145runanimgroupvalue.setTextColor(getResources().getColor(R.color.labelcolor));
        bt_RunAnimGroupEdit.setEnabled(true);
        bt_RunAnimGroupEdit.setTextColor(getResources().getColor(R.color.spinnerbackcolor));
    }
    //失能行车灯动画的组合编辑
    void DisableRunGroupAnim() {
        // The group label stays visible but greyed, and the edit button cannot be pressed.
        tv_c2145runanimgroupvalue.setTextColor(getResources().getColor(R.color.disablecolor));
        bt_RunAnimGroupEdit.setEnabled(false);
        bt_RunAnimGroupEdit.setTextColor(getResources().getColor(R.color.disablecolor));
    }
    /**
     * 使能行车灯动画设置
     */
    void EnableRunAnimView() {
        // Enables all run-animation controls; the group editor is enabled only when RunAnimWay is
        // 1, the group way.
        tv_c2145runanimmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));
        sp_c2145runanim.setEnabled(true);
        RunAnimModeSpinnerAdapter.SetEnabel(true);
        // Depends on RunAnimWay, so callers that change the way must update it before calling
        // this.
        if (productInfo.RunAnimWay == 1) {
            //使能组合编辑按钮
            EnableRunGroupAnim();
        }else {
            //失能组合编辑按钮
            DisableRunGroupAnim();
        }
        tv_c2145runanimdelaylabel.setTextColor(getResources().getColor(R.color.labelcolor));
        sb_c2145runanimdelay.setEnabled(true);
        tv_c2145runanimdelayvalue.setTextColor(getResources().getColor(R.color.labelcolor));
        tv_c2145runanimintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
        sb_c2145runaniminterval.setEnabled(true);
        tv_c2145runanimintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));

        sb_c2145runanimspeed.setEnabled(true);
        tv_c2145runanimspeedvalue.setTextColor(getResources().getColor(R.color.labelcolor));
        sb_c2145runanimbri.setEnabled(true);
        tv_c2145runanimbrivalue.setTextColor(getResources().getColor(R.color.labelcolor));
        tv_c2145runanimspeedlabel.setTextColor(getResources().getColor(R.color.labelcolor));
        tv_c2145runanimbrilabel.setTextColor(getResources().getColor(R.color.labelcolor));
    }
    /**
     * 失能行车灯动画设置
     */
    void DisableRunAnimView() {
        // Disables every run-animation control including the group editor, whatever the way.
        tv_c2145runanimmodelabel.setTextColor(getResources().getColor(R.color.disablecolor));
        sp_c2145runanim.setEnabled(false);
        RunAnimModeSpinnerAdapter.SetEnabel(false);
        // Group editing is disabled even for the group way while the switch is off.
        DisableRunGroupAnim();
        tv_c2145runanimdelaylabel.setTextColor(getResources().getColor(R.color.disablecolor));
        sb_c2145runanimdelay.setEnabled(false);
        tv_c2145runanimdelayvalue.setTextColor(getResources().getColor(R.color.disablecolor));
        tv_c2145runanimintervallabel.setTextColor(getResources().getColor(R.color.disablecolor));
        sb_c2145runaniminterval.setEnabled(false);
        tv_c2145runanimintervalvalue.setTextColor(getResources().getColor(R.color.disablecolor));

        sb_c2145runanimspeed.setEnabled(false);
        tv_c2145runanimspeedvalue.setTextColor(getResources().getColor(R.color.disablecolor));
        sb_c2145runanimbri.setEnabled(false);
        tv_c2145runanimbrivalue.setTextColor(getResources().getColor(R.color.disablecolor));
        tv_c2145runanimspeedlabel.setTextColor(getResources().getColor(R.color.disablecolor));
        tv_c2145runanimbrilabel.setTextColor(getResources().getColor(R.color.disablecolor));
    }
    /**
     * Entries: index 0 random, index 1 group, then "1" to "RunAnimNumber" for single modes.
     * Example: RunAnimNumber 4 gives 6 entries.
     */
    void InitRunAnimSpinner() {
        // Two fixed entries plus one per reported animation; a count of 0 leaves only random and
        // group.
        String[] strs = new String[productInfo.RunAnimNumber+2];
        strs[0] = getString(R.string.random);
        strs[1] = getString(R.string.group);
        for (int i = 0; i < productInfo.RunAnimNumber; i++) {
            strs[2+i] = 1+ i +"";
        }
        RunAnimModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, strs, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        sp_c2145runanim.setAdapter(RunAnimModeSpinnerAdapter);
        // Maps the way to a position: 0 to 0, 1 to 1, 2 to mode + 1. Example: way 2 with single
        // mode 3 selects position 4, labelled "3".
        int selectposition = 0;
        if (productInfo.RunAnimWay == 0) {
            selectposition = 0;
        }else if (productInfo.RunAnimWay == 1) {
            selectposition = 1;
        }else if (productInfo.RunAnimWay > 1) {
            // Any way above 1 is treated as a single mode, which is why doit folds 3 to 0.
            selectposition = productInfo.RunAnimSettingMode + 1;
        }
        sp_c2145runanim.setSelection(selectposition,false);
        sp_c2145runanim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Only changes gated by the spinner's IsClick flag update productInfo and send
                // 0x21.
                if (sp_c2145runanim.IsClick) {
                    if (position == 0) {
                        productInfo.RunAnimWay = 0;
                        DisableRunGroupAnim();
                    }else if (position == 1) {
                        productInfo.RunAnimWay = 1;
                        EnableRunGroupAnim();
                    }else if (position > 1) {
                        productInfo.RunAnimWay = 2;
                        // Position p > 1 gives single mode p - 1, the inverse of the mapping
                        // above. Example: position 4 gives mode 3.
                        productInfo.RunAnimSettingMode = position - 1;
                        DisableRunGroupAnim();
                    }
                    // Sent with the full frame, so the delay, interval and group currently held
                    // are resent with the new mode.
                    SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 显示组合动画
     */
    void DisplayGroupValue() {
        // An empty list leaves the label's previous text unchanged.
        if (mainapp.RunAnimGroupListData.size() > 0) {
            String groupvalue = "";
            for (int i = 0; i < mainapp.RunAnimGroupListData.size(); i++) {
                // Values are joined with two spaces. Example: modes 1, 2, 3 show "1  2  3".
                if (i > 0) {
                    groupvalue = groupvalue + "  ";
                }
                groupvalue = groupvalue + mainapp.RunAnimGroupListData.get(i).animmode;
            }
            tv_c2145runanimgroupvalue.setText(groupvalue);
        }
    }
    /**
     * 打开编辑界面
     * @param view
     */
    public void C2145RunAnimGroupEditOnClick(View view) {
        // The editor works on the shared mainapp.RunAnimGroupListData; this screen reads it back
        // in onActivityResult.
        Intent intent = new Intent(C2145.this, RunAnimGroupEdit.class);
        // RunAnimNumber is passed so the editor can offer valid animation numbers.
        intent.putExtra("RunAnimNumberKey", productInfo.RunAnimNumber);
        startActivityForResult(intent, RunAnimGroupEditCode);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        // Only results for RunAnimGroupEditCode are handled; other request codes are ignored.
        if (requestCode == RunAnimGroupEditCode) {
            // Only a result code of 1 applies the edit. Any other code leaves both the group label
            // and the device unchanged.
            if (resultcode == 1) {
                DisplayGroupValue();
                //取出组合了多少个
                productInfo.RunAnimGroupNumber = mainapp.RunAnimGroupListData.size();
                // The group count is taken from the list size before sending, so the 0x21 frame
                // reports exactly as many slots as it fills.
                SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim);
            }
        }
    }
    /**
     * Tip shown when the run animation is switched on for the first time; cancelling un-checks the
     * switch without sending.
     */
    void OpenRunAnimTipDialog() {
        OpenRunAnimTipDialog dialog = new OpenRunAnimTipDialog(this);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h300dp);
        Wl.height = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(Wl);
        // Not cancelable, so the user must answer and the switch cannot be left checked without a
        // decision.
        dialog.setCancelable(false);
        dialog.SetOnRunAnimTipdialogBackListenter(new OpenRunAnimTipDialog.OnRunAnimTipdialogBackListenter() {
            @Override
            public void OnRunAnimTipdialogBack(Boolean result, Boolean nomoreremind) {
                // The no-more-remind choice is saved on every answer, including cancel.
                DataSaveAndGet.SavebooleanData(C2145.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", nomoreremind);
                if (result) {
                    productInfo.RunAnimSwitch = 1;
                    EnableRunAnimView();//界面使能
                    SetRunAnimCommand(productInfo.ProductNumber, General.SetRunAnim);
                }else {
                    // Restores the switch, since nothing was sent to the device.
                    sw_c2145runanim.setChecked(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * 设置刹车灯频率
     * @param
     */
    void SetBrakeFlashFrequencyValue(int progress) {
        // Only 0 to 10 move the bar and label; other values are ignored.
        if (progress >= 0 && progress <= 10) {
            sb_c2145brakeflashspeed.setProgress(progress);
            tv_c2145brakeflashvalue.setText(progress + "");
        }
    }

    /**
     * 刹车灯动画的频率是否被允许调节
     * @param flag
     */
    void DisplayBrakeFlashFrequency(boolean flag) {
        // Switches the frequency label, value and bar together between label and disabled colors.
        if (flag) {
            tv_c2145brakeflashlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145brakeflashvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_c2145brakeflashspeed.setEnabled(true);
        }else {
            tv_c2145brakeflashlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145brakeflashvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_c2145brakeflashspeed.setEnabled(false);
        }
    }

    /**
     * Back goes through QuitProductView so the disconnect broadcast is always sent.
     */
    @Override
    public void onBackPressed() {
        QuitProductView();
    }

    /**
     * 设置电流检测的使能
     */
    void SetCurrentProtect() {
        // Unsupported models get the switch off and disabled, whatever the device reported;
        // supported models follow bit 0x80.
        if (!Tool.IsHaveCurrentProtect(mainapp.WillConnectDevice.productnumber)) {
            tv_c2145currentprotectlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sw_c2145currentprotect.setChecked(false);
            sw_c2145currentprotect.setEnabled(false);
        }else {
            tv_c2145currentprotectlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sw_c2145currentprotect.setEnabled(true);
            //读取开关值
            if ((productInfo.CurrentProtect & 0x80) == 0x80) {
                // setChecked here does not call C2145CurrentProtectSwitchClick, so refreshing from
                // the device sends nothing.
                sw_c2145currentprotect.setChecked(true);
            }else {
                sw_c2145currentprotect.setChecked(false);
            }
        }

    }
    /**
     * Tip shown only when the chosen model is a controller, another light model was recorded
     * earlier, and the user has not ticked no-more-remind.
     */
    void OpenControllerTipDialog() {
        //如果当前设备为控制器就执行
        if (Tool.IsControllerProduct(mainapp.WillConnectDevice.productnumber)) {
            //检测是否有其他灯光设备绑定，如果有的话就提示
            if (!IsHaveOtherProduct()) {
                // No other recorded model means nothing to warn about.
                return;
            }
            // The preference key is separate from the run-animation tip, so each tip is suppressed
            // on its own.
            if (!DataSaveAndGet.GetbooleanData(this, "cirobluetoothcontrol", "controllertipnomoreremind", false)) {
                ControllerTip tip = new ControllerTip(C2145.this);
                Window win = tip.getWindow();
                WindowManager.LayoutParams Wl = win.getAttributes();
                Wl.width = (int)getResources().getDimension(R.dimen.h300dp);
                Wl.height = (int)getResources().getDimension(R.dimen.h280dp);
                Wl.dimAmount = 0.3f;
                tip.getWindow().setAttributes(Wl);
                // Not cancelable; the only way out is the dialog's callback, which saves the
                // choice.
                tip.setCancelable(false);
                tip.SetOngpsdialogBackListenter(new ControllerTip.OngpsdialogBackListenter() {
                    @Override
                    public void OngpsdialogBack(Boolean result, Boolean nomoreremind) {
                        // The choice is saved on every answer.
                        DataSaveAndGet.SavebooleanData(C2145.this, "cirobluetoothcontrol", "controllertipnomoreremind", nomoreremind);
                    }
                });
                tip.show();
            }
        }
    }
    /**
     * Copy confirmation; its button does nothing further.
     */
    void OpenCopySucess(String resultstr) {
        ResultDialog dialog = new ResultDialog(this,  resultstr, getString(R.string.Ok));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)(Wl.width*0.7f);
        Wl.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(Wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean result) {
            }
        });
        dialog.show();
    }

    /**
     * Paste confirmation; dismissing it clears the copy buffer, so a copied frame can be pasted
     * once.
     */
    void OpenPasteSucess(String resultstr) {
        ResultDialog dialog = new ResultDialog(this,  resultstr, getString(R.string.Ok));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams Wl = win.getAttributes();
        Wl.width = (int)getResources().getDimension(R.dimen.h250dp);
        Wl.height = (int)(Wl.width*0.7f);
        Wl.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(Wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean result) {
                //清空副本池
                if (mainapp.CopyData.size() > 0) {
                    // After this the paste button stays disabled until the next copy enables it
                    // again.
                    mainapp.CopyData.clear();
                }

            }
        });
        dialog.show();
    }

    /**
     * Enabled text is black; disabled text uses ARGB 0x30000000, black with low alpha.
     */
    void EnablePasteButtom(boolean enable) {
        if (enable) {
            bt_C2145_PASTE.setEnabled(true);
            bt_C2145_PASTE.setTextColor(Color.BLACK);
        }else {
            bt_C2145_PASTE.setEnabled(false);
            // The color is a raw ARGB int, not a resource id.
            bt_C2145_PASTE.setTextColor(0x30000000);
        }
    }
    /**
     * 复制指令
     * @param view
     */
    public void CopyOnClick(View view) {
        // Copies the current productInfo, which reflects what was last read or sent, not a fresh
        // read from the device.
        CopyCurrentData();
        // Enabled right away so the same screen can paste back.
        EnablePasteButtom(true);
        OpenCopySucess(getString(R.string.copytip));
    }

    /**
     * Sends the copy buffer as stored, after fixing the length byte; the product number and
     * command 0xe0 come from the device the data was copied from.
     */
    void SendPasteData() {
        int len = mainapp.CopyData.size();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = mainapp.CopyData.get(i);
        }
        //重新计算数据长度
        bytes[2] = Tool.GetByte(len - 3);
        // Sent only when connected; the caller disables paste and shows the confirmation either
        // way.
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(bytes);
            }catch (Exception e) {

            }
        }
    }
    /**
     * 粘贴指令
     * @param view
     */
    public void PasteOnClick(View view) {
        //禁止按钮
        EnablePasteButtom(false);
        // Sent before the refresh thread starts, so the state read 1 second later sees the pasted
        // values.
        SendPasteData();
        // After 1 second a state read is requested; its 0x09/0x20 reply refreshes every control
        // from the device.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    RuqustReadSate();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

            }
        }).start();

        // Dismissing this confirmation clears the buffer.
        OpenPasteSucess(getString(R.string.pastetip));
    }

    @Override
    protected void onDestroy() {
        CloseConnectingDialog();
        // Stops the countdown so it cannot call QuitProductView on a destroyed activity.
        tensencondcancel = true;
        transmitflag = true;
        // After this no broadcast reaches doit for this instance.
        UnregisterLocalBroadcastInit();
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
        // Must run after super.finish() so the transition applies to this exit.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }


}
