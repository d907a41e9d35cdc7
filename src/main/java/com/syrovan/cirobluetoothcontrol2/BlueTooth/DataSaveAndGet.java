/*
 * Static helpers that read and write int and boolean values by key in a named private
 * SharedPreferences file. Reads return the given default when the key is absent.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.content.Context;
import android.content.SharedPreferences;

//本地数据保存与读取（SharedPreferences）
public class DataSaveAndGet {
    public static int GetIntData(Context context, String filename, String key, int defvalue)
    {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getInt(key, defvalue);
    }
    public static void SaveIntData(Context context, String filename, String key, int value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following read of the same file sees the new value.
        editor.apply();
    }
    public static boolean GetbooleanData(Context context, String filename, String key, boolean defvalue)
    {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defvalue);
    }
    public static void SavebooleanData(Context context, String filename, String key, boolean value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
