/*
 * Runs the firmware updates of the controller and of its lights against a local update server,
 * which is started before each rig and stopped after it. Offers arrive as TipDialog1 and progress
 * as TipDialog2, each found as the newest showing dialog of its type. Assertions rest on what the
 * rig's controller reports or records, such as its firmware version and the bytes written under
 * each light id. The server's hold latch lets a test stop a download midway, and the controller's
 * garblePages count makes it refuse pages.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog1;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog2;
import com.syrovan.cirobluetoothcontrol2.FileTool;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;


import static org.junit.Assert.*;

/**
 * The controller's Nordic DFU (job 29) and its lights' AT32 IAP (job 31) against the stand-in update server, whose
 * descriptor has the controller at 7 (the stand-in runs 6) and C2402 at 4 (its two lights run 3; C2403 runs 4). The
 * descriptor names the files with an escaped character (C2419%5FV7.zip), saved under the decoded name.
 */
@RunWith(RobolectricTestRunner.class)
public class C2419UpdateTest {
    /**
     * These are the ids of group 1's two lights, the keys under which the controller records the
     * image written to each light.
     */
    private static final long LEFT = 0x01000001L, RIGHT = 0x01000002L;
    private ControllerRig rig;

    @Before
    public void setUp() throws Exception {
        UpdateServer.start();
        rig = new ControllerRig(true);
    }

    @After
    public void tearDown() {
        rig.close();
        UpdateServer.stop();
    }

    /**
     * Scans from the newest shown dialog backwards, so an older dialog that is no longer showing
     * is skipped. Returns null when none of the type is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        return null;
    }

    private void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        rig.pump(50);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Reads the file as the server holds it, from a directory under the basedir system property.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("basedir"), "stubs/updates/firmware.example/lights/C2419", name));
    }

    @Test
    public void theControllerOffersItsUpdateAndNordicDfuWritesIt() throws Exception {
        C2419 c = rig.open();
        rig.until("the controller's offer", () -> shown(TipDialog1.class) != null);
        String info = text(shown(TipDialog1.class).findViewById(R.id.et_dfuinfo));
        // The offer text must start with the firmware label followed by the offered 7 on its own
        // line.
        assertTrue(info, info.startsWith(c.getString(R.string.firmwaveversion) + "7\n"));
        tap(shown(TipDialog1.class), R.id.bt_tipdialog1ok);
        TipDialog2 progress = shown(TipDialog2.class);
        // The end of the update is marked by the progress dialog's button changing to Ok.
        rig.until("the update's end", () -> text(progress.bt_tipdialog2).equals(c.getString(R.string.Ok)));
        assertEquals(c.getString(R.string.updatefinish), text(progress.tv_tipdialog2tip));
        assertEquals(7, rig.controller.getFirmwareVersion());//the image's version, now advertised and reported
        tap(progress, R.id.bt_tipdialog2);
        assertNotNull(shown(ResultDialog.class));
    }

    /** Cancel while the package is still coming: the download stops, no update starts and the screen closes. */
    @Test
    public void cancellingTheDownloadStopsItAndStartsNoUpdate() throws Exception {
        C2419 c = rig.open();
        rig.until("the controller's offer", () -> shown(TipDialog1.class) != null);
        // The latch holds the download inside the server, so Cancel is tapped while bytes are
        // still arriving. The finally block releases the server even if a tap fails.
        UpdateServer.hold = new CountDownLatch(1);
        try {
            tap(shown(TipDialog1.class), R.id.bt_tipdialog1ok);
            tap(shown(TipDialog2.class), R.id.bt_tipdialog2);//Cancel
        } finally {
            UpdateServer.hold.countDown();
            UpdateServer.hold = null;
        }
        assertTrue(c.isFinishing());
        rig.pump(3000);
        File saved = new File(FileTool.GetBaseDir(rig.context), "C2419_V7.zip");
        // The file saved under the decoded name is shorter than the served one, so the download
        // did stop, and the controller still runs 6.
        assertTrue(saved.length() < served("C2419_V7.zip").length);
        assertEquals(6, rig.controller.getFirmwareVersion());
    }

    /** Taps the update button of the group of hardware version hw. */
    private void update(C2419 c, int hw) {
        // Finds the group's row by hardware version, builds its view, taps its update button and
        // confirms the offer.
        ListView lv = c.findViewById(R.id.lv_c2419products);
        lv.getAdapter().getView(C2419Tool.GetProductPosition(rig.app.mC2419ProductAllInfo, hw), null, lv)
                .findViewById(R.id.bt_c2419update).performClick();
        rig.pump(50);
        tap(shown(TipDialog1.class), R.id.bt_tipdialog1ok);
    }

