/*
 * Checks the rules under the controller screen without a radio. CAN notifications go in as local
 * AVAILABLE broadcasts cut into pieces, and the tests wait for the results the app builds from
 * them. Other tests run the hardware-version predicates of C2419Tool over all 256 values, and
 * build the reset screen straight from a group placed in the application's shared product list.
 * Only tests that need the controller build a rig, so tearDown closes it only when it is set.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.IntPredicate;

import static org.junit.Assert.*;

/** The rules the controller jobs rest on: frame assembly, grouping, per-hardware capabilities, reset defaults. */
@RunWith(RobolectricTestRunner.class)
public class C2419RulesTest {
    private ControllerRig rig;

    @After
    public void tearDown() {
        if (rig != null) rig.close();
    }

    /** Notifications as the radio may cut them: every piece of a frame in its own AVAILABLE broadcast. */
    private static void notify(byte[] frame, int... cuts) {
        // Each cut is the exclusive end offset of a piece, so cuts must rise and bytes past the
        // last cut are never sent. For cuts 7, 27, 46 on a 46-byte frame, the pieces are 7, 20 and
        // 19 bytes long.
        int from = 0;
        for (int to : cuts) {
            Intent i = new Intent("AVAILABLE").putExtra("EXTRA_DATA", Arrays.copyOfRange(frame, from, to));
            // The broadcasts are queued on the main looper, so the pieces reach the app, in order,
            // only when the test pumps it.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(i);
            from = to;
        }
    }

    /**
     * Fills only the six header bytes and leaves the payload zeroed. The two-byte big-endian
     * length counts the payload plus the bytes at offsets 4 and 5, so payload 40 gives length 42
     * (0x002A) and a 46-byte frame.
     */
    private static byte[] frame(int sub, int cmd, int payload) {
        byte[] b = new byte[6 + payload];
        b[0] = 0x14;
        b[1] = 0x41;
        b[2] = (byte) ((payload + 2) >> 8);
        b[3] = (byte) (payload + 2);
        b[4] = (byte) sub;
        b[5] = (byte) cmd;
        return b;
    }

    @Test
    public void framesAreReassembledByTheirTwoByteLength() {
        rig = new ControllerRig(true);
        C2419 c = rig.openReady();
        byte[] info = frame(0x10, 0x67, 40);                      // a C2411 light, 46 bytes
        info[6] = 9;
        info[7] = 2;
        info[9] = 4;
        System.arraycopy("Tail".getBytes(), 0, info, 10, 4);
        info[42] = 9;
        info[45] = 9;
        notify(new byte[]{0x41, 0x14, 0, 3}, 4);                  // not a frame start: dropped
        notify(info, 7, 27, 46);
        rig.until("the third group", () -> rig.group(9) != null);
        assertEquals("Tail", rig.group(9).DisplayName);
        assertEquals(0x09000009L, rig.group(9).C2419ProductInfo.get(0).id);

        byte[] ids = frame(0, 0x7B, 1 + 4 * 70);                  // 287 bytes: length 0x011B
        ids[6] = 70;
        // Byte 6 holds the count, and each id takes four bytes from offset 7 with its low byte at
        // 10 + 4i. So id i is i + 1, and the 70th id is 70.
        for (int i = 0; i < 70; i++) ids[10 + 4 * i] = (byte) (i + 1);
        int[] cuts = new int[15];
        for (int i = 0; i < 14; i++) cuts[i] = 20 * (i + 1);
        cuts[14] = ids.length;
        // Only the first 280 bytes go out, as fourteen 20-byte pieces, while the length field asks
        // for 287, so the frame must stay open.
        notify(Arrays.copyOf(ids, 280), Arrays.copyOf(cuts, 14));
        rig.pump(100);
        assertNotEquals(70, c.lightid.size());                     // incomplete: still waiting
        notify(Arrays.copyOfRange(ids, 280, 287), 7);
        rig.until("70 ids", () -> c.lightid.size() == 70);
        assertEquals(Long.valueOf(70), c.lightid.get(69));
    }

    @Test
    public void lightsAreGroupedByHardwareVersionAndABootloaderLightOnlyExplainsItself() {
        rig = new ControllerRig(true);
        FakeController fc = rig.controller;
        // The second argument is the key the groups are looked up by, as the assertions below
        // show: this light joins hardware 1, and the rejected one is hardware 8.
        fc.add(new FakeController.Light(0x01000004L, 1, 2, "C2402", 0));
        FakeController.Light boot = new FakeController.Light(0x09000005L, 9, 7, "BOOT", 2);
        boot.bootloader = true;
        fc.add(boot);
        fc.add(new FakeController.Light(0x08000006L, 8, 1, "Other", 0));   // not a light this app serves
        C2419 c = rig.open();
        // Five lights are expected: the three the controller starts with, plus the two added here
        // that the app serves. Hardware 8 is not counted.
        rig.untilListed(c, 5);
        Myaplication app = rig.app;
        assertEquals(3, app.mC2419ProductAllInfo.size());
        assertEquals(3, rig.group(1).C2419ProductInfo.size());
        assertEquals(1, rig.group(2).C2419ProductInfo.size());
        // The bootloader light's group takes the name C2411 instead of the name the light reports,
        // and its firmware version reads 0.
        assertEquals("C2411", rig.group(9).DisplayName);
        assertEquals(0, rig.group(9).C2419ProductInfo.get(0).FirmwareVersion);
        assertNull(rig.group(8));

        int row = app.mC2419ProductAllInfo.indexOf(rig.group(9));
        ListView lv = c.findViewById(R.id.lv_c2419products);
        // Tapping its row opens no light screen. The controller screen stays on top, and only a
        // result dialog with the bootloader tip appears.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        rig.pump(100);
        assertSame(c, rig.top());
        assertTrue(rig.dialog() instanceof ResultDialog);
        assertEquals(c.getString(R.string.isbootloadertip), ((TextView) rig.dialog().findViewById(R.id.ResultDialogTip)).getText().toString());
    }

