package com.syrovan.cirobluetoothcontrol2.C2419;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

//读取bin固件文件
public class BinFileReader {
    /**
     * Returns the whole file as bytes, or null when it is missing or cannot be read.
     */
    public static byte[] readBinFile(String path)
    {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1)
                os.write(buffer, 0, len);
            return os.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
