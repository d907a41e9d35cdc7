/*
 * Opens the FirmwareInfo screen against a local UpdateServer that is started before and stopped
 * after each test, and reads the text it shows. open() waits until the progress bar is hidden,
 * which marks the end of loading whether it succeeded or failed, so both the success and failure
 * tests use it.
 */
package com.syrovan.cirobluetoothcontrol2.FirmwareInformation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.stubs.Host;
import com.syrovan.cirobluetoothcontrol2.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Job 25: the firmware information page with the xmlpath the C2145 screen builds for product 1 (and 12). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareInfoTest {
    @Before
    public void server() throws Exception {
        UpdateServer.start();
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    private static FirmwareInfo open(String xmlpath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareInfo.class).putExtra("xmlpath", xmlpath);
        FirmwareInfo page = Robolectric.buildActivity(FirmwareInfo.class, intent).setup().get();
        // A 20 second limit, pumping the main looper 50 ms at a time so the load's callbacks can
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (page.findViewById(R.id.pb_firmwareload).getVisibility() == View.VISIBLE) {
            assertTrue("timed out loading " + xmlpath, System.currentTimeMillis() < end);
            Host.pump(50);
        }
        return page;
    }

    private static String text(FirmwareInfo page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachVersionWithItsDateAndNumberedNotes() {
        FirmwareInfo page = open("https://updates.example/CiroLight/C1/1.xml");
        String info = text(page, R.id.tv_firmwareversionvalue);
        String version = page.getString(R.string.firmwaveversion), date = page.getString(R.string.firmwaveupdatedate);
        // Versions appear newest first, each with its date; several notes are numbered 1., 2. and
        // separated by blank lines.
        assertTrue(info, info.startsWith(version + "4\n" + date + "2025-03-12\n\n1.Smoother sequential turn signal\n\n"
                + "2.Brake flash keeps its timing after a power cut"));
        // A single note stays unnumbered.
        assertTrue(info, info.endsWith(version + "3\n" + date + "2024-09-30\n\nRun animation brightness can be set"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_firmwareloadtip).getVisibility());
    }

    @Test
    public void aDescriptorTheServerLacksShowsTheFailureTip() {
        FirmwareInfo page = open("https://updates.example/CiroLight/C12/12.xml");
        // A descriptor the server lacks shows the failure tip and keeps the version text hidden.
        assertEquals(page.getString(R.string.getdatafail), text(page, R.id.tv_firmwareloadtip));
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.tv_firmwareversionvalue).getVisibility());
    }
}
