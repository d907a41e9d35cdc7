/*
 * Runs the firmware update path on the C2145 screen against a local update server. It covers the
 * offer dialog, the download, the DFU write to the fake light, and two early stops: cancel during
 * the download and a lost link. The server is started before the rig and stopped after it closes.
 * Each test opens a product 1 light and waits for the offer before going on. Dialogs are found
 * through Robolectric's record of shown dialogs.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog1;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog2;
import com.syrovan.cirobluetoothcontrol2.FileTool;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;
import com.syrovan.cirobluetoothcontrol2.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;

/**
 * Job 27: after the state reply a newer descriptor offers the update, which is downloaded and written by Nordic DFU. The
 * descriptor names the package with an escaped character (C2145%5FV4.zip), saved under the decoded name.
 */
@RunWith(RobolectricTestRunner.class)
public class LightDfuTest {
    private LightRig rig;

    @Before
    public void setUp() throws Exception {
        UpdateServer.start();
        rig = new LightRig();
    }

    @After
    public void tearDown() {
        rig.close();
        UpdateServer.stop();
    }

    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and only among dialogs still showing, so an earlier dismissed one
        // is skipped; returns null when none matches.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        return null;
    }

    @Test
    public void aNewerFirmwareIsOfferedDownloadedAndWrittenByNordicDfu() throws Exception {
        FakeLight light = rig.light(1, "C2145", "1234", true);//PCB version 3; the descriptor has 4
        C2145 screen = rig.openReady(light);
        rig.until("the update offer", () -> shown(TipDialog1.class) != null);
        TipDialog1 offer = shown(TipDialog1.class);
        String info = ((TextView) offer.findViewById(R.id.et_dfuinfo)).getText().toString();
        // The offer lists version, date and each release note, each followed by a blank line.
        assertEquals(screen.getString(R.string.firmwaveversion) + "4\n" + screen.getString(R.string.firmwaveupdatedate)
                + "2025-03-12\n\n1. Smoother sequential turn signal\n\n2. Brake flash keeps its timing after a power cut\n\n", info);

        rig.tap(offer, R.id.bt_tipdialog1ok);
        TipDialog2 progress = shown(TipDialog2.class);
        // A one-element array lets the lambda set it; it records whether any poll saw the progress
        // text start with the updating message.
        boolean[] moved = new boolean[1];
        rig.until("the update's end", () -> {
            moved[0] |= progress.tv_tipdialog2tip.getText().toString().startsWith(screen.getString(R.string.updating));
            // The button turning to OK marks the end, whether the update finished or failed.
            return progress.bt_tipdialog2.getText().toString().equals(screen.getString(R.string.Ok));
        });
        assertEquals(screen.getString(R.string.updatefinish), progress.tv_tipdialog2tip.getText().toString());
        assertTrue(moved[0]);
        assertEquals(4, light.getFirmwareVersion());//the image's version, now advertised and reported

        // OK on the finished progress dialog closes it and brings up the result dialog.
        rig.tap(progress, R.id.bt_tipdialog2);
        ResultDialog result = shown(ResultDialog.class);
        assertNotNull(result);
        assertFalse(progress.isShowing());
    }

    /** Cancel while the package is still coming: the download stops, no update starts and the screen closes. */
    @Test
    public void cancellingTheDownloadStopsItAndStartsNoUpdate() throws Exception {
        FakeLight light = rig.light(1, "C2145", "1234", true);
        C2145 screen = rig.openReady(light);
        int version = light.getFirmwareVersion();
        rig.until("the update offer", () -> shown(TipDialog1.class) != null);
        // The latch holds back the server's reply so Cancel is tapped while the package is still
        // arriving. It is released in finally, so the server is not left waiting even if a tap
        // throws.
        UpdateServer.hold = new CountDownLatch(1);
        try {
            rig.tap(shown(TipDialog1.class), R.id.bt_tipdialog1ok);
            rig.tap(shown(TipDialog2.class), R.id.bt_tipdialog2);//Cancel
        } finally {
            UpdateServer.hold.countDown();
            UpdateServer.hold = null;
        }
        assertTrue(screen.isFinishing());
        // Time for the stopped download to settle and for any update to have begun.
        rig.pump(3000);
        long served = Files.size(Paths.get(System.getProperty("basedir"), "stubs/updates/updates.example/CiroLight/C1/C2145_V4.zip"));
        // A local file shorter than the served one shows the download stopped partway; the version
        // check shows no update ran.
        assertTrue(new File(FileTool.GetBaseDir(rig.context), "C2145_V4.zip").length() < served);
        assertEquals(version, light.getFirmwareVersion());
    }

    /** A link lost mid-update: the library's error shows, and OK leaves the screen. */
    @Test
    public void aLostLinkShowsTheErrorAndOkLeavesTheScreen() throws Exception {
        FakeLight light = rig.light(1, "C2145", "1234", true);
        C2145 screen = rig.openReady(light);
        rig.until("the update offer", () -> shown(TipDialog1.class) != null);
        rig.tap(shown(TipDialog1.class), R.id.bt_tipdialog1ok);
        TipDialog2 progress = shown(TipDialog2.class);
        // Waiting for the button to grey marks the write as under way before the link is dropped.
        rig.until("DFU to start", () -> !progress.bt_tipdialog2.isEnabled());   // locked from its start to its end
        light.dropLink();
        rig.until("the error", () -> progress.bt_tipdialog2.getText().toString().equals(screen.getString(R.string.Ok)));
        // The button reads OK but the text is not the finished message, so the failure ended the
        // update.
        assertNotEquals(screen.getString(R.string.updatefinish), progress.tv_tipdialog2tip.getText().toString());
        rig.tap(progress, R.id.bt_tipdialog2);
        assertTrue(screen.isFinishing());
    }
}

