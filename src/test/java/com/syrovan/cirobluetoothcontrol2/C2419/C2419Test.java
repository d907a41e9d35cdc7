/*
 * Drives the controller screen end to end through a rig that launches the app with a controller in
 * range. It covers pairing by password when the phone is not bound, the light list built by the
 * CAN scan and rebuilt by Search, and id replies fed as AVAILABLE broadcasts or handed straight to
 * doit. It also covers leaving before the connection starts and the hidden accelerometer readout.
 * Every test builds a rig, so tearDown closes it without a null check.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog10;
import com.syrovan.cirobluetoothcontrol2.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The controller screen: pairing and state (job 28), the lights behind it (job 30), the level test (job 32). */
@RunWith(RobolectricTestRunner.class)
public class C2419Test {
    private ControllerRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void anUnboundPhonePairsWithThePasswordAndReadsTheControllerState() {
        rig = new ControllerRig(false);
        C2419 c = rig.open();
        rig.answer(PasswordDialog.class, "1234", R.id.bt_dialog1ok);
        // Pairing counts as finished once the password has been read back from the controller into
        // the shared application info.
        rig.until("the password read back", () -> "1234".equals(rig.app.mC2419ControllerInfo.PareingPassword));
        assertTrue(rig.controller.boundPhones.contains(Tool.GetDeivceID(rig.context)));
        C2419ControllerInfo info = rig.app.mC2419ControllerInfo;
        assertEquals("COMMANDER", info.BluetoothName);
        assertEquals(1, info.HarewareVerion);
        assertEquals(6, info.FirewareVerion);
        assertEquals(12.8f, info.CurrentBatteryVolt, 0.01f);
        assertEquals(100, info.BrakeThreasholdVolt);
        assertEquals(5, info.AccSensitivity);
        assertFalse(info.AccSwitch);
        assertEquals(2, info.AccBrakeTime);
        // The connecting dialog must be closed once the state has been read.
        assertFalse(c.ConnectingDialog.isShowing());
    }

    @Test
    public void theLightsAreListedByTypeAndSearchAgainFindsThemAgain() {
        rig = new ControllerRig(true);
        C2419 c = rig.openReady();
        ListView lv = c.findViewById(R.id.lv_c2419products);
        // The second pass shows that Search empties the group list at once, then relists the same
        // two rows with the same counts.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(2, lv.getAdapter().getCount());
            row(lv, 0, "C2402", "2", R.mipmap.c2402);
            row(lv, 1, "Quill Fairing Lights", "1", R.mipmap.c2403);
            c.SearchForDevicesClick(null);
            assertEquals(0, rig.app.mC2419ProductAllInfo.size());
            rig.untilListed(c, 3);
        }
        assertEquals(View.INVISIBLE, c.findViewById(R.id.tv_c2419scantip).getVisibility());
    }

    /** A frame from the controller, delivered as the service delivers a notification. */
    private void receive(int... frame) {
        // Bytes are written as ints and truncated, so values above 0x7F need no casts.
        byte[] b = new byte[frame.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) frame[i];
        LocalBroadcastManager.getInstance(rig.context).sendBroadcast(new Intent("AVAILABLE").putExtra("EXTRA_DATA", b));
    }

    @Test
    public void aLightsSimpleIdReplyAddsItsIdToTheCandidates() {
        rig = new ControllerRig(true);
        C2419 c = rig.openReady();
        assertEquals(3, c.lightid.size());
        // Bytes 8 to 11 form the id big-endian: 03 00 00 04 gives 0x03000004. Both frames are
        // queued before the looper runs, and each must add its own id while the three scanned ids
        // stay.
        receive(0x14, 0x41, 0x00, 0x08, 0x00, 0x66, 0x00, 0x00, 0x03, 0x00, 0x00, 0x04);
        receive(0x14, 0x41, 0x00, 0x08, 0x00, 0x66, 0x00, 0x00, 0x03, 0x00, 0x00, 0x05);//before the first is parsed
        rig.pump(100);
        assertEquals(5, c.lightid.size());
        assertTrue(c.lightid.contains(0x03000004L));
        assertTrue(c.lightid.contains(0x03000005L));
        assertTrue(c.lightid.contains(0x01000001L));
    }

    @Test
    public void aLateCandidateListDuringTheLightRequestsLeavesTheScanToListEveryLight() throws Exception {
        rig = new ControllerRig(true);
        C2419 c = rig.openReady();
        c.SearchForDevicesClick(null);
        // replies are handled in small steps until the scan thread has moved past the first light
        long end = System.currentTimeMillis() + 20000;
        // The scan runs on its own thread, so the main looper is idled in small steps against real
        // time, for at most 20 seconds. The loop stops once the fields it reads show the thread
        // past its first light.
        while (!(c.scanstate == 1 && c.sendindex >= 1 && c.scanstep != 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        assertTrue(c.sendindex >= 1);
        // an earlier request's reply, from before the other lights had joined the bus (one id), parsed
        // as the receiver hands a whole frame to the app
        c.doit(new int[]{0x14, 0x41, 0x00, 0x07, 0x00, 0x7B, 0x01, 0x01, 0x00, 0x00, 0x01}, 11);
        rig.untilListed(c, 3);
        assertEquals(3, c.lightid.size());
    }

    @Test
    public void leavingBeforeTheConnectionStartsConnectsNothing() {
        rig = new ControllerRig(true);
        C2419 c = rig.open();
        // Back is pressed straight after the tap, before the connection starts. A second of
        // pumping lets any delayed step run before the checks.
        c.onBackPressed();
        rig.pump(1000);
        assertTrue(c.isDestroyed());
        assertFalse(rig.controller.isConnected());
        assertNull(c.ConnectingDialog);
        assertFalse(rig.dialog() instanceof Dialog10);
    }

    /**
     * Checks one row: the name, the light count, the 1-based index, the image resource, and that
     * the update button is hidden.
     */
    private static void row(ListView lv, int n, String name, String count, int image) {
        View v = lv.getAdapter().getView(n, null, lv);
        assertEquals(name, ((TextView) v.findViewById(R.id.tv_productname)).getText().toString());
        assertEquals(count, ((TextView) v.findViewById(R.id.tv_lightnumber)).getText().toString());
        assertEquals("" + (n + 1), ((TextView) v.findViewById(R.id.tv_productindex)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) v.findViewById(R.id.iv_productimage)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.bt_c2419update).getVisibility());
    }

    @Test
    public void threeTapsOnTheHiddenLabelShowTheAccelerometer() {
        rig = new ControllerRig(true);
        C2419 c = rig.openReady();
        TextView value = c.findViewById(R.id.tv_accvalue);
        View hidden = c.findViewById(R.id.tv_testacc);
        hidden.performClick();
        hidden.performClick();
        // After 300 ms two taps still show nothing; the third tap brings the reading.
        rig.pump(300);
        assertEquals("", value.getText().toString());
        hidden.performClick();
        rig.until("the reading", () -> value.getText().length() > 0);
        assertEquals("x=12     y=-20     z=1010", value.getText().toString());
        // A near-level reading (x 12, y -20, z 1010) shows in green. After x becomes 200, three
        // more taps show the reading again, in red.
        assertEquals(Color.GREEN, value.getCurrentTextColor());
        rig.controller.accel = new int[]{200, 0, 1000};   // tilted
        for (int i = 0; i < 3; i++) hidden.performClick();
        rig.until("the tilted reading", () -> value.getText().toString().startsWith("x=200"));
        assertEquals(Color.RED, value.getCurrentTextColor());
    }
}
