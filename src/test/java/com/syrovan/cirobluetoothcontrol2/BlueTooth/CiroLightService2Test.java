/*
 * Drives CiroLightService2 under Robolectric with no real radio. Scan results are queued on the
 * shadow LE scanner, a GATT connection is answered by an interceptor, and the service's local
 * broadcasts are recorded by action name. The first test covers scanning and the device list kept
 * in Myaplication.Mydevices. The second covers connecting, chunked writes from two threads, and
 * disconnecting. setUp registers the recorder before the service is set up, and tearDown
 * unregisters it and closes the service.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CiroLightService2Test {
    /**
     * Action names in arrival order, read mostly from the end. The list is synchronized so adds
     * and reads from different threads do not clash.
     */
    private final List<String> actions = Collections.synchronizedList(new ArrayList<>());
    /**
     * The application singleton the service writes its results into. Found devices, link state and
     * the send flag are read from here rather than from the service.
     */
    private final Myaplication mainapp = Myaplication.getInstance();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { actions.add(intent.getAction()); }
    };
    private CiroLightService2 service;

    @Before
    public void setUp() {
        Host.uninstall(); // a service another test class left running would answer this test's broadcasts too
        shadowOf(adapter).setEnabled(true);
        IntentFilter filter = new IntentFilter();
        // Only these five actions are recorded, so every "last action" assertion below ranks only
        // among them.
        for (String a : new String[]{"FINDDEVICE", "SCANSTOP", "CONNECTED", "CANSENDATA", "DISCONNECTED"}) filter.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(recorder, filter);
        // Created only after the recorder is registered, so the recorder listens for the whole
        // life of the service.
        service = Robolectric.setupService(CiroLightService2.class);
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager is a static singleton that outlives the test
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(recorder);
        // In the write test the service has already been closed twice before this runs, so close
        // must tolerate being repeated.
        service.close();
    }

    /**
     * Builds raw advertising data in the BLE AD-structure layout: a length byte, then a type byte,
     * then data. The first structure is a complete local name (type 0x09); for "Trunk Light" its
     * length byte is 12, the 11 characters plus the type byte. The second is a
     * manufacturer-specific structure (type 0xFF) of length 6, whose five data bytes are 0xFF,
     * 0xFF, product, version and demo. The record is queued on the shadow scanner with an RSSI of
     * -50.
     */
    private void advertise(String mac, String name, int product, int version, int demo) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(name.length() + 1);
        ad.write(0x09);
        ad.writeBytes(name.getBytes());
        ad.writeBytes(new byte[]{6, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) product, (byte) version, (byte) demo});
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(ad.toByteArray()), -50, 0));
    }

    /**
     * Linear search of the shared list by MAC. Null means the service did not list that device.
     */
    private DeviceInfo listed(String mac) {
        for (DeviceInfo d : mainapp.Mydevices) if (d.devicemac.equals(mac)) return d;
        return null;
    }

    /**
     * Four advertisers: products 1, 20 and 0xFF (the last marked demo) must be listed, and product
     * 21 must not. While iscansearchdevice is false the scan runs but lists nothing. Once it is
     * true, half a second of looper time lists three devices with one FINDDEVICE each, and
     * SCAN_PERIOD later the scan stops.
     */
    @Test
    public void listsOnlyOwnProductsWithCorrectedNamesOnceSearchIsAllowed() {
        advertise("00:00:00:00:00:01", "Trunk Light", 1, 12, 0);
        advertise("00:00:00:00:00:02", "Smart Controller", 20, 5, 0);
        advertise("00:00:00:00:00:03", "OLED-DEMO", 0xFF, 3, 1);
        advertise("00:00:00:00:00:04", "Colorful-Light", 21, 1, 0);
        // With listing off, initialize must still start a scan, while Mydevices stays empty.
        service.iscansearchdevice = false;
        assertTrue(service.initialize());
        ShadowLooper.idleMainLooper();
        assertTrue(service.scanning);
        assertEquals(0, mainapp.Mydevices.size());

        service.iscansearchdevice = true;
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, mainapp.Mydevices.size());
        assertEquals(3, Collections.frequency(actions, "FINDDEVICE"));
        DeviceInfo light = listed("00:00:00:00:00:01");
        assertEquals("Trunk Light", light.devicename);
        assertEquals(1, light.productnumber);
        assertEquals(12, light.productcodeversion);
        assertFalse(light.isdemo);
        // Product 20 is listed as COMMANDER, not under the name it advertised.
        assertEquals("COMMANDER", listed("00:00:00:00:00:02").devicename);
        assertTrue(listed("00:00:00:00:00:03").isdemo);
        assertEquals(0xFF, listed("00:00:00:00:00:03").productnumber);
        assertNull(listed("00:00:00:00:00:04"));

        // Advancing the clock by the full SCAN_PERIOD ends the scan. SCANSTOP must then be the
        // newest recorded action.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(CiroLightService2.SCAN_PERIOD));
        assertFalse(service.scanning);
        assertEquals("SCANSTOP", actions.get(actions.size() - 1));
    }

    /**
     * Two threads each send twenty 45-byte frames at the same time. Every frame must leave as
     * pieces of 20, 20 and 5 bytes (45 = 20 + 20 + 5), so 2 × 20 × 3 = 120 pieces. The three
     * pieces of one frame must be adjacent and carry one fill byte, which fails if another
     * thread's pieces get between them.
     */
    @Test
    public void framesFromTwoThreadsGoOutWholeAndInOrderInTwentyBytePieces() throws Exception {
        String mac = "00:00:00:00:00:05";
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // Answers the connect with a UART-like service. RX is writable, TX notifies and has a CCCD
        // descriptor so notifications can be switched on. The interceptor then reports the link as
        // connected.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService uart = new BluetoothGattService(CiroLightService2.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(CiroLightService2.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            tx.addDescriptor(new BluetoothGattDescriptor(CiroLightService2.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            uart.addCharacteristic(new BluetoothGattCharacteristic(CiroLightService2.RX_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            uart.addCharacteristic(tx);
            shadowOf(gatt).addDiscoverableService(uart);
            shadowOf(gatt).allowCharacteristicNotification(tx);
            shadowOf(gatt).notifyConnection(mac);
        });
        service.initialize();
        // The service starts connecting on this local broadcast carrying the MAC.
        Tool.broadcastUpdate(RuntimeEnvironment.getApplication(), "BlueToothConnect", mac);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("CONNECTED", "CANSENDATA"), actions.subList(actions.size() - 2, actions.size()));
        assertEquals(20, mainapp.mstate);
        assertTrue(mainapp.iscantranslatedata);
        assertEquals(mac, service.device.getAddress());

        // Record each piece written to the RX characteristic, as the device receives it.
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        // Keeps the service's own callback and puts a recorder in front of it. The recorder clones
        // each written value, since the same characteristic object carries every later piece.
        BluetoothGattCallback app = gatt.getGattCallback();
        List<byte[]> pieces = Collections.synchronizedList(new ArrayList<>());
        // Only these two callbacks are forwarded. Connection changes must still reach the service
        // for the disconnect checks at the end.
        gatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                pieces.add(c.getValue().clone());
                try { Thread.sleep(1); } catch (InterruptedException e) { }  // the link takes a moment
                app.onCharacteristicWrite(g, c, status);
            }
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
        });
        Thread[] writers = new Thread[2];
        for (int t = 0; t < 2; t++) {
            // Thread 0 fills its frame with 1s and thread 1 with 2s, so each piece shows which
            // frame it came from.
            byte[] frame = new byte[45];
            Arrays.fill(frame, (byte) (t + 1));
            // writeRXCharacteristic is called straight from each thread, not from the main looper,
            // so the service itself must keep one frame's pieces together.
            writers[t] = new Thread(() -> { for (int n = 0; n < 20; n++) service.writeRXCharacteristic(frame); });
        }
        for (Thread w : writers) w.start();
        for (Thread w : writers) w.join();
        // 40 frames of 3 pieces each.
        assertEquals(120, pieces.size());
        for (int i = 0; i < 120; i += 3) {
            assertEquals(20, pieces.get(i).length);
            assertEquals(20, pieces.get(i + 1).length);
            assertEquals(5, pieces.get(i + 2).length);
            for (int k = 0; k < 3; k++) for (byte b : pieces.get(i + k)) assertEquals(pieces.get(i)[0], b);
        }

        // After disconnect, DISCONNECTED must be the newest action and sending must be off. The
        // repeated disconnect and close calls must then not throw.
        service.disconnect();
        ShadowLooper.idleMainLooper();
        assertEquals("DISCONNECTED", actions.get(actions.size() - 1));
        assertEquals(21, mainapp.mstate);
        assertFalse(mainapp.iscantranslatedata);
        service.disconnect();
        service.close();
        service.close();
    }
}
