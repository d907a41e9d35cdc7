/*
 * Checks a server-side version file for a newer build of the app, and can download an APK and hand
 * it to the system installer. checkUpdate starts a worker thread that fetches and parses the XML,
 * compares its version with the installed version name, and posts HaveUpdate, NoUpdate or Timeout
 * to mHandler. A download thread writes the file in 1 KB chunks and posts DOWNLOAD per chunk, then
 * DOWNLOAD_FINISH, which makes the handler call installApk. The fields apkurl, apkname, progress
 * and cancelUpdate are shared between these threads and the handler, and a successful check must
 * fill apkname and apkurl before downloadApk has anything to fetch.
 */
package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.syrovan.cirobluetoothcontrol2.FileTool;
import com.syrovan.cirobluetoothcontrol2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class UpdateManager {
	//下载中
    private static final int DOWNLOAD = 1;
    //下载结束
    private static final int DOWNLOAD_FINISH = 2;
    //服务器上是否有新版本
    private static final int HaveUpdate = 3;
    //服务器上无新版本
    private static final int NoUpdate = 4;
    //超时，未连接到服务器
    private static final int Timeout = 5;
    //是否取消下载
    private boolean cancelUpdate = false;
    //apk下载地址
    private String apkurl="";
    //apk名字
    private String apkname="";
    //下载进度0-100
    private int progress;
    //上下文
    private Context context;
    //是否更新
    public static boolean apphaveupdate=true;
    //下载框
    private TipDialog2 mTipDialog2 = null;
    //apk下载路径
    private String ApkDownLoadPath="";





    /***
     * 解析网络上的XML文件信息集合
     */



    List<String> list ;
    /**
     * Resets the static apphaveupdate to true on every new instance, so it reads true until a
     * check reports no update or fails.
     */
    public UpdateManager(Context context) {
        this.context = context;
        apphaveupdate=true;
        ApkDownLoadPath=FileTool.GetBaseDir(context);
    }

    // 外部接口让主Activity调用
    public void checkUpdate() {
    	// Returns at once; the result arrives later as a message to mHandler.
    	isUpdate();
    }
    /**
     * 检查软件是否有更新版本
     */
    private void isUpdate() {
        // Clearing these first means a failed or short server reply leaves them empty, and
        // downloadApk then skips the download.
        apkname="";
        apkurl="";
                // Runs the request off the calling thread, since Android forbids network access on
                // the main thread.
                new Thread(new Runnable() {
                    HttpURLConnection conn = null;
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            // versionName is parsed as a decimal number. A name such as 1.2.3
                            // makes Float.valueOf throw, which lands in the catch below and is
                            // reported as Timeout.
                            float versionName = getVersionName(context);
                            // 把version.xml放到网络上，然后获取文件信息
                            String serverUrl="https://update-server.example/light/version.xml";
                            URL url = new URL(serverUrl);
                            //如果不能链接到网络，则跳转主页面
                            conn = (HttpURLConnection) url.openConnection();
                            // Only a 10 second read timeout is set here; the connect step uses the
                            // connection's default.
                            conn.setReadTimeout(10000);//设置访问超时
                            conn.setRequestMethod("GET");
                            InputStream inputStream = conn.getInputStream();
                            /***
                             * 解析XML文件
                             */
                            ParseXmlService service = new ParseXmlService();
                            list = service.parseXml(inputStream);
                            // The list must hold at least three entries, in the order version, APK
                            // name and download URL. With fewer entries no message is posted and
                            // apphaveupdate keeps its value.
                            if (null != list && list.size() > 2) {
                                float verinum=Float.valueOf(list.get(0));
                                apkname=list.get(1);
                                apkurl=list.get(2);
                                Log.d("along","apkversion="+list.get(0)+"    apkname="+apkname+"    apkurl="+apkurl);
                                //比较版本号
                                if (verinum > versionName) {
                                    mHandler.sendEmptyMessage(HaveUpdate);
                                } else {
                                    mHandler.sendEmptyMessage(NoUpdate);
                                    apphaveupdate=false;
                                }
                            }
                            if (conn != null) {
                                conn.disconnect();//关闭连接，避免占用资源
                                conn = null;
                            }
                        } catch (Exception e) {
                            Log.d("along","超时２");
                            //发现异常，关闭提示框，并跳转主界面
                            mHandler.sendEmptyMessage(Timeout);
                            // Any exception ends here and is treated like a timeout, whether it
                            // comes from a network failure, unparsable XML or a non-numeric
                            // version.
                            apphaveupdate=false;
                            if (conn != null) {
                                conn.disconnect();//关闭连接，避免占用资源
                                conn = null;
                            }
                        }
                    }
                }).start();//启动子线程

    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * UpdateManager must be created on a thread with a Looper, normally the main thread. That is
     * where messages from both worker threads, and all dialog updates, are handled.
     */
    private Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                // The message carries no value. The handler shows whatever progress holds when it
                // runs, which may already be ahead of the chunk that sent the message.
                case DOWNLOAD:  
                    try {
                       // mTipDialog2 exists only after showDownloadDialog has run.
                       if(mTipDialog2!=null) {
                           mTipDialog2.pb_tipdialog2.setProgress(progress);
                           mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.Dowloading) + " " + " " + progress + "%");
                       }
                        } catch (Exception e) {
                    }
                    break;  
                case DOWNLOAD_FINISH:
                    // 安装文件
                    try {
                        installApk(ApkDownLoadPath, apkname);
                    } catch (Exception e) {
                    }
                    break;
                case HaveUpdate:
                    //弹出是否更新窗口
                    showNoticeDialog();
                    break;
                case NoUpdate:
                    //进入主页面
                    break;
                // Posted both by a failed check and by an IOException during download; it closes
                // the download dialog if there is one.
                case Timeout:
                    //超时,关闭提示框，跳转主页面
                    if(mTipDialog2!=null) {
                        mTipDialog2.dismiss();
                    }
                    break;
                default:  
                    break;  
            }  
        }
        
        
    };
    
    
    /**
     * 显示版本更新通知对话框
     */
    private void showNoticeDialog(){


    }
    
    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        //显示进度条对话框
        try {
            // The dialog's single button is labelled Cancel, and its tip stays empty until the
            // first DOWNLOAD message.
            mTipDialog2 = new TipDialog2(context,context.getString(R.string.Dowload), "",context.getString(R.string.Cancel));
            //回调，点击按钮会被回调
            mTipDialog2.SetOnDialog2Listenter(new TipDialog2.Ondialog2BackListenter() {
                //点击取消的通知
                @Override
                public void OnSelectBack() {
                    //关闭进度框
                    mTipDialog2.dismiss();
                    // The download loop reads this flag after each chunk write. It stops after the
                    // current chunk and leaves a partial file without posting DOWNLOAD_FINISH.
                    cancelUpdate=true;
                }
            });
            Window dialogWindow = mTipDialog2.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window size comes from dimension resources, converted to pixels.
            lp.width = (int) context.getResources().getDimension(R.dimen.h280dp);
            lp.height = (int) context.getResources().getDimension(R.dimen.h150dp);
            // 0 means the screen behind the dialog is not dimmed.
            lp.dimAmount = 0f;//背景黑暗度
            dialogWindow.setAttributes(lp);
            mTipDialog2.setCanceledOnTouchOutside(false);
            mTipDialog2.show();
            // The download starts right after the dialog is shown, using apkurl and apkname from
            // the last check.
            downloadApk();
        } catch (Exception e) {
        }
    }
    
    
    /**
     * 下载apk文件
     */
    private void downloadApk(){
        //如果文件夹不存在，就新建一个
        File savedir=new File(ApkDownLoadPath);
        if(!savedir.exists()){
            // mkdir creates only the last path component, so the parent directories must already
            // exist.
            savedir.mkdir();
        }
        // An empty URL or name means no check has filled them, so nothing is downloaded.
        if (apkurl.equals("")||apkname.equals(""))
            return;
        // 启动新线程下载软件
        new downloadThread(apkurl, apkname, ApkDownLoadPath).start();
    }
    
    /**
     * 下载文件线程
     */
    private class downloadThread extends Thread {
    	private URL url;
    	private HttpURLConnection conn=null;
    	private String SavePath;
    	private String filename;
    	public downloadThread(String url,String filename,String SavePath) {
    		try {
				this.url = new URL(url);
				this.filename=filename;
				this.SavePath=SavePath;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
    	//线程run
    	public void run() {
            try {
                conn = (HttpURLConnection) url.openConnection();
                // Both the connect step and each wait for read data are limited to 10 seconds;
                // either timeout throws an IOException, which is caught below.
                conn.setConnectTimeout(10000);//超时时间
                conn.setReadTimeout(10000);//设置读到流的时间，每读一个流如果超过时间还未读取到新的流，则超时
                conn.connect();
                // The total size from the Content-Length header is the divisor for progress.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(SavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                //获取文件名
                filename= URLDecoder.decode(filename, "UTF8");
                // Refusing names with directory parts keeps the written file inside SavePath.
                if (!isPlainFileName(filename)) {
                    is.close();
                    throw new IOException("Invalid file name: " + filename);
                }
                File ApkFile = new File(SavePath,filename);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numread = is.read(buffer);
                    // read returns -1 at end of stream, and Math.max keeps that out of the byte
                    // count.
                    count += Math.max(numread, 0);//读完时为-1
                    // Casting to float first avoids integer division. With length 4096 and count
                    // 1024, the int quotient is 0, while the float quotient is 0.25, giving 25.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // A read of zero or fewer bytes is taken as the end, and DOWNLOAD_FINISH then
                    // makes the handler start installation.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buffer, 0, numread);
                    if (cancelUpdate) {
                        break;
                    }
                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An invalid file name also arrives here as an IOException, so it too closes the
                // dialog through Timeout.
                mHandler.sendEmptyMessage(Timeout);
            }finally {
                if (conn != null) {
                    conn.disconnect();//关闭连接，避免占用资源
                    conn = null;
                }
            }
            // Reached after success, cancel or an IOException alike, and closes the progress
            // dialog.
            if(mTipDialog2!=null) {
                mTipDialog2.dismiss();
            }

    	} 
    	
    }

    /**
     * 文件名不得包含目录部分
     */
    private static boolean isPlainFileName(String name) {
        // Accepts only a bare, non-empty name. For example, a/b.apk fails on the slash and ..
        // fails the explicit check, while app.apk passes every test, including File.getName
        // returning it unchanged.
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && new File(name).getName().equals(name);
    }
    
    
    /**
     * 安装APK文件
     */
    private void installApk(String Path,String filename) {
        //获取存储文件
        File apkfile = new File(Path,filename);
        // A missing file ends the method silently without starting the installer.
        if (!apkfile.exists()) {
            return;
        }
        Intent in = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // 通过Intent安装APK文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //如以上版本,获取URI。
            //第一个参数是上下文，第二个参数是FileProvider的authority，第三个参数是要打开的apk文件
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", apkfile);
            // Lets the installer read the content URI, which it could not open otherwise.
            in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            in.setDataAndType(apkUri, type);
            // NEW_TASK lets startActivity work when context is not an Activity.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            //7.0以下直接使用文件URI
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setDataAndType(Uri.parse("file://" + apkfile.toString()), type);
        }
        context.startActivity(in);
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    private int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /***
     * 获取版本名
     *@param context
     *@return
     */
    private float getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // Stays -1 if the package lookup fails. A non-numeric versionName makes Float.valueOf
        // throw NumberFormatException, which is not caught here and reaches the caller.
        float version=-1;
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            version=Float.valueOf(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
