// Stands in for a real BLE lighting controller (the peripheral side of the radio link), on Robolectric's
// Bluetooth shadows: it advertises, takes the GATT connection, offers the Nordic UART service, sees every
// frame the app writes and answers with notifications. Subclasses hold the device's own state and protocol.
package com.syrovan.cirobluetoothcontrol2.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.ADV_DEMO;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.ADV_PRODUCT;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.ADV_VERSION;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.CCCD;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.MANUFACTURER_ID;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.RX_CHAR_UUID;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.RX_SERVICE_UUID;
import static com.syrovan.cirobluetoothcontrol2.BlueTooth.CiroLightService2.TX_CHAR_UUID;
import static org.robolectric.Shadows.shadowOf;

public abstract class FakeBleDevice {
    protected final String address;
    protected final int productNumber;
    protected final int firmwareVersion;
    protected String name;

    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ScanResult advertised;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private volatile boolean notifying;

    public FakeBleDevice(String name, String address, int productNumber, int firmwareVersion) {
        this.name = name;
        this.address = address;
        this.productNumber = productNumber;
        this.firmwareVersion = firmwareVersion;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::takeConnection);
        advertise();
    }

    /** Called once per complete frame the app wrote (on the writing thread). */
    protected abstract void onFrame(byte[] frame);

    /** Sends a frame to the app as a notification of the TX characteristic, delivered on the main looper. */
    protected void reply(byte[] frame) {
        byte[] value = frame.clone();
        main.post(() -> {
            if (gatt == null || !shadowOf(gatt).isConnected() || !notifying) return;
            tx.setValue(value);
            app.onCharacteristicChanged(gatt, tx, value);
        });
    }

    /** Drops the link as the device would (the app sees onConnectionStateChange DISCONNECTED). */
    public void dropLink() {
        main.post(() -> {
            if (gatt != null && shadowOf(gatt).isConnected()) shadowOf(gatt).notifyDisconnection(address);
        });
    }

    /** Advertises under a new name from now on. */
    private void setName(String name) {
        this.name = name;
        advertise();
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Two-byte length frames (C2419 family) for products 20 and 22, one-byte otherwise. */
    private boolean longFrames() {
        return productNumber == 20 || productNumber == 22;
    }

    /** Drops the link, then advertises under the new name. */
    protected void rename(String newname) {
        dropLink();
        main.post(() -> setName(newname));
    }

    /** [n, chars...]: a counted field (password, name) for a reply. */
    protected static int[] counted(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int[] v = new int[b.length + 1];
        v[0] = b.length;
        for (int i = 0; i < b.length; i++) v[i + 1] = b[i] & 0xFF;
        return v;
    }

    /** The counted field of a written frame at [6] (length) and [7..]: as hex digits (phone ids) or as text. */
    protected static String text(byte[] f, boolean hex) {
        int n = Math.max(0, Math.min(f.length > 6 ? f[6] & 0xFF : 0, f.length - 7));
        if (!hex) return new String(f, 7, n, StandardCharsets.UTF_8);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(String.format("%02x", f[7 + i] & 0xFF));
        return s.toString();
    }

    private void advertise() {
        shadowOf(device).setName(name);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(n.length + 1);
        ad.write(0x09);
        ad.write(n, 0, n.length);
        byte[] m = new byte[ADV_DEMO + 1];//demo flag 0
        m[ADV_PRODUCT] = (byte) productNumber;
        m[ADV_VERSION] = (byte) firmwareVersion;
        ad.write(m.length + 3);
        ad.write(0xFF);
        ad.write(MANUFACTURER_ID & 0xFF);
        ad.write(MANUFACTURER_ID >> 8);
        ad.write(m, 0, m.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -50, System.nanoTime());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner s = shadowOf(scanner);
        Set<ScanResult> results = ReflectionHelpers.getField(s, "scanResults");
        results.remove(advertised);
        advertised = result;
        s.addScanResult(result);
        // a scan already running hears the new advertisement too
        for (ShadowBluetoothLeScanner.ScanParams p : s.getActiveScans()) {
            if (p.scanCallback() != null && (p.scanFilters().isEmpty() || p.scanFilters().stream().anyMatch(f -> f.matches(result))))
                main.post(() -> p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    private void takeConnection(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        gatt = g;
        app = sg.getGattCallback();
        notifying = false;
        synchronized (received) { received.reset(); }
        BluetoothGattService uart = new BluetoothGattService(RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(tx);
        sg.addDiscoverableService(uart);
        sg.allowCharacteristicNotification(tx);
        sg.setGattCallback(new Wrapper(app));
        main.post(() -> sg.notifyConnection(address));
    }

    private void received(byte[] chunk) {
        synchronized (received) {
            received.write(chunk, 0, chunk.length);
            byte[] b = received.toByteArray();
            int start = 0;
            while (true) {
                while (start < b.length && !(b[start] == 0x14 && (start + 1 >= b.length || b[start + 1] == 0x41))) start++;
                int head = longFrames() ? 4 : 3;
                if (b.length - start < head) break;
                int total = longFrames() ? 4 + ((b[start + 2] & 0xFF) << 8 | (b[start + 3] & 0xFF)) : 3 + (b[start + 2] & 0xFF);
                if (b.length - start < total) break;
                onFrame(Arrays.copyOfRange(b, start, start + total));
                start += total;
            }
            received.reset();
            received.write(b, start, b.length - start);
        }
    }

    /** The app's callback as the device sees it: passes on what the app handles, noting writes and the CCCD. */
    private class Wrapper extends BluetoothGattCallback {
        final BluetoothGattCallback a;
        Wrapper(BluetoothGattCallback a) { this.a = a; }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) notifying = false;
            a.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { a.onServicesDiscovered(g, status); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(RX_CHAR_UUID)) received(c.getValue().clone());
            a.onCharacteristicWrite(g, c, status);
        }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCCD)) notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            a.onDescriptorWrite(g, d, status);
        }
    }
}
