/*
 * Mutable settings for one light: start, run, turn, brake and burst animation options, brightness
 * and breathing values, battery voltage, name and versions, each with a starting default.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

public class C2419ProductInfo {
   public float batteryvolt=0.00f;
   public int StartAnimMode=0;
   public int StartAnimNumber=3;
   public int StartAnimColor=0;
   /**
    * Leading-zero int literals such as 07 are octal in Java; each one here is a single digit below
    * 8, so it equals its decimal value, but a literal like 08 would not compile.
    */
   public int RunLightBrightness = 07;
   public boolean RunAnimSwitch=false;
   public int RunColor = 00;
   public int RunAnimNumber = 10;
   public int RunAnimWay = 00;
   public int RunAnimSettingMode = 01;
   public int RunAnimGroupNumber = 03;
   public int RunAnimDelay = 03;
   public int RunAnimInterval = 02;
   public int RunAnimSpeed=05;
   public int RunAnimBri=10;
   public int TurnMode = 01;
   public int TurnModeNumber=5;
   public int TurnColor = 00;
   public boolean TurnFlash=false;
   public int BrakeAnimNumber = 2;
   public int BrakeAnimMode = 0;
   public int BrakeAnimFlashCdTime = 10;
   public int BrakeFlashSpeed = 3;
   public int BrakeFlashNumberSelect = 3;
   public int BrakeFlashNumber = 3;
   public boolean BurstAnimSwitch=false;
   public int BurstAnimNumber = 04;
   public int BurstAnimMode = 01;
   public int BurstDelay = 03;
   public int BurstSpeed = 03;
   public String DeviceName="- -";
   public int FirmwareVersion=01;
   public int HarewareVersion=01;
   public int BrakeSource=0;
   public int TurnBri=20;
    public int RedWhiteWithYellow = 0;
    public int YellowWithRedWhite = 0;
    public boolean RunBreatheSwitch=false;
    public int RunBreatheMin=50;
    public int RunBreatheMax=50;
    public  int RunBreatheSpeed=5;
}
