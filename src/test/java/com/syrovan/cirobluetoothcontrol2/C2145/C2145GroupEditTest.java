/*
 * Exercises RunAnimGroupEdit, opened from a light whose runAnim is set to the group way; edits go
 * into its temporary list RunAnimGroupListDatatemp. Rows are driven by building each row's view
 * from the list adapter and clicking buttons in it. Modes are picked from RunAnimSelectDialog by
 * item position. The first test edits, previews and saves. The second checks the empty and full
 * limits and that Back leaves both the light and the app's saved list untouched.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.FakeLight;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.syrovan.cirobluetoothcontrol2.C2145.LightRig.text;
import static org.junit.Assert.*;

/** Job 17's run-animation group editor: add, delete, per-row mode, preview, and OK or Back. */
@RunWith(RobolectricTestRunner.class)
public class C2145GroupEditTest {
    @Rule
    public final LightRig rig = new LightRig();
    private FakeLight light;
    private C2145 screen;

    @Before
    public void start() {
        light = rig.light(1, "Trunk Light", "1234", true);
        light.runAnim = 0xA0;//on, group way
        screen = rig.openReady(light);
    }

    private RunAnimGroupEdit edit() {
        View button = screen.findViewById(R.id.bt_RunAnimGroupEdit);
        // The editor button must be enabled for this runAnim before it is tapped.
        assertTrue(button.isEnabled());
        button.performClick();
        rig.until("the group editor", () -> rig.top() instanceof RunAnimGroupEdit);
        return (RunAnimGroupEdit) rig.top();
    }

    private void row(RunAnimGroupEdit e, int row, int button) {
        ListView lv = e.findViewById(R.id.lv_runanimgroupedit);
        // Builds the row's view from the adapter and clicks the button in it, instead of looking
        // the row up on screen.
        lv.getAdapter().getView(row, null, lv).findViewById(button).performClick();
        rig.pump(50);
    }

    /** Taps a row's mode button, then the choice: 0 new, 1 delete, k+1 mode k. */
    private void choose(RunAnimGroupEdit e, int row, int choice) {
        row(e, row, R.id.bt_runanimgrouplistitem_mode);
        Dialog d = rig.dialog();
        assertTrue(d instanceof RunAnimSelectDialog);
        ListView lv = d.findViewById(R.id.lv_runanimselectitem);
        // Two actions plus eight modes, so for example choice 5 picks mode 4.
        assertEquals(2 + 8, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(choice, null, lv), choice, choice);
        rig.pump(50);
    }

    private static int[] modes(RunAnimGroupEdit e) {
        return e.RunAnimGroupListDatatemp.stream().mapToInt(g -> g.animmode).toArray();
    }

    @Test
    public void editedGroupIsPreviewedAndSentOnOk() {
        RunAnimGroupEdit e = edit();
        // The light starts with the group 1, 2, 3.
        assertArrayEquals(new int[]{1, 2, 3}, modes(e));
        e.RunAnimGroupEditAddClick(null);
        choose(e, 0, 5);
        choose(e, 1, 0);
        choose(e, 4, 1);
        assertArrayEquals(new int[]{4, 1, 2, 3}, modes(e));
        // This delete turns 4, 1, 2, 3 into the 4, 1, 2 that OK must send, so it removes the last
        // entry.
        e.RunAnimGroupEditDeleteClick(null);
        row(e, 0, R.id.bt_runanimgrouplistitem_preview);
        rig.until("the preview", () -> light.previewMode == 4);

        e.RunAnimGroupEditOkClick(null);
        rig.until("the group on the light", () -> Arrays.equals(light.runAnimGroup, new int[]{4, 1, 2}));
        // Saving the group leaves runAnim unchanged. The screen shows the group with two spaces
        // between modes.
        assertEquals(0xA0, light.runAnim);
        assertEquals("4  1  2", text(screen, R.id.tv_c2145runanimgroupvalue));
    }

    @Test
    public void anEmptyGroupCannotBeSavedAndBackChangesNothing() {
        RunAnimGroupEdit e = edit();
        for (int i = 0; i < 3; i++) e.RunAnimGroupEditDeleteClick(null);
        assertFalse(e.findViewById(R.id.bt_runanimgroupedit_ok).isEnabled());
        // Twenty-one adds from empty must stop at twenty entries.
        for (int i = 0; i < 21; i++) e.RunAnimGroupEditAddClick(null);
        assertEquals(20, e.RunAnimGroupListDatatemp.size());

        e.RunAnimGroupEditBackClick(null);
        rig.until("the light screen", () -> rig.top() == screen);
        // Extra time, so that any late send would have reached the light before the checks.
        rig.pump(300);
        assertArrayEquals(new int[]{1, 2, 3}, light.runAnimGroup);
        assertEquals(3, rig.app.RunAnimGroupListData.size());
    }
}
