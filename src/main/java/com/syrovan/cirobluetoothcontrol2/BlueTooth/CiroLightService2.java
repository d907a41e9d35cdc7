package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CiroLightService2 extends Service {
    public volatile boolean iscansearchdevice = true;
    public boolean scanning = false;
    public BluetoothDevice device;

    public class LocalBinder extends Binder {
        public CiroLightService2 getService() { return CiroLightService2.this; }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) { return mBinder; }

    public boolean initialize() { return true; }
    public void StartScanDevices() { }
    public void StopScanDevices() { }
    public void writeRXCharacteristic(byte[] value) { }
    public void BlueToothSendData(byte[] value, int len) { }
    public void disconnect() { }
    public void close() { }
}
