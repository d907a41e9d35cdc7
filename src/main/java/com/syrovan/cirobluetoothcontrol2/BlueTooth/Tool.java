/*
 * Static helpers shared across the app, of three kinds. The first covers Android chores:
 * translucent bars, the version name, dp/px conversion, a hashed device identifier, opening web
 * pages or an email chooser, local broadcasts, a GPS check and a launcher notification. The second
 * converts between Java's signed byte and unsigned 0–255 values for Bluetooth frames. The third is
 * lookup tables keyed by the product number a device reports, giving images, default names,
 * colours, animation counts and feature flags, which callers such as the reset screen combine. No
 * fields are kept, so each result depends only on the arguments and the platform.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.MD5;
import com.syrovan.cirobluetoothcontrol2.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

//公共工具类
public class Tool
{
    //初始化状态栏
    public static void InitStatus(Activity self)
    {
        // Flags are added rather than set, so other window flags are kept; the content then draws
        // behind the status and navigation bars.
        self.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        self.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    //获取版本号
    public static String getVersionName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try
        {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Returns null rather than the empty string when the package lookup fails, so callers
            // must handle null.
            return null;
        }
        return versionName;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpVal)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * px转dp
     */
    public static int px2dip(Context context, float pxVal)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same half-up rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, which
        // truncates to 10 dp.
        return (int) (pxVal / scale + 0.5f);
    }

    //设备识别码
    public static String GetDeivceID(Context context)
    {
        // ANDROID_ID is preferred, and brand plus model is kept only when it is null or empty. The
        // chosen string is passed through MD5.GetMD5Code, so callers receive the hash rather than
        // the raw identifier.
        String deivceID = Build.BRAND + Build.MODEL;
        String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null && !deviceId.equals(""))
        {
            deivceID = deviceId;
        }
        else
        {
            if (deivceID != null && !deivceID.equals(""))
            {

            }
            else
            {
                // Used only when both sources are empty, so every such device ends up with the
                // same hash.
                deivceID = "00000000";
            }
        }
        return MD5.GetMD5Code(deivceID);
    }

    //获取设备识别码Id 二进制
    public static byte[] GetDeivceIDForByte(String deviceid)
    {
        // Expects the 32-character hex digest produced by GetDeivceID and returns null for any
        // other length. A null string throws on length(), and a non-hex pair makes Integer.valueOf
        // throw NumberFormatException.
        if(deviceid.length()!=32)
        {
            return null;
        }
        byte[] deivceIDByte = new byte[16];
        for (int i = 0; i < deivceIDByte.length; i++)
        {
            // Each pair of hex digits becomes one byte: "a7" parses to 167, which GetByte stores
            // as -89.
            deivceIDByte[i] = GetByte(Integer.valueOf(deviceid.substring(i * 2, i * 2 + 2), 16));
        }
        return deivceIDByte;
    }

    //官网网页
    public static void OpenMainViewCiroWeb1(Context context)
    {
        // Each of the four page helpers starts ACTION_VIEW on a fixed address; startActivity
        // throws ActivityNotFoundException if no app can handle it.
        Uri uri = Uri.parse("https://vendor-a.example");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    public static void OpenMainViewCiroWeb2(Context context)
    {
        Uri uri = Uri.parse("https://vendor-b.example");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    public static void OpenCiroWeb1(Context context)
    {
        Uri uri = Uri.parse("https://vendor-a.example/pages/product");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    public static void OpenCiroWeb2(Context context)
    {
        Uri uri = Uri.parse("https://vendor-b.example/pages/product");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    //发送邮件
    public static void SendEmail(Context context)
    {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to mail apps; the recipient is fixed, and the
        // subject and body start empty.
        email.setType("message/rfc822");
        // 设置邮件默认地址
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"sales@vendor-a.example"});
        // 设置邮件默认标题
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // 设置要默认发送的内容
        email.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // 调用系统的邮件系统
        context.startActivity(Intent.createChooser(email, "Select email application"));
    }

    //通过产品id 获取产品图片
    public static int GetProductImageId(int index)
    {
        // Numbers not listed below, including 0, keep this initial image, which products 1, 4 and
        // 11 also get; 0xff has its own image.
        int resourceid = R.mipmap.c2145;
        switch (index)
        {
            case 0xff:
            {
                resourceid = R.mipmap.c2999;
                break;
            }
            case 1:
            case 4:
            case 11:
            {
                resourceid = R.mipmap.c2145;
                break;
            }
            case 5:
            case 6:
            case 13:
            case 19:
            {
                resourceid = R.mipmap.c1684;
                break;
            }
            case 7:
            {
                resourceid = R.mipmap.c2175;
                break;
            }
            case 8:
            {
                resourceid = R.mipmap.c21452;
                break;
            }
            case 9:
            case 14:
            {
                resourceid = R.mipmap.c223;
                break;
            }
            case 2:
            {
                resourceid = R.mipmap.c2015;
                break;
            }
            case 3:
            {
                resourceid = R.mipmap.c2147;
                break;
            }
            case 10:
            case 12:
            {
                resourceid = R.mipmap.c2231;
                break;
            }
            case 15:
            case 17:
            case 18:
            {
                resourceid = R.mipmap.c2220;
                break;
            }
            case 20:
            case 22:
            {
                resourceid = R.mipmap.c2419;
                break;
            }
            case 21:
            {
                resourceid = R.mipmap.c176;
                break;
            }
            case 16:
            {
                resourceid = R.mipmap.c2236;
                break;
            }
        }
        return resourceid;
    }

    //获取默认颜色及默认频闪 采用颜色模式
    public static String  GetResetDefaultTurnColor(Context context,int Producnumber)
    {
        // Products 4, 6, 13, 16 and 19 default to yellow and all others to red; the assignment
        // before the if is always replaced.
        String defaultcolor = context.getString(R.string.red);
        if (Producnumber == 4 || Producnumber == 6 || Producnumber == 13 || Producnumber == 16 || Producnumber == 19)
        {
            defaultcolor = context.getString(R.string.yellow);
        }
        else
        {
            defaultcolor = context.getString(R.string.red);
        }
        return defaultcolor;
    }

    //以下都是广播
    public static void broadcastUpdate(Context context,final String action, String stringname)
    {
        // All four broadcast helpers use LocalBroadcastManager, so only receivers in this process
        // see them. The three with a payload share the extra key "stringname" whatever its type,
        // so a receiver must read it with getStringExtra, getLongExtra or getIntExtra to match the
        // sender.
        final Intent intent = new Intent(action);
        intent.putExtra("stringname", stringname);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void broadcastUpdateLong(Context context,final String action,  long longdata)
    {
        final Intent intent = new Intent(action);
        intent.putExtra("stringname", longdata);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void broadcastUpdateInt(Context context,final String action, int intdata)
    {
        final Intent intent = new Intent(action);
        intent.putExtra("stringname", intdata);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void broadcastUpdate(Context context,final String action)
    {
        // Variant with no payload, for bare signals such as the "DISCONNECTED" action the reset
        // screen listens for.
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //输入流转成字符串
    public static String streamToString(InputStream in)
    {
        try
        {
            // The whole stream is collected in memory, then decoded with the platform default
            // charset, which is UTF-8 on Android.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // 1.定义存储空间
            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1; the last chunk can be shorter, so
            // only len bytes are copied each time.
            int len = 0;
            // 2.开始读取数据
            while((len = in.read(buffer)) != -1)// len每次读取到的有效字节数 不等于 -1
            {
                // 3.将buffer中的数据写到outputStream对象中
                os.write(buffer,0,len);
            }
            // 4.关闭流
            os.close();
            // The input stream is closed here on success, and in the catch on any exception, where
            // null is returned.
            in.close();

            // 1.1 从内存中获取二进制数据
            byte[] data = os.toByteArray();
            // 2.将二进制数据转成字符串
            return new String(data);
        }
        catch(Exception e)
        {
            try
            {
                in.close();
            }
            catch(Exception e1)
            {
            }
        }
        // Reached only after an exception, so callers get null rather than a partial string.
        return null;
    }

    //检验GPS是否打开
    public static boolean checkGPSIsOpen(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network-based location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //获取通知
    public static Notification getNotification(Context context, Class<?> className, String channelid, String detail)
    {
        // The intent copies a launcher start (ACTION_MAIN, CATEGORY_LAUNCHER, NEW_TASK,
        // RESET_TASK_IF_NEEDED), so tapping the notification acts like opening the app from the
        // home screen.
        Intent intent = new Intent(context,className);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Android 12 (API 31) and later require every PendingIntent to declare mutable or
        // immutable, which FLAG_MUTABLE does here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_MUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle("");
        builder.setContentText(detail);
        builder.setContentIntent(pendingIntent);

        // Channels exist only from Android 8.0 (API 26); from then on channelid must name a
        // channel already created, or the notification is not shown.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            builder.setChannelId(channelid);
        }

        return builder.build();
    }

    //设备ID处理
    public static String IsNeedChangeName(int id, int versionnumber, String devicename)
    {
        // Only product 20 at version 5 or lower that still carries the generic name tested here is
        // renamed, to GetResetDefaultBlueToothName(20). Any other input is returned unchanged;
        // devicename must not be null.
        if (id == 20 && versionnumber <= 5 && devicename.equals("Smart Controller"))
        {
            return Tool.GetResetDefaultBlueToothName(id);
        }
        return devicename;
    }
    //返回数据处理
    public static int GetBackDataCommand(int productid, int command)
    {
        // Chooses reply code 0x09 or 0x20. A command of 0xff always gives 0x09. Each listed
        // product has a threshold at or below which 0x09 is kept, while unlisted products always
        // get 0x20. For example, product 3 gives 0x09 for command 6 and 0x20 for command 7;
        // product 9 gives 0x09 for any command.
        int backvalue = 0x09;

        //旧版本返回0xff = 9
        if (command == 0xff)
        {
            backvalue = 0x09;
            return backvalue;
        }

        switch (productid)
        {
            case 9:
            {
                backvalue = 0x09;
                break;
            }
            case 1:
            {
                if (command <= 11)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 2:
            {
                if (command <= 2)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 3:
            {
                if (command <= 6)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 4:
            {
                if (command <= 5)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 5:
            {
                if (command <= 4)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 7:
            {
                if (command <= 3)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 10:
            {
                if (command <= 2)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 12:
            {
                if (command <= 2)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            case 14:
            {
                if (command <= 1)
                {
                    //旧版兼容
                    backvalue = 0x09;
                }
                else
                {
                    backvalue = 0x20;
                }
                break;
            }
            default:
            {
                backvalue = 0x20;
                break;
            }
        }
        return backvalue;
    }
    //通过产品id 筛选出启动动画的个数
    public static int  GetStartAnimNumber(int id)
    {
        // Products 15 and 17 get 15, 11 gets 10, 2 and 4 get 12, and 9, 10, 12 and 14 get 6. Every
        // other number gets 11, so the initial value is always replaced.
        int resetstartanim = 12;
        switch (id)
        {
            case 15:
            case 17:
            {
                resetstartanim = 15;
                break;
            }
            case 11:
            {
                resetstartanim = 10;
                break;
            }
            case 2:
            case 4:
            {
                resetstartanim = 12;
                break;
            }
            case 9:
            case 10:
            case 12:
            case 14:
            {
                resetstartanim = 6;
                break;
            }
            default:
            {
                resetstartanim = 11;
                break;
            }
        }
        return resetstartanim;
    }

    //通过产品id 筛选出刹车动画的个数
    public static int  GetBrakeAnimNumber(int id)
    {
        int resetbrakeanim = 4;
        // Products 9, 10, 12 and 14 (0x09, 0x0a, 0x0c, 0x0e) get 3 brake animations and all others
        // 4; NewButNotTurnFlash and NewButNotRunBrightness test the same four numbers.
        if (id == 0x09 || id == 0x0a || id == 0x0c || id == 0x0e)
        {
            resetbrakeanim = 3;
        }
        else
        {
            resetbrakeanim = 4;
        }
        return resetbrakeanim;
    }
    //通过产品id 筛选出爆闪动画的个数
    public static int  GetBurstAnimNumber(int id)
    {
        int resetburstanim = 5;
        // The same four products as in GetBrakeAnimNumber get 2 burst animations, the rest 5.
        if (id == 0x09 || id == 0x0a || id == 0x0c || id == 0x0e)
        {
            resetburstanim = 2;
        }
        else
        {
            resetburstanim = 5;
        }
        return resetburstanim;
    }
    //通过产品id 筛选转向模式的个数
    public static int  GetTurnModeNumber(int id)
    {
        int resetturnmode = 2;
        // Unlike the brake and burst lists this one also contains 11 (0x0b); these five products
        // get 2 turn modes and all others 9.
        if (id == 0x09 || id == 0x0a || id == 0x0b || id == 0x0c || id == 0x0e)
        {
            resetturnmode = 2;
        }
        else
        {
            resetturnmode = 9;
        }
        return resetturnmode;
    }
    //是否需要设置颜色
    public static boolean IsTwoColorProduct(int id)
    {
        if (id == 4 || id == 6 || id == 11 || id == 13 || id == 16 || id == 19)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    //是否是 ControllerProduct
    public static boolean IsControllerProduct(int id)
    {
        // Only products 10, 12 and 14 count; 9 is left out, unlike the other lists built on 0x09.
        if (id == 0x0a || id == 0x0c || id == 0x0e)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    //是否有过流保护
    public static boolean IsHaveCurrentProtect(int id)
    {
        return id == 0x0c;
    }
    //是否有转向
    public static boolean IsHaveTurn(int id)
    {
        // Products 2, 3, 12, 15, 17, 18, 20, 21, 22 and any unknown number report no turn
        // function.
        switch (id)
        {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 16:
            case 19:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }
    //是否能复制粘贴
    public static boolean IsCanCopyPaste(int id, int versionnumber)
    {
        // Returns false whatever product and version are passed.
        return false;
    }
    //是否是支持的产品
    public static boolean IsMyProduct(int id)
    {
        // Accepts 1 through 20, 22 and 0xff; 0, 21 and every other value return false.
        if(id == 22||id==0xff)
        {
            return true;
        }
        switch (id)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            {
                return true;
            }
        }
        return false;
    }
    //获取出厂默认颜色情况下的转向模式
    public static int  GetTurnModeNumberForRedAndYellowNoSame(int id)
    {
        // Products 13, 16 and 19 get 6 turn modes, all others 2. TurnModeRedAndYellowNoSame and
        // IsSameC2237 test the same three numbers, so editing one list without the others makes
        // their answers disagree.
        if (id == 13 || id == 16 || id == 19)
        {
            return 6;
        }
        return 2;
    }
    //转向模式红黄是否不相同
    public static boolean TurnModeRedAndYellowNoSame(int id)
    {
        return id == 13 || id == 16 || id == 19;
    }
    //是否与2237同类产品
    public static boolean IsSameC2237(int id)
    {
        return id == 13 || id == 16 || id == 19;
    }
    //是否新版本但转向模式没有跑马
    public static boolean  NewButNotTurnFlash(int id)
    {
        if (id == 0x09 || id == 0x0a || id == 0x0c || id == 0x0e)
        {
            return true;
        }
        return false;
    }
    //是否新版本但亮度不可调
    public static boolean  NewButNotRunBrightness(int id)
    {
        if (id == 0x09 || id == 0x0a || id == 0x0c || id == 0x0e)
        {
            return true;
        }
        return false;
    }
    //重置是否需要显示设备名字
    public static boolean IsNeeddisplayName(int id)
    {
        // Only product 12 (0x0c) hides the device name on reset, the same number
        // IsHaveCurrentProtect accepts.
        if (id == 0x0c)
        {
            return false;
        }
        return true;
    }
    //默认亮度值
    public static int  GetResetDefaultRunBrightness(int id)
    {
        // Returns 7 whatever id is passed.
        return 7;
    }
    //是否能设置亮度
    public static boolean IsRunBrightnessCanSet(int id)
    {
        // Thirteen products allow brightness setting: 2, 4, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18 and
        // 19; any other number returns false.
        switch (id)
        {
            case 4:
            {
                return true;
            }
            case 11:
            {
                return true;
            }
            case 13:
            {
                return true;
            }
            case 16:
            {
                return true;
            }
            case 19:
            {
                return true;
            }
            case 5:
            {
                return true;
            }
            case 6:
            {
                return true;
            }
            case 7:
            {
                return true;
            }
            case 8:
            {
                return true;
            }
            case 2:
            {
                return true;
            }
            case 15:
            {
                return true;
            }
            case 17:
            {
                return true;
            }
            case 18:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    //获取普通byte 类型
    public static int GetInt(byte a)
    {
        int a_int;
        // Turns a signed byte into its unsigned value 0–255: -1 becomes 0x100 + (-1) = 255, while
        // 100 stays 100.
        if (a < 0)
        {
            a_int = 0x100 + a;
        }
        else
        {
            a_int = a;
        }
        return a_int;
    }

    //android java byte转换到C#
    public static byte GetByte(int a)
    {
        byte ret;
        // Inverse of GetInt for 0–255: 200 becomes (byte)(200 - 256) = -56, while 100 stays 100.
        // Outside that range the cast keeps only the low 8 bits, so 300 gives 44.
        if (a >= 128)
        {
            ret = (byte)(a - 0x100);
        }
        else
        {
            ret = (byte)a;
        }
        return ret;
    }

    //获取复位时默认蓝牙名字
    public static String  GetResetDefaultBlueToothName(int Producnumber)
    {
        String defblue = "Trunk Light";
        // Product 0xff returns early with its own name. Any number missing from the switch keeps
        // this initial name, the same one products 1, 4, 7, 8 and 11 get.
        if (Producnumber == 0xff)
        {
            defblue = "OLED-DEMO";
            return defblue;
        }
        switch (Producnumber)
        {
            case 1:
            case 4:
            case 7:
            case 8:
            case 11:
            {
                defblue = "Trunk Light";
                break;
            }
            case 9:
            {
                defblue = "Tail Light";
                break;
            }
            case 10:
            {
                defblue = "COMBO";
                break;
            }
            case 14:
            {
                defblue = "TOUR-PAK";
                break;
            }
            case 12:
            {
                defblue = "Under-Seat";
                break;
            }
            case 15:
            case 17:
            case 18:
            {
                defblue = "Armor Tail Light";
                break;
            }
            case 2:
            {
                defblue = "LUGGAGE RACK LIGHT";
                break;
            }
            case 3:
            {
                defblue = "Crown Tail Light";
                break;
            }
            case 5:
            case 6:
            case 13:
            case 16:
            case 19:
            {
                defblue = "Latitude";
                break;
            }
            case 20:
            case 22:
            {
                defblue = "COMMANDER";
                break;
            }
            case 21:
            {
                defblue = "Colorful-Light";
                break;
            }
        }
        return defblue;
    }


}
