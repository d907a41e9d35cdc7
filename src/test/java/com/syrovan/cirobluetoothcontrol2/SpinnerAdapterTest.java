/*
 * Checks three custom widgets: SpinnerAdapter draws its items in the enabled or disabled colour
 * chosen by SetEnabel, ReSpinner reports a reselection of the current item to its listener, and
 * MyRelativeLayout sizes its height from the width its parent offers.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterTest {
    @Test
    public void drawsItemsInTheColourOfTheStateSetEnabelSets() {
        Context c = RuntimeEnvironment.getApplication();
        // Two items and a text size of 13; position 1 is the one drawn below.
        SpinnerAdapter adapter = new SpinnerAdapter(c, android.R.layout.simple_spinner_item, new String[]{"none", "1"}, 13f);
        FrameLayout parent = new FrameLayout(c);
        int enabled = c.getResources().getColor(R.color.spinnertextcolor);
        int disabled = c.getResources().getColor(R.color.spinnerdisablecolor);
        // The two colours must differ, or the checks below would pass without any change of state.
        assertNotEquals(enabled, disabled);

        assertEquals(enabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        adapter.SetEnabel(false);
        assertEquals(disabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        // The dropdown rows follow the same state as the closed view.
        assertEquals(disabled, ((TextView) adapter.getDropDownView(1, null, parent)).getCurrentTextColor());
        adapter.SetEnabel(true);
        // Enabling again restores the normal colour, so the state can go both ways.
        assertEquals(enabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
    }

    @Test
    public void reSpinnerResendsTheSameItemOnlyToAListenerItHas() {
        Context c = RuntimeEnvironment.getApplication();
        ReSpinner spinner = new ReSpinner(c);
        spinner.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_spinner_item, new String[]{"none", "1"}));
        // Selecting the already selected item with no listener set must not fail.
        spinner.setSelection(0);   // the selected item again, with no listener set

        List<Integer> picked = new ArrayList<>();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Position 0 is already selected, yet the listener must still hear it.
        spinner.setSelection(0);
        assertTrue(picked.contains(0));
    }

    @Test
    public void myRelativeLayoutTakesItsHeightFromTheWidthOfferedInItsParentsFirstMeasure() {
        Context c = RuntimeEnvironment.getApplication();
        // Both modes offer 1000 px of width, and both must give a height of 210.
        for (int mode : new int[]{MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED}) {
            FrameLayout parent = new FrameLayout(c);
            MyRelativeLayout row = new MyRelativeLayout(c);
            parent.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The height spec is UNSPECIFIED with size 0, so the height can only come from the
            // width.
            parent.measure(MeasureSpec.makeMeasureSpec(1000, mode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            assertEquals(210, row.getMeasuredHeight());
        }
    }
}
