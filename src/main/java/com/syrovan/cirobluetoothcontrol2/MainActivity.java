/*
 * Main screen of the app: it gets the Bluetooth and location permissions, binds a Bluetooth
 * service, lists the devices that scanning finds, and opens a per-product screen when one is
 * tapped. Setup runs as a chain: onCreate calls RequestPermissions, an explanation dialog leads to
 * the system request, and onRequestPermissionsResult ends in BlueToothServiceInit, FileInit and
 * StartScanPictureThread once both permission groups are held. State is shared through the
 * Myaplication singleton: the bound service, the Mydevices and Searchfordevices lists, and the
 * device handed to the next screen. The service reports back through local broadcasts that refresh
 * the list. A background thread animates the scan picture and restarts scanning when GPS is
 * switched on. A Play in-app update check runs alongside.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.syrovan.cirobluetoothcontrol2.About.About;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2145.C2145;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Gates both service setup and teardown; onDestroy sets it to false so the unbind and close
     * there run only once.
     */
    private boolean BlueToothEnable = true;
    /**
     * Shared application singleton that holds the bound service, the device lists and the screen
     * metrics, so product screens read the same state.
     */
    private Myaplication mainapp = Myaplication.getInstance();
    private BluetoothAdapter mBtAdapter = null;
    private ProductAdapter mProductAdapter;
    private ListView lv_products = null;
    private ImageView iv_scanpicture = null;
    private TextView tv_scantip = null;

    /**
     * Keeps the animation thread looping and also stops a second thread from starting; onDestroy
     * clears it so the loop ends.
     */
    private boolean scanthread = false;
    /**
     * Four animation frames, indexed 0 to 3 by the what field of each message sent to
     * pictureHandler.
     */
    private int[] ScanPictureID = {R.mipmap.scan1, R.mipmap.scan2, R.mipmap.scan3, R.mipmap.scan4};

    /**
     * Request codes 1 and 2 are also passed to the explanation dialog as its witch argument, which
     * picks the system request that follows OK.
     */
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 1;
    private static final int MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH = 2;
    /**
     * Passed when the location settings page is opened from the GPS tip; onActivityResult has no
     * case for it, so it falls through to default.
     */
    public static final int REQUEST_ENABLE_GPS = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Tool.InitStatus(MainActivity.this);

        GetScreenData();
        // Must run before InitProductsListView and RequestPermissions, because both use the views
        // it looks up.
        GetID();

        InitProductsListView();

        RequestPermissions();

        // Seeds the last known GPS state, so the watcher thread rescans only when GPS later
        // changes from off to on.
        gpsstaus = Tool.checkGPSIsOpen(this);
        InAppUpdateCheck();

        mainapp.CopyData.clear();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The first onResume follows onCreate, which already starts the setup chain, so only later
     * resumes restart scanning, such as after returning from a product screen or from settings.
     */
    private boolean firstin = true;
    @Override
    protected void onResume() {

        if(firstin == false)
        {

            // Does nothing until both permission groups are held and the service is bound.
            ReScanDeivceWithStop();

        }
        firstin = false;

        super.onResume();
    }

    /**
     * Creates the app's base directory if it does not exist yet.
     */
    void FileInit()
    {
        if(FileTool.FileExists(FileTool.GetBaseDir(MainActivity.this)) == false)
        {
            FileTool.CreatDir(FileTool.GetBaseDir(MainActivity.this));
        }
    }


    /**
     * Stores density and pixel size on the shared singleton for other screens; the base font is
     * fixed at 14.
     */
    void GetScreenData()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mainapp.scale = dm.density;
        mainapp.screenwidth = dm.widthPixels;
        mainapp.screenheight = dm.heightPixels;
        mainapp.basefont = 14.0f;
    }

    void GetID()
    {
        lv_products = (ListView) findViewById(R.id.lv_products);
        iv_scanpicture = (ImageView) findViewById(R.id.iv_scanpicture);
        tv_scantip = (TextView) findViewById(R.id.tv_scantip);
    }


    /**
     * With true it hides the animation, then keeps the tip visible with the no-device text if the
     * list is empty, or hides it otherwise. With false it shows the animation and the scanning
     * tip.
     */
    void DisplayScanPictrue(boolean scanfinished)
    {
        if(scanfinished == true)
        {
            iv_scanpicture.setVisibility(View.INVISIBLE);
            if(mainapp.Mydevices.size() == 0)
            {
                tv_scantip.setText(getString(R.string.scannodevicetip));
            }
            else
            {
                tv_scantip.setVisibility(View.INVISIBLE);
            }
        }else
        {
            iv_scanpicture.setVisibility(View.VISIBLE);
            tv_scantip.setVisibility(View.VISIBLE);
            tv_scantip.setText(R.string.scantip);
        }
    }

    /**
     * Ticks every 100 ms. Every fourth tick it posts the next frame index, so each frame shows for
     * about 400 ms and the index runs 0, 1, 2, 3 and then wraps. GPS is polled on every tick.
     */
    void StartScanPictureThread()
    {
        // Several paths call this after permissions are granted, and the flag keeps only one
        // thread running.
        if(scanthread == true)
            return;

        scanthread = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                int counter = 0;
                while (scanthread)
                {
                    try {
                        Thread.sleep(100);
                        counter++;
                        // counter runs 1, 2, 3, 4; on reaching 4 it resets and sends frame i, then
                        // i advances and wraps from 3 back to 0.
                        if(counter > 3)
                        {
                            counter = 0;
                            pictureHandler.sendEmptyMessage(i);
                            i++;
                            if(i > 3) i = 0;
                        }
                        // Only an off-to-on change triggers a rescan. An on-to-off change just
                        // records the new state.
                        if(Tool.checkGPSIsOpen(MainActivity.this) == true)
                        {
                            if(gpsstaus == false)
                            {
                                Log.d("along", "GPS打开了");
                                gpsstaus = true;
                                // The rescan touches the adapter and views, so it is posted to the
                                // UI thread instead of running on this worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReScanDeivceWithStop();
                                    }
                                });

                            }
                        }
                        else
                        {
                            if(gpsstaus == true)
                            {
                                Log.d("along", "GPS关闭了");
                                gpsstaus = false;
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
     * Created by the field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main looper and may touch views. Once any device is listed it
     * switches the display to the finished state, while the thread keeps sending frames.
     */
    class PictureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            iv_scanpicture.setImageResource(ScanPictureID[msg.what]);
            if(mainapp.Mydevices.size() > 0)
            {
                DisplayScanPictrue(true);
            }
        }
    }
    private PictureHandler pictureHandler = new PictureHandler();


    /**
     * Asks for one group at a time: Bluetooth first, and location only once Bluetooth is held,
     * each through an explanation dialog. While it waits, it hides the animation and blanks the
     * tip. When both groups are held and no service is bound yet, it does the full setup.
     */
    void RequestPermissions()
    {
        if(IsGetTheBlueToothConnectPermission() == false)
        {
            OpenPermissionDescriptionDialog(getString(R.string.bluetoothpermission),
                    getString(R.string.bluetoothpermissiontip), MY_PERMISSIONS_REQUEST_BLUETOOTH);
            iv_scanpicture.setVisibility(View.INVISIBLE);
            tv_scantip.setText("");
        }
        else if(IsGetThePostionPermission() == false)
        {
            OpenPermissionDescriptionDialog(getString(R.string.locationpermission),
                    getString(R.string.locationpermissiontipforbluetooth), MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH);
            iv_scanpicture.setVisibility(View.INVISIBLE);
            tv_scantip.setText("");
        }
        else
        {
            // The service reference stays null until onServiceConnected, so this check stops a
            // second bind.
            if(mainapp.mCiroLightService2 == null)
            {
                BlueToothServiceInit();
                FileInit();
                StartScanPictureThread();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press its button, and the callback then
     * starts the system request chosen by witch.
     */
    void OpenPermissionDescriptionDialog(String title, String content, int witch)
    {
        PermissionTipDialog dlg = new PermissionTipDialog(MainActivity.this,
                title, content, getString(R.string.applyforpermission));
        dlg.SetOnPermitionTipDialogListenter(new PermissionTipDialog.OnPermitionTipDialogListenter() {
            @Override
            public void PermitionTipDialogBack(Boolean status) {
                // The status value is ignored, so every callback goes on to the system request.
                PermissionDescriptionDialogClickOkHandle(witch);
            }
        });
        // Width and height come from dimension resources; a dimAmount of 0.3 dims the screen
        // behind the dialog.
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h300dp);
        params.height = (int) getResources().getDimension(R.dimen.h280dp);
        params.dimAmount = 0.3f;
        dlg.getWindow().setAttributes(params);
        dlg.setCancelable(false);
        dlg.show();
    }


    /**
     * Shown after a denial that the system will not ask about again. A true status opens this
     * app's details page in system settings, and false just closes the dialog.
     */
    void OpenPermissionDescriptionDialog2(String title, String content)
    {
        PermissionTipDialog2 dlg = new PermissionTipDialog2(MainActivity.this,
                title, content, getString(R.string.cancel), getString(R.string.gosetting));
        dlg.SetOnPermitionTipDialogListenter(new PermissionTipDialog2.OnPermitionTipDialogListenter() {
            @Override
            public void PermitionTipDialogBack(Boolean status) {
                if(status == true)
                {
                    Intent mIntent = new Intent();
                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: scheme with this app's package name targets its own details
                    // page.
                    mIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(mIntent);
                }
            }
        });
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h300dp);
        params.height = (int) getResources().getDimension(R.dimen.h350dp);
        params.dimAmount = 0.3f;
        dlg.getWindow().setAttributes(params);
        dlg.setCancelable(false);
        dlg.show();
    }




    /**
     * Turns the request code chosen in the explanation dialog into the matching permission
     * request; unknown codes do nothing.
     */
    void PermissionDescriptionDialogClickOkHandle(int requestcode)
    {
        switch (requestcode)
        {
            case MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH:
                RequestPostionPermission();
                break;
            case MY_PERMISSIONS_REQUEST_BLUETOOTH:
                RequestBlueToothPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Adds scan and connect only on API 31 and up. Below that the list stays empty and nothing is
     * requested, which matches the check method returning true there.
     */
    void RequestBlueToothPermission()
    {
        List<String> requestPermission = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }

        // The system answers through onRequestPermissionsResult with the same request code.
        if(!requestPermission.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermission.toArray(new String[requestPermission.size()]), MY_PERMISSIONS_REQUEST_BLUETOOTH);
        }
    }

    /**
     * Requests only the location permissions still missing, coarse and fine, under request code 2.
     */
    void RequestPostionPermission()
    {
        List<String> requestPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(!requestPermission.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermission.toArray(new String[requestPermission.size()]), MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH);
        }
    }


    /**
     * Returns true below API 31, where no runtime Bluetooth check is made. On API 31 and up it
     * returns false if either scan or connect is missing.
     */
    private boolean IsGetTheBlueToothConnectPermission()
    {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * On API 23 and up both coarse and fine location must be granted; below that it returns true.
     */
    private boolean IsGetThePostionPermission()
    {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }

        return result;
    }



    /**
     * Returns true only for a non-empty array with no DENIED entry. For example, {GRANTED, DENIED}
     * gives false, and an empty array also counts as failure.
     */
    boolean CheckPermission(int[] grantResults)
    {
        boolean result = false;
        if (grantResults.length > 0) {
            result = true;
            for(int i = 0; i < grantResults.length; i++)
            {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED)
                    result = false;
            }
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // On denial, a false rationale result means the system will not show the prompt again,
            // so the settings dialog opens; only fine location is checked for this. Whatever the
            // outcome, setup runs if both groups are now held.
            case MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH:
            {
                if (CheckPermission(grantResults)) {
                } else {

                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == false)
                    {
                        OpenPermissionDescriptionDialog2(getString(R.string.permissionfailtip),
                                getString(R.string.locationpermissionfail));
                    }
                }

                if(IsGetTheBlueToothConnectPermission() == true &&
                            IsGetThePostionPermission() == true)
                {
                    if(mainapp.mCiroLightService2 == null)
                    {
                        BlueToothServiceInit();
                        FileInit();
                        StartScanPictureThread();
                    }
                }
                break;
            }
            // After the Bluetooth answer it either finishes setup, or moves the chain on to
            // location. For example, Bluetooth granted and location missing gives result false, so
            // the location explanation dialog opens next.
            case MY_PERMISSIONS_REQUEST_BLUETOOTH:
            {
                // result marks that the "go to settings" dialog has been shown
                if (CheckPermission(grantResults)) {
                }
                else{
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.BLUETOOTH_SCAN)  == false)
                    {
                        OpenPermissionDescriptionDialog2(getString(R.string.permissionfailtip),
                                getString(R.string.bluetoothpermissionfail));
                        result = true;
                    }
                }

                if(IsGetTheBlueToothConnectPermission() == true && IsGetThePostionPermission() == true)
                {
                    if(mainapp.mCiroLightService2 == null)
                    {
                        BlueToothServiceInit();
                        FileInit();
                        StartScanPictureThread();
                    }
                }
                else if(IsGetThePostionPermission() == false && result == false)
                {
                    // Skipped when the settings dialog was just opened, so two dialogs are not
                    // stacked on top of each other.
                    OpenPermissionDescriptionDialog(getString(R.string.locationpermission),
                            getString(R.string.locationpermissiontipforbluetooth), MY_PERMISSIONS_REQUEST_POSITION_BLUETOOTH);
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }


    /**
     * With no adapter it shows a toast and closes the activity. If Bluetooth is off it asks the
     * system to enable it (result code 2); if it is on but GPS is off it shows the GPS tip. In
     * each case it then binds the service without waiting for the user's answer.
     */
    void BlueToothServiceInit() {

        if(BlueToothEnable == true) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBtAdapter == null) {
                Toast.makeText(this, "Bluetooth is not available",
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            if (!mBtAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 2 is handled by case 2 in onActivityResult, apart from the
                // permission callback that uses the same number.
                startActivityForResult(enableBTIntent, 2);
            }
            else
            {
                if(Tool.checkGPSIsOpen(MainActivity.this) == false)
                {
                    OpenGpsTipDialog();
                }
            }
            service_init();

            // Receives the service's local broadcasts; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver,
                    makeGattUpdateIntentFilter());
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection arrives later on the main
     * thread, so mCiroLightService2 is still null when this returns.
     */
    private void service_init() {
        Intent bindIntent = new Intent(MainActivity.this, CiroLightService2.class);
        bindService(bindIntent,
                mServiceConnection, BIND_AUTO_CREATE);

    }

    /**
     * Puts the service on the singleton once bound and closes the activity if initialize fails. On
     * disconnect it clears the reference so later calls see no service.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mainapp.mCiroLightService2 = ((CiroLightService2.LocalBinder) rawBinder).getService();

            if (!mainapp.mCiroLightService2.initialize()) {
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            try {
                mainapp.mCiroLightService2 = null;
            }
            catch (Exception e)
            {}
        }
    };


    /**
     * Plain action strings; only these four reach UARTStatusChangeReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("FINDDEVICE");
        intentFilter.addAction("SCANSTOP");
        return intentFilter;
    }



    /**
     * FINDDEVICE refreshes the list, because the adapter reads mainapp.Mydevices directly.
     * SCANSTOP switches to the finished display. CONNECTED and DISCONNECTED do nothing here.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("CONNECTED")) {

            }
            else if (action.equals("DISCONNECTED")) {

            }
            else if (action.equals("FINDDEVICE")) {
                mProductAdapter.notifyDataSetChanged();

            }else if (action.equals("SCANSTOP")) {
                DisplayScanPictrue(true);
            }
        }
    };

    /**
     * REQUEST_CODE_UPDATE comes back from the in-app update flow, where -1 is RESULT_OK and 0 is
     * RESULT_CANCELED. Code 2 is the Bluetooth enable request: if the user refuses, the activity
     * closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_UPDATE:
                if (resultCode == -1) {
                    Log.d("along", "应用内更新成功");

                } else if (resultCode == 0) {
                    Log.d("along", "应用内更新, 用户取消");
                } else {
                    Log.d("along", "应用内更新，遇到错误");
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
                    // Waits 2 s on a worker thread, then checks GPS on the UI thread, because the
                    // dialog needs it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(Tool.checkGPSIsOpen(MainActivity.this) == false)
                                        {
                                            OpenGpsTipDialog();
                                        }
                                    }
                                });

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Stops the animation loop first, then unregisters the receiver. That call can throw if
     * permissions were never granted and nothing was registered, so it is caught. Last it unbinds,
     * then closes and stops the service.
     */
    @Override
    protected void onDestroy() {


        scanthread = false;
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception e) {
            Log.e("along", e.toString());
        }
        // The flag is flipped inside, so a repeated call skips teardown; unbindService throws if
        // nothing was bound, which is caught and logged.
        if(BlueToothEnable == true) {
            mainapp.mstate = 21;
            BlueToothEnable = false;
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {
                Log.e("along", e.toString());
            }
            // Clears the shared reference so a later launch binds a fresh service instead of
            // reusing this one.
            if(mainapp.mCiroLightService2 != null) {
                mainapp.mCiroLightService2.close();
                mainapp.mCiroLightService2.stopSelf();
                mainapp.mCiroLightService2 = null;
            }

        }


        super.onDestroy();
    }



    /**
     * The adapter is backed directly by mainapp.Mydevices, so additions made elsewhere show once
     * notifyDataSetChanged runs. The clicked position indexes that same list.
     */
    void InitProductsListView()
    {
        mainapp.mProductData.clear();

        mProductAdapter = new ProductAdapter(MainActivity.this, R.layout.productslistitem, mainapp.Mydevices);
        lv_products.setAdapter(mProductAdapter);
        lv_products.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                OpenProductView(mainapp.Mydevices.get(position));
            }
        });



    }

    /**
     * The device is handed over through mainapp.WillConnectDevice, not intent extras. Product
     * numbers 20 and 22 open C2419; 0x01 to 0x13 and 0xff open C2145; anything else does nothing.
     * For example 20 (0x14) opens C2419, while 21 (0x15) is ignored.
     */
    void OpenProductView(DeviceInfo deviceinfo)
    {

        Intent intent;

        switch (deviceinfo.productnumber)
        {
            case 20:
            case 22:
                mainapp.WillConnectDevice = deviceinfo;
                intent = new Intent(this, C2419.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
                break;
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0a:
            case 0x0b:
            case 0x0c:
            case 0x0d:
            case 0x0e:
            case 0x0f:
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x13:
            case 0xff:

            {
                mainapp.WillConnectDevice = deviceinfo;
                intent = new Intent(this, C2145.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
            }
                break;
            default:
                break;
        }
    }



    /**
     * Opens About with the same slide-in animation as the product screens.
     */
    public void SettingButtonOnClick(android.view.View v)
    {
            Intent intent = new Intent(this, About.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }


    public void OpenCiroWebOnclick(android.view.View v)
    {
        Tool.OpenMainViewCiroWeb1(this);
    }

    public void OpenCiroWeb2Onclick(android.view.View v)
    {
        Tool.OpenMainViewCiroWeb2(this);
    }



    /**
     * Without both permission groups it restarts the request chain. If no service is bound it
     * starts setup, but binding is asynchronous, so no scan starts on that call. With a bound
     * service it clears the lists, shows the scanning state and starts a scan unless one is
     * running. It then sets iscansearchdevice back to true, either after 1 s on a worker thread
     * when time is true, or at once.
     */
    void ReScanDeivce(boolean time)
    {
        if( IsGetTheBlueToothConnectPermission() == true && IsGetThePostionPermission() == true)
        {
            if(mainapp.mCiroLightService2 == null)
            {
                BlueToothServiceInit();
                FileInit();
                StartScanPictureThread();
            }
            // Still null right after BlueToothServiceInit, since the connection callback cannot
            // run before this method returns.
            if(mainapp.mCiroLightService2 != null)
            {
                // Held false while the shared lists are cleared and the scan restarts, then set
                // back to true below.
                mainapp.mCiroLightService2.iscansearchdevice = false;
                mainapp.Mydevices.clear();
                mainapp.Searchfordevices.clear();
                mProductAdapter.notifyDataSetChanged();
                DisplayScanPictrue(false);
                if(mainapp.mCiroLightService2.scanning == false) {
                    mainapp.mCiroLightService2.StartScanDevices();
                }
                else
                {
                    Log.d("along", "仍在扫描中...");
                }
                if(time == true)
                {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                if(mainapp.mCiroLightService2 != null)
                                {
                                    mainapp.mCiroLightService2.iscansearchdevice = true;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }catch ( Exception e)
                            {

                            }
                        }
                    }).start();
                }
                else
                {
                    if(mainapp.mCiroLightService2 != null)
                    {
                        mainapp.mCiroLightService2.iscansearchdevice = true;
                    }
                }
            }
        }
        else
        {
            RequestPermissions();
        }

    }

    /**
     * Unlike ReScanDeivce it never binds or asks for permissions, and only acts on an already
     * bound service. On a worker thread it stops scanning, waits 1 s and starts again.
     */
    void ReScanDeivceWithStop()
    {
        if( IsGetTheBlueToothConnectPermission() == true && IsGetThePostionPermission() == true)
        {
            if(mainapp.mCiroLightService2 != null)
            {
                mainapp.mCiroLightService2.iscansearchdevice = false;
                mainapp.Mydevices.clear();
                mainapp.Searchfordevices.clear();
                mProductAdapter.notifyDataSetChanged();
                DisplayScanPictrue(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mainapp.mCiroLightService2.StopScanDevices();
                            Thread.sleep(1000);
                            mainapp.mCiroLightService2.StartScanDevices();
                            if(mainapp.mCiroLightService2 != null)
                            {
                                mainapp.mCiroLightService2.iscansearchdevice = true;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }catch ( Exception e)
                        {

                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Button handler; uses the variant that sets iscansearchdevice back to true after 1 s.
     */
    public void ScanDeivceOnClick(View view) {

        ReScanDeivce(true);

    }

    /**
     * Last GPS state seen; seeded in onCreate and updated by the animation thread.
     */
    boolean gpsstaus = false;
    /**
     * Replaces the default back action: the activity closes only when the user confirms in the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        Dialog7 dlg = new Dialog7(this, getResources().getString(R.string.popup_title),
                    getResources().getString(R.string.popup_message), getString(R.string.popup_no), getString(R.string.popup_yes));
            dlg.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter() {
                @Override
                public void OnDialog7Back(Boolean ok) {
                    if (ok) {
                        finish();
                    }
                }
            });
            WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
            params.width = (int) getResources().getDimension(R.dimen.h280dp);
            params.height = (int) getResources().getDimension(R.dimen.h150dp);
            params.dimAmount = 0.0f;
            dlg.getWindow().setAttributes(params);
            dlg.show();
    }

    /**
     * Created in InAppUpdateCheck; InAppUpdateInstall returns early while it is null.
     */
    AppUpdateManager m_appUpdateManager = null;
    /**
     * Identifies the update flow's result in onActivityResult.
     */
    final int REQUEST_CODE_UPDATE = 9001;
    void CheckUpdate()
    {
    }

    /**
     * Asks Play for update info. If an update is available and the immediate type is allowed, it
     * starts the full-screen update flow, whose result returns under REQUEST_CODE_UPDATE. A failed
     * query is only logged.
     */
    void InAppUpdateCheck()
    {
        m_appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = m_appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                if (task.isSuccessful()) {
                    final AppUpdateInfo appUpdateInfo = task.getResult();

                    int myversion = appUpdateInfo.availableVersionCode();
                    Log.d("along", "availableVersionCode=" + myversion);

                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        Log.d("along", "检测到更新可用!");
                        try {
                            m_appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                    AppUpdateType.IMMEDIATE, MainActivity.this, REQUEST_CODE_UPDATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("tanrulong", "监听失败!");
                }
            }
        });
    }

    /**
     * Re-queries update info and starts the immediate flow again only when the install status is
     * DOWNLOADED.
     */
    void InAppUpdateInstall()
    {
        if(m_appUpdateManager == null)
        {
            return;
        }
        Task<AppUpdateInfo> appUpdateInfoTask = m_appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                try {
                    if (result.installStatus() == InstallStatus.DOWNLOADED) {
                        Log.w("tanrulong", "下载完毕，开始执行安装");
                        m_appUpdateManager.startUpdateFlowForResult(
                                result,
                                AppUpdateType.IMMEDIATE,
                                MainActivity.this,
                                REQUEST_CODE_UPDATE);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Returns at once if the stored isnomoreremind flag is true. Any answer saves the dialog's
     * checkbox state, and OK opens location settings. Once GPS turns on, the animation thread
     * triggers a rescan.
     */
    void OpenGpsTipDialog()
    {
        if(DataSaveAndGet.GetbooleanData(this, "cirobluetoothcontrol", "isnomoreremind", false) == true)
        {
            return;
        }
        GpsTipDialog dlg = new GpsTipDialog(this);
        dlg.SetOngpsdialogBackListenter(new GpsTipDialog.OngpsdialogBackListenter() {
            @Override
            public void OngpsdialogBack(Boolean ok, Boolean isnomore) {
                DataSaveAndGet.SavebooleanData(MainActivity.this, "cirobluetoothcontrol", "isnomoreremind", isnomore);
                if(ok)
                {
                    Intent gpsintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(gpsintent, REQUEST_ENABLE_GPS);
                }
            }
        });

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.h300dp);
        params.height = (int) getResources().getDimension(R.dimen.h280dp);
        params.dimAmount = 0.3f;
        dlg.getWindow().setAttributes(params);
        dlg.setCancelable(false);

        dlg.show();
    }

}
