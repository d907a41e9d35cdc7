/*
 * Checks whether a newer firmware than the device's is listed, downloads the firmware file over
 * HTTP into the app's base directory, then flashes it to the device over Bluetooth. Control runs
 * checkUpdate, isUpdate, an optional notice dialog, showDownloadDialog and a download thread. The
 * DOWNLOAD_FINISH message makes mHandler call StartIapUpdate, which registers a local broadcast
 * receiver and starts a worker thread that steps through an enter, start, data and finish
 * handshake. The receiver assembles reply frames, and doit records each reply in
 * updatereceiveresult and updatetimeoutscount, which the worker polls every 10 ms. Background
 * threads change the dialog only by posting messages to mHandler.
 */
package com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2419.BinFileReader;
import com.syrovan.cirobluetoothcontrol2.C2419.C2419ProductData;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog1;
import com.syrovan.cirobluetoothcontrol2.CheckUpdate.TipDialog2;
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

/**
 * One instance serves one product's update, and the listener passed to checkUpdate receives the
 * outcome of the dialogs.
 */
public class C2419AT32IapManager
{
    /**
     * Shared application object: its mstate gates command frames and its mCiroLightService2 writes
     * frames to the device.
     */
    Myaplication mainapp= Myaplication.getInstance();
    private Context context;
    public boolean isneedtipupdate;
    public boolean isneedtipupdatefinish;  //是否需要显示已经升级完成
    private C2419OnAT32IapUpdateListenter mListenter;
    /**
     * OnupdateLater fires when the notice dialog is declined. OnUpdateFinish fires when the
     * download dialog's button is pressed, or after a successful flash when no finish tip is
     * wanted.
     */
    public interface C2419OnAT32IapUpdateListenter//返回接口
    {
        public void OnUpdateFinish();//没有升级或者是升级完成
        public void OnupdateLater();
    }
    /**
     * Base directory from FileTool; the download is saved here and downloadfilepath points into
     * it.
     */
    private String iapfiledir="";
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * ERROR and OK are values of updatereceiveresult and are never sent to mHandler, so sharing
     * numbers with DOWNLOAD and DOWNLOAD_FINISH does not clash.
     */
    private static final int ERROR = 1;
    private static final int OK = 2;
    /**
     * Posted both for an invalid download URL and for any IOException during the download; the
     * handler answers by dismissing the download dialog.
     */
    private static final int Timeout = 5;
    private static final int HaveUpdate = 3;
    private static final int NoUpdate = 4;
    private static final int UpdateSucess = 6;
    private static final int Updatefail = 7;
    private static final int RESET = 0;
    private static final int StartUpdate = 8;
    private static final int Updating = 9;
    private static final int FileReadError = 10;
    /**
     * Checked after each buffer is written; when true the download loop stops without posting
     * DOWNLOAD_FINISH, so flashing does not start.
     */
    private boolean cancelUpdate = false;
    /**
     * Written by the download thread and read by mHandler on each DOWNLOAD message.
     */
    private int progress;
    /**
     * Created in showDownloadDialog. The StartUpdate, Updating, success and failure cases in
     * mHandler use it without a null check, so flashing must come after this dialog exists.
     */
    private TipDialog2 mTipDialog2=null;

    private String updatefileurl="";
    private String updatefilename="";

