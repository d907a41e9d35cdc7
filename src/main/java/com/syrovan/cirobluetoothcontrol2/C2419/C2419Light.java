/*
 * Reads one light's settings over Bluetooth, shows them as spinners, sliders and switches, and
 * writes every user change back to the light as a framed command. Startup registers a local
 * broadcast receiver and shows a connecting dialog. After a one-second pause it sends a state
 * request, while a watcher thread leaves the screen if no reply arrives within about three
 * seconds. Incoming bytes collect in receivedata until a whole frame is present and then go to
 * doit. doit's full-state reply fills productInfo, rebuilds the spinners whose lists depend on the
 * device, refreshes the controls, starts a voltage poll and starts a firmware update walk. Every
 * outgoing frame starts with bytes 20 and 65, then carries a two-byte length, the hardware version
 * and a command byte, and ends with 3.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2145.GroupEditInfo;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.C2419AT32IapManager;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.Dialog10;
import com.syrovan.cirobluetoothcontrol2.FirmwareInformation.FirmwareInfo;
import com.syrovan.cirobluetoothcontrol2.OpenRunAnimTipDialog;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ReSpinner;
import com.syrovan.cirobluetoothcontrol2.SpinnerAdapter;

import java.util.Locale;

/**
 * Holds two models. CurrentDevice is the entry taken from the application's product list and
 * supplies the id and hardware version for every command. productInfo mirrors the settings last
 * read from or sent to the light. Listeners write productInfo first and then build the frame from
 * it, so the model and the light stay in step only if every change path goes through productInfo.
 */
public class C2419Light extends Activity {
    /**
     * Application singleton shared across screens. It holds the product lists, the selected
     * product and light indexes, the run-animation group list, the write-permission flag and the
     * Bluetooth service used for writes.
     */
    private Myaplication mainapp = Myaplication.getInstance();
    /**
     * A new manager is created for each light updated in turn. The OnUpdateFinish callback reads
     * its updatefinish flag, so this field must still point at the instance that raised the
     * callback.
     */
    private C2419AT32IapManager mC2419AT32IapManager;
    private TextView tv_c2145title = null;
    private TextView tv_c2145voltagevalue = null;
    private ReSpinner sp_c2145startanim = null;
    private TextView tv_c2145startanimcolorlabel = null;
    private ReSpinner sp_c2145startanimcolor = null;
    private ReSpinner sp_c2145workmode = null;
    private TextView tv_c2145turncolorlabel = null;
    private ReSpinner sp_c2145turncolor = null;

    private TextView tv_c2145triggerintervallabel = null;
    private SeekBar sb_c2145triggerinterval = null;
    private TextView tv_c2145triggerintervalvalue = null;
    private TextView tv_c2145flashnumberlabel = null;
    private ReSpinner sp_c2145brakeflashnumber = null;
    private Switch sw_c2145burstflash = null;
    private TextView tv_c2145burstdelaylabel = null;
    private SeekBar sb_c2145burstdelay = null;
    private TextView tv_c2145burstdelayvalue = null;
    private TextView tv_c2145burstmodelabel = null;
    private ReSpinner sp_c2145burstmode = null;
    private TextView tv_c2145bluetoothname = null;
    private TextView tv_c2145password = null;
    private TextView tv_c2145turnmodelabel = null;
    private TextView tv_c2145turnflashlabel = null;
    private CheckBox cb_c2145turnflash = null;
    private ReSpinner sp_c2145brakeanimmode = null;
    private TextView tv_c2145burstspeedlabel = null;
    private TextView tv_c2145burstspeedvalue = null;
    private SeekBar sb_c2145burstspeed = null;
    private TextView tv_c2145runbrightnesslabel = null;
    private SeekBar sb_c2145runbrightness = null;
    private TextView tv_c2145runbrightnessvalue = null;
    private TextView tv_productversion = null;
    private TextView tv_c2145runaniswitchlabel = null;
    private Switch sw_c2145runanim = null;
    private ReSpinner sp_c2145runanim = null;
    private TextView tv_c2145runanimmodelabel = null;
    private TextView tv_c2145runanimgroupvalue = null;
    private Button bt_RunAnimGroupEdit = null;
    private TextView tv_c2145runanimdelaylabel = null;
    private SeekBar sb_c2145runanimdelay = null;
    private TextView tv_c2145runanimdelayvalue = null;
    private TextView tv_c2145runanimintervallabel = null;
    private SeekBar sb_c2145runaniminterval = null;
    private TextView tv_c2145runanimintervalvalue = null;
    private TextView tv_c2145brakeflashspeedlabel = null;
    private SeekBar sb_c2145brakeflashspeed = null;
    private TextView tv_c2145brakeflashspeedvalue = null;
    private SeekBar sb_c2145runanimspeed = null;
    private SeekBar sb_c2145runanimbri = null;
    private TextView tv_c2145runanimspeedvalue = null;
    private TextView tv_c2145runanimbrivalue = null;
    private TextView tv_c2145runanimspeedlabel = null;
    private TextView tv_c2145runanimbrilabel = null;
    private TextView tv_whitetemperaturelable = null;
    private TextView tv_whiteforwlabel = null;
    private TextView tv_whiteforylabel = null;
    private SeekBar sb_whitetempurature = null;
    private TextView tv_yellowtemperaturelable = null;
    private TextView tv_yellowforylabel = null;
    private TextView tv_yellowforwlabel = null;
    private SeekBar sb_yellowtempurature = null;
    private ReSpinner sp_c2145runcolor = null;
    private TextView tv_c2145turnbrightnessvalue = null;
    private SeekBar sb_c2145turnbrightness = null;
    private ReSpinner sp_brakesource = null;
    private TextView tv_runbreatheswitchlabel = null;
    private Switch sw_c2419runbreathe = null;
    private TextView tv_c2419runbreatheminlable = null;
    private TextView tv_c2419runbreatheminvalue = null;
    private SeekBar sb_c2419runbreathemin = null;
    private TextView tv_c2419runbreathemaxlable = null;
    private TextView tv_c2419runbreathemaxvalue = null;
    private SeekBar sb_c2419runbreathemax = null;
    private TextView tv_c2419runbreathespeedlable = null;
    private TextView tv_c2419runbreathespeedvalue = null;
    private SeekBar sb_c2419runbreathespeed = null;
    private TextView tv_C2419brakeanimlabel = null;
    private TextView tv_C2419burstanimlabel = null;
    /**
     * Containers that HideUI removes from the layout when the product lacks the matching feature.
     */
    private LinearLayout ll_brake = null;
    private RelativeLayout rl_turncolor = null;
    private RelativeLayout rl_runcolor = null;
    private LinearLayout ll_colortempereture = null;
    /**
     * Adapters are kept as fields because the Enable and Set view methods toggle them through
     * SetEnabel. Each Init spinner method replaces its adapter, so the Init methods must run
     * before any method that toggles that adapter.
     */
    SpinnerAdapter StartAnimSpinnerAdapter;
    SpinnerAdapter StartAnimColorSpinnerAdapter;
    SpinnerAdapter TurnModeSpinnerAdapter;
    SpinnerAdapter TurnModeColorSpinnerAdapter;
    SpinnerAdapter BrakeAnimModeSpinnerAdapter;
    SpinnerAdapter RunColorSpinnerAdapter;
    SpinnerAdapter BrakeFlashNumberSpinnerAdapter;
    SpinnerAdapter BrakeBurstModeSpinnerAdapter;
    SpinnerAdapter RunAnimModeSpinnerAdapter;
    SpinnerAdapter BrakeSourceSpinnerAdapter;
    SpinnerAdapter YellowColorSpinnerAdapter;
    /**
     * CloseWaitDialog dismisses it only when it is non-null.
     */
    Dialog9 TongBuTipDialog;
    /**
     * Created by OpenConnectingDialog in onCreate and dismissed either when the full-state reply
     * arrives in doit or in onDestroy.
     */
    Dialog10 ConnectingDialog;

    /**
     * Reassembly buffer for incoming bytes, each stored as an int through Tool.GetInt. datalength
     * counts the valid entries from index 0, and a frame is always parsed from the start of the
     * buffer.
     */
    private int[] receivedata = new int[1024];
    private int datalength = 0;

    /**
     * Settings model. Its fields hold defaults until the full-state reply (command 109) overwrites
     * them, so InitView first renders the defaults and the screen is drawn again after the reply.
     */
    private C2419ProductInfo productInfo = new C2419ProductInfo();
    /**
     * Replaced in onCreate by the selected light from mainapp, before any method that reads its
     * HardwareVersion or id runs.
     */
    private C2419ProductData CurrentDevice = new C2419ProductData();

    /**
     * Request code for the group edit screen; onActivityResult matches on it.
     */
    public static final int RunAnimGroupEditCode = 919;
    /**
     * Loop flag of the voltage poll thread. QuitProductView and onDestroy clear it, and the thread
     * stops at its next loop check.
     */
    private boolean readvoltagethread = true;
    /**
     * Set when the full-state reply arrives or the screen is destroyed, which ends the connect
     * watcher in StartConnectDevice at its next check. The watcher also sets it itself when its
     * countdown reaches zero.
     */
    private boolean tensencondcancel= false;
    /**
     * Countdown for the connect watcher, in 100 ms ticks; it starts at 30.
     */
    private int tensencondcount = 0;
    /**
     * Counts voltage requests sent without a reply. Each voltage reply (command 110) resets it to
     * 0, and the poll thread leaves the screen once it exceeds 2.
     */
    private int CheckDisconnectCount = 0;


    /**
     * The order of steps matters. Views are looked up before anything touches them, and the
     * receiver is registered before the read request can produce a reply. CurrentDevice is
     * resolved before InitView because every Init method reads its HardwareVersion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2419light);

        //初始化状态栏
        Tool.InitStatus(this);

        //获取组件ID
        GetID();

        //初始化本地广播
        LocalBroadcastInit();

        // Picks light witchlight of product witchproduct from mainapp's product list. Its name
        // becomes the title shown by InitView.
        CurrentDevice = mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).C2419ProductInfo.get(mainapp.witchlight);
        productInfo.DeviceName = CurrentDevice.name;
        // Seeds the shared group list with modes 1, 2 and 3, so DisplayGroupValue has something to
        // show before the device reply replaces it.
        InitRunAnimDefaultData();

        //加载界面接口
        InitView();

        //打开连接中对话框
        OpenConnectingDialog();

        //发送读取请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs on a worker thread so the UI thread stays free. SendData adds
                // another 300 ms because count is still 0 at this point, so the request is written
                // about 1.3 s after onCreate. The watcher's three seconds start as soon as the
                // send has been queued, so they include that delay.
                try {
                    Thread.sleep(1000);
                    RuqustReadSate(CurrentDevice.id);
                    StartConnectDevice();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    /**
     * Tick counter of the voltage poll thread, running 0 to 199 in 10 ms steps. SendData also
     * reads it to choose its delay before writing.
     */
    int count = 0;
    /**
     * Position of the firmware update walk: updatewitchgroup indexes mainapp.mC2419ProductAllInfo,
     * and updatewitchlight indexes that product's lights.
     */
    int updatewitchlight = 0;
    int updatewitchgroup = 0;
    /**
     * True while a firmware update is running. The voltage poll skips its request while it is set,
     * and OnupdateLater clears it.
     */
    boolean updating = false;

    /**
     * Starts the walk at the first light of the selected product. updatewitchgroup is never
     * advanced in this class, so the walk covers that product's lights only.
     */
    void CheckUpdate() {
        updatewitchgroup = mainapp.witchproduct;
        updatewitchlight = 0;
        StartUpdateGroup(true);
    }

    //检测更新组里面的一个灯
    void StartUpdateGroup(boolean isfirstupdate) {
        // Scans lights from updatewitchlight onward and starts an update for the first light whose
        // firmware is older than the version in the XML entry matching the product's hardware
        // version, then stops. The completion callback resumes the scan by calling this method
        // again with isfirstupdate false. Nothing starts when the group index is out of range, no
        // XML entry matches, or no light is older.
        if (updatewitchgroup < mainapp.mC2419ProductAllInfo.size()) {
            C2419OneProductInfo oneproduct = mainapp.mC2419ProductAllInfo.get(updatewitchgroup);
            XmlInfoData hardwareinfo = C2419Tool.GetOneXmlInfoDataByhardwareversion(mainapp.C2419ProductUpdateInfo, oneproduct.HardwareVersion);
            if (hardwareinfo != null) {
                //检测更新左右
                while (updatewitchlight < oneproduct.C2419ProductInfo.size()) {
                    // Example: XML firmware 12 against a light reporting 10 starts an update. A
                    // light with equal or newer firmware is skipped by incrementing
                    // updatewitchlight.
                    if (hardwareinfo.firmwareversion > oneproduct.C2419ProductInfo.get(updatewitchlight).FirmwareVersion) {
                        updating = true;
                        // The file name and path get an L suffix for LightType 2 and an R suffix
                        // for LightType 3. Any other type uses the entry's name and path as they
                        // stand.
                        if (oneproduct.C2419ProductInfo.get(updatewitchlight).LightType == C2419General.LeftTurnLight) {//是左灯，在名字上加L
                            hardwareinfo.filename = hardwareinfo.filename + "L.bin";
                            hardwareinfo.filepath = hardwareinfo.filepath + "L.bin";
                        } else if (oneproduct.C2419ProductInfo.get(updatewitchlight).LightType == C2419General.RightTurnLight) {
                            hardwareinfo.filename = hardwareinfo.filename + "R.bin";
                            hardwareinfo.filepath = hardwareinfo.filepath + "R.bin";
                        }
                        // Passes the index after the current light, the same argument
                        // OnUpdateFinish passes after it has incremented updatewitchlight. The
                        // result tells the manager whether this update is the last one of the
                        // walk.
                        boolean isFinaloneproduct = C2419Tool.CheckIsFinalUpdateProduct(hardwareinfo, mainapp.mC2419ProductAllInfo, updatewitchgroup, updatewitchlight + 1);
                        StartAT32IapUpdate(C2419Light.this, hardwareinfo, oneproduct.C2419ProductInfo.get(updatewitchlight), isfirstupdate, isFinaloneproduct);
                        // break leaves the scan with updatewitchlight still pointing at the light
                        // being updated; OnUpdateFinish increments it before resuming.
                        break;
                    }
                    updatewitchlight++;
                }
            }
        }
    }

