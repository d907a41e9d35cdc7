/*
 * Connects to one Bluetooth controller, pairs with it, reads its state and then finds the lights
 * on its bus, listing them grouped by hardware version and offering per-light firmware updates.
 * Service events arrive as local broadcasts. mBroadcastReceiver rebuilds frames from the AVAILABLE
 * chunks and posts each one to receiveHandler, which passes it to both BlueToothConnectHandle and
 * HeartbeatHandle. The expected order is CANSENDATA, then the pair command, the password or pair
 * reply, a state read, and finally the update check and a scan. Background threads and the UI
 * share plain fields (flags, counters, lightid) and the product lists in the Myaplication
 * singleton, which the list adapter shows directly.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.C2419AT32IapManager;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.C2419DfuUpdateManager;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.Dialog10;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
* C2419控制器列表界面
* */
public class C2419 extends Activity {
    /**
     * Application-wide singleton that holds the Bluetooth service, the connection state, the
     * device being connected and the product lists that other screens also read.
     */
    private Myaplication mainapp = Myaplication.getInstance();
    /**
     * Assembly buffer for incoming bytes, stored as the ints Tool.GetInt gives. datalength counts
     * the filled slots, and a full frame is handed on and the count reset.
     */
    private int[] receivedata = new int[1024];
    /**
     * Snapshot of one complete frame, replaced by a new array for every frame so that a queued
     * message keeps its own copy.
     */
    private int[] receivedataback = new int[1024];
    private int datalength = 0;
    private int datalengthback = 0;
    /**
     * Set when the controller answers the pair command. SendPareCommand's 3 s watchdog disconnects
     * if it is still false, and onDestroy sets it so the watchdog ends without disconnecting.
     */
    private boolean transmitflag = false;
    private Handler mHandler = new Handler();
    /**
     * Connection timer: tensencondcount counts down 100 ticks of 100 ms (10 s). The timer is
     * cancelled by CANSENDATA or onDestroy, and while it runs a DISCONNECTED event causes a
     * reconnect instead of leaving the screen.
     */
    private boolean tensencondcancel = false;
    private int tensencondcount = 0;
    private TextView tv_accvalue = null;
    private TextView tv_testacc=null;
    private ListView lv_c2419products = null;
    private ImageView iv_C2419scanpicture = null;
    private TextView tv_c2419scantip = null;
    private C2419ProductAdapter mC2149ProductAdapter = null;
    /**
     * Four animation frames shown in turn during a scan. PictureHandler receives an index from 0
     * to 3.
     */
    private  int[] ScanPictureID={ R.mipmap.scan1, R.mipmap.scan2, R.mipmap.scan3,R.mipmap.scan4};
    /**
     * The handlers are created with the activity, so they post to the main thread's looper, and
     * the view updates they make run there.
     */
    private PictureHandler pictureHandler = new PictureHandler();
    private ReceiveHandler receiveHandler = new ReceiveHandler();
    private ScanHandler scanHandler = new ScanHandler();
    /**
     * Candidate light ids from a BackCanIdCommand reply or from simple heartbeats. The scan thread
     * walks this list by sendindex and requests full information for each entry.
     */
    List<Long> lightid=new ArrayList<>();
    Dialog9 TongBuTipDialog;
    /**
     * Scan state machine: scanstate 0 collects ids and 1 queries each id. scanstep is the
     * sub-step, scancount counts loop ticks of about 10 ms, and sendindex is the position in
     * lightid.
     */
    int scanstate = 0;
    int scanstep = 0;
    int scancount = 0;
    int sendindex = 0;
    /**
     * True while a scan thread runs. It stops StartScanDevices from starting a second thread, and
     * clearing it ends the running loop.
     */
    private boolean scanthread = false;
    /**
     * picturecount counts scan ticks. Every 30 ticks (about 300 ms) pictureindex advances through
     * 0 to 3 and wraps back to 0.
     */
    int pictureindex = 0;
    int picturecount = 0;
    /**
     * Number of resends already made for the current light. The scan allows one resend before
     * moving on.
     */
    int checknumber = 0;
    long updateid = 0;
    private boolean readvoltagethread = true;
    /**
     * True from the start of a scan until its thread ends. While it is set, the update-info
     * callback leaves the update flags to the end-of-scan recompute.
     */
    boolean scanflag = false;
    /**
     * regetheartdata is cleared before each resend in ReGetHeartData and checked 300 ms later.
     * regetheartdatasendcount limits the resends to 3, and onDestroy sets it to 0 to stop the
     * loop.
     */
    boolean regetheartdata = false;
    int regetheartdatasendcount = 3;
    /**
     * True once the DFU manager has fetched update info. HeartbeatHandle then sets ishaveupdate as
     * soon as a light is added.
     */
    private boolean GetDfuUpdateInfoFinish = false;
    Dialog10 ConnectingDialog;
    /**
     * Update cursor: updatewitchgroup indexes mC2419ProductAllInfo and updatewitchlight indexes
     * the lights inside that group. Each finished update advances the light index.
     */
    int updatewitchlight=0;
    int updatewitchgroup=0;
    private C2419DfuUpdateManager mC2419DfuUpdateManager;
    private C2419AT32IapManager mC2419AT32IapManager;
    /**
     * Counts taps on tv_testacc. Every third tap sends one acceleration request and resets the
     * count.
     */
    int testacccount=0;


    //连接主界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2419);
        Tool.InitStatus(this);
        GetID();
        LocalBroadcastInit();
        InitProductsListView();
        // Starts with no update info and no products, so lights and update data from an earlier
        // session are not shown.
        mainapp.C2419ProductUpdateInfo.clear();
        mainapp.mC2419ProductAllInfo.clear();