    public C2419ProductData c2419ProductData;
    /**
     * Compared with NewCodeVersion in isUpdate; an update is offered only when the new version is
     * strictly greater.
     */
    private float CurrentCodeVersion=0;  //当前用户版本
    private float NewCodeVersion=0;   //最新版本
    private String productnumber="";
    private String updateinfo="";
    public  boolean updating=false;
    /**
     * Set false when StartUpdateThread begins and back to true only on UpdateSucess, so after a
     * failed flash it stays false.
     */
    public  boolean updatefinish=true;  //初始为完成
    /**
     * First set to the base directory plus the raw file name. The download thread replaces it with
     * the URL-decoded name it actually writes, and the flasher reads whichever value is current.
     */
    public String downloadfilepath="";
    /**
     * Copies the two versions, the product, and the file URL and name from xmlInfoData, and builds
     * updateinfo, the text the notice dialog shows.
     */
    public C2419AT32IapManager(Context context, XmlInfoData xmlInfoData, C2419ProductData c2419ProductData,
                               boolean isneedtipupdate, boolean isneedtipupdatefinish) {
        this.context = context;
        this.isneedtipupdate = isneedtipupdate;
        this.isneedtipupdatefinish=isneedtipupdatefinish;
        this.c2419ProductData=c2419ProductData;
        CurrentCodeVersion=c2419ProductData.FirmwareVersion;
        NewCodeVersion=xmlInfoData.firmwareversion;
        productnumber=xmlInfoData.product;
        iapfiledir= FileTool.GetBaseDir(context);
        //检查更新升级信息
        this.updatefilename=xmlInfoData.filename;
        this.updatefileurl=xmlInfoData.filepath;

        // The new version is cast to int for display, so 12.0 prints as 12.
        updateinfo=context.getString(R.string.firmwaveversion)+(int)NewCodeVersion+"\n";
        updateinfo+=context.getString(R.string.firmwaveupdatedate)+xmlInfoData.date+"\n\n";

        // Release notes use "#" as a separator. For "a#b" the loop below yields "1. a", a blank
        // line, "2. b" and a blank line, while a single piece is appended unnumbered.
        String[] strs=xmlInfoData.content.split("#");

        if (strs.length==1)
        {
            updateinfo+=strs[0];
        }else if (strs.length>1)
        {
            for (int i=0;i<strs.length;i++)
            {
                updateinfo+=(i+1)+". "+strs[i]+"\n\n";
            }
        }
        downloadfilepath=iapfiledir+"/"+this.updatefilename;
    }