    /**
     * Creates a fresh manager for one light and registers the callback that drives the walk. A
     * successful finish moves on to the next light or, when it was the last, broadcasts
     * ACTION_LIGHTDISCONNECT and leaves the screen. An unsuccessful finish also broadcasts and
     * leaves, without moving on.
     */
    void StartAT32IapUpdate(Context context, XmlInfoData hardwareinfo, C2419ProductData oneproduct, boolean isfirstupdate, boolean isfinalupdate) {
        mC2419AT32IapManager = new C2419AT32IapManager(context, hardwareinfo, oneproduct, isfirstupdate, isfinalupdate);
        mC2419AT32IapManager.checkUpdate(new C2419AT32IapManager.C2419OnAT32IapUpdateListenter() {
            @Override
            public void OnupdateLater() {
                // Clearing updating lets the voltage poll send requests again. The walk stops here
                // because StartUpdateGroup is not called again.
                updating = false;
            }

            @Override
            public void OnUpdateFinish() {
                // The flag is read from the manager field, so the result comes from the instance
                // created for this light.
                if (mC2419AT32IapManager.updatefinish == true) {
                    updatewitchlight++;
                    boolean isFinalupdate = C2419Tool.CheckIsFinalUpdateProduct(hardwareinfo, mainapp.mC2419ProductAllInfo, updatewitchgroup, updatewitchlight);
                    if (isFinalupdate == true) {
                        Tool.broadcastUpdate(C2419Light.this, "ACTION_LIGHTDISCONNECT");
                        QuitProductView();
                    } else {
                        StartUpdateGroup(false);
                    }
                } else {
                    Tool.broadcastUpdate(C2419Light.this, "ACTION_LIGHTDISCONNECT");
                    QuitProductView();
                }
            }
        });
    }

