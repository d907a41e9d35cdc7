/*
 * Checks live status on the C2145 screen. The voltage follows the light's reported value, a
 * controller product shows a tip that can be silenced, and a repeated over-current report brings
 * one warning. One rig holds a product 1 light and then a product 12 controller, opened in turn
 * from the main list.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.syrovan.cirobluetoothcontrol2.C2145.LightRig.text;
import static org.junit.Assert.*;

/** Job 11: live status (voltage, over-current report) and the controller tip. */
@RunWith(RobolectricTestRunner.class)
public class C2145StatusTest {
    @Rule
    public final LightRig rig = new LightRig();

    @Test
    public void voltageFollowsTheLightAndAControllerWarnsOfOverCurrentOnce() {
        FakeLight light = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(light);
        assertEquals("12.5V", text(c, R.id.tv_c2145voltagevalue));
        // Voltage is in tenths of a volt: 131 shows as 13.1V.
        light.voltage = 131;
        rig.until("the new voltage", () -> text(c, R.id.tv_c2145voltagevalue).equals("13.1V"));
        c.onBackPressed();
        rig.until("the main list", () -> rig.top() instanceof MainActivity);

        // product 12 is a controller, and a product 1 light was used before: the tip shows once
        FakeLight seat = rig.light(12, "Under-Seat", "0000", true);
        C2145 s = rig.openReady(seat);
        rig.until("the controller tip", () -> rig.dialog() instanceof ControllerTip);
        Dialog tip = rig.dialog();
        // No-remind is ticked before OK, so the flag is stored under controllertipnomoreremind.
        tip.findViewById(R.id.cb_gpsnoremind).performClick();
        rig.tap(tip, R.id.btgpsdialogok);
        assertTrue(DataSaveAndGet.GetbooleanData(s, "cirobluetoothcontrol", "controllertipnomoreremind", false));

        // Two reports in a row must still give only one warning.
        seat.raiseOverCurrent();
        seat.raiseOverCurrent();
        rig.until("the over-current warning", () -> rig.dialog() instanceof ResultDialog);
        // Extra time lets a second warning appear if one would, before the shown dialogs are
        // counted.
        rig.pump(500);
        long warnings = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ResultDialog).count();
        assertEquals(1, warnings);
        assertEquals(s.getString(R.string.currentprotectwarn),
                ((TextView) rig.dialog().findViewById(R.id.ResultDialogTip)).getText().toString());
    }
}
