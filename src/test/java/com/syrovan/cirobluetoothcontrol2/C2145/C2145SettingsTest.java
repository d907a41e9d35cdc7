/*
 * Drives each C2145 setting control and waits until the fake light holds the value it received,
 * checking the sent byte rather than the screen. The rig is a JUnit rule, so every test starts a
 * fresh app and opens one bound light before touching controls. Several values travel packed: flag
 * bits share a byte with a mode number. Some bars send an offset or inverted value, which the
 * expected numbers below spell out.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.Switch;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DataSaveAndGet;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.MainActivity;
import com.syrovan.cirobluetoothcontrol2.OpenRunAnimTipDialog;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Jobs 12-18: each control reaches the light, which keeps the value for its next state record. */
@RunWith(RobolectricTestRunner.class)
public class C2145SettingsTest {
    @Rule
    public final LightRig rig = new LightRig();

    private static int selected(C2145 c, int id) {
        return ((Spinner) c.findViewById(id)).getSelectedItemPosition();
    }

    @Test
    public void startAnimationAndItsColourAreKeptAndShownOnTheNextVisit() {
        FakeLight l = rig.light(4, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        rig.pick(c, R.id.sp_c2145startanim, 3);
        rig.until("animation 3", () -> l.powerUpAnim == 3);
        rig.pick(c, R.id.sp_c2145startanimcolor, 1);
        // Colour position 1, yellow, sets 0x80 on the same byte: 0x80 | 3 = 0x83.
        rig.until("animation 3 in yellow", () -> l.powerUpAnim == 0x83);

        // Leaving and reopening makes the new screen fill its spinners from the light's next state
        // record, so the picks must have been stored by the light.
        c.onBackPressed();
        rig.until("the main list", () -> rig.top() instanceof MainActivity);
        C2145 again = rig.openReady(l);
        assertEquals(3, selected(again, R.id.sp_c2145startanim));
        assertEquals(1, selected(again, R.id.sp_c2145startanimcolor));
    }

    @Test
    public void turnModeCarriesFlashAndColourBits() {
        FakeLight l = rig.light(4, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        rig.pick(c, R.id.sp_c2145workmode, 2);
        // Position 2 is mode 3, and 0x40 is the yellow bit already set, giving 0x43.
        rig.until("mode 3, yellow", () -> l.workMode == 0x43);
        c.findViewById(R.id.cb_c2145turnflash).performClick();
        // Flash adds 0x80: 0x43 becomes 0xC3. Red then clears 0x40, giving 0x83.
        rig.until("flash on", () -> l.workMode == 0xC3);
        rig.pick(c, R.id.sp_c2145turncolor, 0);
        rig.until("red", () -> l.workMode == 0x83);
    }

    @Test
    public void runBrightnessIsSentWhenTheBarIsLetGo() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        // Product 1 has an adjustable run brightness, unlike product 12 in the rules test.
        assertTrue(c.findViewById(R.id.sb_c2145runbrightness).isEnabled());
        rig.seek(c, R.id.sb_c2145runbrightness, 15);
        rig.until("brightness 15", () -> l.runBrightness == 15);
    }

    @Test
    public void brakeAnimationModeCountIntervalAndFrequency() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        rig.pick(c, R.id.sp_c2145brakeflashnumber, 4);
        // The flash count sent is the position plus one: position 4 sends 5.
        rig.until("5 flashes", () -> l.brakeFlashNumber == 5);
        rig.seek(c, R.id.sb_c2145triggerinterval, 6);
        rig.until("interval 6", () -> l.brakeInterval == 6);
        assertTrue(c.findViewById(R.id.sb_c2145brakeflashspeed).isEnabled());
        rig.seek(c, R.id.sb_c2145brakeflashspeed, 8);
        rig.until("frequency 8", () -> l.brakeFrequency == 8);

        rig.pick(c, R.id.sp_c2145brakeanimmode, 3);
        // Changing the brake mode keeps the count and interval already sent.
        rig.until("mode 3", () -> l.brakeAnim == 3 && l.brakeFlashNumber == 5 && l.brakeInterval == 6);
        // Mode 3 greys the flash count and frequency but keeps the interval; mode 0 greys the
        // interval too.
        assertFalse(c.findViewById(R.id.sp_c2145brakeflashnumber).isEnabled());
        assertTrue(c.findViewById(R.id.sb_c2145triggerinterval).isEnabled());
        assertFalse(c.findViewById(R.id.sb_c2145brakeflashspeed).isEnabled());
        rig.pick(c, R.id.sp_c2145brakeanimmode, 0);
        rig.until("no brake animation", () -> l.brakeAnim == 0);
        assertFalse(c.findViewById(R.id.sb_c2145triggerinterval).isEnabled());
    }

