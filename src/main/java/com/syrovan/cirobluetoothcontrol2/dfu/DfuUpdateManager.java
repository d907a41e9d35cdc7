/*
 * Checks a server for a newer firmware package for a Bluetooth device, downloads it and flashes it
 * with the Nordic DFU library. checkUpdate starts a background thread that reads an XML descriptor
 * for the product number. That thread stores the version, file name, URL and notes in fields and
 * posts a message to mHandler, which shows the prompt on the handler's thread. Accepting the
 * prompt opens a progress dialog, registers dfuProgressListener and starts a download thread that
 * saves the package under the base directory and posts progress. At end of stream the handler
 * passes the saved path to StartDfu, and the listener then drives the same dialog. Worker threads
 * share their results with the UI only through these fields and the messages that follow.
 */
package com.syrovan.cirobluetoothcontrol2.dfu;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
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
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

@SuppressLint("NewApi")
public class DfuUpdateManager {
    Myaplication mainapp = Myaplication.getInstance();
    private Context context;
    /**
     * Message codes shared by the worker threads and mHandler: HaveUpdate shows the prompt,
     * NoUpdate does nothing, DOWNLOAD refreshes the bar, DOWNLOAD_FINISH starts flashing and
     * Timeout closes the progress dialog if one is open.
     */
    private final static int DOWNLOAD = 1;
    private final static int DOWNLOAD_FINISH = 2;
    private static final int HaveUpdate=3;
    private static final int NoUpdate=4;
    private static final int Timeout=5;
    /**
     * Written by the download thread just before each DOWNLOAD message and read by mHandler, so
     * the bar shows the latest percentage rather than one carried in the message.
     */
    private int progress; //更新进度
    /**
     * Base directory where the package is saved; the download, DeleteUpdateFile and the DFU start
     * all join it with the decoded file name, so the three paths must agree.
     */
    private String dfufiledir="";
    /**
     * Checked by the download loop after each write; once set, the loop ends without posting
     * DOWNLOAD_FINISH, so that download is never flashed.
     */
    private boolean cancelUpdate = false; //是否取消更新
    /**
     * Null until the user accepts the update; the download cases in mHandler and the DFU listener
     * all update this one dialog.
     */
    private TipDialog2 mTipDialog2=null;

    private OnDfuUpdateListenter mListenter;
    /**
     * Filled by the version check from the second and third XML entries; an empty value makes
     * downloadupdatefile return without downloading.
     */
    private String updatefileurl="",updatefilename="";
    List<String> list ;
    private BluetoothDevice CurrentConnectDevice=null;
    /**
     * NewCodeVersion is parsed as an integer and stored as a float, so "12" against a current 11.5
     * gives 12.0 > 11.5 and an update is offered.
     */
    private float CurrentCodeVersion=0.0f,NewCodeVersion=0.0f;
    private String productnumber="";
    public interface OnDfuUpdateListenter
    {

        /**
         * Called when the user presses the progress dialog's button, either to cancel a download
         * or to close the dialog after flashing ends.
         */
        void OnUpdateFinish();

    }
    private String updateinfo="";

