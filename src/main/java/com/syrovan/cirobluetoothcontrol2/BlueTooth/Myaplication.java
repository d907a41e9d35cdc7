/*
 * Acts as a process-wide store: onCreate saves the instance for getInstance, and the public fields
 * carry scan results, bound devices, connection state, the Bluetooth service and per-product data
 * between screens. The fields are plain and unsynchronized; ClearAllBindDevices reads mstate and
 * writes isrename from a worker thread.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Application;

import com.syrovan.cirobluetoothcontrol2.C2145.GroupEditInfo;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419ControllerInfo;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419OneProductInfo;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.ProductData;

import java.util.ArrayList;
import java.util.List;

public class Myaplication extends Application {
    public List<DeviceInfo> Searchfordevices=new ArrayList<>();//当前搜索到的设备
    public List<DeviceInfo> Mydevices=new ArrayList<>();//绑定到手机的设备
    /**
     * Both start as default DeviceInfo objects, so at startup they are placeholders named "Unknown
     * device" rather than null.
     */
    public DeviceInfo CurrentConnectDevice=new DeviceInfo();//当前已连接设备
    public DeviceInfo WillConnectDevice=new DeviceInfo();//将要连接设备

    public List<Byte> CopyData=new ArrayList<>();//将要复制的数据
    public float basefont;//基准字体大小

    public int screenwidth=0;//屏幕分辨率宽度
    public int screenheight=0;//屏幕分辨率高度
    public float scale=0;//缩放比

    public int mstate=21;//20:已连接 21:未连接
    /**
     * Starts null; ClearAllBindDevices calls it only when mstate is 20 and only inside a try
     * block.
     */
    public CiroLightService2 mCiroLightService2=null;

   public boolean isInSettingActivity=false;
   public boolean iscantranslatedata=false;
   public boolean ispairsucess=false;
   public boolean isrename=false;
    private static Myaplication instance;

    public List<ProductData> mProductData = new ArrayList<>();//各产品存储的数据
    public List<GroupEditInfo> RunAnimGroupListData=new ArrayList<>();

    public List<C2419OneProductInfo> mC2419ProductAllInfo=new ArrayList<>();//存放C2419支持的所有产品及其状态

    public List<XmlInfoData> C2419ProductUpdateInfo=new ArrayList<>();//C2419各个产品的更新信息
    public List<XmlInfoData> C2420ProductUpdateInfo=new ArrayList<>();//C2420各个产品的更新信息

    public int witchproduct=0;
    public int witchlight=0;

    public C2419ControllerInfo mC2419ControllerInfo=new C2419ControllerInfo();


    public static Myaplication getInstance() {
        // Returns null if called before onCreate has run.
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }


}