    @Test
    public void burstSwitchModeDelayAndSpeed() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        assertFalse(c.findViewById(R.id.sb_c2145burstdelay).isEnabled());
        rig.flip(c, R.id.sw_c2145burstflash);
        // 0x80 is the on bit and the low bits hold the mode, here 1.
        rig.until("burst on", () -> l.burstMode == 0x81);
        assertTrue(c.findViewById(R.id.sb_c2145burstdelay).isEnabled());
        rig.pick(c, R.id.sp_c2145burstmode, 2);
        // Position 2 is mode 3, with the on bit kept: 0x83.
        rig.until("mode 3", () -> l.burstMode == 0x83);
        rig.seek(c, R.id.sb_c2145burstdelay, 5);
        // The delay is sent as the bar value plus two: 5 becomes 7.
        rig.until("7 s", () -> l.burstDelay == 7);
        rig.seek(c, R.id.sb_c2145burstspeed, 4);
        rig.until("speed 4", () -> l.burstSpeed == 4);
        rig.flip(c, R.id.sw_c2145burstflash);
        // Turning burst off clears only the on bit, leaving mode 3.
        rig.until("burst off", () -> l.burstMode == 0x03);
    }

    @Test
    public void runAnimationAsksOnceThenSendsSwitchModeAndBars() {
        FakeLight l = rig.light(1, "Trunk Light", "1234", true);
        C2145 c = rig.openReady(l);
        rig.flip(c, R.id.sw_c2145runanim);
        rig.until("the tip", () -> rig.dialog() instanceof OpenRunAnimTipDialog);
        rig.tap(rig.dialog(), R.id.bt_runanimtipdialogcancel);
        // Cancel leaves the switch off and sends nothing, so the light's byte stays 0x20.
        assertFalse(((Switch) c.findViewById(R.id.sw_c2145runanim)).isChecked());
        assertEquals(0x20, l.runAnim);

        rig.flip(c, R.id.sw_c2145runanim);
        rig.until("the tip", () -> rig.dialog() instanceof OpenRunAnimTipDialog);
        Dialog tip = rig.dialog();
        tip.findViewById(R.id.cb_runanimtipnoremind).performClick();
        // Ticking no-remind greys Cancel, leaving OK as the only way out. OK sets 0x80 on the 0x20
        // group byte, giving 0xA0, and stores the flag under runanimtipisnomoreremind.
        assertFalse(tip.findViewById(R.id.bt_runanimtipdialogcancel).isEnabled());
        rig.tap(tip, R.id.bt_runanimtipdialogok);
        rig.until("run animation on, group", () -> l.runAnim == 0xA0);
        assertTrue(DataSaveAndGet.GetbooleanData(c, "cirobluetoothcontrol", "runanimtipisnomoreremind", false));
        assertTrue(c.findViewById(R.id.bt_RunAnimGroupEdit).isEnabled());

        rig.pick(c, R.id.sp_c2145runanim, 4);
        // Position 4 picks single mode 3, with 0x80 on, 0x40 set and 3 in the low bits, and the
        // group edit button greys.
        rig.until("single mode 3", () -> l.runAnim == 0xC3);
        assertFalse(c.findViewById(R.id.bt_RunAnimGroupEdit).isEnabled());
        rig.seek(c, R.id.sb_c2145runanimdelay, 3);
        // Delay is sent as the bar plus two (3 → 5); interval goes as is (4 → 4).
        rig.until("delay 5 s", () -> l.runAnimDelay == 5);
        rig.seek(c, R.id.sb_c2145runaniminterval, 4);
        rig.until("interval 4 s", () -> l.runAnimInterval == 4);
        rig.seek(c, R.id.sb_c2145runanimspeed, 3);
        rig.until("speed sent inverted", () -> l.runAnimSpeed == 7);
        rig.seek(c, R.id.sb_c2145runanimbri, 8);
        rig.until("brightness 8", () -> l.runAnimBri == 8);

        rig.flip(c, R.id.sw_c2145runanim);
        // Off clears only 0x80, keeping 0x43, and no tip comes up.
        rig.until("run animation off", () -> l.runAnim == 0x43);
        assertFalse(rig.dialog() instanceof OpenRunAnimTipDialog);
    }

    @Test
    public void overCurrentProtectionOffNeedsAYes() {
        FakeLight l = rig.light(12, "Under-Seat", "1234", true);
        C2145 c = rig.openReady(l);
        Switch sw = c.findViewById(R.id.sw_c2145currentprotect);
        // Product 12 has the protection switch enabled and on.
        assertTrue(sw.isEnabled() && sw.isChecked());

        sw.performClick();
        rig.until("the warning", () -> rig.dialog() instanceof Dialog7);
        // Cancel in the warning leaves the switch on and the light's byte at 0x80.
        rig.tap(rig.dialog(), R.id.btdialog7cancel);
        assertTrue(sw.isChecked());
        assertEquals(0x80, l.currentProtect);

        sw.performClick();
        rig.until("the warning", () -> rig.dialog() instanceof Dialog7);
        rig.tap(rig.dialog(), R.id.btdialog7ok);
        rig.until("protection off", () -> l.currentProtect == 0);
        // Turning protection back on needs no answer; 0x80 reaches the light directly.
        sw.performClick();
        rig.until("protection on", () -> l.currentProtect == 0x80);
    }
}
