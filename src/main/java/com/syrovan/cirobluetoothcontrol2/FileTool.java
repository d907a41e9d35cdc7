package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;

import java.io.File;

//文件工具类
public class FileTool {
    /**
     * The app's working directory for downloads: app-specific storage, so no storage permission is
     * needed. Returned without a trailing separator, since callers append "/" + name.
     */
    public static String GetBaseDir(Context context)
    {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
    /**
     * Returns true when the path exists; MainActivity.FileInit and C2419AT32IapManager both rely
     * on that sense.
     */
    public static boolean FileExists(String path)
    {
        return new File(path).exists();
    }
    //创建目录（含上级目录）
    public static void CreatDir(String path)
    {
        new File(path).mkdirs();
    }
}