    /** The image as the pages carry it: the file, then 0xFF up to the end of its last 2048-byte page. */
    private static byte[] paged(byte[] file) {
        // Rounds the length up to whole 2048-byte pages. For example, 5000 bytes give (5000 +
        // 2047) / 2048 = 3 pages, so 6144 bytes, with 1144 bytes of 0xFF. A 4096-byte file stays
        // as it is.
        byte[] b = Arrays.copyOf(file, (file.length + 2047) / 2048 * 2048);
        Arrays.fill(b, file.length, b.length, (byte) 0xFF);
        return b;
    }

    @Test
    public void aGroupOfOlderLightsIsWrittenPageByPageOneLightAfterTheOther() throws Exception {
        File old = new File(FileTool.GetBaseDir(rig.context), "C2419_V7.zip");
        old.getParentFile().mkdirs();
        // A three-byte file already sits under the package's name; declining the offer must delete
        // it.
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        C2419 c = rig.openReady();
        rig.until("the controller's offer", () -> shown(TipDialog1.class) != null);
        tap(shown(TipDialog1.class), R.id.bt_tipdialog1cancel);//Later
        assertFalse(old.exists());
        rig.until("the update info", () -> rig.group(1).ishaveupdate);
        ListView lv = c.findViewById(R.id.lv_c2419products);
        int other = C2419Tool.GetProductPosition(rig.app.mC2419ProductAllInfo, 2);
        // The C2403 group already runs 4, so its update button stays hidden.
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(other, null, lv).findViewById(R.id.bt_c2419update).getVisibility());

        update(c, 1);
        // Dialogs are counted now so that only those shown during the update are checked for a new
        // offer.
        int before = ShadowDialog.getShownDialogs().size();
        TipDialog2 first = shown(TipDialog2.class);
        // Each light gets its own progress dialog, so the finish must show on a TipDialog2 other
        // than the first.
        rig.until("the last light", () -> shown(TipDialog2.class) != null && shown(TipDialog2.class) != first
                && text(shown(TipDialog2.class).tv_tipdialog2tip).equals(c.getString(R.string.updatefinish)));
        TipDialog2 last = shown(TipDialog2.class);
        assertFalse(first.isShowing());
        assertEquals(100, last.pb_tipdialog2.getProgress());
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
            assertFalse("the next light follows without asking", d instanceof TipDialog1);
        // Each light receives its own file, padded to whole pages.
        assertArrayEquals(paged(served("C2402_V4L.bin")), rig.controller.flashed.get(LEFT));
        assertArrayEquals(paged(served("C2402_V4R.bin")), rig.controller.flashed.get(RIGHT));

        tap(last, R.id.bt_tipdialog2);
        // Closing the progress dialog starts a rescan; both lights then report 4 and the group
        // loses its update flag.
        rig.until("the lights searched again", () -> !c.scanflag && rig.lights() == 3);
        assertFalse(rig.group(1).ishaveupdate);
        for (C2419ProductData light : rig.group(1).C2419ProductInfo) assertEquals(4, light.FirmwareVersion);
    }

    /** A download address that is no URL closes the download dialog, as a failed download does. */
    @Test
    public void aMalformedDownloadAddressClosesTheDownload() {
        C2419 c = rig.openReady();
        rig.until("the update info", () -> rig.group(1).ishaveupdate);
        // Every entry gets an address whose scheme no URL parser accepts.
        for (XmlInfoData info : rig.app.C2419ProductUpdateInfo) info.filepath = "htp:/firmware.example/" + info.filename;
        update(c, 1);
        rig.until("the download dialog to close", () -> shown(TipDialog2.class) == null);
        assertFalse(rig.controller.flashed.containsKey(LEFT));
    }

    @Test
    public void aRefusedPageStartsTheLightOverAndThreeRefusalsEndInUpdateFail() {
        C2419 c = rig.openReady();
        rig.until("the update info", () -> rig.group(1).ishaveupdate);
        // With one garbled page, the controller refuses it and the count drops to 0, yet the left
        // light must still end up fully written.
        rig.controller.garblePages = 1;
        update(c, 1);
        rig.until("the left light", () -> rig.controller.flashed.containsKey(LEFT));
        assertEquals("its garbled page was refused and the light written again", 0, rig.controller.garblePages);

        // Now every page is refused. The update must fail before the right light starts, and the
        // rescan leaves the update flag set.
        rig.controller.garblePages = Integer.MAX_VALUE;
        rig.until("the failure", () -> shown(TipDialog2.class) != null
                && text(shown(TipDialog2.class).tv_tipdialog2tip).equals(c.getString(R.string.updatefail)));
        assertFalse(rig.controller.flashed.containsKey(RIGHT));
        tap(shown(TipDialog2.class), R.id.bt_tipdialog2);
        rig.until("the lights searched again", () -> !c.scanflag && rig.lights() == 3);
        assertTrue(rig.group(1).ishaveupdate);
    }
}
