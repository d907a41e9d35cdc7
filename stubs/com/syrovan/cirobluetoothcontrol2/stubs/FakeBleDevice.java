// Stands in for a real BLE lighting controller (the peripheral side of the radio link), on Robolectric's
// Bluetooth shadows: it advertises, takes GATT connections, offers the Nordic UART service, sees every
// frame the app writes and answers with notifications. Subclasses hold the device's own state and protocol.
// It also offers the Secure DFU service of a Nordic bootloader (control point and packet characteristics): the
// app's DFU library sends it the init packet and the image; after the last execute the device restarts with the
// image, whose version it then advertises and reports.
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
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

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
    protected int firmwareVersion;
    protected String name;

    private static final UUID DFU_SERVICE_UUID = UUID.fromString("0000FE59-0000-1000-8000-00805F9B34FB");
    private static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("8EC90001-F315-4F60-9FB8-838830DAEA50");
    private static final UUID DFU_PACKET_UUID = UUID.fromString("8EC90002-F315-4F60-9FB8-838830DAEA50");
    private static final int COMMAND_MAX = 256, DATA_MAX = 4096;//the objects' maximum sizes

    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private ScanResult advertised;
    //the DFU bootloader's objects: the init packet (its first 4 bytes the image's size, little-endian) and the image
    private final ByteArrayOutputStream command = new ByteArrayOutputStream(), image = new ByteArrayOutputStream();
    private ByteArrayOutputStream object;//the object being written
    private int executed;//bytes of the image executed so far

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
        for (Link l : links) if (l.notifying) l.notify(l.tx, frame);
    }

    /** Drops the links as the device would (the app sees onConnectionStateChange DISCONNECTED). */
    public void dropLink() {
        main.post(() -> {
            for (Link l : links) {
                links.remove(l);
                if (shadowOf(l.gatt).isConnected()) shadowOf(l.gatt).notifyDisconnection(address);
            }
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

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isConnected() {
        for (Link l : links) if (shadowOf(l.gatt).isConnected()) return true;
        return false;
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
        Link link = new Link(g, sg.getGattCallback());
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        sg.addDiscoverableService(service(RX_SERVICE_UUID, characteristic(RX_CHAR_UUID, write), link.tx));
        sg.addDiscoverableService(service(DFU_SERVICE_UUID, link.controlPoint, characteristic(DFU_PACKET_UUID, write)));
        sg.allowCharacteristicNotification(link.tx);
        sg.allowCharacteristicNotification(link.controlPoint);
        sg.setGattCallback(link);
        links.add(link);
        main.post(() -> sg.notifyConnection(address));
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) s.addCharacteristic(c);
        return s;
    }

    /** A characteristic with the given properties; one that notifies has its CCCD. */
    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** A Secure DFU control point request; the response goes to the link as a notification. */
    private synchronized void dfuRequest(Link link, byte[] v) {
        int op = v[0] & 0xFF, status = 0x01;//success
        byte[] extra = new byte[0];
        boolean whole = false;
        switch (op) {
            case 0x06://select: maximum size, offset and CRC of the object
                extra = v[1] == 1 ? info(COMMAND_MAX, command) : info(DATA_MAX, image);
                break;
            case 0x01: {//create
                int size = u32(v, 2);
                if (v[1] == 1 && size <= COMMAND_MAX) {
                    command.reset();
                    object = command;
                } else if (v[1] == 2 && size <= DATA_MAX) {
                    byte[] kept = Arrays.copyOf(image.toByteArray(), executed);
                    image.reset();
                    image.write(kept, 0, kept.length);
                    object = image;
                } else {
                    status = 0x04;//insufficient resources
                }
                break;
            }
            case 0x02: break;//packet receipt notifications: the app turns them off (0) and asks for checksums itself
            case 0x03: extra = Arrays.copyOfRange(info(0, object == null ? image : object), 4, 12); break;
            case 0x04://execute
                if (object == image) {
                    executed = image.size();
                    whole = executed >= u32(command.toByteArray(), 0);
                }
                break;
            default: status = 0x02;//op code not supported
        }
        byte[] response = new byte[3 + extra.length];
        response[0] = 0x60;
        response[1] = (byte) op;
        response[2] = (byte) status;
        System.arraycopy(extra, 0, response, 3, extra.length);
        if (link.dfuNotifying) link.notify(link.controlPoint, response);
        if (whole) main.postDelayed(this::restart, 500);//the bootloader activates the image, then resets
    }

    private synchronized void dfuPacket(byte[] v) {
        if (object != null) object.write(v, 0, v.length);
    }

    /** Maximum size, then the offset and CRC32 of what the object holds, little-endian. */
    private static byte[] info(int max, ByteArrayOutputStream o) {
        CRC32 crc = new CRC32();
        crc.update(o.toByteArray());
        int[] w = {max, o.size(), (int) crc.getValue()};
        byte[] b = new byte[12];
        for (int i = 0; i < 12; i++) b[i] = (byte) (w[i / 4] >> (8 * (i % 4)));
        return b;
    }

    private static int u32(byte[] b, int at) {
        return b.length < at + 4 ? Integer.MAX_VALUE
                : (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** The image is whole: the device restarts with it (its version at 0x1C, as in a Cortex-M vector table). */
    private synchronized void restart() {
        byte[] received = image.toByteArray();
        firmwareVersion = received[0x1C] & 0xFF;
        installed(firmwareVersion);
        command.reset();
        image.reset();
        object = null;
        executed = 0;
        dropLink();
        main.post(this::advertise);
    }

    /** Called when the device has restarted with a new image of the given version. */
    protected void installed(int version) {
    }

    /** One phone's GATT connection, its callback as the device sees it: passes on what the app handles. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic tx = characteristic(TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        final BluetoothGattCharacteristic controlPoint = characteristic(DFU_CONTROL_POINT_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        volatile boolean notifying, dfuNotifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        /** A notification of c, delivered on the main looper while the link is up. */
        void notify(BluetoothGattCharacteristic c, byte[] v) {
            byte[] value = v.clone();
            main.post(() -> {
                if (!shadowOf(gatt).isConnected()) return;
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c, value);
            });
        }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = dfuNotifying = false;
                links.remove(this);
            }
            app.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c.getUuid().equals(RX_CHAR_UUID)) received(this, c.getValue().clone());
            else if (c.getUuid().equals(DFU_PACKET_UUID)) dfuPacket(c.getValue());
            else if (c == controlPoint) dfuRequest(this, c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (d.getCharacteristic() == tx) notifying = on;
            if (d.getCharacteristic() == controlPoint) dfuNotifying = on;
            app.onDescriptorWrite(g, d, status);
        }
    }

    private void received(Link link, byte[] chunk) {
        ByteArrayOutputStream received = link.received;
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
}
