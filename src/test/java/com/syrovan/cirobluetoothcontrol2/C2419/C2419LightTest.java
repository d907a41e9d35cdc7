/*
 * Exercises the screen for one light type under a C2419 controller. Each control must change a
 * given byte of that type's state record on the fake controller, and reopening must show the
 * stored values. Rename and reset must reach both the controller and the product list. Group 0 on
 * the controller's list is light type 1, C2402, and group 1 is type 2. Most tests share the rig,
 * controller and controller screen built lazily by open. The reset test builds its own first so it
 * can rename a light before connecting.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.OpenRunAnimTipDialog;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrovan.cirobluetoothcontrol2.C2419.ControllerRig.text;
import static org.junit.Assert.*;

/** A light type's screen: its settings (job 35), rename (job 36) and reset (job 37). */
@RunWith(RobolectricTestRunner.class)
public class C2419LightTest {
    private ControllerRig rig;
    private FakeController fc;
    private C2419 c;

    @After
    public void tearDown() {
        rig.close();
    }

    private C2419Light open(int group) {
        // The first call builds the rig and connects the controller screen; later calls reuse
        // them, so one screen and one fake controller span the test.
        if (rig == null) {
            rig = new ControllerRig(true);
            fc = rig.controller;
            c = rig.openReady();
        }
        return rig.openLight(c, group);
    }

    private void back(C2419Light l) {
        // Calls the back handler directly, then lets the app settle on the controller screen.
        l.C2149BackOnClick(null);
        rig.pump(100);
    }

    /** Waits until byte i of the state record of light type hw holds v. */
    private void expect(int hw, int i, int v) {
        // Polls the fake controller's copy, so it checks what was sent, not what the screen shows.
        rig.until("byte " + i + " of type " + hw + " = " + v, () -> fc.setting(hw, i) == v);
    }

    private static int selected(C2419Light l, int id) {
        return ((Spinner) l.findViewById(id)).getSelectedItemPosition();
    }

    private static int progress(C2419Light l, int id) {
        return ((SeekBar) l.findViewById(id)).getProgress();
    }

    private static boolean on(C2419Light l, int id) {
        return ((CompoundButton) l.findViewById(id)).isChecked();
    }

    @Test
    public void theLeftRightTypeShowsItsBrakeAndTurnSectionsAndEachOfTheirControlsReachesTheController() {
        C2419Light l = open(0);
        assertEquals("C2402", text(l, R.id.tv_c2145title));
        assertEquals("3", text(l, R.id.tv_productversion));
        assertEquals(View.GONE, l.findViewById(R.id.rl_runcolor).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.ll_colortempereture).getVisibility());
        assertEquals(View.VISIBLE, l.findViewById(R.id.ll_brake).getVisibility());
        assertEquals(View.VISIBLE, l.findViewById(R.id.rl_turncolor).getVisibility());
        // Position 1 is turn mode 2.
        assertEquals(1, selected(l, R.id.sp_c2145workmode));      // turn mode 2
        assertEquals(7, progress(l, R.id.sb_c2145runbrightness));
        rig.until("the polled voltage", () -> text(l, R.id.tv_c2145voltagevalue).equals("12.6V"));

        rig.pick(l, R.id.sp_c2145startanim, 2);
        expect(1, 11, 2);
        rig.pick(l, R.id.sp_c2145startanimcolor, 1);
        // Yellow sets 0x80 on the start animation byte: 0x80 | 2 = 0x82.
        expect(1, 11, 0x82);
        rig.seek(l, R.id.sb_c2145runbrightness, 15);
        expect(1, 12, 15);
        rig.pick(l, R.id.sp_c2145workmode, 2);
        expect(1, 41, 0x43);                                      // mode 3, yellow
        l.findViewById(R.id.cb_c2145turnflash).performClick();
        expect(1, 41, 0xC3);
        rig.pick(l, R.id.sp_c2145turncolor, 0);
        expect(1, 41, 0x83);
        rig.seek(l, R.id.sb_c2145turnbrightness, 12);
        expect(1, 55, 12);
        rig.seek(l, R.id.sb_c2145triggerinterval, 6);
        expect(1, 46, 6);
        rig.pick(l, R.id.sp_c2145brakeflashnumber, 4);
        // The flash count is the position plus one: 4 → 5.
        expect(1, 45, 5);
        rig.seek(l, R.id.sb_c2145brakeflashspeed, 8);
        // The frequency bar's 8 arrives as 2, that is 10 − 8.
        expect(1, 47, 2);
        rig.pick(l, R.id.sp_c2145brakeanimmode, 3);
        expect(1, 43, 3);
        rig.flip(l, R.id.sw_c2145burstflash);
        expect(1, 49, 0x81);
        rig.pick(l, R.id.sp_c2145burstmode, 2);
        expect(1, 49, 0x83);
        rig.seek(l, R.id.sb_c2145burstdelay, 4);
        // Burst delay is the bar plus two: 4 → 6.
        expect(1, 50, 6);
        rig.seek(l, R.id.sb_c2145burstspeed, 7);
        // Burst speed is also sent as 10 minus the bar: 7 → 3.
        expect(1, 51, 3);
        rig.pick(l, R.id.sp_brakesource, 1);
        // Brake source position 1 sets 0x80.
        expect(1, 52, 0x80);

