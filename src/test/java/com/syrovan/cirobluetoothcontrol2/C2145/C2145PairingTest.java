/*
 * Covers opening the light screen for a FakeLight: the wait dialog and the connection, leaving
 * early, losing the link, and a new phone's one-time password pairing. Tests use rig.open where
 * they must watch the steps before the screen is usable, and openReady where they need not. The
 * light's bound phone set shows whether pairing took place.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.Dialog10;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.syrovan.cirobluetoothcontrol2.C2145.LightRig.text;
import static org.junit.Assert.*;

/** Jobs 9 and 10: connecting to a light and pairing with it. */
@RunWith(RobolectricTestRunner.class)
public class C2145PairingTest {
    @Rule
    public final LightRig rig = new LightRig();

    /**
     * The connecting dialog (Dialog10) must appear before the link is up. Dropping the link later
     * must finish the screen and bring back the main list.
     */
    @Test
    public void connectsBehindTheWaitDialogAndALostLinkClosesTheScreen() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.open(l);
        rig.until("the connecting dialog", () -> rig.dialog() instanceof Dialog10);
        rig.ready(c, l);
        assertTrue(l.isConnected());

        l.dropLink();
        rig.until("the screen to close", () -> rig.top() instanceof MainActivity);
        assertTrue(c.isFinishing());
    }

    /**
     * Back is pressed at once. Even two seconds later the light must still be unconnected and
     * ConnectingDialog must never have been created. Reopening and staying then connects as usual.
     */
    @Test
    public void leavingWithinTheFirstSecondNeitherConnectsNorShowsTheWaitDialog() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.open(l);
        c.onBackPressed();
        rig.until("the main list", () -> rig.top() instanceof MainActivity);
        rig.pump(2000);
        assertFalse(l.isConnected());
        assertNull(c.ConnectingDialog);

        rig.openReady(l);   // opened again and left open, it connects after its second
        assertTrue(l.isConnected());
    }

    @Test
    public void aNewPhoneMustGiveTheLightsPasswordOnceThenPairsWithoutAsking() {
        // False means this phone is not bound, so the password 2468 is asked for.
        FakeLight l = rig.light(1, "Trunk Light", "2468", false);
        C2145 c = rig.open(l);
        rig.until("the password dialog", () -> rig.dialog() instanceof PasswordDialog);
        // Cancel must close the screen and leave the phone unbound.
        rig.tap(rig.dialog(), R.id.bt_dialog1cancel);
        rig.until("cancel to close the screen", () -> rig.top() instanceof MainActivity);
        assertFalse(l.boundPhones.contains(rig.phoneId()));

        c = rig.open(l);
        rig.until("the password dialog", () -> rig.dialog() instanceof PasswordDialog);
        Dialog d = rig.dialog();
        ((TextView) d.findViewById(R.id.et_dialogeditText)).setText("1111");
        rig.tap(d, R.id.bt_dialog1ok);
        TextView title = d.findViewById(R.id.tv_dialog1tittle);
        // A wrong password keeps the dialog showing, with passworderror in red in its title.
        assertTrue(d.isShowing());
        assertEquals(c.getString(R.string.passworderror), title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());

        ((TextView) d.findViewById(R.id.et_dialogeditText)).setText("2468");
        rig.tap(d, R.id.bt_dialog1ok);
        rig.ready(c, l);
        assertTrue(l.boundPhones.contains(rig.phoneId()));
        // Once paired, the screen shows the light's name in both places, its voltage as 12.5V and
        // its product version as 3.
        assertEquals("Trunk Light", text(c, R.id.tv_c2145title));
        assertEquals("Trunk Light", text(c, R.id.tv_c2145bluetoothname));
        assertEquals("12.5V", text(c, R.id.tv_c2145voltagevalue));
        assertEquals("3", text(c, R.id.tv_productversion));

        c.onBackPressed();
        rig.until("the main list", () -> rig.top() instanceof MainActivity);
        // Counts the dialogs shown so far, so only those from the next visit are checked for a
        // password prompt.
        int asked = ShadowDialog.getShownDialogs().size();
        rig.openReady(l);
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(asked, ShadowDialog.getShownDialogs().size()))
            assertFalse(shown instanceof PasswordDialog);
    }
}