    /**
     * updating turns true when the package is handed to DFU; updatefinish turns true on DFU
     * completion and false on a DFU error.
     */
    public boolean updating=false;
    public boolean updatefinish=false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HaveUpdate:
                    showNoticeDialog();
                    break;
                case NoUpdate:
                    break;
                case DOWNLOAD:
                    // 设置进度条
                    try {
                        if(mTipDialog2!=null)
                        {
                            // Exceptions are swallowed so a dialog that is gone does not crash the
                            // handler.
                            mTipDialog2.pb_tipdialog2.setProgress(progress);
                            mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.DowloadingForUpdateFile) + progress + "%");
                        }

                    }
                    catch (Exception e){}

                    break;
                case DOWNLOAD_FINISH:
                    // 下载完成，开始固件升级
                    try{
                        mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.Dowloadfinish));

                        if(CurrentConnectDevice!=null)
                        {
                            updating=true;
                            // Rebuilds the path the download thread wrote to: the base directory
                            // plus the URL-decoded name, so "fw%20v2.zip" becomes "fw v2.zip".
                            StartDfu(CurrentConnectDevice,dfufiledir+"/"+URLDecoder.decode(updatefilename,"UTF8"));
                        }
                    }
                    catch (Exception e){}

                    break;
                case Timeout:
                    // Also posted when the version check fails; no dialog exists yet then, so
                    // nothing happens.
                    if(mTipDialog2!=null)
                        mTipDialog2.dismiss();
                    break;
            }
        };
    };


    public DfuUpdateManager(Context cont,BluetoothDevice CurrentConnectDevice,String productnumber, float CurrentCodeVersion)
    {
        context=cont;
        this.CurrentConnectDevice=CurrentConnectDevice;
        this.CurrentCodeVersion=CurrentCodeVersion;
        this.productnumber=productnumber;
        dfufiledir=FileTool.GetBaseDir(context);
    }


    public void checkUpdate(OnDfuUpdateListenter listenter) {

        mListenter = listenter;
        // Returns at once; the result arrives later as a HaveUpdate or NoUpdate message.
        isUpdate();
    }


    private void isUpdate() {

        // Cleared first so that a failed check leaves no stale name or URL for a later download.
        updatefilename="";
        updatefileurl="";
        new Thread(new Runnable() {
            HttpURLConnection conn = null;

            public void run() {
                try {

                    // The descriptor is looked up in a directory named by the product number.
                    URL url=new URL("https://updates.example/CiroLight/"+productnumber+"/"+"dfuversion.xml");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    InputStream inputstream= conn.getInputStream();
                    ParsedfuXmlService service = new ParsedfuXmlService();
                    // Expected entry order is version, file name and download URL, then an
                    // optional date and release notes; with fewer than three entries no message is
                    // posted at all.
                    list = service.parseXml(inputstream);
                    if((list!=null)&&(list.size()>2))
                    {
                        // A version that is not an integer throws here, and the catch posts
                        // Timeout, so no prompt appears.
                        NewCodeVersion=Integer.valueOf(list.get(0));
                        updatefilename=list.get(1);
                        updatefileurl=list.get(2);
                        updateinfo=context.getString(R.string.firmwaveversion)+(int)NewCodeVersion+"\n";
                        if(list.size()>3)
                        {
                            String date=list.get(3);
                            updateinfo+=context.getString(R.string.firmwaveupdatedate)+date+"\n\n";
                            if(list.size()>4)
                            {
                                String content=list.get(4);
                                // Notes are separated by "#": "Fix A#Fix B" yields "1. Fix A\n\n2.
                                // Fix B\n\n", while a note with no "#" is appended unnumbered.
                                String[] contens=content.split("#");
                                if(contens.length==1)
                                    updateinfo+=contens[0];
                                else if(contens.length>1)
                                {
                                    for (int index=0;index<contens.length;index++)
                                        updateinfo+=(index+1)+". "+contens[index]+"\n\n";
                                }
                            }
                        }
                        // Only a strictly greater version triggers the prompt; an equal one posts
                        // NoUpdate.
                        if(NewCodeVersion>CurrentCodeVersion)
                            mHandler.sendEmptyMessage(HaveUpdate);
                        else
                            mHandler.sendEmptyMessage(NoUpdate);
                    }

                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }

                } catch (Exception e) {
                    // Connection, parsing and timeout failures are all reported the same way.
                    mHandler.sendEmptyMessage(Timeout);
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    Log.d("along","超时!!");

                }

            }
        }).start();

    }

    /**
     * Removes a previously downloaded package when the user declines; the containment check stops
     * a decoded name such as "../x" from reaching a file outside the base directory.
     */
    void DeleteUpdateFile()
    {
        String fileplace =  dfufiledir + "/" ;
        String filename=URLDecoder.decode(updatefilename);//saved under the decoded name
        File newfile = new File(fileplace+filename);
        try {
            if (!isInsideDir(new File(fileplace), newfile))
                return;
        } catch (IOException e) {
            return;
        }
        if(newfile.exists())
            newfile.delete();

    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first; the added
     * separator makes base "/d/fw" reject target "/d/fw2/a.zip", which a plain prefix test would
     * accept.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    private void showNoticeDialog() {
        // 构造更新提示对话框
        try {
            // The prompt body is the updateinfo text assembled by the version check.
            TipDialog1 tip = new TipDialog1(context,context.getString(R.string.firmwareupdate),context.getString(R.string.dfunewversiontip),context.getString(R.string.Update),context.getString(R.string.Later),updateinfo);
            tip.SetOnDialog1Listenter(new TipDialog1.OndialogBackListenter() {
                @Override
                public void OnSelectBack(boolean ok) {
                    if(!ok) {
                        DeleteUpdateFile();
                    }
                    else
                    {
                        showDownloadDialog();
                    }
                }
            });
            WindowManager.LayoutParams lp = tip.getWindow().getAttributes();
            lp.width = (int) context.getResources().getDimension(R.dimen.h300dp);
            lp.height =(int)context.getResources().getDimension(R.dimen.h250dp);
            lp.dimAmount = 0.5f; //设置透明度为50%
            tip.getWindow().setAttributes(lp);
            // Touches outside the dialog do not dismiss it, so the user must pick a button.
            tip.setCanceledOnTouchOutside(false);
            tip.show();
        }
        catch (Exception e){}



    }

    private void showDownloadDialog() {
        // 构造软件下载对话框

        try{
            mTipDialog2=new TipDialog2(context,context.getString(R.string.Update),context.getString(R.string.DowloadingForUpdateFile)+"0%",context.getString(R.string.Cancel));
            mTipDialog2.SetOnDialog2Listenter(new TipDialog2.Ondialog2BackListenter() {
                @Override
                public void OnSelectBack() {
                    // The same button reads "Ok" after DFU ends, so pressing it then also lands
                    // here; unregistering stops later DFU callbacks from reaching the dialog.
                    cancelUpdate = true;//下载中取消：停止下载，不再升级
                    DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
                    if(mListenter!=null)
                        mListenter.OnUpdateFinish();
                }
            });
            WindowManager.LayoutParams lp = mTipDialog2.getWindow().getAttributes();
            lp.width = (int) context.getResources().getDimension(R.dimen.h280dp);
            lp.height =(int)context.getResources().getDimension(R.dimen.h150dp);
            lp.dimAmount = 0.5f; //设置透明度为50%
            mTipDialog2.getWindow().setAttributes(lp);
            mTipDialog2.setCanceledOnTouchOutside(false);
            mTipDialog2.show();
            // Registered before the download starts, so callbacks from the DFU service, which the
            // handler starts later, reach this dialog.
            DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);//对话框关闭时解除

            // 下载文件
            downloadupdatefile();
        }
        catch (Exception e){}
    }



    private void downloadupdatefile() {
        // 确保保存目录存在
        File savedir=new File(dfufiledir);
        // mkdir creates only the last directory level, so the parent of the base directory must
        // already exist.
        if(!savedir.exists())
           savedir.mkdir();

        if(updatefileurl.equals("")||updatefilename.equals(""))
            return;
        // The name is passed still URL-encoded; the thread decodes it when it creates the file.
        new downloadThread(updatefileurl,updatefilename,dfufiledir).start();
    }

    private  class downloadThread extends Thread {

        private URL url;
        private String SavePath,filename;
        private HttpURLConnection conn = null;

        public downloadThread(String urlStr,String filename,String SavePath) {
            try {
                // A malformed URL leaves url null, which run reports as Timeout.
                url = new URL(urlStr);

                this.filename=filename;
                this.SavePath=SavePath;


            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("resource")
        @Override
        public void run() {
            if (url == null) {//地址无效
                mHandler.sendEmptyMessage(Timeout);
                return;
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.connect();

                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(SavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String newfilename = URLDecoder.decode(filename, "UTF8");
                File savefile = new File(SavePath, newfilename);
                // A decoded name that resolves outside the save directory aborts with an
                // IOException, and the catch posts Timeout.
                if (!isInsideDir(file, savefile)) {
                    is.close();
                    throw new IOException("Invalid file name: " + newfilename);
                }
                FileOutputStream fos = new FileOutputStream(savefile);
                int count = 0;
                byte[] buf = new byte[1024];
                int numread = 0;

                do{

                    numread = is.read(buf);
                    // read returns -1 at end of stream; clamping it at zero keeps the total from
                    // dropping by one.
                    count += Math.max(numread, 0);//读完时为-1

                    // Percentage of the declared length: after 512 of 2048 bytes, 512 / 2048 * 100
                    // gives 25.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // End of stream posts DOWNLOAD_FINISH right after the last progress update, so
                    // the handler shows the final percentage before flashing starts.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);

                // Streams are closed only when the loop ends, whether by end of stream or by
                // cancel.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(Timeout);
                return;

            }
            finally {
                // Runs on every path, including the early return after an IOException.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
        };
    };

    /**
     * 通过 Nordic DFU 服务把固件包写入设备
     */

    void StartDfu(BluetoothDevice mDevice,String updatefilePath)
    {
        String mDeviceAddress=mDevice.getAddress();
        String deviceName=mDevice.getName();
        // Without a device name, no DFU is started.
        if(deviceName==null)
            return;
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(false)
                .setForceDfu(false).setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setPrepareDataObjectDelay(400L)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // Android O and later need a notification channel before the DFU service can post its
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            DfuServiceInitiator.createDfuNotificationChannel(context);
        starter.setZip(updatefilePath);
        // Starts DFU in the DfuService2 service; progress comes back through dfuProgressListener,
        // which showDownloadDialog registered.
        starter.start(context, DfuService2.class);

    }
    /**
     * Reports DFU stages into mTipDialog2; only the starting, progress, completion and error
     * callbacks change the dialog.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {


        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {

            try{
                mTipDialog2.pb_tipdialog2.setProgress(0);
                mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.startupdatetip));
                // The button is disabled while flashing so it cannot cancel a transfer; completion
                // or error enables it again as "Ok".
                mTipDialog2.bt_tipdialog2.setEnabled(false);
                mTipDialog2.bt_tipdialog2.setTextColor(0x50000000);
            }
            catch (Exception e){}


        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {


        }


        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {

            try {
                // The bar used for the download now shows the DFU percentage.
                mTipDialog2.pb_tipdialog2.setProgress(percent);
                mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updating) + percent + "%");
            }
            catch (Exception e){}
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {

        }


        @Override
        public void onDfuCompleted(final String deviceAddress) {

            try {
                mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updatefinish));
                mTipDialog2.bt_tipdialog2.setText(context.getString(R.string.Ok));
                mTipDialog2.bt_tipdialog2.setEnabled(true);
                mTipDialog2.bt_tipdialog2.setTextColor(0xFF0080FF);
                // Set only after the dialog updates succeed, because an exception in them skips
                // this line.
                updatefinish=true;
            }
            catch (Exception e){}
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {

        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d("along","错误!");

            // Shows the DFU error message in place of the progress text and turns the button into
            // "Ok", which still runs the cancel callback when pressed.
            mTipDialog2.tv_tipdialog2tip.setText(message);
            mTipDialog2.tv_tipdialog2tip.setTextColor(0xFF0080FF);
            mTipDialog2.bt_tipdialog2.setEnabled(true);
            mTipDialog2.bt_tipdialog2.setTextColor(0xFF0080FF);
            mTipDialog2.bt_tipdialog2.setText(context.getString(R.string.Ok));
            updatefinish=false;

        }
    };
}
