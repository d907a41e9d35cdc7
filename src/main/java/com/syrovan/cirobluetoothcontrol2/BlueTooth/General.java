/*
 * Holds app-wide constants: update and FTP locations, the two header bytes that open command
 * frames, product type codes, command codes for the light's protocol, brake threshold limits and
 * preference key strings. Nothing here has state or behavior; other classes compose frames from
 * these values, as ClearAllBindDevices does with head1, head2 and CancelAllBind.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

public class General {
    public static final String firmwarexmlbasicpath="https://vendor.example/CiroLight";//固件更新xml文件基路径
    public static final String c2419path="https://vendor.example/CiroLight/C2419";//C2419产品文件总路径
    public static final String dfuxmlpath="https://vendor.example/CiroLight";//固件更新xml文件基路径
    public static final String xmlpath="https://vendor.example/CiroLight/version.xml";//软件更新xml文件路径
    public static final String c2419dfuxmlpath="https://vendor.example/CiroLight/C2419/dfuversion.xml";//c2419固件更新xml文件基路径
    public static final String appinfoxmlpath="https://vendor.example/CiroLight/androidappinfo.xml";//app更新xml文件信息路径
    public static final String CompanyWebsite="https://vendor.example";

    //Ftp的信息
    public static final String Ftpip="ftp.vendor.example";
    public static final String Ftppassword="FTP_PASSWORD";
    public static final String Ftpacount="ftp_account";
    /**
     * 21 is the standard FTP control port.
     */
    public  static  final int Ftpport=21;
    public static final String appxml="cirobluetoothcontrol";//更新的xml文件名称
   public static final String ShareFtpDir="/share";//ftp根目录下share文件夹

    /**
     * head1 and then head2 are the first two bytes of an outgoing frame, in that order.
     */
    public static final int head1=0X14;
    public static final int head2=0X41;

    /**
     * Product type codes: C2147 is 3 while C2015 is 2, so declaration order is not numeric order,
     * and C2999 is 255, the largest value one unsigned byte holds.
     */
    public static final int C2145=0x01;
    public static final int C2147=0x03;
    public static final int C2015=0x02;
    public static final int C2160=0x04;
    public static final int C1684_R=5;
    public static final int C1684_RY=6;
    public static final int C2175=7;
    public static final int C21452=8;
    public static final int C223=9;
    public static final int C2230=10;
    public static final int C2223=11;
    public static final int C2231=12;
    public static final int C2237=13;
    public static final int C22301=14;
    public static final int C2220=15;
    public static final int C2236=16;
    public static final int C22201=17;
    public static final int C2357=18;
    public static final int C2332=19;
    public static final int C2419=20;
    public static final int C2420=21;
    public static final int C24191=22;
    public static final int C2999=255;

    public static final int Red=0;
    public static final int Yellow=1;

    /**
     * Lists ten product codes in no numeric order, so a membership check needs a linear scan;
     * final fixes only the array reference, so its elements can still be reassigned.
     */
    public static final int[] LightProduct=new int[]{C2145,C2015,C2147,C2160,C1684_R,C1684_RY,C2175,C21452,C2223,C2237};

    /**
     * These small codes repeat between groups: SetRunBrightnessCommand and SetLightGroupID are
     * both 3, and BrakeThreasholdCommand equals SetPowerUpCommand at 1, so a single switch over
     * one received byte cannot use both as case labels.
     */
    public static final int SetPowerUpCommand=1;
    public static final int SetWorkModeCommand=2;
    public static final int SetRunBrightnessCommand=3;
    public static final int SetBrakeBurst=4;
    public static final int SetLightGroupID=3;
    public static final int SetBrakeAnim=5;
    public static final int BrakeThreasholdCommand=1;


    public static final int AccFunctionCommand=2;
    public static final int NewBackDataCommand=0x20;//32
    public static final int BackAccCommand=0;

    public static final int BackCanIdCommand=0x7B;//123

    public static final int BackDataCommand=9;
    public static final int BackVoltage=10;
    public static final int SetRunAnim=0x21;
    public static final int SetRunAnim2=0x22;
    public static final int SetRunAnimPreview=0x23;
    public static final int SetCurrentCommand=0x25;
    public static final int RunAnimSpeedCommand=0x26;
   public static final int RunAnimBrightnessCommand=0x27;
   public static final int DeviceRestartCommand=0x7C;
   public static final int BrakeSingalSourceCommand=0x7D;
   public static final int BrakeFlashFrequencyCommand=0x24;

    public static final int IapEnterCommand=0x60;//96
    public static final int IapStartCommand=0x61;//97
    public static final int IapDataCommand=0x62;//98
    public static final int IapDataFinishCommand=0x63;//99
    public static final int IapOkCommand=0x64;//100
    public static final int IapErrorCommand=0x65;//101

    public static final int SimpleHeatCommand=0x66;//102
    public static final int ComleteHeatCommand=0x67;//103
    public static final int CheckIdCommand=0x69;//105
    public static final int CheckIdOk=0X6A;//106
    public static final int CheckIdError=0X6B;//107
    public static final int RunBrakeTurnCommand=0X6C;//108
    /**
     * Can commands fill 0x6D to 0x7A without gaps, and 0x7B to 0x7F go to BackCanIdCommand,
     * DeviceRestartCommand, BrakeSingalSourceCommand, CanSetColorTemp and CanSetTurnBrightness;
     * check this run before adding a code.
     */
    public static final int CanBackDataCommand=0X6D;//109
    public static final int CanBackVoltage=0X6E;//110
    public static final int CanStartAnimCommand=0X6F;//111
    public static final int CanSetRunAnim=0X70;//112
    public static final int CanTurnAnimCommand=0X71;//113
    public static final int CanBrakeAnimCommand=0X72;//114
    public static final int CanBurstAnimCommand=0x73;//115
    public static final int CanRenameCommand=0x74;//116
    public static final int CanResetCommand=0x75;//117
    public static final int CanSetRunBrightness=0x76;//118
    public static final int CanSetRunAnim2=0x77;//119
    public static final int CanSetRunAnimPreview=0x78;//120
    public static final int CanRunAnimSpeed=0x79;//121
    public static final int CanRunAnimBrightness=0x7A;//122
    public static final int CanSetColorTemp=0x7e;//126
    public static final int CanSetTurnBrightness=0x7f;//127

    public static final int LightStateCanID=1;
    public static final int ReCheckCanID=2;

    /**
     * Values from 0x80 up exceed Java's signed byte range: casting 0xA4 (164) to byte gives -92,
     * so a received byte must be masked with 0xFF before it is compared with these int constants.
     */
    public static final int ReadIdCommand=0xA4;//164
    public static final int ResetIdCommand=0xA3;//163
    public static final int RunBreatheCommand=0x90;//144

    public static final int ReadBatteryVoltCommand=0xA5;//165
    public static final int SendPke125Command=0xA0;
    public static final int SendPke125CommandAndRecord=0xA1;
    public static final int SendPkeLowPowerCommand=0xA2;
    public static final int PrepareRecordIDCommand=0xA6;//166

    /**
     * The default of 65 sits inside the 50 to 145 range set by the minimum and maximum, 15 above
     * the minimum.
     */
    public static final int brakethresholdminvalue=50;
    public static final int brakethresholdmaxvalue=145;
    public static final int brakethresholddefaultvalue=65;

    public static final int RequestPairCommand=0xF2;//242
    public static final int ConnectCommand=0xf0;//240
    public static final int PairAndConnecteSucess=0xF3;//243
    public static final int PairAndConnecteFail=0xF4;//244
    public static final int BindCommand = 0xf1;


    public static final int Poweroffcommand=0xF7;//247
    public static final int DelayPoweroffcommand=0xF6;//246
    public static final int CopyCommand = 0xE0;
    public static final int RenameDevice = 0xFC;//252
    public static final int ResetPassword = 0xFB;//251
    public static final int Reset = 0xFD;//253
    /**
     * Last byte of the frame ClearAllBindDevices sends; as a signed byte it is -6.
     */
    public static final int CancelAllBind = 0xFA;//250
    public static final int CancelCurrentBind = 0xF9;//249


    public static final int GetCurrnetPassword=0xF8;//248

    /**
     * Key strings whose values equal their constant names.
     */
    public static final String controllertipnomoreremind="controllertipnomoreremind";
    public static final String runanimtipisnomoreremind="runanimtipisnomoreremind";
    public static final String isnomoreremind="isnomoreremind";
    public static final String RunAnimNumberKey="RunAnimNumberKey";


}
