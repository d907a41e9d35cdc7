/*
 * Builds one IAP page with C2419AT32IapManager.GetOneSendData from a 2148-byte image and checks
 * the frame byte by byte, then checks that asking past the end gives null.
 */
package com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo;

import com.syrovan.cirobluetoothcontrol2.C2419.C2419ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

/** The IAP data frame: header, page serial, 2048 bytes padded with 0xFF, the byte sum of serial and data, light id. */
@RunWith(RobolectricTestRunner.class)
public class IapPageTest {
    @Test
    public void theLastPageIsPaddedAndSummedAndThereIsNoPageAfterIt() {
        XmlInfoData xml = new XmlInfoData();
        xml.firmwareversion = 4;
        xml.filename = "C2402_V4L.bin";
        xml.date = "";
        xml.content = "";
        C2419ProductData light = new C2419ProductData();
        light.id = 0x0A0B0C0DL;
        C2419AT32IapManager manager = new C2419AT32IapManager(RuntimeEnvironment.getApplication(), xml, light, true, true);
        // 2148 bytes fill page 0 and leave page 1 with the last 100 bytes, so 1948 bytes of 0xFF
        // padding follow them.
        byte[] data = new byte[2048 + 100];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);

        byte[] page = manager.GetOneSendData(data, data.length, 1, light.id);
        // 10 header bytes + 2048 data + 1 sum byte + 4 light id bytes = 2063.
        assertEquals(2063, page.length);
        assertArrayEquals(new byte[]{0x14, 0x41, 0x08, 0x0B, 0, 0x62, 0, 0, 0, 1}, Arrays.copyOf(page, 10));
        assertArrayEquals(Arrays.copyOfRange(data, 2048, 2148), Arrays.copyOfRange(page, 10, 110));
        // The sum starts with the serial 1 and the padding; adding the data as signed bytes still
        // gives the same low byte as an unsigned sum.
        int sum = 1 + 0xFF * 1948;
        for (int i = 2048; i < 2148; i++) sum += data[i];
        for (int i = 110; i < 2058; i++) assertEquals(-1, page[i]);
        assertEquals((byte) sum, page[2058]);
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, Arrays.copyOfRange(page, 2059, 2063));
        // Page 2 would start at byte 4096, past the end of the data, so there is no page.
        assertNull(manager.GetOneSendData(data, data.length, 2, light.id));
    }
}
