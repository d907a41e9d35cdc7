/*
 * Scanning, connecting and writing are three paths that share the link handle mBluetoothGatt. A
 * scan that only passes advertisements carrying MANUFACTURER_ID data fills mFoundDevices from the
 * scan callback, and ListFoundDevices copies that into mainapp.Mydevices on the main thread. A
 * connect request opens one GATT link, and its state events are replayed on the main thread in the
 * order connected, services discovered, notifications enabled. Only after the last step does
 * mReady let writes through. Writers on any thread send 20-byte packets one at a time, blocking on
 * mAckLock until onCharacteristicWrite, a timeout or ClearLink wakes them.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's Bluetooth LE transport (Nordic UART service). Screens talk to it through local
 * broadcasts: they send "BlueToothConnect" (MAC in "stringname") and "BlueToothDisConnect"; it
 * sends "FINDDEVICE", "SCANSTOP", "CONNECTED", "CANSENDATA", "DISCONNECTED" and "AVAILABLE" (the
 * bytes of one notification under "EXTRA_DATA").
 */
public class CiroLightService2 extends Service {
    //Nordic UART 服务
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");//app写
    public static final UUID TX_CHAR_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");//设备通知
    /**
     * Client Characteristic Configuration descriptor: writing the enable-notification value to it
     * on TX is what makes the device start sending notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    //广播包: 厂商数据(公司ID 0xFFFF) [0]产品型号 [1]固件版本号 [2]演示标志(0/1)
    public static final int MANUFACTURER_ID = 0xFFFF;
    /**
     * These are byte offsets into the manufacturer data, so GetDeviceInfo needs data.length
     * greater than ADV_DEMO, that is at least 3 bytes.
     */
    public static final int ADV_PRODUCT = 0;
    public static final int ADV_VERSION = 1;
    public static final int ADV_DEMO = 2;
    public static final long SCAN_PERIOD = 10000;//一次扫描时长 ms
    private static final int WRITE_LENGTH = 20;//每包最多20字节(默认MTU)
    private static final long WRITE_TIMEOUT = 1000;//每包等待写完成 ms

    /**
     * While this is false, results still collect in mFoundDevices but mainapp.Mydevices is left
     * untouched until a later ListFoundDevices call.
     */
    public volatile boolean iscansearchdevice = true;
    public volatile boolean scanning = false;
    public volatile BluetoothDevice device;

    public class LocalBinder extends Binder {
        public CiroLightService2 getService() { return CiroLightService2.this; }
    }

    private final IBinder mBinder = new LocalBinder();
    private Myaplication mainapp = Myaplication.getInstance();
    /**
     * Scan timers and every GATT state event run on this main-thread handler, so ConnectDevice,
     * LinkDown and the state callbacks run one at a time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothLeScanner mScanner = null;
    /**
     * This is the current link. A GATT event whose gatt differs from it belongs to a dropped link
     * and is closed or ignored.
     */
    private volatile BluetoothGatt mBluetoothGatt = null;
    private volatile boolean mConnected = false;
    /**
     * This field is compared only while mBluetoothGatt is non-null, so ClearLink has no need to
     * reset it.
     */
    private String mConnectMac = "";
    private volatile boolean mReady = false;
    /**
     * Entries are keyed by MAC, so repeated advertisements of one device replace its entry, and
     * insertion order is kept. The map is locked on itself because scan callbacks and the main
     * thread both use it.
     */
    private final Map<String, DeviceInfo> mFoundDevices = new LinkedHashMap<>();//本次扫描到的设备
    private final Object mWriteLock = new Object();
    /**
     * mWriteLock keeps one frame whole. mAckLock guards mWritePending and mWriteOk between the
     * writing thread and onCharacteristicWrite.
     */
    private final Object mAckLock = new Object();
    private boolean mWritePending = false;
    private boolean mWriteOk = false;

    @Override
    public IBinder onBind(Intent intent) { return mBinder; }

    @Override
    public void onCreate()
    {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BlueToothConnect");
        filter.addAction("BlueToothDisConnect");
        // The receiver stays registered until close. LocalBroadcastManager delivers to it on the
        // main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        close();
        super.onDestroy();
    }

