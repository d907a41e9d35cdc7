/*
 * Mutable record for one Bluetooth device; the constructor sets a placeholder name, an empty MAC,
 * zeros and false, so a fresh instance starts with no null strings.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

public class DeviceInfo {
    public String devicename;
    public String devicemac;
    public int  devicerssi; //信号强度
    public int productnumber;  //设备型号
    public int productcodeversion; //固件版本号
    public boolean IsConnected;
    public boolean isdemo=false;
    public int UUIDFisrt=0;
    public DeviceInfo(){
        devicename="Unknown device";
        devicemac="";
        devicerssi=0;
        productnumber=0;
        productcodeversion=0;
        IsConnected=false;
        isdemo=false;
        UUIDFisrt=0;
    }

}
