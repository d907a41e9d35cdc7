package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog1;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog2;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.dfu.DfuService2;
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

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: after the state reply a newer descriptor offers the update, which is downloaded and handed to Nordic DFU. */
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
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        return null;
    }

    /** The next service the app started, if it is Nordic DFU's. */
    private Intent startedDfu() {
        Intent i;
        while ((i = shadowOf(rig.context).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(DfuService2.class.getName())) return i;
        return null;
    }

    /** A progress report as the DFU library broadcasts it. */
    private void report(String address, int progress) {
        LocalBroadcastManager.getInstance(rig.context).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address).putExtra(DfuBaseService.EXTRA_DATA, progress));
        rig.pump(50);
    }

    @Test
    public void aNewerFirmwareIsOfferedDownloadedAndHandedToNordicDfu() throws Exception {
        FakeLight light = rig.light(1, "C2145", "1234", true);//PCB version 3; the descriptor has 4
        C2145 screen = rig.openReady(light);
        String address = rig.app.WillConnectDevice.devicemac;
        rig.until("the update offer", () -> shown(TipDialog1.class) != null);
        TipDialog1 offer = shown(TipDialog1.class);
        String info = ((TextView) offer.findViewById(R.id.et_dfuinfo)).getText().toString();
        assertEquals(screen.getString(R.string.firmwaveversion) + "4\n" + screen.getString(R.string.firmwaveupdatedate)
                + "2025-03-12\n\n1. Smoother sequential turn signal\n\n2. Brake flash keeps its timing after a power cut\n\n", info);

        rig.tap(offer, R.id.bt_tipdialog1ok);
        TipDialog2 progress = shown(TipDialog2.class);
        Intent[] dfu = new Intent[1];
        rig.until("DFU to start", () -> (dfu[0] = startedDfu()) != null);
        assertEquals(address, dfu[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        File zip = new File(dfu[0].getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/updates/updates.example/CiroLight/C1/C2145_V4.zip")),
                Files.readAllBytes(zip.toPath()));
        assertEquals(screen.getString(R.string.Dowloadfinish), progress.tv_tipdialog2tip.getText().toString());

        report(address, 40);
        assertEquals(40, progress.pb_tipdialog2.getProgress());
        assertEquals(screen.getString(R.string.updating) + "40%", progress.tv_tipdialog2tip.getText().toString());
        report(address, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals(screen.getString(R.string.updatefinish), progress.tv_tipdialog2tip.getText().toString());
        assertEquals(screen.getString(R.string.Ok), progress.bt_tipdialog2.getText().toString());
        assertTrue(progress.bt_tipdialog2.isEnabled());

        rig.tap(progress, R.id.bt_tipdialog2);
        ResultDialog result = shown(ResultDialog.class);
        assertNotNull(result);
        assertFalse(progress.isShowing());
    }
}
