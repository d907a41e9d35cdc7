/*
 * Runs MainActivity against Host and two FakeBleDevice advertisers and checks the scan list, which
 * screen a row opens, the back dialog, the footer buttons and the permission flow. setUp registers
 * both devices before each test, so start(), which grants the four permissions before building the
 * activity, sees both in its first scan; the permission tests build the activity without grants to
 * reach the tip dialogs. rows() reads names through the adapter's views, and opened() clicks a row
 * and returns the class of the activity it started.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.About.About;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2145.C2145;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeBleDevice;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Installs the host stubs before the fake devices are created and begin advertising.
        Host.install();
        // Product 1 and product 20, both at firmware version 6; the product number decides which
        // screen a row opens.
        device("Tail Light", "11:22:33:44:55:01", 1);
        device("COMMANDER", "11:22:33:44:55:02", 20);
    }

    private static void device(String name, String address, int product) {
        new FakeBleDevice(name, address, product, 6) {
            @Override
            protected void onFrame(byte[] frame) { }
        };
    }

    private MainActivity start() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper delivers the posted scan results to the list.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static List<String> rows(MainActivity a) {
        ListView lv = a.findViewById(R.id.lv_products);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through getView, so the test reads the name the list would draw.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_productname)).getText().toString());
        }
        return names;
    }

    private static Class<?> opened(MainActivity a, String name) throws Exception {
        ListView lv = a.findViewById(R.id.lv_products);
        int row = rows(a).indexOf(name);
        // The row is found by name in the drawn list, so the order of the scan results does not
        // matter.
        lv.performItemClick(null, row, lv.getItemIdAtPosition(row));
        // getNextStartedActivity consumes the intent, so each call gives the activity started by
        // the latest click.
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanListsTheAdvertisingControllersByName() {
        List<String> names = rows(start());
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("Tail Light", "COMMANDER")));
    }

    @Test
    public void aRowOpensTheScreenOfItsProductNumber() throws Exception {
        MainActivity a = start();
        assertEquals(C2145.class, opened(a, "Tail Light"));
        // Product 1 opens C2145 and product 20 opens C2419.
        assertEquals(C2419.class, opened(a, "COMMANDER"));
    }

    @Test
    public void backAsksAndYesEndsTheApp() {
        MainActivity a = start();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof Dialog7 && d.isShowing());
        // Back only asks; the activity ends once the dialog's OK is clicked.
        assertFalse(a.isFinishing());
        d.findViewById(R.id.btdialog7ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theWebsiteButtonsOpenTheirAddresses() {
        MainActivity a = start();
        a.findViewById(R.id.rl_1).performClick();
        Intent web1 = shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.rl_2).performClick();
        Intent web2 = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web1.getAction());
        // rl_1 and rl_2 each start an ACTION_VIEW intent for their own address.
        assertEquals("https://vendor-a.example", web1.getDataString());
        assertEquals(Intent.ACTION_VIEW, web2.getAction());
        assertEquals("https://vendor-b.example", web2.getDataString());
    }

    @Test
    public void settingsOpenAboutWithVersionModelAndAndroidVersion() {
        MainActivity a = start();
        a.findViewById(R.id.rl_4).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        // About shows the app's version name, the device model and the Android release.
        assertEquals(Tool.getVersionName(about), ((TextView) about.findViewById(R.id.tv_aboutversionvalue)).getText().toString());
        assertEquals(Build.MODEL, ((TextView) about.findViewById(R.id.tv_about_model)).getText().toString());
        assertEquals(Build.VERSION.RELEASE, ((TextView) about.findViewById(R.id.tv_about_androidversion)).getText().toString());
    }

    @Test
    public void missingPermissionsShowTheTipAndGrantingThemLetsTheAppGoOn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tip shows while the list is still empty, and its OK leads to a permission request
        // that Host answers with a grant.
        for (int i = 0; i < 2; i++) {   // Bluetooth, then location
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip instanceof PermissionTipDialog && tip.isShowing());
            assertTrue(rows(a).isEmpty());
            tip.findViewById(R.id.bt_ok).performClick();
            assertTrue(Host.grantRequestedPermissions(a));
        }
        shadowOf(getMainLooper()).idle();
        // Once both groups are granted no tip is left showing and the scan finds both devices.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(a).size());
    }

    @Test
    public void aDeniedPermissionOffersTheSettingsUnderTheDenialTitleWithItsReasonBelow() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tip's OK makes the permission request answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is denied, which should replace the tip with
        // PermissionTipDialog2 carrying the denial title and the Bluetooth reason.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof PermissionTipDialog2 && settings.isShowing());
        assertEquals(a.getString(R.string.permissionfailtip),
                ((TextView) settings.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals(a.getString(R.string.bluetoothpermissionfail),
                ((TextView) settings.findViewById(R.id.et_content)).getText().toString());
    }
}
