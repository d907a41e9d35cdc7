/*
 * Plain holder for one firmware entry parsed from the version XML; unset fields stay null or 0.
 */
package com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo;

public class XmlInfoData {
    public String product;
    public int firmwareversion;
    public String filepath;
    public String filename;
    public String date;
    public String content;
}
