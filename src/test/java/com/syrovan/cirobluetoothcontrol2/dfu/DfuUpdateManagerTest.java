/*
 * Checks DfuUpdateManager against the local UpdateServer, whose C1 descriptor holds version 4.
 * until() pumps the main looper until a condition holds or 20 seconds pass, and shown() counts
 * dialogs of a type that are still on screen. A device already at 4 gets no offer; one at 3 gets a
 * TipDialog1, whose cancel deletes the downloaded package and leaves no dialog.
 */
package com.syrovan.cirobluetoothcontrol2.dfu;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog1;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog2;
import com.syrovan.cirobluetoothcontrol2.FileTool;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;
import com.syrovan.cirobluetoothcontrol2.stubs.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** The offer rule of the C2145-family DFU check: only a descriptor version above the device's is offered. */
@RunWith(RobolectricTestRunner.class)
public class DfuUpdateManagerTest {
    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    /**
     * Fails the test after 20 seconds, pumping 50 ms at a time so posted work runs.
     */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.pump(50);
        }
    }

    private static int shown(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) n++;
        return n;
    }

    @Test
    public void onlyANewerVersionIsOfferedAndLaterDeletesTheOldPackage() throws Exception {
        UpdateServer.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        // Equal versions: once list is filled the descriptor has been read, and the extra pump
        // gives an offer time to appear if one were made.
        DfuUpdateManager same = new DfuUpdateManager(screen, device, "C1", 4);//the descriptor has 4
        same.checkUpdate(null);
        until(() -> same.list != null);
        Host.pump(200);
        assertEquals(0, shown(TipDialog1.class));

        // A package file from before, named for version 4, which cancel must delete.
        File old = new File(FileTool.GetBaseDir(screen), "C2145_V4.zip");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        new DfuUpdateManager(screen, device, "C1", 3).checkUpdate(null);
        until(() -> shown(TipDialog1.class) == 1);
        // Cancel is clicked on every TipDialog1 shown, which is one here.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof TipDialog1) d.findViewById(R.id.bt_tipdialog1cancel).performClick();
        assertFalse(old.exists());
        Host.pump(200);
        // After cancel neither the offer nor the follow-up dialog is showing.
        assertEquals(0, shown(TipDialog1.class) + shown(TipDialog2.class));
    }
}
