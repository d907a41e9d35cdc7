/*
 * Checks that MD5.GetMD5Code keeps two hex digits for every byte and that FileTool.CreatDir
 * creates nested missing directories that FileExists then finds.
 */
package com.syrovan.cirobluetoothcontrol2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class FileAndMd5Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5KeepsLeadingZeros() {
        // The digest of "id34" starts with two zero hex digits; Tool.GetDeivceIDForByte needs all 32.
        assertEquals("00e883ab809346226dff6887080fb68b", MD5.GetMD5Code("id34"));
    }

    @Test
    public void fileExistsAnswersTrueWhenThePathExists() {
        String dir = new File(tmp.getRoot(), "a/b").getPath();
        // Neither a nor b exists yet in the fresh temporary folder.
        assertFalse(FileTool.FileExists(dir));
        FileTool.CreatDir(dir);
        assertTrue(FileTool.FileExists(dir));
    }
}