    /**
     * Returns false only when the phone has no Bluetooth. A disabled adapter is fine: the screen
     * asks to enable it and rescans on resume. Starts the first scan.
     */
    public boolean initialize()
    {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null)
        {
            Log.e("along", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        mBluetoothAdapter = manager.getAdapter();
        // Scanning is attempted even if the adapter is off; StartScanDevices then just returns,
        // and a later call rescans.
        StartScanDevices();
        return true;
    }

    //扫描 ------------------------------------------------------------
    public synchronized void StartScanDevices()
    {
        // Stopping first cancels the old timeout and refresh loop, so each rescan gets a full
        // SCAN_PERIOD.
        StopScanDevices();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
        {
            return;
        }
        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mScanner == null)
        {
            return;
        }
        synchronized (mFoundDevices)
        {
            // Only the scan's own map is cleared. Devices already in mainapp.Mydevices stay there
            // and are updated or joined by new ones.
            mFoundDevices.clear();
        }
        List<ScanFilter> filters = new ArrayList<>();
        // An empty data array matches any advertisement with manufacturer data for
        // MANUFACTURER_ID, whatever its bytes. The product byte is checked later in GetDeviceInfo.
        filters.add(new ScanFilter.Builder().setManufacturerData(MANUFACTURER_ID, new byte[0]).build());
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // This flag is set before startScan so that the catch below really calls stopScan, and so
        // that mListDevices keeps reposting itself.
        scanning = true;
        mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
        mHandler.post(mListDevices);
        try
        {
            mScanner.startScan(filters, settings, mScanCallback);
        }
        catch (Exception e)
        {
            Log.e("along", e.toString());
            // Stopping here also removes the timeout just posted, so a failed start never sends
            // SCANSTOP.
            StopScanDevices();
        }
    }

    public synchronized void StopScanDevices()
    {
        mHandler.removeCallbacks(mScanTimeout);
        mHandler.removeCallbacks(mListDevices);
        if (scanning && mScanner != null)
        {
            try
            {
                mScanner.stopScan(mScanCallback);
            }
            catch (Exception e)
            {
                Log.e("along", e.toString());
            }
        }
        scanning = false;
    }

