/*
 * Plain mutable fields hold one controller's name, password, versions, voltages and acceleration
 * settings, and both strings start as the text "- -".
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

public class C2419ControllerInfo {
    public String BluetoothName = "- -";
    public String PareingPassword = "- -";
    public int HarewareVerion = 0;
    public int FirewareVerion = 1;
    public float CurrentBatteryVolt = 00.00f;
    public float CurrentBrakeVolt = 00.00f;
    public int BrakeThreasholdVolt = 00;
    public int AccSensitivity = 5;
    public boolean AccSwitch = false;
    public int AccBrakeTime = 2;
}