    //启动连接设备 检测是否能在3秒内连接上
    void StartConnectDevice() {
        // The watcher thread ticks every 100 ms down from 30, so about three seconds pass before
        // it gives up. The full-state reply or onDestroy sets tensencondcancel and ends it early.
        // On timeout it broadcasts ACTION_LIGHTDISCONNECT and posts QuitProductView to the UI
        // thread, because finish and dialog dismissal must run there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tensencondcount = 30;
                while (tensencondcancel == false) {
                    try {
                        Thread.sleep(100);
                        tensencondcount--;
                        // Only the exact value 0 triggers the timeout. Setting tensencondcancel
                        // right away ends the loop after this tick, so the quit runs only once.
                        if (tensencondcount == 0) {
                            tensencondcancel = true;
                            Log.d("along", "3秒了，未连接上");
                            Tool.broadcastUpdate(C2419Light.this, "ACTION_LIGHTDISCONNECT");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QuitProductView();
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

    //获取组件ID
    void GetID() {
        // Must run before any Init or Enable method, all of which dereference these fields.
        // findViewById returns null for an id the layout lacks, and the field would then stay
        // null.
        tv_c2145title = findViewById(R.id.tv_c2145title);
        tv_c2145voltagevalue = findViewById(R.id.tv_c2145voltagevalue);
        sp_c2145startanim = findViewById(R.id.sp_c2145startanim);
        sp_c2145workmode = findViewById(R.id.sp_c2145workmode);
        tv_c2145triggerintervallabel = findViewById(R.id.tv_c2145triggerintervallabel);
        sb_c2145triggerinterval = findViewById(R.id.sb_c2145triggerinterval);
        tv_c2145triggerintervalvalue = findViewById(R.id.tv_c2145triggerintervalvalue);
        tv_c2145flashnumberlabel = findViewById(R.id.tv_c2145flashnumberlabel);
        sp_c2145brakeflashnumber = findViewById(R.id.sp_c2145brakeflashnumber);
        sw_c2145burstflash = findViewById(R.id.sw_c2145burstflash);
        tv_c2145burstdelaylabel = findViewById(R.id.tv_c2145burstdelaylabel);
        sb_c2145burstdelay = findViewById(R.id.sb_c2145burstdelay);
        tv_c2145burstdelayvalue = findViewById(R.id.tv_c2145burstdelayvalue);
        tv_c2145burstmodelabel = findViewById(R.id.tv_c2145burstmodelabel);
        sp_c2145burstmode = findViewById(R.id.sp_c2145burstmode);
        tv_c2145bluetoothname = findViewById(R.id.tv_c2145bluetoothname);
        tv_c2145password = findViewById(R.id.tv_c2145password);
        tv_c2145turnmodelabel = findViewById(R.id.tv_c2145turnmodelabel);
        tv_c2145turnflashlabel = findViewById(R.id.tv_c2145turnflashlabel);
        cb_c2145turnflash = findViewById(R.id.cb_c2145turnflash);
        sp_c2145brakeanimmode = findViewById(R.id.sp_c2145brakeanimmode);
        tv_c2145burstspeedlabel = findViewById(R.id.tv_c2145burstspeedlabel);
        tv_c2145burstspeedvalue = findViewById(R.id.tv_c2145burstspeedvalue);
        sb_c2145burstspeed = findViewById(R.id.sb_c2145burstspeed);
        tv_c2145startanimcolorlabel = findViewById(R.id.tv_c2145startanimcolorlabel);
        sp_c2145startanimcolor = findViewById(R.id.sp_c2145startanimcolor);
        tv_c2145turncolorlabel = findViewById(R.id.tv_c2145turncolorlabel);
        sp_c2145turncolor = findViewById(R.id.sp_c2145turncolor);
        tv_c2145runbrightnesslabel = findViewById(R.id.tv_c2145runbrightnesslabel);
        sb_c2145runbrightness = findViewById(R.id.sb_c2145runbrightness);
        tv_c2145runbrightnessvalue = findViewById(R.id.tv_c2145runbrightnessvalue);
        tv_productversion = findViewById(R.id.tv_productversion);
        tv_c2145runaniswitchlabel = findViewById(R.id.tv_c2145runaniswitchlabel);
        tv_c2145runanimgroupvalue = findViewById(R.id.tv_c2145runanimgroupvalue);
        sw_c2145runanim = findViewById(R.id.sw_c2145runanim);
        sp_c2145runanim = findViewById(R.id.sp_c2145runanim);
        tv_c2145runanimmodelabel = findViewById(R.id.tv_c2145runanimmodelabel);
        bt_RunAnimGroupEdit = findViewById(R.id.bt_RunAnimGroupEdit);
        tv_c2145runanimdelaylabel = findViewById(R.id.tv_c2145runanimdelaylabel);
        sb_c2145runanimdelay = findViewById(R.id.sb_c2145runanimdelay);
        tv_c2145runanimdelayvalue = findViewById(R.id.tv_c2145runanimdelayvalue);
        tv_c2145runanimintervallabel = findViewById(R.id.tv_c2145runanimintervallabel);
        sb_c2145runaniminterval = findViewById(R.id.sb_c2145runaniminterval);
        tv_c2145runanimintervalvalue = findViewById(R.id.tv_c2145runanimintervalvalue);
        tv_c2145brakeflashspeedlabel = findViewById(R.id.tv_c2145brakeflashspeedlabel);
        sb_c2145brakeflashspeed = findViewById(R.id.sb_c2145brakeflashspeed);
        tv_c2145brakeflashspeedvalue = findViewById(R.id.tv_c2145brakeflashspeedvalue);
        sb_c2145runanimspeed = findViewById(R.id.sb_c2145runanimspeed);
        sb_c2145runanimbri = findViewById(R.id.sb_c2145runanimbri);
        tv_c2145runanimspeedvalue = findViewById(R.id.tv_c2145runanimspeedvalue);
        tv_c2145runanimbrivalue = findViewById(R.id.tv_c2145runanimbrivalue);
        tv_c2145runanimspeedlabel = findViewById(R.id.tv_c2145runanimspeedlabel);
        tv_c2145runanimbrilabel = findViewById(R.id.tv_c2145runanimbrilabel);
        sp_brakesource = findViewById(R.id.sp_brakesource);
        tv_c2145turnbrightnessvalue = findViewById(R.id.tv_c2145turnbrightnessvalue);
        sb_c2145turnbrightness = findViewById(R.id.sb_c2145turnbrightness);
        sp_c2145runcolor = findViewById(R.id.sp_c2145runcolor);
        tv_runbreatheswitchlabel = findViewById(R.id.tv_runbreatheswitchlabel);
        sw_c2419runbreathe = findViewById(R.id.sw_c2419runbreathe);
        tv_c2419runbreatheminlable = findViewById(R.id.tv_c2419runbreatheminlable);
        tv_c2419runbreatheminvalue = findViewById(R.id.tv_c2419runbreatheminvalue);
        sb_c2419runbreathemin = findViewById(R.id.sb_c2419runbreathemin);
        tv_c2419runbreathemaxlable = findViewById(R.id.tv_c2419runbreathemaxlable);
        tv_c2419runbreathemaxvalue = findViewById(R.id.tv_c2419runbreathemaxvalue);
        sb_c2419runbreathemax = findViewById(R.id.sb_c2419runbreathemax);
        tv_c2419runbreathespeedlable = findViewById(R.id.tv_c2419runbreathespeedlable);
        tv_c2419runbreathespeedvalue = findViewById(R.id.tv_c2419runbreathespeedvalue);
        sb_c2419runbreathespeed = findViewById(R.id.sb_c2419runbreathespeed);
        tv_C2419brakeanimlabel = findViewById(R.id.tv_C2419brakeanimlabel);
        tv_C2419burstanimlabel = findViewById(R.id.tv_C2419burstanimlabel);
        tv_whitetemperaturelable = findViewById(R.id.tv_whitetemperaturelable);
        tv_whiteforwlabel = findViewById(R.id.tv_whiteforwlabel);
        tv_whiteforylabel = findViewById(R.id.tv_whiteforylabel);
        sb_whitetempurature = findViewById(R.id.sb_whitetempurature);
        tv_yellowtemperaturelable = findViewById(R.id.tv_yellowtemperaturelable);
        tv_yellowforylabel = findViewById(R.id.tv_yellowforylabel);
        tv_yellowforwlabel = findViewById(R.id.tv_yellowforwlabel);
        sb_yellowtempurature = findViewById(R.id.sb_yellowtempurature);
        ll_brake = findViewById(R.id.ll_brake);
        rl_turncolor = findViewById(R.id.rl_turncolor);
        rl_runcolor = findViewById(R.id.rl_runcolor);
        ll_colortempereture = findViewById(R.id.ll_colortempereture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registered in onCreate and removed in onDestroy through UnregisterLocalBroadcastInit, so the
     * receiver lives as long as the activity.
     */
    void LocalBroadcastInit() {
        //注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Any exception from unregistering is swallowed, so onDestroy always reaches super.onDestroy.
     */
    void UnregisterLocalBroadcastInit() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    //本地广播接收
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string. CONNECTED and CANSENDATA are accepted but do
            // nothing; DISCONNECTED and ACTION_LIGHTDISCONNECT leave the screen. AVAILABLE appends
            // the EXTRA_DATA bytes to the reassembly buffer. Receivers registered with
            // LocalBroadcastManager run on the main thread, so doit and its UI updates run there
            // too.
            final String action = intent.getAction();
            if (action.equals("CONNECTED")) {
            } else if (action.equals("CANSENDATA")) {
            } else if (action.equals("DISCONNECTED")) {
                QuitProductView();
            } else if (action.equals("AVAILABLE")) {
                byte packet[] = intent.getByteArrayExtra("EXTRA_DATA");
                // Overflow rule: if the new chunk would not fit after the bytes already held, the
                // partial frame is dropped and the chunk starts a fresh buffer. A single chunk
                // larger than 1024 bytes is discarded entirely. Example: 1000 held plus a 40-byte
                // chunk resets the count to 0 and stores the 40 bytes from index 0.
                if (datalength + packet.length > receivedata.length) {
                    datalength = 0;
                    if (packet.length > receivedata.length) {
                        return;
                    }
                }
                // Bytes are stored through Tool.GetInt, and the header and length checks below
                // compare those stored ints.
                for (int i = 0; i < packet.length; i++) {
                    receivedata[datalength++] = Tool.GetInt(packet[i]);
                }

                //包头20、65，第2、3字节为数据长度
                if (receivedata[0] == General.head1) {
                    if (receivedata[1] == General.head2) {
                        // The total frame size is the four header bytes plus the big-endian length
                        // in bytes 2 and 3. Example: length bytes 0 and 55 give 59, so doit runs
                        // once at least 59 ints are buffered. Any bytes after the frame are
                        // dropped by the reset that follows.
                        int packetlenth = 4 + receivedata[2] * 256 + receivedata[3];
                        if (datalength >= packetlenth) {
                            doit(receivedata, datalength);
                            datalength = 0;
                        }
                    } else {
                        // A wrong second header byte discards everything buffered. A buffer whose
                        // first byte is not 20 is left in place, and only the overflow rule above
                        // clears it.
                        datalength = 0;
                    }
                }
            } else if (action.equals("ACTION_LIGHTDISCONNECT")) {
                QuitProductView();
            }
        }
    };

    /**
     * Lists every action the receiver handles; an action missing here never reaches onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("AVAILABLE");
        intentFilter.addAction("CANSENDATA");
        intentFilter.addAction("ACTION_LIGHTDISCONNECT");
        return intentFilter;
    }

    /**
     * Builds a 13-byte frame with length 9 and command 0x90. Byte 6 packs the switch into bit 7
     * and the speed into the low bits, and bytes 7 and 8 carry the min and max percentages.
     * Example: switch on, speed 5, min 10, max 80 gives bytes 133, 10, 80. SendData writes it
     * twice.
     */
    void SendRunBreatheCommand(int hardwareversion) {
        byte[] senddata = new byte[13];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(9);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.RunBreatheCommand);
        senddata[6] = Tool.GetByte((productInfo.RunBreatheSwitch == true ? 128 : 0) + productInfo.RunBreatheSpeed);
        senddata[7] = Tool.GetByte(productInfo.RunBreatheMin);
        senddata[8] = Tool.GetByte(productInfo.RunBreatheMax);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(0);
        senddata[11] = Tool.GetByte(0);
        senddata[12] = Tool.GetByte(3);

        SendData(senddata, 2);
    }

    /**
     * Wires the breathing switch and its three sliders. The switch acts only on presses, so
     * setChecked calls made by RefreshView or the tip dialogs send nothing. Turning breathing on
     * also turns run animation off, either after the tip dialog or directly when the user chose
     * not to be reminded.
     */
    void InitRunBreathe() {
        sw_c2419runbreathe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked) {//打开了呼吸
                        // The reminder flag is the same key the run-animation switch reads, so
                        // declining reminders in either dialog silences both.
                        if (DataSaveAndGet.GetbooleanData(C2419Light.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", false) == false) {
                            OpenRunBreatheTipDialog();
                        } else {//不提示
                            //关闭运行动画选项
                            productInfo.RunAnimSwitch = false;
                            sw_c2145runanim.setChecked(false);
                            DisableRunAnimView();

                            productInfo.RunBreatheSwitch = true;
                            RunBreatheSwitch(true);
                            SendRunBreatheCommand(CurrentDevice.HardwareVersion);
                        }
                    } else {
                        productInfo.RunBreatheSwitch = false;
                        RunBreatheSwitch(false);
                        SendRunBreatheCommand(CurrentDevice.HardwareVersion);
                    }
                }
            }
        });

        sb_c2419runbreathemin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the label follows the drag; the model and the light are updated when the
                // drag ends.
                tv_c2419runbreatheminvalue.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Keeps min at or below max. Example: dragging min to 90 while max is 70 snaps the
                // bar back to 70 and stores 70.
                if (seekBar.getProgress() > productInfo.RunBreatheMax) {
                    seekBar.setProgress(productInfo.RunBreatheMax);
                    productInfo.RunBreatheMin = productInfo.RunBreatheMax;
                } else {
                    productInfo.RunBreatheMin = seekBar.getProgress();
                }
                SendRunBreatheCommand(CurrentDevice.HardwareVersion);
            }
        });

        sb_c2419runbreathemax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tv_c2419runbreathemaxvalue.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Mirror rule for max: it can never fall below min. Example: a drag to 20 with min
                // at 40 stores 40.
                if (seekBar.getProgress() < productInfo.RunBreatheMin) {
                    seekBar.setProgress(productInfo.RunBreatheMin);
                    productInfo.RunBreatheMax = productInfo.RunBreatheMin;
                } else {
                    productInfo.RunBreatheMax = seekBar.getProgress();
                }
                SendRunBreatheCommand(CurrentDevice.HardwareVersion);
            }
        });

        sb_c2419runbreathespeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Unlike min and max, speed enters the model on every progress change, so
                // RefreshView's setProgress also writes it. Only the end of a drag sends it.
                productInfo.RunBreatheSpeed = i;
                tv_c2419runbreathespeedvalue.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SendRunBreatheCommand(CurrentDevice.HardwareVersion);
            }
        });
    }

    /**
     * Builds StartAnimNumber entries: index 0 is the none label and index i shows i, so the
     * spinner position equals the mode number sent. At least one entry exists even when the light
     * reports 0. Example: StartAnimNumber 4 gives none, 1, 2, 3.
     */
    void InitStartAnimSpinner() {
        String[] items = new String[Math.max(productInfo.StartAnimNumber, 1)];
        items[0] = getString(R.string.none);
        for (int i = 1; i < productInfo.StartAnimNumber; i++) {
            items[i] = "" + i;
        }

        // 将可选内容与ArrayAdapter连接起来
        StartAnimSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145startanim.setAdapter(StartAnimSpinnerAdapter);

        sp_c2145startanim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The model follows every selection, but a frame goes out only when IsClick is
                // set. The value keeps the mode in the low bits and sets bit 7 for colour index 1.
                // Example: mode 2 with colour 1 sends 0x82.
                productInfo.StartAnimMode = position;
                if (sp_c2145startanim.IsClick) {
                    int value = productInfo.StartAnimMode;
                    if (productInfo.StartAnimColor == 1) {
                        value |= 0x80;
                    }
                    SetPowerUpAnim(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The colour choices depend only on the hardware version. Type 0 offers red, type 1 red and
     * yellow, and type 2 white and yellow. The selected position is the colour index packed into
     * bit 7 of the start-animation value.
     */
    void InitStartAnimColorSpinner() {
        String[] items;

        int startcolor = C2419Tool.GetStartColor(CurrentDevice.HardwareVersion);
        if (startcolor == C2419General.RedYellow || startcolor == C2419General.WhiteYellow) {
            items = new String[2];
        } else {
            items = new String[1];
        }

        if (startcolor == 0) {
            items[0] = getResources().getString(R.string.red);
        } else if (startcolor == C2419General.RedYellow) {
            items[0] = getResources().getString(R.string.red);
            items[1] = getResources().getString(R.string.yellow);
        } else if (startcolor == C2419General.WhiteYellow) {
            items[0] = getResources().getString(R.string.white);
            items[1] = getResources().getString(R.string.yellow);
        }

        // 将可选内容与ArrayAdapter连接起来
        StartAnimColorSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145startanimcolor.setAdapter(StartAnimColorSpinnerAdapter);

        sp_c2145startanimcolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sends the same packed value as the mode spinner, so a change to either spinner
                // always sends mode and colour together.
                productInfo.StartAnimColor = position;
                if (sp_c2145startanimcolor.IsClick) {
                    int value = productInfo.StartAnimMode;
                    if (productInfo.StartAnimColor == 1) {
                        value |= 0x80;
                    }
                    SetPowerUpAnim(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化TurnModeSpinner
    void InitTurnModeSpinner() {
        // Turn modes are 1-based: entry i shows i + 1 and the model stores position + 1, so
        // position 2 means mode 3. A TurnModeNumber of 0 yields an empty spinner.
        String[] items = new String[productInfo.TurnModeNumber];
        for (int i = 0; i < productInfo.TurnModeNumber; i++) {
            items[i] = "" + (i + 1);
        }

        // 将可选内容与ArrayAdapter连接起来
        TurnModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145workmode.setAdapter(TurnModeSpinnerAdapter);
        sp_c2145workmode.setSelection(0, false);

        sp_c2145workmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productInfo.TurnMode = position + 1;
                if (sp_c2145workmode.IsClick) {
                    // Turn value layout: the mode sits in the low six bits, bit 7 is flash and bit
                    // 6 is colour index 1. Example: mode 2 with flash on and colour 1 gives 0x80 |
                    // 0x40 | 2 = 0xC2. doit unpacks the reply with the same masks.
                    int value = productInfo.TurnMode;
                    if (productInfo.TurnFlash == true) {
                        value = value | 0x80;
                    }
                    if (productInfo.TurnColor == 1) {
                        value |= 0x40;
                    }
                    SetTurnMode(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uses the same colour list rule as the start colour spinner, driven by GetRunColor. The run
     * colour shares a byte with the run brightness, so picking a colour resends the current
     * brightness.
     */
    void InitRunColorSpinner() {
        String[] items;

        int runcolor = C2419Tool.GetRunColor(CurrentDevice.HardwareVersion);
        if (runcolor == C2419General.RedYellow || runcolor == C2419General.WhiteYellow) {
            items = new String[2];
        } else {
            items = new String[1];
        }

        if (runcolor == 0) {
            items[0] = getResources().getString(R.string.red);
        } else if (runcolor == C2419General.RedYellow) {
            items[0] = getResources().getString(R.string.red);
            items[1] = getResources().getString(R.string.yellow);
        } else if (runcolor == C2419General.WhiteYellow) {
            items[0] = getResources().getString(R.string.white);
            items[1] = getResources().getString(R.string.yellow);
        }

        // 将可选内容与ArrayAdapter连接起来
        RunColorSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145runcolor.setAdapter(RunColorSpinnerAdapter);
        sp_c2145runcolor.setSelection(0, false);

        sp_c2145runcolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productInfo.RunColor = position;
                //因为第一次load会导致onItemSelected用户没有触发的情况下，onItemSelected却执行了
                if (sp_c2145runcolor.IsClick) {
                    // Example: brightness 15 with colour index 1 sends 15 | 0x80 = 143, and doit
                    // splits it back with 0x7f and 0x80.
                    int value = productInfo.RunLightBrightness;
                    if (productInfo.RunColor == 1) {
                        value |= 0x80;
                    }
                    SetRunBrightness(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化TurnColorSpinner
    void InitTurnColorSpinner() {
        String[] items;

        // The turn colour list follows GetTurnColor with the same 0, 1, 2 rule. The choice travels
        // in bit 6 of the turn value, so this listener rebuilds the whole turn value.
        int colortype = C2419Tool.GetTurnColor(CurrentDevice.HardwareVersion);
        if (colortype == C2419General.RedYellow || colortype == C2419General.WhiteYellow) {
            items = new String[2];
        } else {
            items = new String[1];
        }

        if (colortype == 0) {
            items[0] = getResources().getString(R.string.red);
        } else if (colortype == C2419General.RedYellow) {
            items[0] = getResources().getString(R.string.red);
            items[1] = getResources().getString(R.string.yellow);
        } else if (colortype == C2419General.WhiteYellow) {
            items[0] = getResources().getString(R.string.white);
            items[1] = getResources().getString(R.string.yellow);
        }


        // 将可选内容与ArrayAdapter连接起来
        TurnModeColorSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145turncolor.setAdapter(TurnModeColorSpinnerAdapter);

        sp_c2145turncolor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productInfo.TurnColor = position;
                if (sp_c2145turncolor.IsClick) {
                    int value = productInfo.TurnMode;
                    if (productInfo.TurnFlash == true) {
                        value = value | 0x80;
                    }
                    if (productInfo.TurnColor == 1) {
                        value |= 0x40;
                    }
                    SetTurnMode(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires the two temperature seek bars. Each stores its progress and relabels during the
     * drag. The end of a drag on either bar sends both values in one frame, so the light always
     * receives the pair.
     */
    void InitColorTemperatureSeekBars() {
        sb_whitetempurature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                productInfo.RedWhiteWithYellow = progress;
                tv_whitetemperaturelable.setText(getString(R.string.whitecolortemperature) + " " + productInfo.RedWhiteWithYellow);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetColorTemperature(CurrentDevice.id, productInfo.RedWhiteWithYellow, productInfo.YellowWithRedWhite, CurrentDevice.HardwareVersion);
            }
        });

        sb_yellowtempurature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                productInfo.YellowWithRedWhite = progress;
                tv_yellowtemperaturelable.setText(getString(R.string.yellowcolortemperature) + " " + productInfo.YellowWithRedWhite);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetColorTemperature(CurrentDevice.id, productInfo.RedWhiteWithYellow, productInfo.YellowWithRedWhite, CurrentDevice.HardwareVersion);
            }
        });
    }

    //初始化SourceSpinner
    void InitBrakeSourceSpinner() {
        // Two fixed entries. The position, 0 or 1, is sent as is and matches the value doit takes
        // from bit 7 of byte 52 of the state reply.
        String[] items = new String[2];
        items[0] = getResources().getString(R.string.brakewire);
        items[1] = getResources().getString(R.string.senser);

        // 将可选内容与ArrayAdapter连接起来
        BrakeSourceSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_brakesource.setAdapter(BrakeSourceSpinnerAdapter);
        sp_brakesource.setSelection(0, false);

        sp_brakesource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productInfo.BrakeSource = position;
                if (sp_brakesource.IsClick) {
                    SetBrakeSource(CurrentDevice.id, productInfo.BrakeSource, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化BrakeFlashNumberSpinner
    void InitBrakeFlashNumberSpinner() {
        // Five fixed entries in either language. The model stores position + 1, so the first entry
        // sends a flash count of 1.
        String[] items = new String[5];
        if (Locale.getDefault().getCountry().equals("CN")) {
            items[0] = "闪1次";
            items[1] = "闪2次";
            items[2] = "闪3次";
            items[3] = "闪4次";
            items[4] = "闪5次";
        } else {
            items[0] = "1";
            items[1] = "2";
            items[2] = "3";
            items[3] = "4";
            items[4] = "5";
        }


        // 将可选内容与ArrayAdapter连接起来
        BrakeFlashNumberSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145brakeflashnumber.setAdapter(BrakeFlashNumberSpinnerAdapter);
        sp_c2145brakeflashnumber.setSelection(0, false);

        sp_c2145brakeflashnumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For any other brake mode the selection is ignored, and BrakeFlashNumberSelect
                // keeps its old value.
                if (productInfo.BrakeAnimMode == 1) {//只有刹车动画设置为1时，闪烁次数才有效
                    productInfo.BrakeFlashNumberSelect = position + 1;
                    if (sp_c2145brakeflashnumber.IsClick) {
                        SetBrakeAnim(CurrentDevice.id, productInfo.BrakeAnimMode, productInfo.BrakeFlashNumberSelect, productInfo.BrakeAnimFlashCdTime, productInfo.BrakeFlashSpeed, CurrentDevice.HardwareVersion);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化BrakeBurstMode
    void InitBrakeBurstMode() {
        // Burst modes are 1-based like turn modes. The value sent adds bit 7 when the burst switch
        // is on, so mode 3 with the switch on sends 0x83. Delay and speed come from the model in
        // the same frame.
        String[] items = new String[productInfo.BurstAnimNumber];
        for (int i = 0; i < productInfo.BurstAnimNumber; i++) {
            items[i] = "" + (i + 1);
        }

        // 将可选内容与ArrayAdapter连接起来
        BrakeBurstModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145burstmode.setAdapter(BrakeBurstModeSpinnerAdapter);
        sp_c2145burstmode.setSelection(0, false);

        sp_c2145burstmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                productInfo.BurstAnimMode = position + 1;
                if (sp_c2145burstmode.IsClick) {
                    int value = productInfo.BurstAnimMode;
                    if (productInfo.BurstAnimSwitch == true) {
                        value |= 0x80;
                    }
                    SetBurstAnim(CurrentDevice.id, value, productInfo.BurstDelay, productInfo.BurstSpeed, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //初始化BrakeAninMode
    void InitBrakeAninMode() {
        // Entry 0 is the none label and entry i shows i, so the position is the brake mode sent.
        // The brake frame always carries mode, flash count, trigger interval and flash speed
        // together.
        String[] items = new String[productInfo.BrakeAnimNumber];
        for (int i = 0; i < productInfo.BrakeAnimNumber; i++) {
            if (i == 0) {
                items[i] = getString(R.string.none);
            } else {
                items[i] = "" + i;
            }
        }

        // 将可选内容与ArrayAdapter连接起来
        BrakeAnimModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145brakeanimmode.setAdapter(BrakeAnimModeSpinnerAdapter);
        sp_c2145brakeanimmode.setSelection(0, false);

        sp_c2145brakeanimmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // These view updates run before the IsClick check, so selections made by the code
                // also adjust which brake controls are enabled. Only mode 1 enables the
                // flash-speed row.
                productInfo.BrakeAnimMode = position;
                SetBrakeFlashView(productInfo.BrakeAnimMode);
                if (productInfo.BrakeAnimMode == 1) {
                    DisplayBrakeFlashFrequency(true);
                } else {
                    DisplayBrakeFlashFrequency(false);
                }

                if (sp_c2145brakeanimmode.IsClick) {
                    SetBrakeAnim(CurrentDevice.id, productInfo.BrakeAnimMode, productInfo.BrakeFlashNumberSelect, productInfo.BrakeAnimFlashCdTime, productInfo.BrakeFlashSpeed, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets whether the flash-speed row is enabled and loads its slider from
     * productInfo.BrakeFlashSpeed. It is called from InitView and again after the state reply.
     */
    void InitBrakeFlashfrequency() {
        if (productInfo.BrakeAnimMode == 1) {
            DisplayBrakeFlashFrequency(true);
        } else {
            DisplayBrakeFlashFrequency(false);
        }
        SetBrakeFlashFrequencyValue(productInfo.BrakeFlashSpeed);
    }

    //加载界面接口
    void InitView() {
        //开机动画相关接口
        {
            //开机动画
            InitStartAnimSpinner();
            //开机动画颜色
            InitStartAnimColorSpinner();
        }

        //转向动画相关接口
        {
            //转向动画相关接口
            InitTurnModeSpinner();
            //转向动画颜色
            InitTurnColorSpinner();
        }

        //刹车动画相关接口
        {
            //刹车动画模式接口
            InitBrakeAninMode();
            //刹车闪烁次数选择
            InitBrakeFlashNumberSpinner();

            //刹车脉冲动画接口
            InitBrakeBurstMode();
        }

        //运行动画相关接口
        {
            // InitRunAnim builds RunAnimModeSpinnerAdapter before it calls EnableRunAnimView or
            // DisableRunAnimView, which toggle that adapter. The same rule holds for each adapter
            // toggled by the Enable calls at the end of InitView, which is why all Init calls come
            // first.
            InitRunAnim();
        }

        //刹车闪烁频率和刹车来源
        {
            //刹车闪烁频率
            InitBrakeFlashfrequency();

            //刹车来源
            InitBrakeSourceSpinner();
        }

        //温度接口
        {
            // Only the listeners are attached here. Whether the bars are enabled is decided later
            // in RefreshView through EnableTemperatureFunction.
            InitColorTemperatureSeekBars();
        }

        //颜色接口
        {
            //运行颜色接口
            InitRunColorSpinner();
        }

        //呼吸灯接口
        {
            // InitRunBreathe only attaches listeners. RefreshView sets whether the breathing
            // controls are enabled.
            InitRunBreathe();
        }


        //获取标题
        tv_c2145title.setText(productInfo.DeviceName);
        //运行亮度拉条
        sb_c2145runbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                productInfo.RunLightBrightness = progress;
                tv_c2145runbrightnessvalue.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness and colour share one byte, so every brightness send also packs the
                // current colour index into bit 7.
                int value = productInfo.RunLightBrightness;
                if (productInfo.RunColor == 1) {
                    value |= 0x80;
                }
                SetRunBrightness(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
            }
        });
        //触发间隔时间移动
        sb_c2145triggerinterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The trigger interval travels inside the brake frame, together with the brake
                // mode, flash count and flash speed already in the model.
                productInfo.BrakeAnimFlashCdTime = progress;
                tv_c2145triggerintervalvalue.setText(productInfo.BrakeAnimFlashCdTime + getString(R.string.second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetBrakeAnim(CurrentDevice.id, productInfo.BrakeAnimMode, productInfo.BrakeFlashNumberSelect, productInfo.BrakeAnimFlashCdTime, productInfo.BrakeFlashSpeed, CurrentDevice.HardwareVersion);
            }
        });
        //刹车频率速度调节
        sb_c2145brakeflashspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The bar is inverted: the label shows the progress while the light gets 10 minus
                // it, so progress 7 stores 3. SetBrakeFlashFrequencyValue reverses this when
                // loading.
                productInfo.BrakeFlashSpeed = 10 - i;
                tv_c2145brakeflashspeedvalue.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetBrakeAnim(CurrentDevice.id, productInfo.BrakeAnimMode, productInfo.BrakeFlashNumberSelect, productInfo.BrakeAnimFlashCdTime, productInfo.BrakeFlashSpeed, CurrentDevice.HardwareVersion);
            }
        });

        //脉冲开关
        sw_c2145burstflash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {//判断用户操作控件
                    if (b) {
                        productInfo.BurstAnimSwitch = true;
                        SetBrakeBurstView(true);
                    } else {
                        productInfo.BurstAnimSwitch = false;
                        SetBrakeBurstView(false);
                    }

                    // The switch shares a byte with the burst mode, so toggling it resends mode,
                    // delay and speed. Example: mode 2 sends 2 with the switch off and 0x82 with
                    // it on.
                    int brakevalue = productInfo.BurstAnimMode;
                    if (productInfo.BurstAnimSwitch == true) {
                        brakevalue |= 0x80;
                    }
                    SetBurstAnim(CurrentDevice.id, brakevalue, productInfo.BurstDelay, productInfo.BurstSpeed, CurrentDevice.HardwareVersion);
                }
            }
        });

        //脉冲延迟移动
        sb_c2145burstdelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The bar starts at 2 seconds: progress 0 stores 2 and progress 28 stores 30, the
                // same range RefreshView accepts when loading.
                productInfo.BurstDelay = i + 2;
                tv_c2145burstdelayvalue.setText(productInfo.BurstDelay + getString(R.string.second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int brakevalue = productInfo.BurstAnimMode;
                if (productInfo.BurstAnimSwitch == true) {
                    brakevalue |= 0x80;
                }
                SetBurstAnim(CurrentDevice.id, brakevalue, productInfo.BurstDelay, productInfo.BurstSpeed, CurrentDevice.HardwareVersion);
            }
        });

        //脉冲速度调节
        sb_c2145burstspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Inverted like the brake flash speed: progress 4 stores 6, and RefreshView loads
                // 10 minus the stored value.
                productInfo.BurstSpeed = 10 - i;
                tv_c2145burstspeedvalue.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int brakevalue = productInfo.BurstAnimMode;
                if (productInfo.BurstAnimSwitch == true) {
                    brakevalue |= 0x80;
                }
                SetBurstAnim(CurrentDevice.id, brakevalue, productInfo.BurstDelay, productInfo.BurstSpeed, CurrentDevice.HardwareVersion);
            }
        });

        //运行动画开关
        sw_c2145runanim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only presses act. Turning the switch on either shows the tip dialog or, when
                // reminders were declined, turns breathing off and sends the run-animation block.
                // Turning it off sends the same block with the switch bit cleared.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        if (DataSaveAndGet.GetbooleanData(C2419Light.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", false) == false) {
                            OpenRunAnimTipDialog();
                        } else {//上次不再提醒了 数据
                            //关闭呼吸灯
                            productInfo.RunBreatheSwitch = false;
                            sw_c2419runbreathe.setChecked(false);
                            RunBreatheSwitch(false);

                            productInfo.RunAnimSwitch = true;
                            EnableRunAnimView();
                            // Command 0x70 sends the full run-animation block, the same frame the
                            // mode spinner and the group edit result send.
                            SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim, CurrentDevice.HardwareVersion);
                        }
                    } else {
                        productInfo.RunAnimSwitch = false;
                        DisableRunAnimView();
                        SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim, CurrentDevice.HardwareVersion);
                    }
                }
            }
        });

        //运行动画延迟
        sb_c2145runanimdelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Uses the same 2-second offset as the burst delay. InitRunAnim subtracts 2 when
                // loading and raises a stored value below 2 to 2.
                productInfo.RunAnimDelay = i + 2;
                tv_c2145runanimdelayvalue.setText(productInfo.RunAnimDelay + getString(R.string.second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarp) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // Delay and interval changes send the full block with command 0x77, while switch,
                // mode and group changes use 0x70.
                SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim2, CurrentDevice.HardwareVersion);
            }
        });

        //运行动画切换时间间隔
        sb_c2145runaniminterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                productInfo.RunAnimInterval = i;
                tv_c2145runanimintervalvalue.setText(productInfo.RunAnimInterval + getString(R.string.second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarp) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim2, CurrentDevice.HardwareVersion);
            }
        });

        //运行动画速度
        sb_c2145runanimspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Inverted scale: progress 3 stores 7, and InitRunAnim loads 10 minus the stored
                // speed. The speed also travels in byte 30 of every run-animation block.
                productInfo.RunAnimSpeed = 10 - i;
                tv_c2145runanimspeedvalue.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetRunAnimSpeed(CurrentDevice.id, productInfo.RunAnimSpeed, CurrentDevice.HardwareVersion);
            }
        });

        //运行动画亮度
        sb_c2145runanimbri.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stored as shown. It is sent on its own with SetRunAnimBri and also in byte 31 of
                // every run-animation block.
                productInfo.RunAnimBri = i;
                tv_c2145runanimbrivalue.setText(productInfo.RunAnimBri + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetRunAnimBri(CurrentDevice.id, productInfo.RunAnimBri, CurrentDevice.HardwareVersion);
            }
        });

        //转向亮度
        sb_c2145turnbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Sent on its own with SetTurnAnimBri; RefreshView loads it only when it is 20 or
                // less.
                productInfo.TurnBri = i;
                tv_c2145turnbrightnessvalue.setText(productInfo.TurnBri + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SetTurnAnimBri(CurrentDevice.id, productInfo.TurnBri, CurrentDevice.HardwareVersion);
            }
        });

        //判断是否需要显示转向开关
        if (C2419Tool.IsHaveTurn(CurrentDevice.HardwareVersion)) {
            EnableTurnMode(true);
        } else {//不可用转向开关和复选框
            EnableTurnMode(false);
        }

        //判断是否需要显示2种颜色选择
        if (C2419Tool.IsTwoColorProduct(CurrentDevice.HardwareVersion)) {
            EnableTwoColor(true);
        } else {
            EnableTwoColor(false);
        }

        // These capability checks depend only on the hardware version, so they run once here.
        // RefreshView repeats the brake, temperature and breathing checks itself.
        if (C2419Tool.IsRunBrightnessCanSet(CurrentDevice.HardwareVersion)) {
            EnableRunBrightness(true);
        } else {
            EnableRunBrightness(false);
        }

        //设置从设备获取到的值
        RefreshView();
    }

    //是否出现2种颜色
    void EnableTwoColor(boolean value) {
        // Disabling greys the label and disables both the spinner and its adapter for the start
        // colour and turn colour alike. The spinners keep their current selection.
        if (value) {
            tv_c2145startanimcolorlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145startanimcolor.setEnabled(true);
            StartAnimColorSpinnerAdapter.SetEnabel(true);

            tv_c2145turncolorlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145turncolor.setEnabled(true);
            TurnModeColorSpinnerAdapter.SetEnabel(true);
        } else {
            tv_c2145startanimcolorlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145startanimcolor.setEnabled(false);
            StartAnimColorSpinnerAdapter.SetEnabel(false);

            tv_c2145turncolorlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145turncolor.setEnabled(false);
            TurnModeColorSpinnerAdapter.SetEnabel(false);
        }
    }

    /**
     * Shows the float as it is with a V suffix, e.g. 38.0V. It is called from doit and RefreshView
     * on the main thread.
     */
    void SetVoltage(float value) {
        tv_c2145voltagevalue.setText(value + "V");
    }

    //刷新界面
    void RefreshView() {
        // Pushes productInfo into the controls. Each value is checked against its control's range
        // first; an out-of-range value leaves the control untouched rather than clamping it. The
        // Enable calls here run before the matching switch-driven view calls, so the switch state
        // decides the final enabled state.
        SetVoltage(productInfo.batteryvolt);

        //刷新开机动画
        int startanimcount = sp_c2145startanim.getAdapter().getCount();
        // The position equals the mode number, so mode 3 is selected only when the list has at
        // least four entries.
        if (startanimcount > 0) {
            if (productInfo.StartAnimMode < startanimcount) {
                sp_c2145startanim.setSelection(productInfo.StartAnimMode, false);
            }
        }
        //刷新开机动画颜色
        int startanimcolorcount = sp_c2145startanimcolor.getAdapter().getCount();
        if (startanimcolorcount > 0) {
            if (productInfo.StartAnimColor < startanimcolorcount) {
                sp_c2145startanimcolor.setSelection(productInfo.StartAnimColor);
            }
        }

        //刷新运行灯亮度
        if (productInfo.RunLightBrightness <= 20) {
            // Run brightness is accepted up to 20; a larger reply leaves the bar and label as they
            // were.
            sb_c2145runbrightness.setProgress(productInfo.RunLightBrightness);
            tv_c2145runbrightnessvalue.setText("" + productInfo.RunLightBrightness);
        }

        //运行灯颜色
        int runcolorcount = sp_c2145runcolor.getAdapter().getCount();
        if (C2419Tool.GetRunColor(CurrentDevice.HardwareVersion) == 0) {//只有一种颜色时固定选第一项
            if (runcolorcount > 0) {
                sp_c2145runcolor.setSelection(0, false);
            }
        } else {
            // For two-colour types the stored colour index becomes the spinner position directly.
            if (runcolorcount > 0) {
                if (productInfo.RunColor < runcolorcount) {
                    sp_c2145runcolor.setSelection(productInfo.RunColor, false);
                }
            }
        }

        //转向灯亮度
        if (productInfo.TurnBri <= 20) {
            sb_c2145turnbrightness.setProgress(productInfo.TurnBri);
            tv_c2145turnbrightnessvalue.setText("" + productInfo.TurnBri);
        }

        //刷新转向模式和闪烁
        int turnmodecount = sp_c2145workmode.getAdapter().getCount();
        // Turn mode is 1-based and must also be within TurnModeNumber; the position is the mode
        // minus 1.
        if (productInfo.TurnMode >= 1 && productInfo.TurnMode <= productInfo.TurnModeNumber) {
            if (turnmodecount > 0) {
                if (productInfo.TurnMode <= turnmodecount) {
                    sp_c2145workmode.setSelection(productInfo.TurnMode - 1, false);
                }
            }
        }
        // The checkbox has no change listener in this class, so setting it here sends nothing.
        // Turn flash is sent only from C2149TurnFlashSelectClick.
        if (productInfo.TurnFlash == true) {
            cb_c2145turnflash.setChecked(true);
        } else {
            cb_c2145turnflash.setChecked(false);
        }
        //刷新转向颜色
        int turncolorcount = sp_c2145turncolor.getAdapter().getCount();
        if (C2419Tool.GetTurnColor(CurrentDevice.HardwareVersion) == 0) {//只有一种颜色时固定选第一项
            if (turncolorcount > 0) {
                sp_c2145turncolor.setSelection(0, false);
            }
        } else {
            if (turncolorcount > 0) {
                if (productInfo.TurnColor < turncolorcount) {
                    sp_c2145turncolor.setSelection(productInfo.TurnColor, false);
                }
            }
        }

        //刷新刹车相关接口

        if (C2419Tool.IsHaveBrakeFunction(CurrentDevice.HardwareVersion)) {
            // EnableBrakeAnimFunction passes the current BrakeAnimMode to SetBrakeFlashView, so it
            // has to run after the reply has set that mode.
            EnableBrakeAnimFunction(true);
        } else {
            EnableBrakeAnimFunction(false);
        }


        int brakeflashcount = sp_c2145brakeflashnumber.getAdapter().getCount();
        // The flash count is 1-based and bounded both by the reported BrakeFlashNumber and by the
        // five spinner entries.
        if (productInfo.BrakeFlashNumberSelect >= 1 && productInfo.BrakeFlashNumberSelect <= productInfo.BrakeFlashNumber) {
            if (brakeflashcount > 0) {
                if (productInfo.BrakeFlashNumberSelect <= brakeflashcount) {
                    sp_c2145brakeflashnumber.setSelection(productInfo.BrakeFlashNumberSelect - 1, false);
                }
            }
        }

        // The trigger interval is accepted up to 30 seconds, the range of its bar.
        if (productInfo.BrakeAnimFlashCdTime <= 30) {
            sb_c2145triggerinterval.setProgress(productInfo.BrakeAnimFlashCdTime);
            tv_c2145triggerintervalvalue.setText(productInfo.BrakeAnimFlashCdTime + getString(R.string.second));
        }

        if (C2419Tool.IsHaveBrakeFunction(CurrentDevice.HardwareVersion)) {
            EnableBrakeBurstFunction(true);
        } else {
            EnableBrakeBurstFunction(false);
        }

        // Runs after EnableBrakeBurstFunction, which enables the burst view regardless of the
        // switch, so this step leaves the view matching the switch.
        if (productInfo.BurstAnimSwitch == true) {
            sw_c2145burstflash.setChecked(true);
            SetBrakeBurstView(true);
        } else {
            sw_c2145burstflash.setChecked(false);
            SetBrakeBurstView(false);
        }

        int burstmodecount = sp_c2145burstmode.getAdapter().getCount();
        // Burst mode is 1-based, so the position is the mode minus 1; mode 1 selects the first
        // entry.
        if (productInfo.BurstAnimMode >= 1 && productInfo.BurstAnimMode <= productInfo.BurstAnimNumber) {
            if (burstmodecount > 0) {
                if (productInfo.BurstAnimNumber <= burstmodecount) {
                    sp_c2145burstmode.setSelection(productInfo.BurstAnimMode - 1, false);
                }
            }
        }


        // Stored delays of 2 to 30 map back to progress 0 to 28.
        if (productInfo.BurstDelay >= 2 && productInfo.BurstDelay <= 30) {
            sb_c2145burstdelay.setProgress(productInfo.BurstDelay - 2);
            tv_c2145burstdelayvalue.setText(productInfo.BurstDelay + getString(R.string.second));
        }
        if (productInfo.BurstSpeed <= 10) {
            sb_c2145burstspeed.setProgress(10 - productInfo.BurstSpeed);
            tv_c2145burstspeedvalue.setText("" + (10 - productInfo.BurstSpeed));
        }

        // Brake mode equals its position. It must be below both BrakeAnimNumber and the spinner's
        // entry count.
        int brakeanimmodecount= sp_c2145brakeanimmode.getAdapter().getCount();
        if (productInfo.BrakeAnimMode< productInfo.BrakeAnimNumber) {
            if (brakeanimmodecount >0) {
                if (productInfo.BrakeAnimMode < brakeanimmodecount) {
                    sp_c2145brakeanimmode.setSelection(productInfo.BrakeAnimMode, false);
                }
            }
        }

        sp_brakesource.setSelection(productInfo.BrakeSource, false);



        // This only greys the controls. HideUI, run after the state reply, removes the section
        // from the layout for the same unsupported case.
        if (C2419Tool.IsCanAdjustTemperature(CurrentDevice.HardwareVersion)) {//是否支持这个功能
            EnableTemperatureFunction(true);
        } else {
            EnableTemperatureFunction(false);
        }
        if (productInfo.RedWhiteWithYellow <= 20) {
            sb_whitetempurature.setProgress(productInfo.RedWhiteWithYellow);
            tv_whitetemperaturelable.setText(getString(R.string.whitecolortemperature) + " " + productInfo.RedWhiteWithYellow);
        }
        if (productInfo.YellowWithRedWhite <= 20) {
            sb_yellowtempurature.setProgress(productInfo.YellowWithRedWhite);
            tv_yellowtemperaturelable.setText(getString(R.string.yellowcolortemperature) + " " + productInfo.YellowWithRedWhite);
        }

        //呼吸灯开关
        boolean cancanrunbreathe = C2419Tool.IsCanRunBreathe(CurrentDevice.HardwareVersion);
        // For an unsupported product the breathing switch is forced off in the model, so the
        // switch and sliders below end up unchecked and disabled.
        if (cancanrunbreathe == true) {
            EnableRunBreatheFunction(true);
        } else {
            EnableRunBreatheFunction(false);
            productInfo.RunBreatheSwitch = false;
        }

        if (productInfo.RunBreatheSwitch == true) {
            sw_c2419runbreathe.setChecked(true);
            RunBreatheSwitch(true);
        } else {//关闭后，呼吸灯拉条要禁用
            sw_c2419runbreathe.setChecked(false);
            RunBreatheSwitch(false);
        }

        // The breathing limits are percentages; a value above 100 leaves its bar unchanged.
        if (productInfo.RunBreatheMin <= 100) {
            sb_c2419runbreathemin.setProgress(productInfo.RunBreatheMin);
            tv_c2419runbreatheminvalue.setText(productInfo.RunBreatheMin + "%");
        }

        if (productInfo.RunBreatheMax <= 100) {
            sb_c2419runbreathemax.setProgress(productInfo.RunBreatheMax);
            tv_c2419runbreathemaxvalue.setText(productInfo.RunBreatheMax + "%");
        }

        if (productInfo.RunBreatheSpeed <= 10) {
            sb_c2419runbreathespeed.setProgress(productInfo.RunBreatheSpeed);
            tv_c2419runbreathespeedvalue.setText("" + productInfo.RunBreatheSpeed);
        }

        tv_c2145bluetoothname.setText(productInfo.DeviceName);
        // The firmware version is the number from byte 7 of the state reply, shown as plain text.
        tv_productversion.setText(productInfo.FirmwareVersion +"");
    }

    /**
     * Enables or greys only the three breathing sliders and their labels; EnableRunBreatheFunction
     * handles the switch itself.
     */
    void RunBreatheSwitch(boolean value) {
        if (value) {
            tv_c2419runbreatheminlable.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2419runbreathemaxlable.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2419runbreathespeedlable.setTextColor(getResources().getColor(R.color.labelcolor));

            sb_c2419runbreathemin.setEnabled(true);
            sb_c2419runbreathemax.setEnabled(true);
            sb_c2419runbreathespeed.setEnabled(true);
        } else {//关闭后，呼吸灯拉条要禁用
            tv_c2419runbreatheminlable.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2419runbreathemaxlable.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2419runbreathespeedlable.setTextColor(getResources().getColor(R.color.disablecolor));

            sb_c2419runbreathemin.setEnabled(false);
            sb_c2419runbreathemax.setEnabled(false);
            sb_c2419runbreathespeed.setEnabled(false);
        }
    }

    //显示隐藏呼吸灯开关和他所有的拉条
    void EnableRunBreatheFunction(boolean value) {
        // Enabling also enables the sliders, and RefreshView then corrects them from the switch
        // state. Disabling greys the switch and the sliders together.
        if (value) {
            tv_runbreatheswitchlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sw_c2419runbreathe.setEnabled(true);

            RunBreatheSwitch(true);
        } else {//如果不支持这个功能，就要禁用这些控件
            tv_runbreatheswitchlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sw_c2419runbreathe.setEnabled(false);

            RunBreatheSwitch(false);
        }
    }

    //屏蔽刹车控件功能
    void EnableBrakeAnimFunction(boolean value) {
        // Disabling passes mode 0 to SetBrakeFlashView, which falls into its default branch and
        // greys the trigger interval and flash count rows.
        if (value) {
            tv_C2419brakeanimlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145brakeanimmode.setEnabled(true);
            SetBrakeFlashView(productInfo.BrakeAnimMode);
        } else {//如果不支持这个功能，就要禁用这些控件
            tv_C2419brakeanimlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145brakeanimmode.setEnabled(false);
            SetBrakeFlashView(0);
        }
    }

    /**
     * Disabling greys the burst label and switch and then greys the whole burst view through
     * SetBrakeBurstView.
     */
    void EnableBrakeBurstFunction(boolean value) {
        if (value) {
            tv_C2419burstanimlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sw_c2145burstflash.setEnabled(true);
            SetBrakeBurstView(true);
        } else {//如果不支持这个功能，就要禁用这些控件
            tv_C2419burstanimlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sw_c2145burstflash.setEnabled(false);
            SetBrakeBurstView(false);
        }
    }

    /**
     * Greys or enables both temperature bars and all their labels together; the bars' listeners
     * stay attached either way.
     */
    void EnableTemperatureFunction(boolean value) {
        if (value) {
            tv_whitetemperaturelable.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_whiteforwlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_whiteforylabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_whitetempurature.setEnabled(true);

            tv_yellowtemperaturelable.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_yellowforylabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_yellowforwlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_yellowtempurature.setEnabled(true);
        } else {//如果不支持这个功能，就要禁用这些控件
            tv_whitetemperaturelable.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_whiteforwlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_whiteforylabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_whitetempurature.setEnabled(false);

            tv_yellowtemperaturelable.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_yellowforylabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_yellowforwlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_yellowtempurature.setEnabled(false);
        }
    }

    /**
     * The label and the value text both follow the bar's enabled state.
     */
    void EnableRunBrightness(boolean ischoose) {
        if (ischoose) {
            tv_c2145runbrightnesslabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145runbrightnessvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_c2145runbrightness.setEnabled(true);
        } else {
            tv_c2145runbrightnesslabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145runbrightnessvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_c2145runbrightness.setEnabled(false);
        }
    }

    //是否可以使用转向功能，里面包含转向和闪烁复选框
    void EnableTurnMode(boolean value) {
        // The flash checkbox is enabled only when the product has turn and NewButNotTurnFlash
        // reports false. Disabling turn mode greys both the mode spinner and the checkbox
        // regardless.
        if (value) {
            tv_c2145turnmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sp_c2145workmode.setEnabled(true);

            if (C2419Tool.NewButNotTurnFlash(CurrentDevice.HardwareVersion) == false) {
                tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                cb_c2145turnflash.setEnabled(true);
            } else {//如果不支持这个功能，就要禁用这些控件
                tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                cb_c2145turnflash.setEnabled(false);
            }
            TurnModeSpinnerAdapter.SetEnabel(true);
        } else {//如果不支持这个功能，就要禁用这些控件
            tv_c2145turnmodelabel.setTextColor(getResources().getColor(R.color.disablecolor));

            tv_c2145turnflashlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sp_c2145workmode.setEnabled(false);
            cb_c2145turnflash.setEnabled(false);

            TurnModeSpinnerAdapter.SetEnabel(false);
        }
    }

    /**
     * Handles one complete frame taken from the start of the buffer; byte 5 is the command. 110
     * updates the voltage and clears the missed-reply count, 109 fills productInfo from the
     * full-state layout and rebuilds the screen, and 124 leaves the screen. Any other command is
     * ignored.
     */
    public void doit(int[] revdata, int datalength) {
        int command = 0;
        command = revdata[5];
        switch (command) {
            case General.CanBackVoltage: {//读取电压
                CheckDisconnectCount = 0;
                int value = 0;
                // The voltage is a big-endian count of tenths of a volt. Example: bytes 1 and 124
                // give 380, shown as 38.0V.
                value = 256 * revdata[6] + revdata[7];
                productInfo.batteryvolt = value / 10.0f;
                SetVoltage(productInfo.batteryvolt);
            }
            break;
            case General.CanBackDataCommand: {//读取设备数据
                // A state reply ends the three-second connect watcher and closes the connecting
                // dialog before parsing begins.
                tensencondcancel = true;
                CloseConnectingDialog();
                productInfo.HarewareVersion = revdata[6];
                productInfo.FirmwareVersion = revdata[7];

                productInfo.StartAnimNumber = revdata[10];
                // Bit 7 is the colour flag and the low seven bits are the mode, the reverse of the
                // packing the start-animation spinners send.
                productInfo.StartAnimMode = revdata[11] & 0x7f;
                if ((revdata[11] & 0x80) == 0x80) {
                    productInfo.StartAnimColor = 1;
                } else {
                    productInfo.StartAnimColor = 0;
                }
                productInfo.RunLightBrightness = revdata[12] & 0x7f;
                if ((revdata[12] & 0x80) == 0x80) {
                    productInfo.RunColor = 1;
                } else {
                    productInfo.RunColor = 0;
                }
                productInfo.RunAnimNumber = revdata[13];
                if ((revdata[14] & 0x80) == 0x80) {
                    productInfo.RunAnimSwitch = true;
                } else {
                    productInfo.RunAnimSwitch = false;
                }
                // Byte 14 holds three fields: bit 7 is the switch, bits 6 and 5 the way (0 random,
                // 1 group, 2 single mode) and bits 4 to 0 the setting mode. Example: 0xC3 gives
                // switch on, way 2, mode 3, the same layout SetRunAnimCommand builds.
                productInfo.RunAnimWay = (revdata[14] & 0x60) >> 5;

                productInfo.RunAnimSettingMode = revdata[14] & 0x1f;
                productInfo.RunAnimGroupNumber = revdata[15];

                // The shared group list is replaced with at most 20 entries from bytes 16 to 35,
                // the same 20 slots SetRunAnimCommand writes back.
                mainapp.RunAnimGroupListData.clear();
                for (int i = 0; i < productInfo.RunAnimGroupNumber && i < 20; i++) {
                    GroupEditInfo oneinfo = new GroupEditInfo();
                    oneinfo.animmode = revdata[16 + i];
                    mainapp.RunAnimGroupListData.add(oneinfo);
                }

                productInfo.RunAnimDelay = revdata[36];
                productInfo.RunAnimInterval = revdata[37];
                productInfo.RunAnimSpeed = revdata[38];
                productInfo.RunAnimBri = revdata[39];

                productInfo.TurnModeNumber = revdata[40];
                // The low six bits are the turn mode; bits 7 and 6 are flash and colour, read just
                // below.
                productInfo.TurnMode = revdata[41] & 0x3f;
                if ((revdata[41] & 0x80) == 0x80) {
                    productInfo.TurnFlash = true;
                } else {
                    productInfo.TurnFlash = false;
                }
                if ((revdata[41] & 0x40) == 0x40) {
                    productInfo.TurnColor = 1;
                } else {
                    productInfo.TurnColor = 0;
                }

                productInfo.BrakeAnimNumber = revdata[42];
                productInfo.BrakeAnimMode = revdata[43];
                productInfo.BrakeFlashNumber = revdata[44];
                productInfo.BrakeFlashNumberSelect = revdata[45];
                productInfo.BrakeAnimFlashCdTime = revdata[46];
                productInfo.BrakeFlashSpeed = revdata[47];

                productInfo.BurstAnimNumber = revdata[48];
                productInfo.BurstAnimMode = revdata[49] & 0x7f;
                if ((revdata[49] & 0x80) == 0x80) {
                    productInfo.BurstAnimSwitch = true;
                } else {
                    productInfo.BurstAnimSwitch = false;
                }

                productInfo.BurstDelay = revdata[50];
                productInfo.BurstSpeed = revdata[51];

                if ((revdata[52] & 0x80) == 0x80) {
                    productInfo.BrakeSource = 1;
                } else {
                    productInfo.BrakeSource = 0;
                }

                productInfo.RedWhiteWithYellow = revdata[53];
                productInfo.YellowWithRedWhite = revdata[54];

                productInfo.TurnBri = revdata[55];

                // Bytes 56 to 58 are read only when more than 56 ints arrived, so a shorter reply
                // keeps the earlier breathing values.
                if (datalength > 56) {
                    if ((revdata[56] & 0x80) == 0x80) {
                        productInfo.RunBreatheSwitch = true;
                    } else {
                        productInfo.RunBreatheSwitch = false;
                    }
                    productInfo.RunBreatheSpeed = revdata[56] & 0x7f;
                    productInfo.RunBreatheMin = revdata[57];
                    productInfo.RunBreatheMax = revdata[58];
                }

                //按读取到的数据重新初始化界面
                InitRunColorSpinner();
                // These spinners, together with the run colour spinner above, are rebuilt because
                // their entry counts come from the reply. The start colour, turn colour, flash
                // count and brake source lists depend only on the hardware version or fixed
                // strings and keep their adapters. Rebuilding replaces adapters, so RefreshView
                // must follow to reselect and re-enable.
                InitStartAnimSpinner();
                InitRunAnim();
                InitTurnModeSpinner();
                InitBrakeAninMode();
                InitBrakeBurstMode();
                InitBrakeFlashfrequency();

                RefreshView();

                //某些产品界面某些地方需要隐藏
                HideUI();
                //开始读取电压线程
                StartReadVoltageThread();
                //检测更新
                CheckUpdate();
            }
            break;
            case 124: {//断开连接
                // A disconnect command from the light leaves the screen by the same path as the
                // back button.
                QuitProductView();
            }
            break;
        }
    }

    void CloseWaitDialog() {
        if (TongBuTipDialog != null) {
            TongBuTipDialog.dismiss();
        }
    }

    /**
     * The window size is changed after show() and written back with setAttributes, which resizes
     * the window already on screen.
     */
    void OpenRenameDialog(String oldname) {
        RenameLightDialog dialog = new RenameLightDialog(this, oldname);
        Window dialogWindow = dialog.getWindow();
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp); // 宽度
        lp.height = (int) getResources().getDimension(R.dimen.h200dp); // 高度
        lp.x = 0; // 0表示居中，负值表示左移，正值右移
        lp.y = 0; // 0表示居中，负值表示上移，正值下移
        dialog.getWindow().setAttributes(lp);
        dialog.SetOnDialog1SelectResultBackListenter(new RenameLightDialog.OnDialogBackListenter() {
            @Override
            public void OnDialogBack(boolean backvalue, String newname) {
                // On confirm the new name is sent to the light. It is then copied into the model,
                // both name labels, every light of the current product and the product's display
                // name, and ACTION_RENAME is broadcast.
                if (backvalue) {
                    Rename(CurrentDevice.id, newname, CurrentDevice.HardwareVersion);

                    productInfo.DeviceName = newname;
                    CurrentDevice.name = newname;
                    tv_c2145bluetoothname.setText(newname);
                    tv_c2145title.setText(newname);

                    for(int i=0;i<mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).C2419ProductInfo.size();i++)
                    {
                        mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).C2419ProductInfo.get(i).name=newname;
                    }
                    mainapp.mC2419ProductAllInfo.get(mainapp.witchproduct).DisplayName=newname;
                    Tool.broadcastUpdate(C2419Light.this,"ACTION_RENAME");
                }
            }
        });
    }

    public void C2149ChangeNameOnClick(View v) {
        OpenRenameDialog(productInfo.DeviceName);
    }

    public void C2149BackOnClick(View v) {
       QuitProductView();
    }

    /**
     * Opens the reset screen on top of this one with the right-to-left entry animation; this
     * screen stays open underneath.
     */
    public void C2419ResetDefaultClick(View v)
    {
        startActivity(new Intent(this, C2419LightReset.class));
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * Reads the checkbox after the click has toggled it and resends the whole turn value, because
     * flash shares its byte with mode and colour.
     */
    public void C2149TurnFlashSelectClick(View v) {
        if (cb_c2145turnflash.isChecked()) {
            productInfo.TurnFlash = true;
        } else {
            productInfo.TurnFlash = false;
        }

        int value = productInfo.TurnMode;
        if (productInfo.TurnFlash == true) {
            value = value | 0x80;
        }
        if (productInfo.TurnColor == 1) {
            value |= 0x40;
        }
        SetTurnMode(CurrentDevice.id, value, CurrentDevice.HardwareVersion);
    }

    /**
     * Ticks every 10 ms. Every 200 ticks, about two seconds, it sends a voltage request unless an
     * update is running and counts that request as unanswered. Three unanswered requests in a row,
     * about six seconds, broadcast ACTION_LIGHTDISCONNECT and leave the screen on the UI thread.
     */
    void StartReadVoltageThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (readvoltagethread == true) {
                    try {
                        Thread.sleep(10);
                        count++;
                        if (count >= 200) {
                            count = 0;
                            if (updating == false) {
                                RuqustReadVoltage(CurrentDevice.id);
                                CheckDisconnectCount++;
                            }
                            if (CheckDisconnectCount > 2) {//超过6秒没有回复，主动断连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tool.broadcastUpdate(C2419Light.this, "ACTION_LIGHTDISCONNECT");
                                        QuitProductView();
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * The common exit path for timeouts, disconnects, the end of an update and the back button.
     * Clearing the poll flag before finish ends the poll loop at its next check.
     */
    void QuitProductView()
    {
        CloseWaitDialog();
        readvoltagethread = false;
        finish();
    }
    /**
     * Enables the brake sub-controls for a mode, using a rule set chosen by GetBrakeAnimWay. Way
     * 1: mode 1 enables interval and flash count, mode 3 only the interval, and any other mode
     * greys both. Way 2: mode 1 the same, modes 4 and 5 only the interval. Any other way changes
     * nothing.
     */
    void SetBrakeFlashView(int brakeanimmode) {
        int waytype = C2419Tool.GetBrakeAnimWay(CurrentDevice.HardwareVersion);
        if (waytype == 1) {
            switch (brakeanimmode) {
                default: {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.disablecolor));

                    sb_c2145triggerinterval.setEnabled(false);
                    sp_c2145brakeflashnumber.setEnabled(false);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                }
                break;
                case 1: {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));

                    sb_c2145triggerinterval.setEnabled(true);
                    sp_c2145brakeflashnumber.setEnabled(true);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(true);
                }
                break;
                case 3: {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));

                    sb_c2145triggerinterval.setEnabled(true);
                    sp_c2145brakeflashnumber.setEnabled(false);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                }
                break;
            }
        } else if (waytype == 2) {
            switch (brakeanimmode) {
                default:
                {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.disablecolor));

                    sb_c2145triggerinterval.setEnabled(false);
                    sp_c2145brakeflashnumber.setEnabled(false);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                }
                break;
                case 1: {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));

                    sb_c2145triggerinterval.setEnabled(true);
                    sp_c2145brakeflashnumber.setEnabled(true);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(true);
                }
                break;
                case 4:
                case 5: {
                    tv_c2145triggerintervallabel.setTextColor(getResources().getColor(R.color.labelcolor));
                    tv_c2145flashnumberlabel.setTextColor(getResources().getColor(R.color.disablecolor));
                    tv_c2145triggerintervalvalue.setTextColor(getResources().getColor(R.color.labelcolor));

                    sb_c2145triggerinterval.setEnabled(true);
                    sp_c2145brakeflashnumber.setEnabled(false);

                    BrakeFlashNumberSpinnerAdapter.SetEnabel(false);
                }
                break;
            }
        }
    }

    /**
     * Toggles the delay, mode and speed rows together with the burst mode adapter;
     * EnableBrakeBurstFunction handles the burst switch itself.
     */
    void SetBrakeBurstView(boolean on) {
        if (on == true) {
            tv_c2145burstdelaylabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145burstdelayvalue.setTextColor(getResources().getColor(R.color.labelcolor));

            tv_c2145burstmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));

            sb_c2145burstdelay.setEnabled(true);
            sp_c2145burstmode.setEnabled(true);

            sb_c2145burstspeed.setEnabled(true);
            tv_c2145burstspeedlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145burstspeedvalue.setTextColor(getResources().getColor(R.color.labelcolor));

            BrakeBurstModeSpinnerAdapter.SetEnabel(true);
        } else {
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
     * A fixed-size dialog with background dim 0.2, shown from onCreate and dismissed by
     * CloseConnectingDialog.
     */
    void OpenConnectingDialog() {
        ConnectingDialog = new Dialog10(this);
        android.view.WindowManager.LayoutParams p = ConnectingDialog.getWindow().getAttributes();
        p.width = (int) getResources().getDimension(R.dimen.h250dp);
        p.height = (int) getResources().getDimension(R.dimen.h130dp);
        p.x = 0;
        p.y = 0;
        p.dimAmount = 0.2f;
        ConnectingDialog.getWindow().setAttributes(p);
        ConnectingDialog.show();
    }

    void CloseConnectingDialog() {
        if (ConnectingDialog != null) {
            ConnectingDialog.dismiss();
        }
    }

    /**
     * Builds an XML path from the product number returned by GetProductJiZhongNumber and the
     * hardware version, and passes it to FirmwareInfo as the xmlpath extra.
     */
    public void C2419VersionViewOnclick(View v) {
        String jizhongnumber = C2419Tool.GetProductJiZhongNumber(CurrentDevice.HardwareVersion);

        String xmlpath = "https://firmware.example/light/C2419/" + jizhongnumber + "/" + CurrentDevice.HardwareVersion + ".xml";

        Intent intent = new Intent(this, FirmwareInfo.class);
        intent.putExtra("xmlpath", xmlpath);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * Clears the shared list first, so group data left by an earlier screen does not show here.
     */
    void InitRunAnimDefaultData() {
        mainapp.RunAnimGroupListData.clear();
        for (int i = 0; i < 3; i++) {
            GroupEditInfo oneinfo = new GroupEditInfo();
            oneinfo.animmode = (i+1);
            mainapp.RunAnimGroupListData.add(oneinfo);
        }
    }

    /**
     * Builds the mode spinner first, because the Enable and Disable views toggle its adapter. It
     * then sets the switch, the group label and the four sliders from productInfo. A RunAnimNumber
     * of 0 disables the switch.
     */
    void InitRunAnim() {
        InitRunAnimSpinner();
        //运行动画开关
        if (productInfo.RunAnimSwitch) {
            sw_c2145runanim.setChecked(true);
            EnableRunAnimView();
        } else {
            sw_c2145runanim.setChecked(false);
            DisableRunAnimView();
        }
        //运行动画个数为0 禁用开关
        if (productInfo.RunAnimNumber == 0) {
            tv_c2145runaniswitchlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            sw_c2145runanim.setEnabled(false);
        } else {
            tv_c2145runaniswitchlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            sw_c2145runanim.setEnabled(true);
        }

        //组显示
        DisplayGroupValue();

        //运行动画延迟
        int delay = productInfo.RunAnimDelay - 2;
        // A stored delay below 2 is raised to 2 in the model itself, so the next run-animation
        // block sends 2. A delay above 30 leaves the bar alone.
        if (delay < 0) {
            productInfo.RunAnimDelay = 2;
            delay = 0;
        }
        if (delay <= 28) {
            sb_c2145runanimdelay.setProgress(delay);
            tv_c2145runanimdelayvalue.setText(productInfo.RunAnimDelay + getString(R.string.second));
        }
        //间隔
        if (productInfo.RunAnimInterval <= 10) {
            sb_c2145runaniminterval.setProgress(productInfo.RunAnimInterval);
            tv_c2145runanimintervalvalue.setText(productInfo.RunAnimInterval + getString(R.string.second));
        }
        //速度
        if (productInfo.RunAnimSpeed <= 10) {
            sb_c2145runanimspeed.setProgress(10 - productInfo.RunAnimSpeed);
            tv_c2145runanimspeedvalue.setText((10 - productInfo.RunAnimSpeed) + "");
        }
        //亮度
        if (productInfo.RunAnimBri <= 10) {
            sb_c2145runanimbri.setProgress(productInfo.RunAnimBri);
            tv_c2145runanimbrivalue.setText((productInfo.RunAnimBri) + "");
        }

    }

    /**
     * The group edit button is usable only in group mode (way 1), which EnableRunAnimView and the
     * mode spinner enforce.
     */
    void EnableRunGroupAnim() {
        tv_c2145runanimgroupvalue.setTextColor(getResources().getColor(R.color.labelcolor));
        bt_RunAnimGroupEdit.setEnabled(true);
        bt_RunAnimGroupEdit.setTextColor(getResources().getColor(R.color.spinnerbackcolor));
    }

    void DisableRunGroupAnim() {
        tv_c2145runanimgroupvalue.setTextColor(getResources().getColor(R.color.disablecolor));
        bt_RunAnimGroupEdit.setEnabled(false);
        bt_RunAnimGroupEdit.setTextColor(getResources().getColor(R.color.disablecolor));
    }

    /**
     * Enables every run-animation control; the group row is enabled only when RunAnimWay is 1.
     */
    void EnableRunAnimView() {
        tv_c2145runanimmodelabel.setTextColor(getResources().getColor(R.color.labelcolor));
        sp_c2145runanim.setEnabled(true);
        RunAnimModeSpinnerAdapter.SetEnabel(true);
        if (productInfo.RunAnimWay == 1) {
            EnableRunGroupAnim();
        } else {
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

    void DisableRunAnimView() {
        tv_c2145runanimmodelabel.setTextColor(getResources().getColor(R.color.disablecolor));
        sp_c2145runanim.setEnabled(false);
        RunAnimModeSpinnerAdapter.SetEnabel(false);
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
     * Entries are random, group, then 1 to RunAnimNumber. Position maps to the model as follows: 0
     * is way 0, 1 is way 1, and any position p above 1 is way 2 with setting mode p - 1. Loading
     * uses the reverse, 1 + setting mode for way 2 or more, so setting mode 3 selects position 4,
     * labelled 3.
     */
    void InitRunAnimSpinner() {
        String[] items = new String[productInfo.RunAnimNumber + 2];
        items[0] = getString(R.string.random);
        items[1] = getString(R.string.group);
        for (int i = 0; i < productInfo.RunAnimNumber; i++) {
            items[2 + i] = "" + (i + 1);
        }

        // 将可选内容与ArrayAdapter连接起来
        RunAnimModeSpinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items, getResources().getDimension(R.dimen.h13dp) / mainapp.scale);
        // 将adapter添加到spinner中
        sp_c2145runanim.setAdapter(RunAnimModeSpinnerAdapter);

        int selection = 0;
        if (productInfo.RunAnimWay == 0) {
            selection = 0;
        } else if (productInfo.RunAnimWay == 1) {
            selection = 1;
        } else if (productInfo.RunAnimWay > 1) {
            selection = 1 + productInfo.RunAnimSettingMode;
        }
        sp_c2145runanim.setSelection(selection, false);

        sp_c2145runanim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Unlike most spinners here, the model changes only inside the IsClick branch, so
                // selections made by the code leave RunAnimWay and RunAnimSettingMode alone.
                if (sp_c2145runanim.IsClick) {
                    if (position == 0) {//随机
                        productInfo.RunAnimWay = 0;
                        DisableRunGroupAnim();
                    } else if (position == 1) {//选中组模式
                        productInfo.RunAnimWay = 1;
                        EnableRunGroupAnim();
                    } else if (position > 1) {//正常模式
                        productInfo.RunAnimWay = 2;
                        productInfo.RunAnimSettingMode = (position - 1);
                        DisableRunGroupAnim();
                    }
                    SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim, CurrentDevice.HardwareVersion);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Joins the modes with two spaces, so modes 1, 2, 3 become 1  2  3; an empty list leaves the
     * label as it was.
     */
    void DisplayGroupValue() {
        if (mainapp.RunAnimGroupListData.size() > 0) {
            String groupvalue = "";
            for (int i = 0; i < mainapp.RunAnimGroupListData.size(); i++) {
                if (i > 0) {
                    groupvalue = groupvalue + "  ";
                }
                groupvalue = groupvalue + mainapp.RunAnimGroupListData.get(i).animmode;
            }
            tv_c2145runanimgroupvalue.setText(groupvalue);
        }
    }

    /**
     * Passes the animation count and hardware version; the result returns through onActivityResult
     * with RunAnimGroupEditCode.
     */
    public void C2149RunAnimGroupEditOnClick(View view) {
        Intent intent = new Intent(this, C2419RunAnimGroupEdit.class);
        intent.putExtra("RunAnimNumberKey", productInfo.RunAnimNumber);
        intent.putExtra("HardwareVersion", CurrentDevice.HardwareVersion);
        startActivityForResult(intent, RunAnimGroupEditCode);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 accepts the edit. The group list is taken from
        // mainapp.RunAnimGroupListData, not from the result Intent, and its size becomes
        // RunAnimGroupNumber before the block is sent.
        switch (requestCode) {
            case RunAnimGroupEditCode: {
                if (resultCode == 1) {
                    DisplayGroupValue();
                    productInfo.RunAnimGroupNumber = mainapp.RunAnimGroupListData.size();
                    SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim, CurrentDevice.HardwareVersion);
                }
            }
            break;
        }
    }

    /**
     * The dialog is non-cancelable, so the callback always runs and settles the switch. Confirm
     * turns breathing off, turns run animation on and sends the block; decline unchecks the
     * run-animation switch. The no-more-remind choice is saved either way.
     */
    void OpenRunAnimTipDialog() {
        OpenRunAnimTipDialog RunAnimTipDialog = new OpenRunAnimTipDialog(this);
        RunAnimTipDialog.SetOnRunAnimTipdialogBackListenter(new OpenRunAnimTipDialog.OnRunAnimTipdialogBackListenter() {
            @Override
            public void OnRunAnimTipdialogBack(Boolean confirm, Boolean isnomoreremind) {
                DataSaveAndGet.SavebooleanData(C2419Light.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", isnomoreremind);

                if (confirm) {
                    //关闭呼吸灯
                    productInfo.RunBreatheSwitch = false;
                    sw_c2419runbreathe.setChecked(false);
                    RunBreatheSwitch(false);

                    productInfo.RunAnimSwitch = true;
                    EnableRunAnimView();
                    SetRunAnimCommand(CurrentDevice.id, General.CanSetRunAnim, CurrentDevice.HardwareVersion);
                } else {
                    sw_c2145runanim.setChecked(false);
                }
            }
        });
        Window dialogWindow = RunAnimTipDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h300dp); // 宽度
        lp.height = (int) getResources().getDimension(R.dimen.h250dp); // 高度
        lp.dimAmount = 0.3f; // 背景变暗程度
        dialogWindow.setAttributes(lp);
        RunAnimTipDialog.setCancelable(false);
        RunAnimTipDialog.show();
    }

    /**
     * The breathing counterpart of the run-animation tip, using the same saved flag. Confirm turns
     * run animation off and sends the breathing frame; decline unchecks the breathing switch.
     */
    void OpenRunBreatheTipDialog() {
        OpenRunAnimTipDialog RunAnimTipDialog = new OpenRunAnimTipDialog(this);
        RunAnimTipDialog.SetOnRunAnimTipdialogBackListenter(new OpenRunAnimTipDialog.OnRunAnimTipdialogBackListenter() {
            @Override
            public void OnRunAnimTipdialogBack(Boolean confirm, Boolean isnomoreremind) {
                DataSaveAndGet.SavebooleanData(C2419Light.this, "cirobluetoothcontrol", "runanimtipisnomoreremind", isnomoreremind);

                if (confirm) {
                    //关闭运行动画
                    productInfo.RunAnimSwitch = false;
                    sw_c2145runanim.setChecked(false);
                    DisableRunAnimView();

                    productInfo.RunBreatheSwitch = true;
                    sw_c2419runbreathe.setChecked(true);
                    RunBreatheSwitch(true);

                    SendRunBreatheCommand(CurrentDevice.HardwareVersion);
                } else {
                    sw_c2419runbreathe.setChecked(false);
                }
            }
        });
        Window dialogWindow = RunAnimTipDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h300dp); // 宽度
        lp.height = (int) getResources().getDimension(R.dimen.h250dp); // 高度
        lp.dimAmount = 0.3f; // 背景变暗程度
        dialogWindow.setAttributes(lp);
        RunAnimTipDialog.setCancelable(false);
        RunAnimTipDialog.show();
    }

    //刹车灯频率设置值
    void SetBrakeFlashFrequencyValue(int value) {
        // Loads the inverted scale, so stored 3 shows progress 7; values outside 0 to 10 are
        // ignored.
        if (value >= 0 && value <= 10) {
            sb_c2145brakeflashspeed.setProgress(10 - value);
            tv_c2145brakeflashspeedvalue.setText((10 - value) + "");
        }
    }

    //刹车灯频率可用性
    void DisplayBrakeFlashFrequency(boolean isdisplay) {
        if (isdisplay) {
            tv_c2145brakeflashspeedlabel.setTextColor(getResources().getColor(R.color.labelcolor));
            tv_c2145brakeflashspeedvalue.setTextColor(getResources().getColor(R.color.labelcolor));
            sb_c2145brakeflashspeed.setEnabled(true);
        } else {
            tv_c2145brakeflashspeedlabel.setTextColor(getResources().getColor(R.color.disablecolor));
            tv_c2145brakeflashspeedvalue.setTextColor(getResources().getColor(R.color.disablecolor));
            sb_c2145brakeflashspeed.setEnabled(false);
        }

    }

    //开机动画相关命令
    void SetPowerUpAnim(long id, int witchmode, int hardwareversion) {
        // Eleven bytes: length 7 in bytes 2 and 3, so 4 + 7 = 11 is the whole frame. Byte 6
        // carries the packed value, bytes 7 to 9 are zero, and SendData writes the frame twice.
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.CanStartAnimCommand);
        senddata[6] = Tool.GetByte(witchmode);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //亮度相关命令
    void SetRunBrightness(long id, int brightness, int hardwareversion) {
        // Same single-value layout with command 0x76; byte 6 is the brightness with the colour in
        // bit 7.
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.CanSetRunBrightness);
        senddata[6] = Tool.GetByte(brightness);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //转向的移动值
    void SetTurnMode(long id, int value, int hardwareversion) {
        // Same single-value layout with command 0x71; byte 6 is the packed mode, flash and colour
        // value.
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.CanTurnAnimCommand);
        senddata[6] = Tool.GetByte(value);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //温度相关
    void SetColorTemperature(long id, int white, int yellow, int hardversion) {
        // One byte longer than the single-value frames, so the length is 8; bytes 6 and 7 carry
        // white and then yellow.
        byte[] senddata = new byte[12];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(8);
        senddata[4] = Tool.GetByte(hardversion);
        senddata[5] = Tool.GetByte(General.CanSetColorTemp);
        senddata[6] = Tool.GetByte(white);
        senddata[7] = Tool.GetByte(yellow);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(0);
        senddata[11] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //刹车闪烁动画
    void SetBrakeAnim(long id, int witchmode, int levelselect, int periodtime, int brakefalshspeed, int hardwareversion) {
        // Length 10 covers four payload bytes plus three zero bytes. The order is mode, flash
        // count, trigger interval and flash speed, matching bytes 43, 45, 46 and 47 of the state
        // reply.
        byte[] senddata = new byte[14];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(10);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.CanBrakeAnimCommand);
        senddata[6] = Tool.GetByte(witchmode);
        senddata[7] = Tool.GetByte(levelselect);
        senddata[8] = Tool.GetByte(periodtime);
        senddata[9] = Tool.GetByte(brakefalshspeed);
        senddata[10] = Tool.GetByte(0);
        senddata[11] = Tool.GetByte(0);
        senddata[12] = Tool.GetByte(0);
        senddata[13] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //刹车脉冲动画
    void SetBurstAnim(long id, int witchmode, int delaytime, int speed, int hardwareversion) {
        // Mode with its switch bit, then delay and speed, matching bytes 49 to 51 of the state
        // reply.
        byte[] senddata = new byte[13];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(9);
        senddata[4] = Tool.GetByte(hardwareversion);
        senddata[5] = Tool.GetByte(General.CanBurstAnimCommand);
        senddata[6] = Tool.GetByte(witchmode);
        senddata[7] = Tool.GetByte(delaytime);
        senddata[8] = Tool.GetByte(speed);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(0);
        senddata[11] = Tool.GetByte(0);
        senddata[12] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //运行动画命令
    void SetRunAnimCommand(long id, int command, int hardversion) {
        // 36-byte block with length 32. Byte 6 packs switch, way and setting mode, and bytes 7 to
        // 9 carry delay, interval and group count. Bytes 10 to 29 hold up to 20 group modes, and
        // bytes 30 and 31 carry speed and brightness. The command byte is the caller's 0x70 or
        // 0x77.
        byte[] data = new byte[36];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        data[2] = Tool.GetByte(0);
        data[3] = Tool.GetByte(32);
        data[4] = Tool.GetByte(hardversion);
        data[5] = Tool.GetByte(command);

        int havealldata = 0;
        if (productInfo.RunAnimSwitch == true) {
            havealldata = 0x80;
        } else {
            havealldata = 0x00;
        }

        if (productInfo.RunAnimWay == 1) {
            havealldata = havealldata | 0x20;
        } else if (productInfo.RunAnimWay == 2) {
            havealldata = havealldata | 0x40;
        }

        // The setting mode is added rather than OR-ed in. Example: switch on, way 2 and mode 3
        // give 0x80 + 0x40 + 3 = 0xC3.
        havealldata += productInfo.RunAnimSettingMode;

        data[6] = Tool.GetByte(havealldata);
        data[7] = Tool.GetByte(productInfo.RunAnimDelay);
        data[8] = Tool.GetByte(productInfo.RunAnimInterval);
        data[9] = Tool.GetByte(productInfo.RunAnimGroupNumber);
        // Slots past the list's size are sent as 0, and list entries past the 20th are not sent.
        for (int i = 0; i < 20; i++) {
            if (i < mainapp.RunAnimGroupListData.size()) {
                data[10 + i] = Tool.GetByte(mainapp.RunAnimGroupListData.get(i).animmode);
            } else {
                data[10 + i] = 0x00;
            }
        }

        data[30] = Tool.GetByte(productInfo.RunAnimSpeed);
        data[31] = Tool.GetByte(productInfo.RunAnimBri);

        data[32] = Tool.GetByte(0);
        data[33] = Tool.GetByte(0);
        data[34] = Tool.GetByte(0);
        data[35] = Tool.GetByte(3);

        SendData(data, 2);
    }

    /**
     * Same single-value layout with command 0x79, carrying the stored inverted speed.
     */
    void SetRunAnimSpeed(long id, int value, int hardversion) {
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardversion);
        senddata[5] = Tool.GetByte(General.CanRunAnimSpeed);
        senddata[6] = Tool.GetByte(value);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    /**
     * Same single-value layout with command 0x7a, carrying the run-animation brightness.
     */
    void SetRunAnimBri(long id, int value, int hardversion) {
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardversion);
        senddata[5] = Tool.GetByte(General.CanRunAnimBrightness);
        senddata[6] = Tool.GetByte(value);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    /**
     * Same single-value layout with command 0x7f, carrying the turn brightness.
     */
    void SetTurnAnimBri(long id, int value, int hardversion) {
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardversion);
        senddata[5] = Tool.GetByte(General.CanSetTurnBrightness);
        senddata[6] = Tool.GetByte(value);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    //修改名称相关命令
    void Rename(long id, String name, int hardversion) {
        // The frame size is the name's byte length plus 7 header bytes plus 4 trailing bytes, and
        // the length field leaves out the first four bytes. Example: a 3-byte name gives 14
        // bytes, with length 10 in bytes 2 and 3 and the count 3 in byte 6. Sent once.
        byte _name[] = name.getBytes();
        byte writename[] = new byte[_name.length + 7 + 4];
        writename[0] = Tool.GetByte(General.head1);
        writename[1] = Tool.GetByte(General.head2);

        int datalength = writename.length - 4;
        writename[2] = Tool.GetByte(datalength / 256);
        writename[3] = Tool.GetByte(datalength % 256);
        writename[4] = Tool.GetByte(hardversion);
        writename[5] = Tool.GetByte(General.CanRenameCommand);
        writename[6] = Tool.GetByte(_name.length);
        for (int i = 0; i < _name.length; i++) {
            writename[7 + i] = Tool.GetByte(_name[i]);
        }
        writename[7 + _name.length] = Tool.GetByte(0);
        writename[7 + _name.length + 1] = Tool.GetByte(0);
        writename[7 + _name.length + 2] = Tool.GetByte(0);
        writename[7 + _name.length + 3] = Tool.GetByte(3);
        SendData(writename, 1);
    }

    /**
     * The hardware byte is 0 here rather than the device's version. The four bytes after command
     * 109 are the id, high byte first, so id 0x01020304 gives 1, 2, 3, 4. Sent once through
     * SendData.
     */
    void RuqustReadSate(long id) {
        byte[] data = new byte[10];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        data[2] = Tool.GetByte(0);
        data[3] = Tool.GetByte(6);
        data[4] = Tool.GetByte(0);
        data[5] = Tool.GetByte(General.CanBackDataCommand);
        data[6] = Tool.GetByte((int) (id >> 24));
        data[7] = Tool.GetByte((int) (id >> 16));
        data[8] = Tool.GetByte((int) (id >> 8));
        data[9] = Tool.GetByte((int) (id));
        SendData(data, 1);
    }

    /**
     * Same layout as the state request with command 110. It is written directly on the calling
     * thread, the voltage poll thread, without SendData's delay or repeat. Any write exception is
     * swallowed, and the missed-reply count still rises.
     */
    void RuqustReadVoltage(long id) {
        byte[] data = new byte[10];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        data[2] = Tool.GetByte(0);
        data[3] = Tool.GetByte(6);
        data[4] = Tool.GetByte(0);
        data[5] = Tool.GetByte(General.CanBackVoltage);
        data[6] = Tool.GetByte((int) (id >> 24));
        data[7] = Tool.GetByte((int) (id >> 16));
        data[8] = Tool.GetByte((int) (id >> 8));
        data[9] = Tool.GetByte((int) (id));
        if (mainapp.iscantranslatedata) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same single-value layout with command 0x7d; byte 6 is the source, 0 or 1.
     */
    void SetBrakeSource(long id, int value, int hardversion) {
        byte[] senddata = new byte[11];
        senddata[0] = Tool.GetByte(General.head1);
        senddata[1] = Tool.GetByte(General.head2);
        senddata[2] = Tool.GetByte(0);
        senddata[3] = Tool.GetByte(7);
        senddata[4] = Tool.GetByte(hardversion);
        senddata[5] = Tool.GetByte(General.BrakeSingalSourceCommand);
        senddata[6] = Tool.GetByte(value);
        senddata[7] = Tool.GetByte(0);
        senddata[8] = Tool.GetByte(0);
        senddata[9] = Tool.GetByte(0);
        senddata[10] = Tool.GetByte(3);
        SendData(senddata, 2);
    }

    /**
     * Each call writes on a new thread, and only while mainapp.iscantranslatedata is set;
     * otherwise the frame is dropped. It first waits 300 ms when count is below 30, that is,
     * within 300 ms after a voltage request, and 5 ms otherwise. It then writes the frame number
     * times, 20 ms apart. Settings go out twice, rename and state requests once.
     */
    void SendData(byte[] data, int number) {
        if (mainapp.iscantranslatedata) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (count < 30) {
                            Thread.sleep(300);
                        } else {
                            Thread.sleep(5);
                        }

                        for (int i = 0; i < number; i++) {
                            mainapp.mCiroLightService2.writeRXCharacteristic(data);
                            Thread.sleep(20);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }

    }

    /**
     * Removes unsupported sections from the layout with GONE. Nothing in this class makes them
     * visible again, and this runs after each state reply.
     */
    void HideUI() {
        if (C2419Tool.IsNeedRunColorSelect(CurrentDevice.HardwareVersion) == false) {
            rl_runcolor.setVisibility(View.GONE);
        }

        if (C2419Tool.IsHaveBrakeFunction(CurrentDevice.HardwareVersion) == false) {
            ll_brake.setVisibility(View.GONE);
        }

        if(C2419Tool.IsNeedTurnColorSelect(CurrentDevice.HardwareVersion)==false){
            rl_turncolor.setVisibility(View.GONE);
        }

        if(C2419Tool.IsCanAdjustTemperature(CurrentDevice.HardwareVersion)==false){
            ll_colortempereture.setVisibility(View.GONE);
        }
    }

    /**
     * Back goes through QuitProductView, so the poll flag is cleared before finish.
     */
    @Override
    public void onBackPressed() {
        QuitProductView();
    }

    /**
     * Stops both background loops through their flags and unregisters the receiver before
     * teardown. The threads end at their next check rather than at once.
     */
    @Override
    protected void onDestroy() {
        CloseConnectingDialog();

        tensencondcancel = true;

        readvoltagethread = false;
        UnregisterLocalBroadcastInit();
        super.onDestroy();
    }

    /**
     * finish itself is overridden, so every exit, including QuitProductView, plays the
     * left-to-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