    //扫描时间到: 停止并通知界面
    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            StopScanDevices();
            // One last copy after stopping, so devices heard since the previous 500 ms tick reach
            // the list before SCANSTOP.
            ListFoundDevices();
            Tool.broadcastUpdate(CiroLightService2.this, "SCANSTOP");
        }
    };

    /**
     * Puts what the scan has heard into mainapp.Mydevices on the main thread, and again every
     * 500 ms while scanning, as a device keeps advertising: screens clear the list during a scan
     * and hold iscansearchdevice false meanwhile.
     */
    private final Runnable mListDevices = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies of itself merges the posts from every scan result, and the
            // 500 ms repost, into one run.
            mHandler.removeCallbacks(this);
            ListFoundDevices();
            if (scanning)
            {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            DeviceInfo info = GetDeviceInfo(result);
            if (info == null)
            {
                return;
            }
            synchronized (mFoundDevices)
            {
                mFoundDevices.put(info.devicemac, info);
            }
            // Scan results may arrive off the main thread. Posting moves the list update to the
            // main thread, where ListFoundDevices must run.
            mHandler.post(mListDevices);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e("along", "scan failed " + errorCode);
        }
    };

    //从广播包取得设备信息, 不是本公司产品返回null
    private static DeviceInfo GetDeviceInfo(ScanResult result)
    {
        ScanRecord record = result.getScanRecord();
        if (record == null)
        {
            return null;
        }
        byte[] data = record.getManufacturerSpecificData(MANUFACTURER_ID);
        if (data == null || data.length <= ADV_DEMO)
        {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.productnumber = Tool.GetInt(data[ADV_PRODUCT]);
        // Other product numbers are dropped here, so they never enter mFoundDevices.
        if (!Tool.IsMyProduct(info.productnumber))
        {
            return null;
        }
        info.productcodeversion = Tool.GetInt(data[ADV_VERSION]);
        info.isdemo = data[ADV_DEMO] != 0;
        info.devicemac = result.getDevice().getAddress();
        info.devicerssi = result.getRssi();
        // If the scan record has no name, devicename keeps the default it has in DeviceInfo.
        if (record.getDeviceName() != null)
        {
            info.devicename = Tool.IsNeedChangeName(info.productnumber, info.productcodeversion, record.getDeviceName());
        }
        return info;
    }

    //只在主线程调用
    private void ListFoundDevices()
    {
        if (!iscansearchdevice)
        {
            return;
        }
        List<DeviceInfo> found;
        synchronized (mFoundDevices)
        {
            // The snapshot is taken under the lock, so the comparison below runs without it while
            // scan callbacks keep adding.
            found = new ArrayList<>(mFoundDevices.values());
        }
        for (DeviceInfo info : found)
        {
            DeviceInfo old = null;
            for (DeviceInfo d : mainapp.Mydevices)
            {
                if (d.devicemac.equals(info.devicemac))
                {
                    old = d;
                }
            }
            // A new MAC is added. A known one is updated in place only when its name, product,
            // version or demo flag changed. RSSI is not compared or copied, so a signal change
            // alone neither updates the entry nor broadcasts.
            if (old == null)
            {
                mainapp.Mydevices.add(info);
            }
            else if (!old.devicename.equals(info.devicename) || old.productnumber != info.productnumber
                    || old.productcodeversion != info.productcodeversion || old.isdemo != info.isdemo)
            {
                old.devicename = info.devicename;
                old.productnumber = info.productnumber;
                old.productcodeversion = info.productcodeversion;
                old.isdemo = info.isdemo;
            }
            else
            {
                continue;
            }
            // FINDDEVICE is sent once per added or changed device; unchanged entries skip it
            // through the continue above.
            Tool.broadcastUpdate(this, "FINDDEVICE");
        }
    }

    //连接 ------------------------------------------------------------
    private final BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BlueToothConnect".equals(intent.getAction()))
            {
                ConnectDevice(intent.getStringExtra("stringname"));
            }
            else if ("BlueToothDisConnect".equals(intent.getAction()))
            {
                disconnect();
            }
        }
    };

    //主线程
    private void ConnectDevice(String mac)
    {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null)
        {
            // A repeat request for the same MAC does not reconnect. If the link is ready,
            // CONNECTED and CANSENDATA are sent again; if it is still connecting, the pending
            // events will report instead.
            if (mConnectMac.equals(mac))
            {
                //已连接或正在连接
                if (mReady)
                {
                    Tool.broadcastUpdate(this, "CONNECTED");
                    Tool.broadcastUpdate(this, "CANSENDATA");
                }
                return;
            }
            // For a different MAC, the old link is closed and DISCONNECTED is sent before the new
            // attempt starts.
            LinkDown(gatt);
        }
        // mac is null when the intent has no extra, and getRemoteDevice throws on a malformed
        // address, so both cases are answered with DISCONNECTED.
        if (mBluetoothAdapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac))
        {
            Tool.broadcastUpdate(this, "DISCONNECTED");
            return;
        }
        BluetoothDevice remote = mBluetoothAdapter.getRemoteDevice(mac);
        mConnectMac = mac;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // TRANSPORT_LE forces an LE link on dual-mode devices, and autoConnect false makes
                // one direct attempt.
                gatt = remote.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
            else
            {
                gatt = remote.connectGatt(this, false, mGattCallback);
            }
        }
        catch (Exception e)
        {
            Log.e("along", e.toString());
            gatt = null;
        }
        if (gatt == null)
        {
            Tool.broadcastUpdate(this, "DISCONNECTED");
            return;
        }
        device = remote;
        mBluetoothGatt = gatt;
    }

    //链路断开或连接失败(主线程)
    private void LinkDown(BluetoothGatt gatt)
    {
        // The handle is closed even when it is stale, so no GATT client is left open. Only the
        // current link also clears state and reports DISCONNECTED.
        gatt.close();
        if (gatt != mBluetoothGatt)
        {
            return;
        }
        ClearLink();
        Tool.broadcastUpdate(this, "DISCONNECTED");
    }

    //清除连接状态, 唤醒等待写完成的线程
    private void ClearLink()
    {
        mBluetoothGatt = null;
        mConnected = false;
        mReady = false;
        device = null;
        mainapp.mstate = 21;
        mainapp.iscantranslatedata = false;
        // This wakes a writer blocked in WriteOnePacket. Its mWriteOk is still false from before
        // its write, so the writer returns false and the frame stops.
        synchronized (mAckLock)
        {
            mWritePending = false;
            mAckLock.notifyAll();
        }
    }

    /**
     * GATT events are handled on the main thread, after connectGatt has returned. Write
     * completions and notifications are not: writers may be waiting on the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt)
                    {
                        // A stale link is only closed here: it must not change shared state or
                        // send broadcasts.
                        gatt.close();
                    }
                    else if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS)
                    {
                        mConnected = true;
                        Tool.broadcastUpdate(CiroLightService2.this, "CONNECTED");
                        // If discovery cannot even start, disconnect takes the gatt.disconnect
                        // path, since mConnected is already true.
                        if (!gatt.discoverServices())
                        {
                            disconnect();
                        }
                    }
                    else
                    {
                        // Both a disconnect and a connect with an error status end the link.
                        LinkDown(gatt);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery must succeed and the CCCD write must be queued, or the link is
                    // dropped. The write itself finishes in onDescriptorWrite.
                    if (gatt == mBluetoothGatt && !(status == BluetoothGatt.GATT_SUCCESS && EnableTXNotification(gatt)))
                    {
                        disconnect();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When mReady is already true this link has already sent CANSENDATA, so a
                    // further descriptor write does not repeat it.
                    if (gatt != mBluetoothGatt || mReady)
                    {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS)
                    {
                        disconnect();
                        return;
                    }
                    //可以发送数据了
                    mReady = true;
                    mainapp.mstate = 20;
                    mainapp.iscantranslatedata = true;
                    Tool.broadcastUpdate(CiroLightService2.this, "CANSENDATA");
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The in-flight flag and the result change in one locked step, so WriteOnePacket
            // always sees them together.
            synchronized (mAckLock)
            {
                mWritePending = false;
                mWriteOk = status == BluetoothGatt.GATT_SUCCESS;
                mAckLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Notifications from a dropped link or from other characteristics are ignored.
            if (gatt == mBluetoothGatt && TX_CHAR_UUID.equals(characteristic.getUuid()) && value != null)
            {
                final Intent intent = new Intent("AVAILABLE");
                // The value is cloned so that receivers, which run later, get bytes not shared
                // with the GATT stack.
                intent.putExtra("EXTRA_DATA", value.clone());
                LocalBroadcastManager.getInstance(CiroLightService2.this).sendBroadcast(intent);
            }
        }

        // On Android 13 and later the three-argument overload above is called directly. Older
        // versions call this one, which forwards the characteristic's stored value.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //Android 13以前
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    //打开TX通知
    private boolean EnableTXNotification(BluetoothGatt gatt)
    {
        BluetoothGattService service = gatt.getService(RX_SERVICE_UUID);
        // A device without the RX characteristic could not receive commands, so it is refused here
        // even though only TX is set up.
        if (service == null || service.getCharacteristic(RX_CHAR_UUID) == null)
        {
            return false;
        }
        BluetoothGattCharacteristic tx = service.getCharacteristic(TX_CHAR_UUID);
        // setCharacteristicNotification only routes notifications inside the phone; the CCCD write
        // below asks the device to send them.
        if (tx == null || !gatt.setCharacteristicNotification(tx, true))
        {
            return false;
        }
        BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
        if (descriptor == null)
        {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    //发送 ------------------------------------------------------------
    /**
     * Writes one frame to the RX characteristic in pieces of WRITE_LENGTH bytes, each after the
     * previous one is acknowledged. Frames from several threads go out whole, one after another.
     */
    public void writeRXCharacteristic(byte[] value)
    {
        if (value != null)
        {
            BlueToothSendData(value, value.length);
        }
    }

    /**
     * Only the first len bytes go out, in WRITE_LENGTH pieces: len 45 gives [0,20), [20,40) and
     * [40,45), while len 0 sends nothing.
     */
    public void BlueToothSendData(byte[] value, int len)
    {
        // The lock is held across all packets of a frame, so one caller can hold it for up to
        // WRITE_TIMEOUT per packet.
        synchronized (mWriteLock)
        {
            for (int i = 0; i < len; i += WRITE_LENGTH)
            {
                if (!WriteOnePacket(Arrays.copyOfRange(value, i, Math.min(len, i + WRITE_LENGTH))))
                {
                    Log.e("along", "write failed");
                    return;
                }
            }
        }
    }

    private boolean WriteOnePacket(byte[] packet)
    {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || !mReady)
        {
            return false;
        }
        // The lookup is repeated for every packet, because the link may have been replaced in
        // between.
        BluetoothGattService service = gatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
        if (rx == null)
        {
            return false;
        }
        synchronized (mAckLock)
        {
            // The flag is armed before the write is issued, so an acknowledgement that comes
            // before the wait below still counts.
            mWritePending = true;
            mWriteOk = false;
        }
        boolean ok;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                ok = gatt.writeCharacteristic(rx, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
            }
            else
            {
                rx.setValue(packet);
                rx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                ok = gatt.writeCharacteristic(rx);
            }
        }
        catch (Exception e)
        {
            Log.e("along", e.toString());
            ok = false;
        }
        if (!ok)
        {
            return false;
        }
        // With an absolute deadline, a spurious wakeup only waits for the time left of the 1000
        // ms.
        long end = System.currentTimeMillis() + WRITE_TIMEOUT;
        synchronized (mAckLock)
        {
            try
            {
                while (mWritePending)
                {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                    {
                        return false;
                    }
                    mAckLock.wait(left);
                }
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
            return mWriteOk;
        }
    }

    //断开 ------------------------------------------------------------
    public void disconnect()
    {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null)
        {
            return;
        }
        // Once connected, gatt.disconnect leads to onConnectionStateChange, which runs LinkDown.
        if (mConnected)
        {
            //断开后由onConnectionStateChange收尾
            gatt.disconnect();
        }
        else
        {
            //还在连接中, 不会再有回调
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LinkDown(gatt);
                }
            });
        }
    }

    public void close()
    {
        StopScanDevices();
        // This drops every pending runnable, including GATT events already posted, so none of them
        // runs after close.
        mHandler.removeCallbacksAndMessages(null);
        //未注册的接收器不会出错, 可重复调用
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectReceiver);
        BluetoothGatt gatt = mBluetoothGatt;
        // Unlike LinkDown, this path broadcasts no DISCONNECTED.
        ClearLink();
        if (gatt != null)
        {
            gatt.close();
        }
    }
}