        // Stops the service's device scan before connecting. With no service the screen finishes,
        // and the delayed runnable below then returns at once because isFinishing is true.
        if(mainapp.mCiroLightService2!=null){
            mainapp.mCiroLightService2.StopScanDevices();
        }else {
            finish();
        }
       // View setup, the connection attempt and the connecting dialog run 300 ms after onCreate,
       // unless the screen has been closed (or destroyed) by then.
       mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()||isDestroyed()) return;
                InitView();
                StartConnectDevice(mainapp.WillConnectDevice);
                OpenConnectingDialog();
            }
        },300);
        // Stores the product number under a key that is its own decimal text, only when nothing
        // nonzero is stored yet (0 is the default read).
        SaveCurrentDeviceNumber(mainapp.WillConnectDevice.productnumber);
    }
    void GetID(){
        lv_c2419products = (ListView) findViewById(R.id.lv_c2419products);
        iv_C2419scanpicture=(ImageView)findViewById(R.id.iv_C2419scanpicture);
        tv_c2419scantip=(TextView)findViewById(R.id.tv_c2419scantip);
        tv_accvalue=(TextView)findViewById(R.id.tv_accvalue);
        tv_testacc=(TextView)findViewById(R.id.tv_testacc);
    }

    /**
     * Runs on its own thread. It waits 500 ms, then sends up to 3 single-light info requests 300
     * ms apart and stops early once regetheartdata is true after a wait. ACTION_REGETHEARTDATA
     * triggers it.
     */
    void ReGetHeartData(long id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    regetheartdatasendcount=3;
                    while (regetheartdatasendcount>0){
                        regetheartdatasendcount--;
                        regetheartdata=false;
                        SingleRuqustCompleteHeart(id);
                        Thread.sleep(300);
                        if(regetheartdata){
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }
    //开始OTA

    void StartAT32IapUpdate(Context context, XmlInfoData mXmlInfoData, C2419ProductData mC2419ProductData, boolean isfromclick, boolean isneedtipupdatefinish){
        // A new IAP manager is made for each light. isfromclick is true only for the first light
        // of a group update the user started, and StartUpdateGroup passes false for the lights
        // after it.
        mC2419AT32IapManager = new C2419AT32IapManager(context,mXmlInfoData,mC2419ProductData,isfromclick,isneedtipupdatefinish);
        mC2419AT32IapManager.checkUpdate(new C2419AT32IapManager.C2419OnAT32IapUpdateListenter() {
            @Override
            public void OnUpdateFinish() {
                // After a successful update the cursor moves to the next light.
                // CheckIsFinalUpdateProduct is asked about that same next position that
                // StartUpdateGroup used for isneedtipupdatefinish: if it reports the end, the bus
                // is rescanned, otherwise the next light is updated. A failed update goes straight
                // to a rescan.
                if(mC2419AT32IapManager.updatefinish){
                    updatewitchlight++;
                    boolean IsFinalUpdateProduct = C2419Tool.CheckIsFinalUpdateProduct(mXmlInfoData, mainapp.mC2419ProductAllInfo,updatewitchgroup,updatewitchlight);
                   if(IsFinalUpdateProduct){
                       StartScanDevices();
                   }else {
                       StartUpdateGroup(false);
                   }
                }else {
                    StartScanDevices();
                }
            }

            @Override
            public void OnupdateLater() {

            }
        });
    }
    /**
     * Starts the update of the first light, at or after updatewitchlight in the current group,
     * whose firmware is older than the published version. Later lights are started from the IAP
     * finish callback, so only one update runs at a time.
     */
    void StartUpdateGroup(boolean isfromclick){
        // An out-of-range group, or a hardware version with no update info, does nothing, and no
        // rescan follows.
        if(updatewitchgroup>=mainapp.mC2419ProductAllInfo.size()) return;
        C2419OneProductInfo oneproduct = mainapp.mC2419ProductAllInfo.get(updatewitchgroup);
        //得到了可以用来升级的产品（目前只有当前组）
        XmlInfoData C2419DfuXmlInfoData = C2419Tool.GetOneXmlInfoDataByhardwareversion(mainapp.C2419ProductUpdateInfo, oneproduct.HardwareVersion);
        if(C2419DfuXmlInfoData==null) return;
        // Lights already at or above the published version are skipped. If no light is left, the
        // loop ends without starting anything.
        while(updatewitchlight<oneproduct.C2419ProductInfo.size()){
            if(C2419DfuXmlInfoData.firmwareversion>oneproduct.C2419ProductInfo.get(updatewitchlight).FirmwareVersion){
                // For hardware that uses separate left and right images, "L.bin" or "R.bin" is
                // added to the filename and path of the XmlInfoData object, chosen by the light's
                // type.
                if(C2419Tool.IsLeftRightBIN(oneproduct.HardwareVersion)){
                    if(oneproduct.C2419ProductInfo.get(updatewitchlight).LightType==C2419General.LeftTurnLight){
                        //如果是左大灯
                        C2419DfuXmlInfoData.filename=C2419DfuXmlInfoData.filename+"L.bin";
                        C2419DfuXmlInfoData.filepath=C2419DfuXmlInfoData.filepath+"L.bin";
                        Log.d("along","leftfilename="+C2419DfuXmlInfoData.filename );
                        Log.d("along","leftfilepath="+C2419DfuXmlInfoData.filepath );
                    }else if(oneproduct.C2419ProductInfo.get(updatewitchlight).LightType==C2419General.RightTurnLight){
                        C2419DfuXmlInfoData.filename=C2419DfuXmlInfoData.filename+"R.bin";
                        C2419DfuXmlInfoData.filepath=C2419DfuXmlInfoData.filepath+"R.bin";
                        Log.d("along","rightfilename="+C2419DfuXmlInfoData.filename );
                        Log.d("along","rightfilepath="+C2419DfuXmlInfoData.filepath );
                    }
                }
                // Asks about the position after this light, so the IAP manager knows whether this
                // is the last update and should report completion.
                boolean isneedtipupdatefinish = C2419Tool.CheckIsFinalUpdateProduct(C2419DfuXmlInfoData, mainapp.mC2419ProductAllInfo,updatewitchgroup,updatewitchlight+1);
                Log.d("along","isneedtipupdatefinish=" + isneedtipupdatefinish );
                StartAT32IapUpdate(this,C2419DfuXmlInfoData,oneproduct.C2419ProductInfo.get(updatewitchlight),isfromclick,isneedtipupdatefinish);
                // Returns after one update has started. Without this return the loop would start
                // overlapping updates.
                return;
            }
            updatewitchlight++;
        }
    }
    //初始化产品显示列表
    void InitProductsListView(){
        // The adapter is bound to the shared list object itself, so every change to
        // mC2419ProductAllInfo must be followed by notifyDataSetChanged.
        mainapp.mC2419ProductAllInfo.clear();
        mC2149ProductAdapter=new C2419ProductAdapter(this,R.layout.productslistitem2,mainapp.mC2419ProductAllInfo);
        lv_c2419products.setAdapter(mC2149ProductAdapter);
        // The update button of a group resets the cursor to that group's first light before
        // searching for the first light that needs an update.
        mC2149ProductAdapter.SetOnTheClickListenter(new C2419ProductAdapter.OnTheClickListenter() {
            @Override
            public void OnClickBack(int witchgroup) {
                updatewitchgroup=witchgroup;
                updatewitchlight=0;
                StartUpdateGroup(true);
            }
        });
        lv_c2419products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the group, and its first light, in mainapp for C2419Light. Only that
                // first light's bootloader flag is checked: a bootloader light shows a tip instead
                // of opening the light screen.
                mainapp.witchproduct=position;
                mainapp.witchlight=0;
                if(!mainapp.mC2419ProductAllInfo.get(position).C2419ProductInfo.get(mainapp.witchlight).isbootloader){
                    Intent intent = new Intent(C2419.this, C2419Light.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
                }else {
                    OpenIsBootloaderDialog(getString(R.string.isbootloadertip));
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    void SaveCurrentDeviceNumber(int deviceNumber){
        // A stored 0, or no entry at all, counts as unsaved.
        if(DataSaveAndGet.GetIntData(this, "cirobluetoothcontrol", ""+deviceNumber, 0)==0){
            DataSaveAndGet.SaveIntData(this, "cirobluetoothcontrol", ""+deviceNumber, deviceNumber);
        }
    }
    void InitView(){
        tv_testacc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps 1 and 2 only count, tap 3 sends RuqustAccData and the count starts
                // again at 0.
                testacccount++;
                if(testacccount==3){
                    testacccount=0;
                    RuqustAccData();
                }
            }
        });
    }
    //开始连接设备
    void StartConnectDevice(DeviceInfo mWillConnectDevice){
        // Asks the service, through a local broadcast carrying the MAC, to connect. Then it starts
        // a 10 s timer thread that quits the screen unless tensencondcancel is set first.
        Tool.broadcastUpdate(this,"BlueToothConnect",mWillConnectDevice.devicemac);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 100 ticks × 100 ms = 10 s. At 0 the thread cancels itself so its loop ends after
                // the quit is posted.
                tensencondcount=100;
                while (!tensencondcancel){
                    try {
                        Thread.sleep(100);
                        tensencondcount--;
                        if(tensencondcount==0){
                            tensencondcancel=true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QuitProductView();//退出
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
    void LocalBroadcastInit(){
        // Registered in onCreate and removed in onDestroy. Exceptions from removal are ignored.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());//注册接收蓝牙连接成功信息
    }
    void UnregisterLocalBroadcastInit(){
        try{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);//注销接收蓝牙连接成功信息
        }catch(Exception e){}
    }
    /**
     * LocalBroadcastManager delivers on the main thread, so this code runs on the same thread as
     * receiveHandler and the views.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("CONNECTED")) {//连接设备
                Log.d("along", "C2145连接成功!");
            } else if (action.equals("CANSENDATA")) {//蓝牙设备已经连接
                tensencondcancel=true;
                RuqustPare();
            } else if (action.equals("DISCONNECTED")) {//蓝牙断开
                // A disconnect inside the 10 s connection window makes another connection attempt.
                // After that window the screen closes, unless a DFU update is in progress.
                if ((!tensencondcancel) && (tensencondcount > 0)) {
                    Tool.broadcastUpdate(C2419.this,"BlueToothConnect",mainapp.WillConnectDevice.devicemac);
                } else {
                    if((mC2419DfuUpdateManager==null)||(!mC2419DfuUpdateManager.updating)){
                        QuitProductView();//退出
                    }
                }
            } else if (action.equals("AVAILABLE")) {//有数据
                // Chunks are appended to receivedata. If a chunk would overrun the 1024 slots, the
                // buffered bytes are discarded first, and a chunk larger than the whole buffer is
                // dropped. Example: 1000 buffered plus a 30-byte chunk resets the buffer, and the
                // chunk is stored at 0 to 29.
                byte[] available = intent.getByteArrayExtra("EXTRA_DATA");
                if(datalength+available.length>receivedata.length){
                    datalength=0;
                    if(available.length>receivedata.length){
                        return;
                    }
                }
                for(int i=0;i<available.length;i++){//先接收数据
                    receivedata[datalength++] =Tool.GetInt(available[i]);
                }
                // A frame must start with 0x14 0x41, the same header the Ruqust* senders write as
                // General.head1, head2. Any other start discards everything buffered, so a chunk that begins
                // mid-frame is lost rather than resynchronised.
                if(receivedata[0]==General.head1){
                    if((receivedata[1]==General.head2)){
                        // Bytes 2 and 3 are a big-endian count of the bytes after the 4-byte
                        // header. Example: 0x00 0x02 gives a 6-byte frame, the size of the plain
                        // request frames sent below.
                        int datasize=4+receivedata[2]*256+receivedata[3];
                        if(datalength>=datasize){
                            // The frame is copied to a new receivedataback before datalength is
                            // reset. receiveHandler then parses this snapshot, carried by its own message
                            // (a second frame may arrive before the first is parsed), while
                            // receivedata is free to collect the next frame.
                            receivedataback=new int[receivedata.length];
                            for(int x=0;x<datalength;x++){
                                receivedataback[x]=receivedata[x];
                            }
                            // The whole buffered length, not datasize, goes to the handler as
                            // arg1. Any bytes after the first frame are dropped with the reset.
                            datalengthback=datalength;
                            datalength=0;
                            receiveHandler.obtainMessage(0,datalengthback,0,receivedataback).sendToTarget();
                        }
                    }else {
                        datalength = 0;
                    }
                }else {
                    datalength = 0;
                }
            }else if (action.equals("ACTION_RENAME")){//设备改名成功
                // Refreshes the list so the adapter shows the changed name.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mC2149ProductAdapter.notifyDataSetChanged();
                    }
                });
            }else if(action.equals("ACTION_LIGHTDISCONNECT")){
                // Waits 100 ms on a separate thread, then restarts the scan on the UI thread,
                // because StartScanDevices touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StartScanDevices();
                                }
                            });
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }).start();

            }else if (action.equals("ACTION_REGETHEARTDATA")){
                // The light id arrives as a Long extra under the key "stringname".
                Bundle bundle = intent.getExtras();
                long id=(Long)bundle.get("stringname");
                ReGetHeartData(id);
            }
        }
    };
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("AVAILABLE");
        intentFilter.addAction("CANSENDATA");
        intentFilter.addAction("ACTION_RENAME");
        intentFilter.addAction("ACTION_LIGHTDISCONNECT");
        intentFilter.addAction("ACTION_REGETHEARTDATA");
        return intentFilter;
    }
    void BlueToothConnectHandle(int[] data,int len){
         // Byte 5 of a frame is the command. Values not listed here are left to HeartbeatHandle.
         switch (data[5]) {
             case General.BackAccCommand://读加速度
                 int x = data[6] * 256 + data[7];//加速度X
                 int y = data[8] * 256 + data[9];//加速度Y
                 int z = data[10] * 256 + data[11];//加速度Z
                 // Each axis is a big-endian 16-bit two's-complement value. Example: 0xFF 0xCE
                 // gives 65486, and subtracting 65536 gives -50.
                 if (x > 32767) {//判断正负数
                     x = x - 65536;
                 }
                 if (y > 32767) {//判断正负数
                     y = y - 65536;
                 }
                 if (z > 32767) {//判断正负数
                     z = z - 65536;
                 }
                 int absx = Math.abs(x);
                 int absy = Math.abs(y);
                 int absz = Math.abs(z);
                 // Green only when both x and y are within ±79 and z is above 900. Any other
                 // reading is red.
                 if ((absx < 80) && (absy < 80) && (absz > 900)) {
                     tv_accvalue.setTextColor(Color.GREEN);
                 } else {
                     tv_accvalue.setTextColor(Color.RED);
                 }
                 String accstring = "x=" + x + "     y=" + y + "     z=" + z;
                 tv_accvalue.setText(accstring);
                 break;
             // State reply layout: byte 6 hardware version, byte 7 firmware version, bytes 8 and 9
             // battery volts in tenths, byte 10 brake threshold, byte 11 sensitivity plus switch,
             // byte 12 brake time.
             case General.NewBackDataCommand://读状态
                 mainapp.mC2419ControllerInfo.BluetoothName = mainapp.WillConnectDevice.devicename;//蓝牙名字
                 mainapp.mC2419ControllerInfo.HarewareVerion = data[6];//硬件版本号
                 mainapp.mC2419ControllerInfo.FirewareVerion = data[7];//固件版本号
                 // Example: 0x01 0x2C gives 300, stored as 30.0.
                 int volt = data[8] * 256 + data[9];//电池电量
                 mainapp.mC2419ControllerInfo.CurrentBatteryVolt = (float) volt / 10.0f;//电池电量
                 mainapp.mC2419ControllerInfo.BrakeThreasholdVolt = data[10];//刹车阈值
                 // The low 7 bits are the sensitivity (0 to 127) and bit 7 is the on/off switch.
                 mainapp.mC2419ControllerInfo.AccSensitivity = data[11] & 0x7F;//加速度灵敏度
                 if ((data[11] & 0x80) == 0x80) {//加速度开关
                     mainapp.mC2419ControllerInfo.AccSwitch = true;
                 } else {
                     mainapp.mC2419ControllerInfo.AccSwitch = false;
                 }
                 mainapp.mC2419ControllerInfo.AccBrakeTime = data[12];//加速度制动时间
                 // After the state is read, the current password is requested, the update check
                 // starts for the matching product number, and the bus scan begins. Errors in the
                 // update check are swallowed, so the scan still starts.
                 RequestPassword();
                 try {
                     if (mainapp.WillConnectDevice.productnumber == General.C2419) {
                         CheckDfuUpdate(this, mainapp.mCiroLightService2.device, "C2419", mainapp.mC2419ControllerInfo.FirewareVerion);
                     } else if (mainapp.WillConnectDevice.productnumber == General.C24191) {
                         CheckDfuUpdate(this, mainapp.mCiroLightService2.device, "C24191", mainapp.mC2419ControllerInfo.FirewareVerion);
                     }
                 } catch (Exception xx) {

                 }
                 CloseConnectingDialog();
                 StartScanDevices();
                 break;
             // The controller asks for pairing. Byte 6 is the password length and the characters
             // follow from byte 7, limited to the frame length. Setting transmitflag stops the
             // pair watchdog from disconnecting while the dialog is open.
             case General.RequestPairCommand://要密码
                 CloseConnectingDialog();
                 transmitflag = true;//获取密码
                 String inputstring = "";
                 int passwordlength = data[6];
                 for (int i = 0; i < passwordlength && 7 + i < len; i++) {
                     inputstring = inputstring + (char) data[7 + i];
                 }
                 final String password = inputstring;
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         OpenPasswordDialog(C2419.this, password, "");
                     }
                 });
                 break;
             // Pairing accepted: the watchdog is satisfied and the controller state is requested,
             // which leads to the NewBackDataCommand branch.
             case General.PairAndConnecteSucess://密码通过适配接口
                 transmitflag = true;
                 mainapp.ispairsucess = true;
                 RuqustReadSate();
                 break;
             // Pairing refused: the link is dropped and any exception from the service is ignored.
             case General.PairAndConnecteFail://密码错误/配对失败
                 mainapp.ispairsucess = false;
                 try {
                     mainapp.mCiroLightService2.disconnect();
                 } catch (Exception xx) {

                 }
                 break;
             // Reply to RequestPassword, decoded the same way as the pairing request (length at
             // byte 6, characters from byte 7).
             case General.GetCurrnetPassword://返回的密码
                 String inputstring2 = "";
                 int passwordlength2 = data[6];
                 for (int i = 0; i < passwordlength2 && 7 + i < len; i++) {
                     inputstring2 = inputstring2 + (char) data[7 + i];
                 }
                 mainapp.mC2419ControllerInfo.PareingPassword = inputstring2;
                 break;
             default:
                 break;
         }
    }
    /**
     * Linear search through every light of every group. The break leaves only the inner loop,
     * which does not change the result.
     */
    boolean CheckIdIsExist(long id){
        boolean isexist=false;
        for(int i=0;i<mainapp.mC2419ProductAllInfo.size();i++){
            for(int j=0;j<mainapp.mC2419ProductAllInfo.get(i).C2419ProductInfo.size();j++){
                if(id==mainapp.mC2419ProductAllInfo.get(i).C2419ProductInfo.get(j).id){
                    isexist=true;
                    break;
                }
            }
        }
        return isexist;
    }
    /**
     * Linear search of the candidate id list, used so a simple heartbeat adds an id only once.
     */
    boolean CheckSimpleIdIsExist(long id){
        boolean isexist=false;
        for(int i=0;i<lightid.size();i++){
            if(id==lightid.get(i)){
                isexist=true;
                break;
            }
        }
        return isexist;
    }
    /**
     * Handles the bus messages about lights: full light information, candidate id lists and simple
     * heartbeats. Each adds to lightid or mC2419ProductAllInfo.
     */
    void HeartbeatHandle(int[] data,int length){
        switch (data[5]){
            case General.ComleteHeatCommand://灯发送的完整信息
                C2419ProductData mC2419ProductData=new C2419ProductData();
                // Byte 4 packs two nibbles: chip type in the high four bits and light type in the
                // low four.
                mC2419ProductData.ChipType=data[4]>>4;//芯片类型
                mC2419ProductData.LightType=data[4]&0x0f;//产品种类
                mC2419ProductData.HardwareVersion=data[6];
                mC2419ProductData.FirmwareVersion=data[7];
                // Byte 8 packs two flags: any nonzero high nibble means demo, and any nonzero low
                // nibble means bootloader.
                if((data[8]>>4)==0x00){
                    mC2419ProductData.isdemo=false;
                }else {
                    mC2419ProductData.isdemo=true;
                }
                if((data[8]&0x0f)==0x00){
                    mC2419ProductData.isbootloader=false;
                }else {
                    mC2419ProductData.isbootloader=true;
                    // A light in bootloader has its firmware version set to 0, so
                    // StartUpdateGroup's comparison offers it any published version above 0.
                    mC2419ProductData.FirmwareVersion=0;
                }
                int namelength=data[9];
                mC2419ProductData.name="";
                // Byte 9 gives the name length in bytes and the bytes start at byte 10. The loop is
                // also bounded by the frame length. Each byte is first taken as one character, and
                // the result is then read back as the UTF-8 bytes Rename in C2419Light sends.
                for(int i=0;i<namelength&&10+i<length;i++){
                    mC2419ProductData.name=mC2419ProductData.name+(char)data[10+i];
                }
                mC2419ProductData.name=new String(mC2419ProductData.name.getBytes(StandardCharsets.ISO_8859_1),StandardCharsets.UTF_8);
                mC2419ProductData.name=C2419Tool.IsNeedChangeName(mC2419ProductData.HardwareVersion,mC2419ProductData.FirmwareVersion,mC2419ProductData.name);
                // The id is built from bytes 42 to 45 with int shifts, the same way as in the
                // BackCanIdCommand and SimpleHeatCommand branches, so the same four bytes give the
                // same long in each place.
                mC2419ProductData.id=(data[42]<<24)+(data[43]<<16)+(data[44]<<8)+data[45];
                // Duplicate ids and other hardware versions are ignored. Accepted lights join the
                // group with their hardware version, or start a new group.
                if(!CheckIdIsExist(mC2419ProductData.id)){
                    if(C2419Tool.IsMyProduct(mC2419ProductData.HardwareVersion)){//是自己要的产品
                        int position=C2419Tool.GetProductPosition(mainapp.mC2419ProductAllInfo,mC2419ProductData.HardwareVersion);
                        if(position!=-1){
                            mainapp.mC2419ProductAllInfo.get(position).C2419ProductInfo.add(mC2419ProductData);
                        }else {//不存在就增加该产品
                            C2419OneProductInfo mC2419OneProductInfo=new C2419OneProductInfo() ;
                            mC2419OneProductInfo.C2419ProductInfo.add(mC2419ProductData);
                            // A bootloader light gets the default name for its hardware version as
                            // the group title. Otherwise the light's own name is used.
                            if(mC2419ProductData.isbootloader){
                                mC2419OneProductInfo.DisplayName=C2419Tool.GetDefaultDisplayNameByHardwareVersion(mC2419ProductData.HardwareVersion);
                            }else {
                                mC2419OneProductInfo.DisplayName=mC2419ProductData.name;
                            }
                            mC2419OneProductInfo.ishaveupdate=false;
                            mC2419OneProductInfo.HardwareVersion=mC2419ProductData.HardwareVersion;
                            mainapp.mC2419ProductAllInfo.add(mC2419OneProductInfo);
                        }
                        // Before update info has been fetched the flag is left as set, and the end
                        // of the scan or GetUpdateInfoFinish computes it later.
                        if(GetDfuUpdateInfoFinish){
                            boolean ishave=C2419Tool.C2419LightCheckIsUpdate(mainapp.C2419ProductUpdateInfo,mainapp.mC2419ProductAllInfo,mC2419ProductData.HardwareVersion);
                            int UpdateProductPosition=C2419Tool.GetProductPosition(mainapp.mC2419ProductAllInfo,mC2419ProductData.HardwareVersion);
                            if((UpdateProductPosition>=0)&&(UpdateProductPosition<mainapp.mC2419ProductAllInfo.size())){
                                if(ishave){
                                    mainapp.mC2419ProductAllInfo.get(UpdateProductPosition).ishaveupdate=true;
                                }else {
                                    mainapp.mC2419ProductAllInfo.get(UpdateProductPosition).ishaveupdate=false;
                                }
                            }

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mC2149ProductAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
            case General.BackCanIdCommand://搜索设备
                // A late candidate list that arrives while the scan thread makes its per-light
                // requests (state 1) is ignored, so the list it walks by index is not cleared under
                // it.
                if(scanthread&&scanstate!=0) break;
                // A new candidate list replaces the old one. Byte 6 is the count and each id is 4
                // big-endian bytes from byte 7. Example: a count of 2 uses bytes 7 to 14, and the
                // bound 10+i*4 < length needs a frame length of at least 15.
                lightid.clear();
                int cansearchlightcount=data[6];
                for(int i=0;i<cansearchlightcount&&10+i*4<length;i++){
                    long ID=(data[7+i*4]<<24)+(data[8+i*4]<<16)+(data[9+i*4]<<8)+data[10+i*4];
                    lightid.add(ID);
                }
                break;
            case General.SimpleHeatCommand://灯发送过来的简单的id
                // A simple heartbeat carries its id in bytes 8 to 11. It is added to lightid
                // unless already present, so the scan also queries it.
                long ID=(data[8]<<24)+(data[9]<<16)+(data[10]<<8)+data[11];
                if(!CheckSimpleIdIsExist(ID)){
                    lightid.add(ID);
                }
                break;
        }
    }
    /**
     * Every frame goes to both handlers, and each acts only on the command values in its own
     * switch.
     */
    public void doit(int[] data,int len){
            BlueToothConnectHandle(data,len);//处理主数据
            HeartbeatHandle(data,len);
    }
    /**
     * Six-byte request: the two header bytes, a length of 2, then command bytes 0 and the command.
     * It is written only while mainapp.mstate is 20, and write errors are swallowed. The other
     * fixed requests below use the same layout.
     */
    void RuqustAccData(){
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(2),Tool.GetByte(0),
                Tool.GetByte(General.BackAccCommand)};
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    void RuqustReadSate(){
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(2),Tool.GetByte(0),
                Tool.GetByte(General.NewBackDataCommand)};
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    void SendPareCommand(){
        // Builds the pair frame from this phone's ID bytes, and sends nothing when no ID is
        // available. The length field excludes the 4 header bytes. Example: 8 ID bytes give 15
        // bytes in total and a length field of 0x00 0x0B.
        byte[] DeviceID = Tool.GetDeivceIDForByte(Tool.GetDeivceID(C2419.this));//读取本机ID
        if (DeviceID == null) return;//本机ID号为null，退出
        byte[] datasend = new byte[7 + DeviceID.length];
        datasend[0] = Tool.GetByte(General.head1);//帧头
        datasend[1] = Tool.GetByte(General.head2);//类别
        datasend[2] = Tool.GetByte((datasend.length - 4) / 256);//数据长度高字节
        datasend[3] = Tool.GetByte((datasend.length - 4) % 256);//数据长度低字节
        datasend[4] = Tool.GetByte(0);//命令长度高字节
        datasend[5] = Tool.GetByte(General.ConnectCommand);//发送设备ID
        datasend[6] = Tool.GetByte(DeviceID.length);//命令长度
        for (int i = 0; i < DeviceID.length; i++) {
            datasend[7 + i] = DeviceID[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(datasend);
            } catch (Exception xx) {

            }
            // Watchdog: polls transmitflag every 100 ms for 30 rounds (3 s). If no pairing reply
            // has set it by then, the link is dropped.
            transmitflag = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int x = 0; x < 30; x++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (transmitflag) break;
                    }
                    if (!transmitflag) {
                        try {
                            mainapp.mCiroLightService2.disconnect();
                        } catch (Exception xx) {

                        }
                    }

                }
            }).start();
        }
    }
    /**
     * Waits 500 ms after CANSENDATA on a background thread before sending the pair command.
     * SendPareCommand's own watchdog loop then runs on this same thread.
     */
    void RuqustPare(){
        Log.d("along","开始配对");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    SendPareCommand();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Same layout as the pair frame but with BindCommand. It is sent when the user confirms the
     * password dialog.
     */
    void RequestBind(){
        byte[] DeviceID = Tool.GetDeivceIDForByte(Tool.GetDeivceID(this));//读取本机ID
        if (DeviceID == null) return;//本机ID号为null，退出
        byte[] datasend = new byte[7 + DeviceID.length];
        datasend[0] = Tool.GetByte(General.head1);//帧头
        datasend[1] = Tool.GetByte(General.head2);//类别
        datasend[2] = Tool.GetByte((datasend.length - 4) / 256);//数据长度高字节
        datasend[3] = Tool.GetByte((datasend.length - 4) % 256);//数据长度低字节
        datasend[4] = Tool.GetByte(0);//命令长度高字节
        datasend[5] = Tool.GetByte(General.BindCommand);//发送设备ID
        datasend[6] = Tool.GetByte(DeviceID.length);//命令长度
        for (int i = 0; i < DeviceID.length; i++) {
            datasend[7 + i] = DeviceID[i];
        }
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(datasend);
            } catch (Exception xx) {

            }
        }
    }
    /**
     * Asks for the current pairing password. The reply is stored in the GetCurrnetPassword branch.
     */
    void RequestPassword(){
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(2),Tool.GetByte(0),
                Tool.GetByte(General.GetCurrnetPassword)};
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    /**
     * Shown after a successful DFU update. Any answer closes the screen and the connection.
     */
    void OpenResultDialog(String str){
        ResultDialog dialog = new ResultDialog(this, str, getString(R.string.Ok));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        // The height is 70% of the width. Example: a 250 dp width gives a height of 175 dp.
        lp.height = (int) (lp.width * 0.7f);
        lp.dimAmount=0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean sure) {
                QuitProductView();
            }
        });
        dialog.show();
    }
    /**
     * Only informs the user: the callback does nothing, so the user stays on the list.
     */
    void OpenIsBootloaderDialog(String str){
        ResultDialog dialog = new ResultDialog(this, str, getString(R.string.Ok));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.height = (int) (lp.width * 0.7f);
        lp.dimAmount=0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter() {
            @Override
            public void ResultDialogBack(Boolean sure) {

            }
        });
        dialog.show();
    }
    /**
     * Recomputes ishaveupdate for every group from the fetched update info, one hardware version
     * at a time.
     */
    void CheckProductIsHaveUpdate(){
        if(mainapp.mC2419ProductAllInfo.size()>0){
            for(int i=0;i<mainapp.mC2419ProductAllInfo.size();i++){
                if(C2419Tool.C2419LightCheckIsUpdate(mainapp.C2419ProductUpdateInfo,mainapp.mC2419ProductAllInfo,mainapp.mC2419ProductAllInfo.get(i).HardwareVersion)){
                    mainapp.mC2419ProductAllInfo.get(i).ishaveupdate=true;
                }else {
                    mainapp.mC2419ProductAllInfo.get(i).ishaveupdate=false;
                }
            }
        }
    }
    /**
     * Starts the controller's own update check. Its info callback enables update flags for the
     * lights, and its finish callback either shows the result or closes the screen.
     */
    void CheckDfuUpdate(Context context,BluetoothDevice device,String mControllerType,float FirewareVerion){
                // Reset first, so lights found before the new info arrives do not get flags from
                // older data.
                GetDfuUpdateInfoFinish=false;
                mC2419DfuUpdateManager = new C2419DfuUpdateManager(context,device,mControllerType,FirewareVerion);
                mC2419DfuUpdateManager.checkUpdate(new C2419DfuUpdateManager.C2419OnDfuUpdateListenter() {
                    @Override
                    public void GetUpdateInfoFinish() {
                        GetDfuUpdateInfoFinish=true;
                        // During a scan the flags are skipped here, because the scan thread
                        // recomputes them when it ends.
                        if(!scanflag){//是否在扫描状态，注意了，!!!!!!!!!!
                            if(mainapp.mC2419ProductAllInfo.size()>0){
                                CheckProductIsHaveUpdate();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mC2149ProductAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void OnUpdateFinish() {
                        // A finished update shows the result dialog, whose answer closes the
                        // screen. A failed update closes the screen at once.
                        if(mC2419DfuUpdateManager.updatefinish){
                            OpenResultDialog(getString(R.string.updatetip));
                        }else {
                            QuitProductView();
                        }
                    }
                });
    }
    /**
     * The password from the controller is handed to the dialog. Confirming sends the bind frame,
     * and cancelling disconnects.
     */
    void OpenPasswordDialog(Context context, String password, String text) {
        PasswordDialog dialog = new PasswordDialog(context, password, text);
        Window window = dialog.getWindow();
        // The dialog is shown before its layout parameters are changed.
        dialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.height = (int) getResources().getDimension(R.dimen.h180dp);
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount=0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetOnDialog1SelectResultBackListenter(new PasswordDialog.OnDialogBackListenter() {
            @Override
            public void OnDialogBack(boolean state, String text) {
                if (state) {//OK
                    RequestBind();
                } else {//取消
                    try {
                        mainapp.mCiroLightService2.disconnect();
                    }catch (Exception xx){

                    }
                }
            }
        });
    }
    /**
     * Keeps the dialog in TongBuTipDialog so CloseWaitDialog can dismiss it, and does nothing when
     * it was never opened.
     */
    void OpenWaitDialog(){
        TongBuTipDialog=new Dialog9(this);
        WindowManager.LayoutParams lp = TongBuTipDialog.getWindow().getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp); // 窗口的宽度
        lp.height = (int) getResources().getDimension(R.dimen.h130dp); // 窗口高度
        lp.x=0;
        lp.y=0;
        lp.dimAmount=0.5f;
        TongBuTipDialog.getWindow().setAttributes(lp);
        TongBuTipDialog.show();
    }
    void CloseWaitDialog(){
        if(TongBuTipDialog!=null){
            TongBuTipDialog.dismiss();
        }
    }
    public void C2419BackOnClick(View view){
        QuitProductView();
    }
    /**
     * Common exit path for the back key, the header button, the connection timeout, disconnects
     * and the result dialog. It drops the DFU connection, tells the service to disconnect and
     * finishes.
     */
    void QuitProductView(){
        if(mC2419DfuUpdateManager!=null) mC2419DfuUpdateManager.DisconnectCon();
        CloseWaitDialog();
        readvoltagethread = false;
        Tool.broadcastUpdate(this, "BlueToothDisConnect");
        scanflag=false;
        finish();
    }
    void OpenConnectingDialog(){
        ConnectingDialog = new Dialog10(this);
        Window window = ConnectingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp); // 窗口的宽度
        lp.height = (int) getResources().getDimension(R.dimen.h130dp); // 窗口高度
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount = 0.2f;
        ConnectingDialog.getWindow().setAttributes(lp);
        ConnectingDialog.show();
    }
    void CloseConnectingDialog(){
        if(ConnectingDialog!=null){
            ConnectingDialog.dismiss();
        }
    }
    /**
     * Puts the scan state machine back at phase 0, step 0, with all counters at zero.
     */
    void ClearScanFlag(){
        picturecount=0;
        pictureindex=0;
        scancount=0;
        scanstate=0;
        scanstep=0;
        sendindex=0;
    }
    /**
     * Clears the previous results, shows the animation and runs the scan state machine on a
     * background thread. It sets views directly, so it expects the UI thread, and it does nothing
     * while a scan thread is running.
     */
    void StartScanDevices(){
        if(!scanthread){
            scanflag=true;
            // Each group's light list is emptied before the group list itself is cleared.
            lightid.clear();
            for(int i=0;i<mainapp.mC2419ProductAllInfo.size();i++){
                mainapp.mC2419ProductAllInfo.get(i).C2419ProductInfo.clear();
            }
            mainapp.mC2419ProductAllInfo.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mC2149ProductAdapter.notifyDataSetChanged();
                }
            });
            iv_C2419scanpicture.setImageResource(ScanPictureID[0]);
            iv_C2419scanpicture.setVisibility(View.VISIBLE);
            tv_c2419scantip.setVisibility(View.VISIBLE);
            tv_c2419scantip.setText(R.string.scantip2);
            scanthread=true;
            ClearScanFlag();
            // Each loop tick sleeps 10 ms, so counts convert to time at about 10 ms each: 100
            // ticks is about 1 s.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);//线程开始
                        while (scanthread){

                            Thread.sleep(10);
                            picturecount++;
                            if(scanstate==0){
                                if(scanstep==0){
                                    // Phase 0: the id-list request goes out at tick 0 and then
                                    // every 100 ticks. If no candidate has appeared after more
                                    // than 1000 ticks (about 10 s), the scan reports nothing found
                                    // and stops.
                                    if(scancount%100==0){
                                        RuquestBackCanId();
                                    }
                                    if(scancount>1000){
                                        scanHandler.sendEmptyMessage(0);
                                        scanthread = false;
                                        break;
                                    }
                                    // The first candidate starts a short wait of 6 ticks (about 60
                                    // ms) so that more ids can arrive before phase 1 begins at
                                    // index 0.
                                    if(lightid.size()>0){
                                        scancount=0;
                                        scanstep=1;
                                    }
                                }else if(scanstep==1){
                                    if(scancount>5){
                                        scancount=0;
                                        scanstate=1;
                                        scanstep=0;
                                        sendindex=0;
                                    }
                                }
                            }else if(scanstate==1){
                                // Phase 1, step 0: requests full information for the light at
                                // sendindex and starts its wait.
                                if(scanstep==0){
                                    scanstep=1;
                                    scancount=0;
                                    checknumber=0;
                                    SingleRuqustCompleteHeart(lightid.get(sendindex));
                                }else if(scanstep==1){
                                    // Waits until that light appears in the product list, or more
                                    // than 30 ticks (about 300 ms) pass.
                                    if((C2419Tool.CheckIsGetComleteInfo(mainapp.mC2419ProductAllInfo,lightid.get(sendindex)))||(scancount>30)){
                                        // The first timeout resends once. A second timeout, or a
                                        // successful reply, moves on to the next id.
                                        if((scancount>30)&&(checknumber<1)){
                                            scancount=0;
                                            checknumber++;
                                            SingleRuqustCompleteHeart(lightid.get(sendindex));
                                        }else {
                                            // Message 1 hides the animation as soon as any product
                                            // is listed.
                                            if(mainapp.mC2419ProductAllInfo.size()>0){
                                                scanHandler.sendEmptyMessage(1);
                                            }
                                            sendindex++;
                                            scanstep=0;
                                            scancount=0;
                                            // After the last id, step 2 waits a further 100 ticks
                                            // (about 1 s) for late replies, then reports the end
                                            // and stops.
                                            if(sendindex>=lightid.size()){
                                                scanstep=2;
                                                scancount=0;
                                            }
                                        }
                                    }
                                }else if(scanstep==2){
                                    if(scancount>100){
                                        scanHandler.sendEmptyMessage(2);
                                        scanthread=false;
                                        break;
                                    }
                                }
                            }
                            scancount++;
                            if (picturecount == 30) {
                                picturecount = 0;
                                pictureindex++;
                                if (pictureindex > 3) {
                                    pictureindex = 0;
                                }
                                pictureHandler.sendEmptyMessage(pictureindex);
                            }
                        }
                        // Runs for each way out of the loop: the scan is marked finished, and
                        // update flags plus the list are refreshed on the UI thread.
                        scanflag=false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CheckProductIsHaveUpdate();
                                mC2149ProductAdapter.notifyDataSetChanged();
                            }
                        });
                        Log.d("along","退出扫描线程");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }
    }

    /**
     * Updates the scan views: message 0 means nothing was found, 1 means products are listed, and
     * 2 means the scan ended with either outcome.
     */
    class ScanHandler extends Handler {//刷新显示的前端
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://00：没有找到设备
                    iv_C2419scanpicture.setVisibility(View.INVISIBLE);
                    tv_c2419scantip.setText(getString(R.string.scannodevicetip));
                    tv_c2419scantip.setVisibility(View.VISIBLE);
                    break;
                case 1://01：已发现设备
                    iv_C2419scanpicture.setVisibility(View.INVISIBLE);
                    tv_c2419scantip.setText(R.string.scantip2);
                    tv_c2419scantip.setVisibility(View.INVISIBLE);
                    break;
                case 2://02: 结束扫描
                    // At the end of the scan, an empty product list shows the no-device tip.
                    // Otherwise the tip and animation are hidden.
                    if(mainapp.mC2419ProductAllInfo.size()==0){//没有发现设备
                        iv_C2419scanpicture.setVisibility(View.INVISIBLE);
                        tv_c2419scantip.setText(getString(R.string.scannodevicetip));
                        tv_c2419scantip.setVisibility(View.VISIBLE);
                    }else {
                        iv_C2419scanpicture.setVisibility(View.INVISIBLE);
                        tv_c2419scantip.setText(R.string.scantip2);
                        tv_c2419scantip.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    void RefreshView(){

    }
    /**
     * msg.what is the frame index from 0 to 3 chosen by the scan thread.
     */
    class PictureHandler extends Handler {
        public void handleMessage(Message msg) {
            int index = msg.what;
            iv_C2419scanpicture.setImageResource(ScanPictureID[index]);
        }
    }
    /**
     * msg.obj is a frame snapshot and arg1 its buffered length, both posted by mBroadcastReceiver.
     */
    class ReceiveHandler extends Handler {
        public void handleMessage(Message msg) {
            if(msg.what==0){
                doit((int[])msg.obj,msg.arg1);
            }
        }
    }
    void RuqustSimpleHeart(){
        // Ten-byte request: header, a length of 6, command bytes 0 and the command, then four
        // fixed address bytes 0, 0, 0, 2. RuqustCompleteHeart below uses the same layout with a
        // different command.
        int groupaddress=0x0000;
        int preaddress=0x0000;
        int address=0x0000;
        int address2=0x0002;
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(6),Tool.GetByte(0),
                Tool.GetByte(General.SimpleHeatCommand),Tool.GetByte(groupaddress),Tool.GetByte(preaddress),Tool.GetByte(address),Tool.GetByte(address2)};
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    void RuqustCompleteHeart(){
        int groupaddress=0x0000;
        int preaddress=0x0000;
        int address=0x0000;
        int address2=0x0002;
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(6),Tool.GetByte(0),
                Tool.GetByte(General.ComleteHeatCommand),Tool.GetByte(groupaddress),Tool.GetByte(preaddress),Tool.GetByte(address),Tool.GetByte(address2)};
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    /**
     * Same 10-byte layout, with the light id in the last four bytes, high byte first. Example: id
     * 0x01020304 is sent as 01 02 03 04.
     */
    void SingleRuqustCompleteHeart(long id){
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),
                Tool.GetByte(6),Tool.GetByte(0),Tool.GetByte(General.ComleteHeatCommand),
                Tool.GetByte((int) (id>>24)),
                Tool.GetByte((int) (id>>16)),
                Tool.GetByte((int) (id>>8)),
                Tool.GetByte((int) id)
        };
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    /**
     * Unlike the other requests, this one is gated on mainapp.iscantranslatedata rather than on
     * mstate being 20.
     */
    void RuquestBackCanId(){
        byte[] data = {Tool.GetByte(General.head1), Tool.GetByte(General.head2), Tool.GetByte(0),Tool.GetByte(2),Tool.GetByte(0),
                Tool.GetByte(General.BackCanIdCommand)};
        if (mainapp.iscantranslatedata) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception xx) {

            }
        }
    }
    @Override
    public void onBackPressed() {//监听
        QuitProductView();
    }
    /**
     * Clears the flags that the background loops poll, so the scan, connection timer, pair
     * watchdog and heartbeat resends all end. Only after that is the receiver removed.
     */
    @Override
    protected void onDestroy() {
        CloseConnectingDialog();
        // Setting transmitflag here ends the pair watchdog without it disconnecting.
        regetheartdatasendcount=0;
        scanthread=false;
        scanflag=false;
        tensencondcancel=true;
        transmitflag=true;
        readvoltagethread=false;
        UnregisterLocalBroadcastInit();
        super.onDestroy();
    }
    /**
     * Every exit path goes through finish, so the closing slide animation is applied in all cases.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none,R.anim.activity_anim_lefttoright);
    }
    /**
     * Ignored while a scan is already running, because of the scanthread guard in
     * StartScanDevices.
     */
    public void SearchForDevicesClick(View view){
        StartScanDevices();
    }
    public void ControllerSettingsClick(View view){
        Intent intent = new Intent(C2419.this, ControllerSettings.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }
}
