/*
 * Checks the rules the C2145 screen applies, driving the real app under Robolectric. The password
 * test uses a bare activity. The other tests build a LightRig and open a light from the main list.
 * They then either read which controls are enabled or feed hand-built state records through the
 * same local broadcast the app listens on. The rig field is set per test and closed afterwards;
 * visit and record both need it set.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syrovan.cirobluetoothcontrol2.C2145.LightRig.text;
import static org.junit.Assert.*;

/** The rules the C2145 jobs rest on: password check, per-product capabilities, state records by length, bit-packed spinners. */
@RunWith(RobolectricTestRunner.class)
public class C2145RulesTest {
    private LightRig rig;

    @After
    public void stop() {
        // Null when the test never built a rig, as the password test uses only a plain activity.
        if (rig != null) rig.close();
    }

    /** Result of pressing OK on a PasswordDialog holding stored with typed entered; null when it stays open. */
    private static Boolean passwordOk(Activity a, String stored, String entered) {
        PasswordDialog d = new PasswordDialog(a, stored, "");
        List<Boolean> back = new ArrayList<>();
        // The listener is called only when the dialog accepts, so an empty list after the click
        // means the entry was refused and the dialog stayed open.
        d.SetOnDialog1SelectResultBackListenter((ok, text) -> back.add(ok));
        d.show();
        ((TextView) d.findViewById(R.id.et_dialogeditText)).setText(entered);
        d.findViewById(R.id.bt_dialog1ok).performClick();
        return back.isEmpty() ? null : back.get(0);
    }

