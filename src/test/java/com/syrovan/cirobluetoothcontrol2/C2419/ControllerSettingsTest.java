/*
 * Drives the controller settings screen through ControllerRig against a FakeController, checking
 * what the screen shows and what each control writes to the fake device. Each test builds its own
 * rig, opens the settings screen from a ready controller screen with settings(), acts on views or
 * answers dialogs with rig.answer, and waits with rig.until for the fake's fields to change,
 * because writes reach the device asynchronously. Actions that drop the link are followed by
 * untilClosed, and settings() is called again to reopen the screen on a fresh link.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.RenameDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.FCCStatement.FCCStatement;
import com.syrovan.cirobluetoothcontrol2.FirmwareInformation.FirmwareInfo;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrovan.cirobluetoothcontrol2.C2419.ControllerRig.text;
import static org.junit.Assert.*;

/** Controller settings (job 33) and administration (job 34). */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingsTest {
    private ControllerRig rig;

    @After
    public void tearDown() {
        // Every test assigns rig as its first step, so there is always one to close here.
        rig.close();
    }

    private ControllerSettings settings() {
        // The click handler is called with a null view, so it must not read its argument; the 50
        // ms pump lets the new screen start before top() reads it.
        rig.openReady().ControllerSettingsClick(null);
        rig.pump(50);
        return (ControllerSettings) rig.top();
    }

    private void untilClosed() {
        // Password change, rename, unbind and resets end with the link dropped, so the test must
        // wait for the stack to return to MainActivity before reopening settings.
        rig.until("the link to drop and the screens to close", () -> rig.top() instanceof MainActivity);
    }

    @Test
    public void showsVoltagesAndStoredValuesAndSendsEachSetting() {
        rig = new ControllerRig(true);
        FakeController fc = rig.controller;
        // Bit 0x80 of acc is the function switch and the low bits are the sensitivity, as the
        // later checks for 0x80 | 9 and plain 9 show; 0x80 | 7 should show the switch on and
        // sensitivity 7.
        fc.acc = 0x80 | 7;
        fc.accTime = 3;
        // Voltages are in tenths: 45 shows as 4.5V, as the wait below checks.
        fc.brakeVolt = 45;
        ControllerSettings s = settings();
        assertEquals("COMMANDER", text(s, R.id.tv_c2145bluetoothname));
        assertEquals("1234", text(s, R.id.tv_c2145password));
        assertEquals("6", text(s, R.id.tv_c2145firewareversion));
        assertEquals("10.0V", text(s, R.id.tv_thresholdvalue));
        assertTrue(((Switch) s.findViewById(R.id.sw_accfunctionswitch)).isChecked());
        assertTrue(s.findViewById(R.id.sb_accsensitivity).isEnabled());
        assertEquals("7", text(s, R.id.tv_accsensitivityvalue));
        // The brake voltage arrives by polling rather than with the first values, so it is waited
        // for, not asserted at once.
        rig.until("the polled voltages", () -> text(s, R.id.tv_currentbrakevoltvalue).equals("4.5V"));
        assertEquals("12.8V", text(s, R.id.tv_voltagevalue));

        // From the 10.0V shown at the start, one add step writes 101.
        s.findViewById(R.id.ib_brakethreatholdadd).performClick();
        rig.until("101", () -> fc.brakeThreshold == 101);
        rig.seek(s, R.id.sb_brakethreathold, 145);
        rig.until("145", () -> fc.brakeThreshold == 145);
        // At 145 the add button leaves the value at 14.5V, so 145 is the top of the range;
        // likewise 50 with the decrease button below is the bottom, and the app's stored copy must
        // match it.
        s.findViewById(R.id.ib_brakethreatholdadd).performClick();
        assertEquals("14.5V", text(s, R.id.tv_thresholdvalue));
        rig.seek(s, R.id.sb_brakethreathold, 50);
        s.findViewById(R.id.ib_brakethreatholddec).performClick();
        rig.until("50", () -> fc.brakeThreshold == 50);
        assertEquals(50, rig.app.mC2419ControllerInfo.BrakeThreasholdVolt);

        rig.seek(s, R.id.sb_accsensitivity, 9);
        rig.until("sensitivity 9, on", () -> fc.acc == (0x80 | 9));
        rig.seek(s, R.id.sb_accbraketime, 5);
        rig.until("brake time 5", () -> fc.accTime == 5);
        // Turning the switch off clears only bit 0x80, keeping sensitivity 9, and disables the
        // sensitivity bar.
        rig.flip(s, R.id.sw_accfunctionswitch);
        rig.until("the function off", () -> fc.acc == 9);
        assertFalse(s.findViewById(R.id.sb_accsensitivity).isEnabled());
    }

    @Test
    public void renameAndPasswordChangeReachTheControllerAndFactoryResetUndoesThem() {
        rig = new ControllerRig(true);
        FakeController fc = rig.controller;
        ControllerSettings s = settings();
        // The firmware page gets a descriptor path built from the product number, here ending in
        // 20.xml.
        s.VersionViewOnclick(null);
        rig.pump(50);
        assertTrue(rig.top() instanceof FirmwareInfo);
        assertEquals("https://firmware.example/CiroLight/C2419/20.xml", rig.top().getIntent().getStringExtra("xmlpath"));
        rig.top().finish();
        s.FCCStatementOnclick(null);
        rig.pump(100);
        assertTrue(rig.top() instanceof FCCStatement);
        rig.top().finish();
        rig.pump(50);

        // The password dialog's OK sends the new value; the result dialog then closes the screens
        // and the link drops.
        s.C2145ChangePasswordOnClick(null);
        rig.answer(PasswordDialog.class, "5678", R.id.bt_dialog1ok);
        rig.until("the new password", () -> "5678".equals(fc.password));
        rig.answer(ResultDialog.class, null, R.id.ResultDialogok);
        untilClosed();

        settings().C2145ChangeNameOnClick(null);
        rig.answer(RenameDialog.class, "MYBIKE", R.id.bt_dialog1ok);
        untilClosed();
        assertEquals("MYBIKE", fc.getName());
        // The scan list shows the new name only once the fake advertises it again after the
        // dropped link.
        rig.until("the new name on the list", () -> "MYBIKE".equals(rig.listedName()));

        settings().ResetDefaultClick(null);
        rig.pump(50);
        C2419Reset r = (C2419Reset) rig.top();
        LinearLayout lines = r.findViewById(R.id.ll_group);
        // The reset page lists three lines, the first ending in the current name.
        assertEquals(3, lines.getChildCount());
        assertTrue(((TextView) lines.getChildAt(0)).getText().toString().endsWith(" COMMANDER"));
        // A changed threshold proves the reset restores FakeController.DEFAULT_THRESHOLD as well
        // as name and password.
        fc.brakeThreshold = 60;
        r.ResetClick(null);
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        untilClosed();
        assertEquals("COMMANDER", fc.getName());
        assertEquals("1234", fc.password);
        assertEquals(FakeController.DEFAULT_THRESHOLD, fc.brakeThreshold);
        rig.until("the old name on the list", () -> "COMMANDER".equals(rig.listedName()));
    }

    @Test
    public void unbindAndClearAllBindingsForgetThePhone() {
        rig = new ControllerRig(true);
        FakeController fc = rig.controller;
        // The id the app sends for this phone, which the fake keeps in boundPhones.
        String phone = Tool.GetDeivceID(rig.context);
        settings().C2145CancelBindOnClick(null);
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        untilClosed();
        assertFalse(fc.boundPhones.contains(phone));

        fc.boundPhones.add(phone);
        // A second id checks that clearing removes every binding, not only this phone's.
        fc.boundPhones.add("00112233445566778899aabbccddeeff");
        settings().ClearAllBindDeivcesClick(null);
        rig.pump(50);
        ((C2419ClearAllBindDevices) rig.top()).ClearClick(null);
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        untilClosed();
        assertTrue(fc.boundPhones.isEmpty());
        // Clearing all bindings also sets the app's isrename flag.
        assertTrue(rig.app.isrename);
    }
}
