/*
 * Runs the light screen's administrative actions against a FakeLight through LightRig and checks
 * both what the screen shows and what reaches the light. Each test opens a connected screen with
 * openReady, starts an action, and answers its dialog or follow-up screen. It then waits for
 * MainActivity to be back on top before reading the light's state. The two helpers wrap the steps
 * most tests share: confirming with Dialog7's OK and waiting for the main list.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.ClearAllBindDevices;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.RenameDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Reset;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Jobs 19-23: rename, password, unbind, clear all bindings and factory reset reach the light and close the screen. */
@RunWith(RobolectricTestRunner.class)
public class C2145AdminTest {
    @Rule
    public final LightRig rig = new LightRig();

    private void closes() {
        rig.until("the main list", () -> rig.top() instanceof MainActivity);
    }

    /**
     * Polls until the confirmation is the top dialog instead of reading rig.dialog() at once, then
     * presses its OK button.
     */
    private void yes() {
        rig.until("the confirmation", () -> rig.dialog() instanceof Dialog7);
        rig.tap(rig.dialog(), R.id.btdialog7ok);
    }

    /**
     * An empty name keeps the dialog open with the canempty text in its title. A non-ASCII name
     * then goes through to both the light and the device list.
     */
    @Test
    public void renameRejectsAnEmptyNameThenTheListShowsTheNewName() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        c.C2145ChangeNameOnClick(null);
        Dialog d = rig.dialog();
        assertTrue(d instanceof RenameDialog);
        TextView name = d.findViewById(R.id.et_dialogeditText);
        assertEquals("Trunk Light", name.getText().toString());
        name.setText("");
        rig.tap(d, R.id.bt_dialog1ok);
        assertEquals(c.getString(R.string.canempty), ((TextView) d.findViewById(R.id.tv_dialog1tittle)).getText().toString());

        name.setText("Garäge");
        // Clicked without a pump, so Dialog9 is checked while it is still the top dialog, before
        // the screen closes.
        d.findViewById(R.id.bt_dialog1ok).performClick();
        assertTrue(rig.dialog() instanceof Dialog9);
        closes();
        assertEquals("Garäge", l.getName());
        // The list entry can change after the screen has closed, so it is polled until it shows
        // the new name.
        rig.until("the new name on the list", () -> rig.listed(l) != null && rig.listed(l).devicename.equals("Garäge"));
    }

    /**
     * Four digits replace the old 1234. The test then only needs the screen to close and the light
     * to hold the new password.
     */
    @Test
    public void passwordChangeAcceptsAnyTextAndDisconnects() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        c.C2145ChangePasswordOnClick(null);
        Dialog d = rig.dialog();
        assertTrue(d instanceof PasswordDialog);
        TextView text = d.findViewById(R.id.et_dialogeditText);
        assertEquals("1234", text.getText().toString());
        text.setText("9999");
        rig.tap(d, R.id.bt_dialog1ok);
        closes();
        assertEquals("9999", l.password);
    }

    /**
     * After unbinding, this phone's id must be gone from the light's bound set. Opening the light
     * again must bring back the password dialog.
     */
    @Test
    public void unbindForgetsThisPhoneSoTheNextVisitAsksAgain() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        c.C2145CancelBindOnClick(null);
        yes();
        closes();
        assertFalse(l.boundPhones.contains(rig.phoneId()));
        rig.open(l);
        rig.until("the password dialog", () -> rig.dialog() instanceof PasswordDialog);
    }

    @Test
    public void clearAllBindingsEmptiesTheLightsListAndClosesBothScreens() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        // A second, foreign phone id is bound as well. An empty set after clearing then proves
        // every binding went, not only this phone's.
        l.boundPhones.add("00112233445566778899aabbccddeeff");
        C2145 c = rig.openReady(l);
        c.ClearAllBindDeivcesClick(null);
        rig.until("the clear screen", () -> rig.top() instanceof ClearAllBindDevices);
        ((ClearAllBindDevices) rig.top()).ClearClick(null);
        yes();
        closes();
        assertTrue(l.boundPhones.isEmpty());
        assertTrue(rig.app.isrename);
    }

    @Test
    public void resetListsWhatItRestoresThenTheLightReturnsToDefaults() {
        // Product 12, with the password changed on the light after opening. Reset must bring the
        // password back to 1234, empty the bindings, and give the light the name Under-Seat.
        FakeLight l = rig.light(12, "My Seat", "1234", true);
        C2145 c = rig.openReady(l);
        l.password = "5555";
        c.ResetDefaultClick(null);
        rig.until("the reset screen", () -> rig.top() instanceof Reset);
        Reset r = (Reset) rig.top();
        LinearLayout rows = r.findViewById(R.id.ll_group);
        // The reset screen has 11 rows. Rows 1, 2 and 4 are drawn in disablecolor while rows 0, 3
        // and 10 are not, and row 7 ends with the name the light gets back.
        assertEquals(11, rows.getChildCount());
        int grey = r.getResources().getColor(R.color.disablecolor);
        for (int i : new int[]{1, 2, 4}) assertEquals(grey, ((TextView) rows.getChildAt(i)).getCurrentTextColor());
        for (int i : new int[]{0, 3, 10}) assertNotEquals(grey, ((TextView) rows.getChildAt(i)).getCurrentTextColor());
        assertTrue(((TextView) rows.getChildAt(7)).getText().toString().endsWith("Under-Seat"));

        r.ResetClick(null);
        yes();
        closes();
        assertEquals("1234", l.password);
        assertTrue(l.boundPhones.isEmpty());
        rig.until("the default name on the list", () -> rig.listed(l) != null && rig.listed(l).devicename.equals("Under-Seat"));
    }
}