    @Test
    public void passwordDialogAcceptsOnlyTheStoredPasswordOrAnythingWhenNoneIsStored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // While a password is stored, a wrong digit and an empty entry are both refused; an empty
        // stored password lets any entry through.
        assertNull(passwordOk(a, "2468", "2469"));
        assertNull(passwordOk(a, "2468", ""));
        assertEquals(Boolean.TRUE, passwordOk(a, "2468", "2468"));
        assertEquals(Boolean.TRUE, passwordOk(a, "", "anything"));
    }

    private C2145 visit(int product) {
        // Another light can only be opened from the main list, so a C2145 screen left from the
        // previous visit is backed out of first and the list is awaited.
        if (rig.top() instanceof C2145) {
            rig.top().onBackPressed();
            rig.until("the main list", () -> rig.top() instanceof MainActivity);
        }
        // Each call adds a new light at the next address, bound to this phone with password 1234.
        return rig.openReady(rig.light(product, "Light " + product, "1234", true));
    }

    private static boolean[] enabled(C2145 c, int... ids) {
        boolean[] on = new boolean[ids.length];
        // Entries follow the order of ids, so each expected array below lines up with the seven
        // controls in that order.
        for (int i = 0; i < ids.length; i++) on[i] = c.findViewById(ids[i]).isEnabled();
        return on;
    }

    @Test
    public void toolsProductRulesEnableOrGreyTheControls() {
        rig = new LightRig();
        int[] ids = {R.id.sp_c2145workmode, R.id.cb_c2145turnflash, R.id.sp_c2145turncolor, R.id.sp_c2145startanimcolor,
                R.id.sb_c2145runbrightness, R.id.sw_c2145currentprotect, R.id.sw_c2145runanim};
        // 12: no turn, one colour, fixed brightness, over-current protection, no run animation
        assertArrayEquals(new boolean[]{false, false, false, false, false, true, false}, enabled(visit(12), ids));
        // 13 (like C2237): turn colour but no start colour
        assertArrayEquals(new boolean[]{true, true, true, false, true, false, true}, enabled(visit(13), ids));
        // 10: turn without flash
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, false}, enabled(visit(10), ids));
    }

    /** A state record of total length n: 14 41 LEN 00 01 20, then the fields from [6]. */
    private void record(int n, int... fields) {
        // Byte 3 and any field position past the given fields stay zero; fields beyond n are
        // dropped, so a short record simply lacks the later values.
        byte[] b = new byte[n];
        b[0] = 0x14;
        b[1] = 0x41;
        // The length byte counts everything after the first three bytes, e.g. 14 for a 17-byte
        // record.
        b[2] = (byte) (n - 3);
        b[4] = 1;
        b[5] = 0x20;
        for (int i = 0; i < fields.length && 6 + i < n; i++) b[6 + i] = (byte) fields[i];
        // Sent in pieces of at most 20 bytes, e.g. a 52-byte record goes as 20, 20 and 12, so
        // reading it back checks that the screen joins the chunks.
        for (int i = 0; i < n; i += 20) {
            Intent chunk = new Intent("AVAILABLE").putExtra("EXTRA_DATA", Arrays.copyOfRange(b, i, Math.min(n, i + 20)));
            LocalBroadcastManager.getInstance(rig.context).sendBroadcast(chunk);
        }
        // Gives the main looper time to deliver the broadcasts before the test polls the screen.
        rig.pump(300);
    }

    private static int count(C2145 c, int spinner) {
        return ((Spinner) c.findViewById(spinner)).getAdapter().getCount();
    }

    @Test
    public void stateRecordIsReadAsFarAsItsLengthGoes() {
        rig = new LightRig();
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        l.voltage = 130;
        C2145 c = rig.openReady(l);
        //        pcb volt    anim mode flash int burst dly spd brake bri  counts
        int[] f = {7, 0, 0x82, 5, 0x43, 2, 4, 0x82, 3, 6, 1, 9, 0x59, 0x42};
        record(17, f);
        rig.until("the 17-byte record", () -> text(c, R.id.tv_productversion).equals("7"));
        assertEquals(5, ((Spinner) c.findViewById(R.id.sp_c2145startanim)).getSelectedItemPosition());
        assertFalse(c.findViewById(R.id.sb_c2145runbrightness).isEnabled());

        record(18, f);
        rig.until("brightness from the 18-byte record", () -> text(c, R.id.tv_c2145runbrightnessvalue).equals("9"));
        assertTrue(c.findViewById(R.id.sb_c2145runbrightness).isEnabled());
        // Without the count bytes the start animation list keeps 11 entries.
        assertEquals(11, count(c, R.id.sp_c2145startanim));

        record(20, f);
        // Each count byte holds two counts in its halves: 0x59 gives 5 start animations and 9 work
        // modes, and 0x42 gives 4 brake animation modes and 2 burst modes.
        rig.until("counts from the 20-byte record", () -> count(c, R.id.sp_c2145startanim) == 5);
        assertEquals(9, count(c, R.id.sp_c2145workmode));
        assertEquals(4, count(c, R.id.sp_c2145brakeanimmode));
        assertEquals(2, count(c, R.id.sp_c2145burstmode));

        // Padded with zeros to 46 fields, which fill bytes 6 to 51 of the 52-byte record.
        int[] full = Arrays.copyOf(f, 46);
        //              start turn runN flags  run   dly int n   group...
        int[] tail = {6, 9, 4, 0, 0xC2, 4, 1, 2, 3, 1};
        // The tail starts at field 14. Run count 4 gives a run list of 4+2 entries, and run byte
        // 0xC2 selects position 3. Group length 2 with members 3 and 1 shows as "3  1".
        System.arraycopy(tail, 0, full, 14, tail.length);
        full[42] = 7;
        full[43] = 0;
        full[44] = 2;
        // Fields 42 to 45 feed brake flash, run speed and run brightness; raw speed 2 is shown as
        // 8.
        full[45] = 9;
        record(52, full);
        rig.until("the 52-byte record", () -> text(c, R.id.tv_c2145runanimgroupvalue).equals("3  1"));
        assertEquals(6, count(c, R.id.sp_c2145startanim));
        assertEquals(4 + 2, count(c, R.id.sp_c2145runanim));
        assertEquals(3, ((Spinner) c.findViewById(R.id.sp_c2145runanim)).getSelectedItemPosition());
        assertEquals("7", text(c, R.id.tv_c2145brakeflashvalue));
        assertEquals("8", text(c, R.id.tv_c2145runanimspeedvalue));
        assertEquals("9", text(c, R.id.tv_c2145runanimbrivalue));
    }

    @Test
    public void turnColourRebuildsTheModeListAndClampsForC2237Products() {
        rig = new LightRig();
        FakeLight l = rig.light(13, "Latitude", "1234", true);
        C2145 c = rig.openReady(l);
        // Product 13 starts on the yellow turn colour with 6 work modes; red offers 9.
        assertEquals(6, count(c, R.id.sp_c2145workmode));
        rig.pick(c, R.id.sp_c2145turncolor, 0);
        // Red clears the yellow bit 0x40, leaving mode 2.
        rig.until("red, mode 2", () -> l.workMode == 0x02);
        assertEquals(9, count(c, R.id.sp_c2145workmode));
        // Position 7 is mode 8, one more than the position.
        rig.pick(c, R.id.sp_c2145workmode, 7);
        rig.until("red, mode 8", () -> l.workMode == 0x08);
        rig.pick(c, R.id.sp_c2145turncolor, 1);
        // Mode 8 lies beyond the 6 yellow modes, so switching to yellow falls back to mode 2 with
        // the yellow bit: 0x40 | 0x02 = 0x42.
        rig.until("yellow clamps mode 8 to 2", () -> l.workMode == 0x42);
        assertEquals(6, count(c, R.id.sp_c2145workmode));
        c.findViewById(R.id.cb_c2145turnflash).performClick();
        // The flash box adds 0x80, giving 0xC2.
        rig.until("flash bit", () -> l.workMode == 0xC2);
    }
}
