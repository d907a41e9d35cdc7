/*
 * Holds one light's identity, firmware and hardware versions, light and chip types, and the
 * isbootloader, ishaveupdate and isdemo flags.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

public class C2419ProductData {
    public long id=0;
    public String name;
    public int  HardwareVersion=0; //硬件版本号，存放产品的位代号,如1=C2402
    public int FirmwareVersion=0;  //固件版本号
    public int LightType; //灯具的类型
    public int ChipType;  //芯片的类型
    public boolean isbootloader=false;
    public boolean ishaveupdate=false; //是否有可用升级
    public boolean isdemo=false;
}
