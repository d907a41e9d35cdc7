package com.syrovan.cirobluetoothcontrol2;

/**
 * Device settings holder; the field initializers are the values held before any are read from the
 * device.
 */
public class ProductInfo {

    //1.所有产品都有一组共同的变量
    public int ProductNumber=0;         //产品编号
    public int ProductVersion = 0;      //协议号
    public float ProductCurrentVoltage=0;    //产品电池电压
    public int PowerUpAnim=0;           //开机动画
    public int WorkMode=3;              //灯功能模式
    public int BrakeFlashNumber=3;            //刹车多频闪灯样式
    public int BrakeFlashtriggerinterval=10;   //刹车多频闪烁视发器触发灵敏度
    public int BrakeBurstMode=1;              //刹车爆闪灯模式设置
    public int BrakeBurstDelay=3;             //刹车爆闪延迟时间
    public int BrakeBurstSpeed=3;             //刹车爆闪速度设置
    public int BrakeAnim=0;             //刹车灯动画效果
    public int RunBrightness=4;         //行车灯亮度
    public String BluetoothName="- -";       //蓝牙名称
    public String PareingPassword="- -";    //配对码

    public int BrakeFlashFrequency=6; //刹车频闪频率
    /**
     * Starts false; it marks whether BrakeFlashFrequency has been received yet.
     */
    public boolean BrakeFlashFrequencyFlag=false;  //刹车频闪频率获得完成标志位

    public int CurrentProtect=5;   //过流保护大小

    public int StartAnimColor=0;   //开机动画多色及动画颜色设置
    public boolean IsCanRunBrightnessAdjust=false;   //是否可以设置启动灯亮度，true：是
    public boolean IsHaveTurnFlash=true;   //是否有左右转向，true:有
    //行车界面特有参数
    public int RunAnimColor=0;  //行车动画及静态灯高亮颜色设置
    public int RunAnimSwitch=0; //行车动画开关
    public int RunAnimNumber=0; //行车动画样式
    public int RunAnimWay=0;    //行车动画方向
    public int RunAnimSettingMode=1;  //行车动画设置模式
    public int RunAnimGroupNumber=0; //行车动画组样式
    public int RunAnimDelay=3;  //行车动画延时
    public int RunAnimInterval=2; //行车动画间隔
    public int RunAnimSpeed=5;  //行车动画速度
    public int RunAnimBri=10;   //行车动画亮度

}