    /**
     * Collects every hardware value from 0 to 255 that the rule accepts, sorted in a TreeSet so
     * that it compares equal to a set built by set().
     */
    private static Set<Integer> where(IntPredicate rule) {
        Set<Integer> s = new TreeSet<>();
        for (int hw = 0; hw < 256; hw++) if (rule.test(hw)) s.add(hw);
        return s;
    }

    private static Set<Integer> set(Integer... hw) {
        return new TreeSet<>(Arrays.asList(hw));
    }

    @Test
    public void eachHardwareVersionHasItsSectionsAndNames() {
        // Values 0, 8 and 12 to 254 are not products. Each predicate below is checked over the
        // full range, so a stray value anywhere fails the test.
        assertEquals(set(1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 255), where(C2419Tool::IsMyProduct));
        assertEquals(set(2, 3, 4, 7), where(C2419Tool::IsNeedRunColorSelect));
        assertEquals(set(2, 3, 4, 7), where(C2419Tool::IsCanAdjustTemperature));
        assertEquals(set(2, 3, 4, 7), where(hw -> !C2419Tool.IsHaveBrakeFunction(hw)));
        assertEquals(set(1, 5, 6, 9, 10, 11), where(C2419Tool::IsNeedTurnColorSelect));
        assertEquals(set(1, 2, 3, 4, 5, 6, 7, 9, 10, 11), where(C2419Tool::IsCanRunBreathe));
        assertEquals(set(1, 2, 3, 4, 5, 6, 7, 9, 10, 11), where(C2419Tool::IsHaveTurn));
        assertEquals(set(9, 10, 11), where(hw -> C2419Tool.GetBrakeAnimWay(hw) == 2));
        assertEquals(set(1, 2, 5, 6, 7, 9, 11), where(C2419Tool::IsLeftRightBIN));
        assertEquals(set(2, 3, 4, 7), where(hw -> C2419Tool.GetStartColor(hw) == 2 && C2419Tool.GetRunColor(hw) == 2));
        // The rename also depends on the second argument. With hardware 3, the value 5 renames
        // C2407 while 6 keeps the name; hardware 1 keeps its name.
        assertEquals("Vent Light Batwing", C2419Tool.IsNeedChangeName(3, 5, "C2407"));
        assertEquals("C2407", C2419Tool.IsNeedChangeName(3, 6, "C2407"));
        assertEquals("Quill Fairing Lights", C2419Tool.IsNeedChangeName(7, 6, "C2403"));
        assertEquals("C2402", C2419Tool.IsNeedChangeName(1, 1, "C2402"));
    }

    @Test
    public void theResetScreenListsEachTypesDefaults() {
        Myaplication app = Myaplication.getInstance();
        String[][] expected = {
                // hardware, run brightness, turn mode, turn colour, name
                {"1", "7", "2", "yellow", "C2402"},
                {"2", "20", "2", "yellow", "Quill Fairing Lights"},
                {"3", "20", "5", "yellow", "Vent Light Batwing"},
                {"9", "7", "1", "red", "C2411"},
        };
        for (String[] e : expected) {
            C2419OneProductInfo g = new C2419OneProductInfo();
            g.HardwareVersion = Integer.parseInt(e[0]);
            // The application object outlives each iteration, so the list is emptied before each
            // group is put at index 0 and selected.
            app.mC2419ProductAllInfo.clear();
            app.mC2419ProductAllInfo.add(g);
            app.witchproduct = 0;
            ActivityController<C2419LightReset> screen = Robolectric.buildActivity(C2419LightReset.class).setup();
            C2419LightReset r = screen.get();
            LinearLayout lines = r.findViewById(R.id.ll_group);
            String colour = r.getString(e[3].equals("red") ? R.string.red : R.string.yellow);
            // The screen has eight lines. The run brightness value follows its tip with no space;
            // the other values follow after one space.
            assertEquals(8, lines.getChildCount());
            assertEquals(r.getString(R.string.resetrunbrightnesstip) + e[1], line(lines, 2));
            assertEquals(r.getString(R.string.resetturnmodetip) + " " + e[2], line(lines, 3));
            assertEquals(r.getString(R.string.resetturncolortip) + " " + colour, line(lines, 4));
            assertEquals(r.getString(R.string.resetdevicenametip) + " " + e[4], line(lines, 7));
            // Each screen is taken down before the next type is set up on the same application
            // state.
            screen.pause().stop().destroy();
        }
    }

    private static String line(LinearLayout lines, int n) {
        return ((TextView) lines.getChildAt(n)).getText().toString();
    }
}
