package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterTest {
    @Test
    public void drawsItemsInTheColourOfTheStateSetEnabelSets() {
        Context c = RuntimeEnvironment.getApplication();
        SpinnerAdapter adapter = new SpinnerAdapter(c, android.R.layout.simple_spinner_item, new String[]{"none", "1"}, 13f);
        FrameLayout parent = new FrameLayout(c);
        int enabled = c.getResources().getColor(R.color.spinnertextcolor);
        int disabled = c.getResources().getColor(R.color.spinnerdisablecolor);
        assertNotEquals(enabled, disabled);

        assertEquals(enabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        adapter.SetEnabel(false);
        assertEquals(disabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        assertEquals(disabled, ((TextView) adapter.getDropDownView(1, null, parent)).getCurrentTextColor());
        adapter.SetEnabel(true);
        assertEquals(enabled, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
    }
}
