/*
 * Feeds XML strings to the two update descriptor parsers and checks the list each returns.
 * ParsedfuXmlService gives version, file name, file path, date and notes, trimmed, from the first
 * item only; ParseXmlService gives version, name and URL in that order whatever the order of the
 * elements.
 */
package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

import com.syrovan.cirobluetoothcontrol2.dfu.ParsedfuXmlService;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class UpdateXmlParseTest {
    /**
     * Wraps a string as a UTF-8 stream, the input both parsers read.
     */
    private static InputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void dfuXmlGivesTrimmedFieldsOfTheFirstItem() throws Exception {
        List<String> list = new ParsedfuXmlService().parseXml(xml(
                "<update><item><version>\n  12 \n</version><filename> C2145_12.zip </filename>"
                + "<filepath>https://u.example/C2145_12.zip</filepath><date>2024-05-01</date>"
                + "<content>Faster#Fixes</content></item>"
                + "<item><version>11</version><filename>old.zip</filename><filepath>x</filepath></item></update>"));
        assertEquals(Arrays.asList("12", "C2145_12.zip", "https://u.example/C2145_12.zip", "2024-05-01", "Faster#Fixes"), list);
        // The trimmed version must parse as an integer; whitespace left in would make
        // Integer.valueOf throw.
        assertEquals(12, (int) Integer.valueOf(list.get(0)));
    }

    @Test
    public void dfuXmlDateAndNotesAreOptional() throws Exception {
        String head = "<update><version>3</version><filename>f.zip</filename><filepath>p</filepath>";
        // With neither date nor notes the list stops at three entries.
        assertEquals(3, new ParsedfuXmlService().parseXml(xml(head + "</update>")).size());
        // Notes without a date keep their place at [4], behind an empty date.
        assertEquals(Arrays.asList("3", "f.zip", "p", "", "a#b"),
                new ParsedfuXmlService().parseXml(xml(head + "<content>a#b</content></update>")));
    }

    @Test(expected = Exception.class)
    public void dfuXmlWithoutVersionFails() throws Exception {
        // A descriptor with no version element must throw rather than return a shorter list.
        new ParsedfuXmlService().parseXml(xml("<update><filename>f.zip</filename><filepath>p</filepath></update>"));
    }

    @Test
    public void appXmlGivesVersionNameUrlInOrder() throws Exception {
        // The elements come as url, name, version, yet the list is version, name, URL.
        List<String> list = new ParseXmlService().parseXml(xml(
                "<update><url> https://u.example/app.apk </url><name>app.apk</name><version> 2.5 </version></update>"));
        assertEquals(Arrays.asList("2.5", "app.apk", "https://u.example/app.apk"), list);
    }
}