    /**
     * Builds a 10-byte command frame and writes it to the device. The frame holds two header
     * bytes, a two-byte length, a zero byte, the command in byte 5 and the four-byte id.
     */
    void SendIapCommand(long id,int way)
    {
        int datalength=10;
        byte[] frame=new byte[datalength];
        frame[0]= Tool.GetByte(General.head1);
        frame[1]=Tool.GetByte(General.head2);
        // The length field counts the bytes after the first four: 10 - 4 = 6, so byte 2 is 0 and
        // byte 3 is 6.
        frame[2]=Tool.GetByte((datalength-4)/256);
        frame[3]=Tool.GetByte((datalength-4)%256);  //长度

        frame[4]=Tool.GetByte(0);
        frame[5]=Tool.GetByte(way);  //升级指令

        // The id goes out big-endian, highest byte first, in bytes 6 to 9.
        frame[6]=Tool.GetByte((int)(id>>24));  //灯杆id
        frame[7]=Tool.GetByte((int)(id>>16));  //灯杆id
        frame[8]=Tool.GetByte((int)(id>>8));  //灯杆id
        frame[9]=Tool.GetByte((int) id);  //灯杆id

        // The frame is written only while mstate equals 20; otherwise it is dropped silently.
        // Write exceptions are swallowed too, so the worker learns of a lost command only through
        // its reply timeout.
        if (mainapp.mstate==20)
        {
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(frame);
            }catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Frames a payload with the enter command: the payload starts at byte 6, a one-byte sum
     * follows it, then the id. For length 5 the frame is 16 bytes and its length field is 12.
     */
    void TestSend(long id,byte[] bytes,int length)
    {
        int datalength=6+length+1+4;
        byte[] frame=new byte[datalength];
        frame[0]= Tool.GetByte(General.head1);
        frame[1]=Tool.GetByte(General.head2);
        frame[2]=Tool.GetByte((datalength-4)/256);
        frame[3]=Tool.GetByte((datalength-4)%256);  //长度

        frame[4]=Tool.GetByte(0);
        frame[5]=Tool.GetByte(General.IapEnterCommand);  //升级指令

        // The sum is kept in a byte, so it wraps modulo 256.
        byte checksum=0;
        for (int i=0;i<length;i++)
        {
            frame[6+i]=bytes[i];
            checksum+=bytes[i];
        }
        frame[6+length]=checksum;
        frame[6+length+1]=Tool.GetByte((int)(id>>24));  //灯杆id
        frame[6+length+1+1]=Tool.GetByte((int)(id>>16));  //灯杆id
        frame[6+length+1+1+1]=Tool.GetByte((int)(id>>8));  //灯杆id
        frame[6+length+1+1+1+1]=Tool.GetByte((int) id);  //灯杆id

        if (mainapp.mstate==20)
        {
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(frame);
            }catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Stores the listener before isUpdate runs, since later dialog callbacks read mListenter.
     */
    public void checkUpdate(C2419OnAT32IapUpdateListenter listener) {
        mListenter=listener;
        isUpdate();
    }

    /**
     * With the tip enabled, the result of the version comparison is posted to mHandler; NoUpdate
     * does nothing there, so the listener hears nothing in that case. Without the tip, the old
     * file is deleted and the download starts at once.
     */
    private void isUpdate() {
        if (isneedtipupdate) {
            if (NewCodeVersion > CurrentCodeVersion) {
                mHandler.sendEmptyMessage(HaveUpdate);
            } else {
                mHandler.sendEmptyMessage(NoUpdate);
            }
        }else
        {
            //升级
            DeleteUpdateFile();
            showDownloadDialog();
        }
    }

    /**
     * Removes any earlier file at downloadfilepath so the flasher cannot pick up a stale image;
     * the FileTool.FileExists result is not used.
     */
    void DeleteUpdateFile()
    {
        //删除升级文件
        File file=new File(downloadfilepath);
        if (file.exists())
        {
            file.delete();
        }
        FileTool.FileExists(downloadfilepath);
    }

    /**
     * Deletes the old file, then asks the user: confirming leads to showDownloadDialog and closing
     * leads to OnupdateLater. Any exception while building or showing the dialog is swallowed, and
     * no listener is called.
     */
    private void showNoticeDialog() {
        DeleteUpdateFile();
        try
        {
            String noticemessage=""+context.getString(R.string.dfunewversiontip);
            TipDialog1 mTipDialog1 = new TipDialog1(context, context.getString(R.string.firmwareupdate),
                    noticemessage, context.getString(R.string.Update),
                    context.getString(R.string.Later),updateinfo);
            mTipDialog1.SetOnDialog1Listenter(new TipDialog1.OndialogBackListenter() {
                @Override
                public void OnSelectBack(boolean result) {
                    if (!result)  //点击了叉号
                    {
                        if (mListenter!=null)
                        {
                            mListenter.OnupdateLater();
                        }
                    } else       //弹出窗口，提示下载固件
                    {
                        showDownloadDialog();
                    }
                }
            });
            // Sizes the window from dimension resources and dims the screen behind it; taps
            // outside do not close it.
            WindowManager.LayoutParams params = mTipDialog1.getWindow().getAttributes();
            params.width = (int) context.getResources().getDimension(R.dimen.h300dp);
            params.height = (int) context.getResources().getDimension(R.dimen.h250dp);
            params.dimAmount=0.5f;
            mTipDialog1.getWindow().setAttributes(params);
            mTipDialog1.setCanceledOnTouchOutside(false);
            mTipDialog1.show();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Shows the progress dialog at 0% and only then starts the download, so mTipDialog2 is set
     * before any progress message arrives.
     */
    private void showDownloadDialog() {
        try
        {
            String noticemessage=""+context.getString(R.string.DowloadingForUpdateFile)+0+"%";
            mTipDialog2 = new TipDialog2(context, context.getString(R.string.Update),
                    noticemessage, context.getString(R.string.Cancel));
            mTipDialog2.SetOnDialog2Listenter(new TipDialog2.Ondialog2BackListenter() {
                @Override
                public void OnSelectBack() {
                    //关闭对话框的时候，可以不取消下载
                    if (mListenter!=null)
                    {
                        mListenter.OnUpdateFinish();
                    }
                }
            });
            WindowManager.LayoutParams params = mTipDialog2.getWindow().getAttributes();
            params.width = (int) context.getResources().getDimension(R.dimen.h280dp);
            params.height = (int) context.getResources().getDimension(R.dimen.h150dp);
            params.dimAmount=0.5f;
            mTipDialog2.getWindow().setAttributes(params);
            mTipDialog2.setCanceledOnTouchOutside(false);
            mTipDialog2.show();
            // Inside the try, so if the dialog setup throws, no download starts.
            downloadupdatefile();
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Downloads one file into SavePath on its own thread and reports through mHandler. It posts
     * DOWNLOAD per buffer, DOWNLOAD_FINISH at the end of the stream, and Timeout on a bad URL or
     * IOException.
     */
    private class downloadThread extends Thread {
        private URL url;
        private String filename;
        private String SavePath;
        private HttpURLConnection conn = null;

        public downloadThread(String path, String filename, String SavePath) {
            try {
                // A malformed URL is only logged, leaving url null for run to detect.
                this.url = new URL(path);
                this.filename = filename;
                this.SavePath = SavePath;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Reached when the constructor could not parse the path; Timeout closes the dialog.
            if (url == null)  //地址无效
            {
                mHandler.sendEmptyMessage(Timeout);
                return;
            }
            try {
                int length;
                conn = (HttpURLConnection) url.openConnection();
                // Ten seconds for connecting and for each read; exceeding either throws an
                // IOException that becomes a Timeout message.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                // Total size reported by the server, used as the denominator of progress.
                int contentLength = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(SavePath);
                // mkdir creates only the final directory level, so parent directories must already
                // exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                // The name is URL-decoded before saving, and downloadfilepath is updated to match,
                // so StartIapUpdate looks for the name on disk rather than the encoded one.
                filename=URLDecoder.decode(filename,"UTF8");
                File updatefile = new File(SavePath, filename);
                downloadfilepath=updatefile.getPath();  //升级读取解码后的文件
                FileOutputStream fos = new FileOutputStream(updatefile);
                byte[] buffer = new byte[1024];
                int value=0;
                while (true)
                {
                    // value adds only non-negative counts, so the final -1 read does not shrink
                    // it. With contentLength 2048, after 512 bytes progress is 25.
                    length = is.read(buffer);
                    value += Math.max(length, 0);  //读完时为-1
                    progress = (int) (((float) value / (float) contentLength) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // End of stream posts a last DOWNLOAD and then DOWNLOAD_FINISH, which makes
                    // mHandler start flashing.
                    if (length <= 0)
                    {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buffer, 0, length);
                    if (cancelUpdate) {
                        break;
                    }
                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A failure while connecting, reading or writing closes the dialog through
                // Timeout, and flashing does not start.
                mHandler.sendEmptyMessage(Timeout);
            } finally {
                // 断开连接
                if (conn != null) {
                    // Runs on every exit from the try, including errors, so the connection is
                    // released.
                    conn.disconnect();
                    conn = null;
                }
            }
        }
    }

    /**
     * Ensures the base directory exists, then starts the download thread unless the URL or file
     * name is empty. If either is empty, nothing starts and the dialog stays at 0%.
     */
    private void downloadupdatefile() {
        File file = new File(iapfiledir);
        if (!file.exists()) //不存在创建一个
        {
            file.mkdir();
        }
        if (!updatefileurl.equals("") && !updatefilename.equals(""))  //存在并且不为空
        {
            new downloadThread(updatefileurl, updatefilename, iapfiledir).start();
        }
    }

    //处理下载安装包的Handler
    private Handler mHandler = new Handler() {
        // The Handler was built with no Looper argument, so these cases run on the thread that
        // created this manager; worker threads post here to change the dialog.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reads the progress field last written by the download thread; the null check
                // covers messages that arrive when there is no dialog.
                case DOWNLOAD:
                    // 设置进度条位置
                    try
                    {
                        if(mTipDialog2!=null)
                        {
                            mTipDialog2.pb_tipdialog2.setProgress(progress);
                            mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.DowloadingForUpdateFile)+progress+"%");
                        }
                    }catch (Exception ignored)
                    {
                    }
                    break;
                // Flashing begins here on the handler thread; StartIapUpdate registers the
                // receiver and starts the worker.
                case DOWNLOAD_FINISH:
                    try
                    {
                        mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.Dowloadfinish));
                        StartIapUpdate();
                    }catch (Exception ignored)
                    {
                    }
                    break;
                case HaveUpdate:  //检测到新版本
                    showNoticeDialog();  //显示弹框
                    break;
                // No dialog is shown and no listener is called when the device is already current.
                case NoUpdate:  //已经是最新版本
                    break;
                case Timeout:  //下载超时
                    if(mTipDialog2!=null)
                    {
                        mTipDialog2.dismiss();
                    }
                    break;
                case RESET:
                    break;
                // Posted every two seconds during the enter and start handshake. It resets the bar
                // and disables the button so the dialog cannot be closed mid-flash.
                case StartUpdate:
                    mTipDialog2.pb_tipdialog2.setProgress(0);
                    mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.startupdatetip));
                    mTipDialog2.bt_tipdialog2.setEnabled(false);
                    // 0x50000000 is a translucent black, which greys the disabled button text.
                    mTipDialog2.bt_tipdialog2.setTextColor(0x50000000);
                    break;
                // percent is the share of data frames sent, computed by the worker thread.
                case Updating:
                    mTipDialog2.pb_tipdialog2.setProgress(percent);
                    mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updating)+percent+"%");
                    break;
                // With the finish tip, the dialog stays open with an enabled OK button; without
                // it, the dialog closes and the listener is told right away.
                case UpdateSucess:
                    updatefinish=true;
                    if (isneedtipupdatefinish)
                    {
                        mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updatefinish));
                        mTipDialog2.bt_tipdialog2.setText(context.getString(R.string.Ok));
                        mTipDialog2.bt_tipdialog2.setEnabled(true);
                        mTipDialog2.bt_tipdialog2.setTextColor(0xFF0080FF);
                    }else
                    {
                        mTipDialog2.dismiss();
                        if (mListenter!=null)
                        {
                            mListenter.OnUpdateFinish();
                        }
                    }
                    break;
                // A missing or unreadable file and three failed attempts both end with the same
                // red failure text and an enabled OK button.
                case FileReadError:
                case Updatefail:
                    mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updatefail));
                    mTipDialog2.tv_tipdialog2tip.setTextColor(Color.RED);
                    mTipDialog2.bt_tipdialog2.setEnabled(true);
                    mTipDialog2.bt_tipdialog2.setTextColor(0xFF0080FF);
                    mTipDialog2.bt_tipdialog2.setText(context.getString(R.string.Ok));
                    break;
                default:
                    break;
            }

        }

        ;
    };


    /**
     * Must run before the first command is sent so replies reach mBroadcastReceiver;
     * StartIapUpdate calls it.
     */
    void LocalBroadcastInit()
    {
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Called when the worker ends and on file errors; exceptions are swallowed.
     */
    void UnregisterLocalBroadcastInit()
    {
        try
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
            Log.d("along","解除IAP广播");
        }catch (Exception ignored)
        {
        }
    }

    /**
     * Assembles reply bytes from AVAILABLE broadcasts into receivedata and hands each complete
     * frame to doit; the other actions do nothing.
     */
    private final BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action=intent.getAction();
            if(action.equals("CONNECTED"))
            {

            }else if(action.equals("CANSENDATA"))
            {

            }else if(action.equals("DISCONNECTED"))
            {

            }else if(action.equals("AVAILABLE")) //收到了蓝牙数据
            {
                // A reply may arrive in several packets, so each packet is appended and the buffer
                // is checked again.
                byte[] value = intent.getByteArrayExtra("EXTRA_DATA");   //数据可能分包到达，先拼接
                if(value==null)
                {
                    return;
                }
                // A packet that would overflow the 1024-entry buffer is dropped, together with
                // everything buffered so far.
                if(datalength+value.length>receivedata.length)  //超出缓冲区长度，复位数据
                {
                    datalength=0;
                    return;
                }
                for(int i=0;i< value.length;i++)
                {
                    receivedata[datalength++]=Tool.GetInt(value[i]);
                }
                // The first two buffered values must equal General.head1 and General.head2. Any
                // mismatch discards the buffer so the next packet starts a fresh frame.
                if(receivedata[0]==General.head1)  //判断第一个帧头
                {
                    if(receivedata[1]==General.head2)  //固定为A
                    {
                        // Total frame size is 4 plus the two-byte length field; a 10-byte command
                        // reply with length 6 gives len 10.
                        int len=4+receivedata[2]*256+receivedata[3];
                        if(datalength>=len)  //数据已收全
                        {
                            //可以解析了
                            doit(receivedata,datalength);
                            // Only the first complete frame is parsed; bytes past len in the same
                            // buffer are discarded by this reset.
                            datalength=0;  //复位数据长度
                        }
                    }else
                    {
                        datalength=0;
                        //第一个无效数据，直接复位数据
                    }
                }else
                {
                    datalength=0;  //帧头无效，复位数据
                }
            }
        }
    };
    /**
     * Registers exactly these three plain-string actions; other broadcasts never reach the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {  //监听
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("AVAILABLE");
        return intentFilter;
    }

    /**
     * Reads the command from byte 5 and sets the shared reply state that the worker polls; other
     * commands leave it unchanged, and length is not read.
     */
    public void doit(int[] buff,int length)
    {
        int cmd=buff[5];
        switch (cmd)
        {
            case General.IapOkCommand:
                // Each OK reply restarts the timeout count, so a timeout measures the time since
                // the last OK rather than since the flash began.
                updatetimeoutscount=0;
                updatereceiveresult=OK;
                break;
            case General.IapErrorCommand:
                // An error reply forces the worker into its timeout branch on its next pass.
                updatetimeoutscount=UpdateTimeout;   //直接超时
                updatereceiveresult=ERROR;
                break;
        }
    }

    /**
     * Receive buffer holding one byte value per int, filled by mBroadcastReceiver. datalength is
     * its fill level and is distinct from the datalength parameters and locals that shadow it.
     */
    private int[] receivedata=new int[1024];
    private int datalength=0;

    /**
     * updatestate is the phase: 0 enter, 1 start, 2 data frames, 3 finish. updatestep is a
     * sub-step inside a phase, and updatestepcount counts 10 ms passes to pace resends.
     */
    private int updatestate=0;
    private int updatestep=0;
    private int updatestepcount=0; //升级查时间计时
    /**
     * Serial number of the next data frame to send, from 0 to updateallcount - 1.
     */
    private int updatesendcount=0; //升级发送序列计数
    private int updateallcount=0;  //总共帧数
    private static final int UpdateTimeout=500;
    /**
     * Incremented once per worker pass of about 10 ms, so 500 passes is roughly five seconds
     * without an OK reply. It is volatile because the receiving thread resets it.
     */
    private volatile int updatetimeoutscount=0; //升级超时，以500*10ms
    private int percent=0;
    /**
     * Written by doit on the receiving thread and cleared by the worker after use, hence volatile.
     */
    private volatile int updatereceiveresult=0;  //0为默认  1为失败  2为成功升级

    /**
     * Returns one data frame carrying the 2048-byte page at index serial, or null when that page
     * starts at or past datalength.
     */
    byte[] GetOneSendData(byte[] data,int datalength,int serial,long id)
    {
        int onepagelength=2048;  //每帧数据长度

        //计算出命令帧的长度
        int length=onepagelength+15;
        byte[] frame=new byte[length];
        byte checksum=0;
        // Page offset: serial 2 starts at byte 4096.
        int position=onepagelength*serial;
        if(position>=datalength)  //长度超了
        {
            return null;
        }


        frame[0]=Tool.GetByte(General.head1);
        frame[1]=Tool.GetByte(General.head2);
        // The frame is 2048 + 15 = 2063 bytes and the length field is 2059, so byte 2 is 8 and
        // byte 3 is 11.
        frame[2]=Tool.GetByte((length-4)/256);
        frame[3]=Tool.GetByte((length-4)%256);  //长度
        frame[4]=Tool.GetByte(0);
        frame[5]=Tool.GetByte(General.IapDataCommand);  //升级指令

        // The serial is sent big-endian in bytes 6 to 9 and is included in the checksum.
        byte byte3=(Tool.GetByte(serial>>24));
        byte byte2=(Tool.GetByte(serial>>16));
        byte byte1=(Tool.GetByte(serial>>8));
        byte byte0=(Tool.GetByte(serial>>0));
        checksum+=byte3;
        checksum+=byte2;
        checksum+=byte1;
        checksum+=byte0;

        frame[6]=byte3;
        frame[7]=byte2;
        frame[8]=byte1;
        frame[9]=byte0;

        for(int i=0;i<onepagelength;i++)
        {
            // A short last page is padded with 0xff. For a 5000-byte file, serial 2 carries 904
            // file bytes and 1144 padding bytes.
            byte readonebyte=Tool.GetByte(0xff);  //读取一个字节，超出文件长度补0xff
            if(position<datalength)
            {
                readonebyte=data[position];
            }
            frame[10+i]=readonebyte;
            checksum+=frame[10+i];
            position++;
        }
        // Byte 2058 holds the byte-wrapped sum of the serial and page bytes; the id follows
        // big-endian in the last four bytes.
        frame[length-5]= checksum;
        frame[length-4]= Tool.GetByte((int)(id>>24));
        frame[length-3]= Tool.GetByte((int)(id>>16));
        frame[length-2]= Tool.GetByte((int)(id>>8));
        frame[length-1]= Tool.GetByte((int)(id>>0));
        return frame;
    }

    /**
     * Resets the timer, phase and frame counter, so after a timeout the whole handshake and
     * transfer restart from the enter command and frame 0. errorcount and updatereceiveresult are
     * left as they are.
     */
    void ClearUpdateFlag()
    {
        updatetimeoutscount=0;
        updatestate=0;
        updatestep=0;
        updatestepcount=0;
        updatesendcount=0;   //发送次数
    }
    private int errorcount=0;  //尝试重新发送次数
    /**
     * 进入升级模式，第一些发送升级指令查询
     */
    void StartUpdateThread()
    {
        // Reset before the file is read so each call starts a fresh run with three attempts.
        ClearUpdateFlag();
        errorcount=0;
        updatefinish=false;  //升级开始
        // Reads the whole file into memory; null means it could not be read and leads to
        // FileReadError.
        final byte[] datas=BinFileReader.readBinFile(downloadfilepath);
        if(datas!=null)
        {
            //纠错机制3次，如果还是出不来就提示失败
            //升级成功和失败都需要发送广播恢复掉标志
            updateallcount=datas.length/2048;
            int missdatacount=datas.length%2048;
            if(missdatacount>0)
            {
                updateallcount++;
            }
            // Worker thread that polls the shared reply state every 10 ms and moves through the
            // phases until success or three timeouts.
            Thread task = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (errorcount<3) {
                            // The counter rises on every pass and is reset only by an OK reply,
                            // ClearUpdateFlag or the finish step.
                            updatetimeoutscount++;

                            // A timeout restarts from phase 0 after a two-second pause; the loop
                            // ends once three have occurred.
                            if (updatetimeoutscount >= UpdateTimeout) {
                                errorcount++;   //超时次数
                                ClearUpdateFlag();
                                Thread.sleep(2000);  //等段时间，重发
                                Log.d("along", "超时" + errorcount);
                            }
                            Thread.sleep(10);  //10毫秒检测一次

                            if (updatestate == 0)  //开始下一个序列
                            {
                                if (updatestep == 0) {
                                    // updatestepcount starts at 0, so the enter command goes out
                                    // on the first pass and then every 200 passes, about two
                                    // seconds, until an OK arrives.
                                    if (updatestepcount % 200 == 0)  //序列等待2s一次
                                    {
                                        mHandler.sendEmptyMessage(StartUpdate);
                                        updatereceiveresult = 0;
                                        SendIapCommand(c2419ProductData.id,General.IapEnterCommand);
                                    }
                                    updatestepcount++;
                                    // An OK moves to phase 1 with a cleared result and count, so
                                    // the start command is sent on the next pass.
                                    if (updatereceiveresult == OK)  //升级成功
                                    {
                                        mHandler.sendEmptyMessage(Updating);
                                        updatereceiveresult = 0;  //通信结果清零
                                        updatestate = 1;   //下一个序列
                                        updatestep = 0;
                                        updatestepcount = 0;
                                    } else if (updatereceiveresult == ERROR)  //升级失败
                                    {
                                        // Setting the counter to the limit makes the next pass
                                        // count a timeout and retry.
                                        updatetimeoutscount = UpdateTimeout;
                                    }
                                }
                            }else if (updatestate == 1)  //开始下一个序列
                            {
                                if (updatestep == 0) {
                                    if (updatestepcount % 200 == 0)  //序列等待2s一次
                                    {
                                        mHandler.sendEmptyMessage(StartUpdate);
                                        updatereceiveresult = 0;
                                        // Same two-second resend pattern as phase 0, with the
                                        // start command.
                                        SendIapCommand(c2419ProductData.id,General.IapStartCommand);
                                    }
                                    updatestepcount++;
                                    // The OK is left in updatereceiveresult, so phase 2 sends
                                    // frame 0 on its very next pass without waiting for another
                                    // reply.
                                    if (updatereceiveresult == OK)  //升级成功
                                    {
                                        mHandler.sendEmptyMessage(Updating);
                                        updatestate = 2;   //下一个序列
                                        updatestep = 0;
                                        updatestepcount = 0;
                                    } else if (updatereceiveresult == ERROR)  //升级失败
                                    {
                                        updatetimeoutscount = UpdateTimeout;
                                    }
                                }
                            } else if (updatestate == 2)  //开始数据传输
                            {
                                if (updatestep == 0)
                                {
                                    // Each later frame is sent only after the device's OK for the
                                    // previous one.
                                    if (updatereceiveresult == OK) {
                                        updatereceiveresult = 0;   //恢复
                                        byte[] data= GetOneSendData(datas, datas.length, updatesendcount, c2419ProductData.id);

                                        // Data frames go through BlueToothSendData rather than
                                        // writeRXCharacteristic, and they are skipped if the
                                        // service is missing.
                                        if(Myaplication.getInstance().mCiroLightService2!=null)
                                        {
                                            Myaplication.getInstance().mCiroLightService2.BlueToothSendData(data,data.length);
                                        }

                                        updatesendcount++;
                                        // Share of frames sent: after frame 1 of 3 this is 33, and
                                        // after the last it is 100.
                                        percent = (int) (((float) updatesendcount / (float) updateallcount) * 100.0F);
                                        mHandler.sendEmptyMessage(Updating);

                                        // After the last frame the worker moves to phase 3 and
                                        // waits there for the OK to that frame.
                                        if (updatesendcount >= updateallcount)  //最后一个包了
                                        {
                                            updatestate = 3;
                                            updatestep = 0;
                                        }
                                    } else if (updatereceiveresult == ERROR)   //上一次升级失败
                                    {
                                        updatetimeoutscount = UpdateTimeout;
                                    }
                                }
                            } else if (updatestate == 3)  //是否需要包含校验和查询
                            {
                                if (updatestep == 0)  //第一轮发送校验和
                                {
                                    if (updatereceiveresult == OK)  //升级成功
                                    {
                                        // The OK to the last data frame triggers the data-finish
                                        // command, and step 1 then waits for its reply.
                                        updatestep = 1;   //发送查询命令
                                        updatereceiveresult = 0;
                                        SendIapCommand(c2419ProductData.id,General.IapDataFinishCommand);
                                    } else if (updatereceiveresult == ERROR) {
                                        updatetimeoutscount = UpdateTimeout;   //直接超时，进行纠错机制
                                    }
                                } else if (updatestep == 1)  //第二轮发送查询命令
                                {
                                    if (updatereceiveresult == OK)  //升级成功
                                    {
                                        // Once the device accepts the finish command, the retry
                                        // budget is refilled and the timer is restarted for the
                                        // short wait in step 2.
                                        errorcount = 0;
                                        updatestep = 2;  //发送升级查询
                                        updatetimeoutscount = 0;
                                    } else if (updatereceiveresult == ERROR) {
                                        updatetimeoutscount = UpdateTimeout;   //直接超时，进行纠错机制
                                    }
                                } else if (updatestep == 2)  //稍等后提示升级成功
                                {
                                    // Waits just over 10 passes, roughly 110 ms, before reporting
                                    // success and leaving the loop.
                                    if (updatetimeoutscount > 10) {
                                        mHandler.sendEmptyMessage(UpdateSucess);
                                        break;
                                    }
                                }
                            }
                        }
                        // The loop ends either through the success break or after three timeouts;
                        // only the second case posts Updatefail.
                        if (errorcount >= 3) {
                            mHandler.sendEmptyMessage(Updatefail);
                        }
                        // Runs on both outcomes so the receiver does not stay registered.
                        UnregisterLocalBroadcastInit();   //解除广播
                    } catch (InterruptedException e) {
                        // An interrupt during a sleep is rethrown unchecked, which skips both the
                        // result message and the unregister call.
                        throw new RuntimeException(e);
                    }
                }
            });  //启动纠错机制
            task.start();
        }else  //文件不存在
        {
            //直接提示文件错误
            UnregisterLocalBroadcastInit();
            mHandler.sendEmptyMessage(FileReadError);
        }
    }

    /**
     * Called from mHandler after the download. It registers the receiver first, then starts the
     * worker if the file exists, and otherwise reports FileReadError.
     */
    void StartIapUpdate()
    {
        LocalBroadcastInit();
        // Only the phase is reset here; StartUpdateThread clears the rest.
        updatestate=0;   //升级开始
        if(FileTool.FileExists(downloadfilepath))
        {
            Log.d("along", "下载完成，文件存在");
            StartUpdateThread();  //开启线程
        }else  //文件不存在
        {
            UnregisterLocalBroadcastInit();
            mHandler.sendEmptyMessage(FileReadError);
        }
    }

}