        back(l);
        // Reopening fills the controls from the controller's record, so every change above must
        // read back.
        C2419Light again = open(0);
        assertEquals(2, selected(again, R.id.sp_c2145startanim));
        assertEquals(1, selected(again, R.id.sp_c2145startanimcolor));
        assertEquals(15, progress(again, R.id.sb_c2145runbrightness));
        assertEquals(2, selected(again, R.id.sp_c2145workmode));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_c2145turnflash)).isChecked());
        assertEquals(0, selected(again, R.id.sp_c2145turncolor));
        assertEquals(12, progress(again, R.id.sb_c2145turnbrightness));
        assertEquals(3, selected(again, R.id.sp_c2145brakeanimmode));
        assertTrue(on(again, R.id.sw_c2145burstflash));
        assertEquals(2, selected(again, R.id.sp_c2145burstmode));
        assertEquals(1, selected(again, R.id.sp_brakesource));
    }

    @Test
    public void theWhiteYellowTypeShowsRunColourAndTemperatureAndItsRunAnimationAndBreathingReachTheController() {
        C2419Light l = open(1);
        assertEquals("Quill Fairing Lights", text(l, R.id.tv_c2145title));
        assertEquals(View.VISIBLE, l.findViewById(R.id.rl_runcolor).getVisibility());
        assertEquals(View.VISIBLE, l.findViewById(R.id.ll_colortempereture).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.ll_brake).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.rl_turncolor).getVisibility());
        assertEquals(20, progress(l, R.id.sb_c2145runbrightness));

        rig.pick(l, R.id.sp_c2145runcolor, 1);
        // Run colour 1 sets the high bit on the run brightness byte and keeps brightness 20 in the
        // low bits.
        expect(2, 12, 0x80 | 20);
        rig.seek(l, R.id.sb_whitetempurature, 5);
        expect(2, 53, 5);
        rig.seek(l, R.id.sb_yellowtempurature, 15);
        expect(2, 54, 15);

        rig.flip(l, R.id.sw_c2145runanim);
        // Confirms the tip; the run animation byte gets 0x80 on top of the group bit 0x20.
        rig.answer(OpenRunAnimTipDialog.class, null, R.id.bt_runanimtipdialogok);
        expect(2, 14, 0xA0);                                       // on, group way
        rig.pick(l, R.id.sp_c2145runanim, 4);
        expect(2, 14, 0xC3);                                       // on, single mode 3
        rig.seek(l, R.id.sb_c2145runanimdelay, 5);
        expect(2, 36, 7);
        rig.seek(l, R.id.sb_c2145runaniminterval, 4);
        expect(2, 37, 4);
        rig.seek(l, R.id.sb_c2145runanimspeed, 3);
        expect(2, 38, 7);
        rig.seek(l, R.id.sb_c2145runanimbri, 4);
        expect(2, 39, 4);
        rig.pick(l, R.id.sp_c2145runanim, 1);
        // Back to the group way: 0x20 replaces 0x40 and mode 3 stays in the low bits, giving 0xA3.
        expect(2, 14, 0xA3);                                       // group way

        l.C2149RunAnimGroupEditOnClick(null);
        rig.pump(50);
        C2419RunAnimGroupEdit edit = (C2419RunAnimGroupEdit) rig.top();
        // Adds a row to the group; previewing row 1 sends its mode to the controller straight
        // away.
        edit.RunAnimGroupEditAddClick(null);
        ListView rows = edit.findViewById(R.id.lv_runanimgroupedit);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.bt_runanimgrouplistitem_preview).performClick();
        rig.until("the preview of mode 2", () -> fc.previewMode == 2);
        edit.RunAnimGroupEditOkClick(null);
        // OK writes the group length 4 to byte 15, and its last member, 1, lands in byte 19; the
        // screen then shows all four members.
        expect(2, 15, 4);
        assertEquals(1, fc.setting(2, 19));
        assertEquals("1  2  3  1", text(l, R.id.tv_c2145runanimgroupvalue));

        rig.flip(l, R.id.sw_c2419runbreathe);
        rig.answer(OpenRunAnimTipDialog.class, null, R.id.bt_runanimtipdialogok);
        // Breathing on writes 0x85 and switches run animation off, so the two never stay on
        // together here.
        expect(2, 56, 0x85);
        assertFalse(on(l, R.id.sw_c2145runanim));
        rig.seek(l, R.id.sb_c2419runbreathemin, 30);
        expect(2, 57, 30);
        rig.seek(l, R.id.sb_c2419runbreathemax, 20);               // below min: max follows min
        expect(2, 58, 30);

        back(l);
        C2419Light again = open(1);
        assertEquals(1, selected(again, R.id.sp_c2145runcolor));
        assertEquals(5, progress(again, R.id.sb_whitetempurature));
        // After reopening, breathing is on, run animation off, and the group way position is kept.
        assertTrue(on(again, R.id.sw_c2419runbreathe));
        assertFalse(on(again, R.id.sw_c2145runanim));
        assertEquals(1, selected(again, R.id.sp_c2145runanim));
        assertEquals(30, progress(again, R.id.sb_c2419runbreathemax));
    }

    @Test
    public void renamingALightTypeRenamesItsGroup() {
        C2419Light l = open(0);
        l.C2149ChangeNameOnClick(null);
        rig.answer(RenameLightDialog.class, "Fog Lights", R.id.bt_dialog1ok);
        // The two C2402 lights both take the new name, while the other light keeps its own.
        rig.until("both C2402 lights renamed", () -> "Fog Lights".equals(fc.light(0x01000001L).name)
                && "Fog Lights".equals(fc.light(0x01000002L).name));
        assertEquals("Fog Lights", text(l, R.id.tv_c2145title));
        assertEquals("Quill Fairing Lights", fc.light(0x02000003L).name);
        back(l);
        // The list is checked before and after a fresh search, so the name must come back from the
        // controller.
        for (int pass = 0; pass < 2; pass++) {
            ListView lv = c.findViewById(R.id.lv_c2419products);
            assertEquals("Fog Lights", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_productname)).getText().toString());
            c.SearchForDevicesClick(null);
            rig.untilListed(c, 3);
        }

        l = open(1);
        l.C2149ChangeNameOnClick(null);
        // A name with non-ASCII characters must reach the controller unchanged.
        rig.answer(RenameLightDialog.class, "雾灯 Fog", R.id.bt_dialog1ok);
        rig.until("the light renamed", () -> !"Quill Fairing Lights".equals(fc.light(0x02000003L).name));
        assertEquals("雾灯 Fog", fc.light(0x02000003L).name);
        back(l);
        c.SearchForDevicesClick(null);
        rig.untilListed(c, 3);
        ListView lv = c.findViewById(R.id.lv_c2419products);
        assertEquals("雾灯 Fog", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_productname)).getText().toString());
    }

    @Test
    public void resetRestoresTheTypesDefaultsAndTheListIsSearchedAgain() {
        rig = new ControllerRig(true);
        fc = rig.controller;
        // Renamed before connecting, so the screen first shows Custom as the type's title.
        fc.light(0x01000001L).name = "Custom";
        c = rig.openReady();
        C2419Light l = open(0);
        assertEquals("Custom", text(l, R.id.tv_c2145title));
        rig.seek(l, R.id.sb_c2145runbrightness, 15);
        expect(1, 12, 15);
        l.C2419ResetDefaultClick(null);
        rig.pump(50);
        C2419LightReset r = (C2419LightReset) rig.top();
        LinearLayout lines = r.findViewById(R.id.ll_group);
        // The reset screen shows eight lines, the last ending with the type's name.
        assertEquals(8, lines.getChildCount());
        assertTrue(((TextView) lines.getChildAt(7)).getText().toString().endsWith(" C2402"));
        r.ResetClick(null);
        // A confirm dialog and then a result dialog are each answered before the app searches the
        // controller's list again.
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        rig.answer(ResultDialog.class, null, R.id.ResultDialogok);
        // After reset the group is named C2402 again and run brightness is back at 7.
        rig.until("the list searched again", () -> rig.top() == c && rig.group(1) != null && "C2402".equals(rig.group(1).DisplayName));
        assertEquals(7, fc.setting(1, 12));
        rig.untilListed(c, 3);
        assertEquals(7, progress(rig.openLight(c, 0), R.id.sb_c2145runbrightness));
    }

    @Test
    public void resetIsReportedDoneOnlyWhenItsFrameWentOutAndTheScreenIsStillOpen() {
        C2419Light l = open(0);
        rig.seek(l, R.id.sb_c2145runbrightness, 15);
        expect(1, 12, 15);
        l.C2419ResetDefaultClick(null);
        rig.pump(50);
        C2419LightReset r = (C2419LightReset) rig.top();
        // With data blocked the reset frame is not sent, so no done report may appear and byte 12
        // keeps 15.
        rig.app.iscantranslatedata = false;                       // the link is not ready for data
        r.ResetClick(null);
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        rig.pump(1000);
        assertFalse(rig.dialog() instanceof ResultDialog);
        assertEquals(15, fc.setting(1, 12));
        rig.app.iscantranslatedata = true;

        r.ResetClick(null);
        rig.answer(Dialog7.class, null, R.id.btdialog7ok);
        expect(1, 12, 7);
        // The frame arrived, but the link goes before the report is due; both screens close and no
        // done report may show.
        fc.dropLink();                                            // within the 500 ms
        rig.until("the screens closed", () -> r.isDestroyed() && l.isDestroyed());
        rig.pump(1000);
        assertFalse(rig.dialog() instanceof ResultDialog);
    }
}
