/*
 * Checks a remote version XML for the connected light, offers a firmware update, downloads the
 * package and flashes it over Bluetooth DFU. checkUpdate starts a background thread that parses
 * the XML with C2419ParseXmlInfo, copies every entry into the application's C2419ProductUpdateInfo
 * list and posts HaveUpdate, NoUpdate or Timeout to mHandler. The handler drives the dialogs:
 * confirming starts downloadThread, which posts DOWNLOAD progress and then DOWNLOAD_FINISH, and
 * the handler then calls StartDfu. dfuProgressListener reflects DFU events in the same TipDialog2.
 * Worker threads and the handler share progress, cancelUpdate, updatefilename, updatefileurl and
 * mTipDialog2.
 */
package com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo;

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
import com.syrovan.cirobluetoothcontrol2.dfu.DfuService2;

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

public class C2419DfuUpdateManager {
    /*----------检查更新--------*/
    Myaplication mainapp= Myaplication.getInstance();
    /**
     * Message codes for mHandler; the background threads post these so that dialog changes run on
     * the handler's thread rather than on the worker thread.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int HaveUpdate = 3;
    private static final int NoUpdate = 4;
    private static final int Timeout = 5;
    private String dfufiledir = "";
    /**
     * Written by the download thread and read by the handler when it handles DOWNLOAD, as a whole
     * percent from 0 to 100.
     */
    private int progress;
    /**
     * Set by the download dialog's button; the download loop checks it after each 1024-byte chunk
     * and stops early.
     */
    private boolean cancelUpdate = false;
    private Context context;
    private TipDialog2 mTipDialog2 = null;
    private String updatefileurl = "";
    private String updatefilename = "";
    private BluetoothDevice CurrentConnectDevice = null;
    /**
     * Version reported by the device; it is compared with the first XML entry's version, so 12
     * against 11.0 offers an update and 11 against 11.0 does not.
     */
    private float CurrentCodeVersion = 0;
    private float NewCodeVersion = 0;
    private String productnumber = "";
    /**
     * dfufiledir is the single directory used for saving, deleting and flashing the package.
     */
    public C2419DfuUpdateManager(Context context, BluetoothDevice device,String productnumber_,float version) {
        this.context = context;
        CurrentConnectDevice = device;
        CurrentCodeVersion = version;
        productnumber = productnumber_;
        dfufiledir = FileTool.GetBaseDir(context);
    }
    private String updateinfo = "";
    /**
     * updating turns true once DFU is started; updatefinish is true only after onDfuCompleted and
     * is set false by onError.
     */
    public boolean updating = false;
    public boolean updatefinish = false;
    List<XmlInfoData> list;
    private C2419OnDfuUpdateListenter mListenter;
    /**
     * The listener is stored before the fetch starts so that the background thread can call it;
     * the method returns at once.
     */
    public void checkUpdate(C2419OnDfuUpdateListenter InfoListenter){
        mListenter = InfoListenter;
        isUpdate();
    }
    /**
     * Held as a field so that DisconnectCon can close the version-check connection from another
     * thread.
     */
    HttpURLConnection conn = null;
    private void isUpdate() {
        updatefilename = "";
        updatefileurl = "";
        // Android does not allow network access on the main thread, so the fetch runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = "https://firmware.example/lights/" + productnumber+"/dfuversion.xml";
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(30000);//设置超时时间30s
                    conn.setRequestMethod("GET");
                    InputStream inputStream = conn.getInputStream(); //获取输入流
                    C2419ParseXmlInfo updinfo = new C2419ParseXmlInfo(); //创建xml解析器
                    list = updinfo.parseXml(inputStream);
                    // A null or empty list posts no message, so no dialog appears and the listener
                    // is not called.
                    if(list!=null&&list.size()>0){
                        // The list is cleared and refilled, so the app-wide list mirrors exactly
                        // the latest fetch.
                        mainapp.C2419ProductUpdateInfo.clear();
                        for(int j=0;j<list.size();j++){
                            XmlInfoData data = new XmlInfoData();
                            data.product = list.get(j).product;
                            data.firmwareversion = list.get(j).firmwareversion;
                            data.filename = list.get(j).filename;
                            data.filepath = list.get(j).filepath;
                            data.date = list.get(j).date;
                            data.content = list.get(j).content;
                            mainapp.C2419ProductUpdateInfo.add(data);
                        }
                        // Only the first entry decides the offered version and the file to
                        // download; the other entries are only kept in the app-wide list.
                        NewCodeVersion =list.get(0).firmwareversion;
                        updatefilename = list.get(0).filename;
                        updatefileurl = list.get(0).filepath;
                        updateinfo = context.getString(R.string.firmwaveversion) + (int) NewCodeVersion + "\n";
                        updateinfo += context.getString(R.string.firmwaveupdatedate) + list.get(0).date + "\n\n";
                        // Release notes use '#' between items: one piece is shown as it is,
                        // several become numbered paragraphs, so "a#b" gives "1. a" and "2. b".
                        String[] infos = list.get(0).content.split("#");
                        if (infos.length == 1) {
                            updateinfo += infos[0];
                        } else if (infos.length > 1) {
                            for (int i = 0; i < infos.length; i++) {
                                updateinfo += (i + 1) + ". " + infos[i] + "\n\n";
                            }
                        }
                        // Runs on this background thread before the handler gets its message, so a
                        // listener that touches views has to switch to the UI thread itself.
                        if(mListenter!=null){
                            mListenter.GetUpdateInfoFinish();
                        }
                        if (NewCodeVersion > CurrentCodeVersion) {
                            mHandler.sendEmptyMessage(HaveUpdate);
                        } else {
                            mHandler.sendEmptyMessage(NoUpdate);
                        }
                    }
                    if(conn!=null) {
                        conn.disconnect();
                        conn=null;
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Timeout);
                    if(conn!=null) {
                        conn.disconnect();
                        conn=null;
                    }
                    Log.d("along", "超时!!");
                }
            }
        }).start();
    }
    public void DisconnectCon(){
        if(conn!=null) {
            conn.disconnect();
            conn=null;
        }
    }
    /**
     * Called when the user chooses Later; it removes a previously saved package with the current
     * name, and does nothing when the decoded name resolves outside dfufiledir.
     */
    void DeleteUpdateFile(){
        String updatefilepath = dfufiledir + "/" + URLDecoder.decode(updatefilename);//saved under the decoded name
        //创建文件对象
        File updatefile = new File(updatefilepath);
        try {
            if (!isInsideDir(dfufiledir, updatefile)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        if (updatefile.exists()) {//如果该文件已经存在
            updatefile.delete();//删除
        }
    }
    /**
     * Compares canonical paths, so with dir "/data/files" a name "../x.zip" resolves to
     * "/data/x.zip" and is rejected.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/files2/x.zip" from matching the
        // prefix "/data/files".
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
    /**
     * The no-argument Handler uses the Looper of the thread that creates the manager, so construct
     * it on the UI thread for the dialog calls to work.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    try{
                    // 设置进度条
                    if(mTipDialog2!=null) {
                        mTipDialog2.pb_tipdialog2.setProgress(progress);
                        mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.DowloadingForUpdateFile) + progress + "%");
                    }
                }catch (Exception e){
                }
                    break;
                // The path uses the same UTF-8 decoding the download used, so it points at the
                // file just written.
                case DOWNLOAD_FINISH:
                    try {
                        mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.Dowloadfinish));
                        if (CurrentConnectDevice != null) {
                            updating = true;//开始升级
                            StartDfu(CurrentConnectDevice, dfufiledir + "/" + URLDecoder.decode(updatefilename, "UTF8"));//升级
                        }
                    }catch (Exception e){}
                    break;
                // HaveUpdate only opens the choice dialog; NoUpdate deliberately does nothing.
                case HaveUpdate:
                    showNoticeDialog();
                    break;
                case NoUpdate:
                    break;
                // Posted both by a failed version check and by a failed download.
                case Timeout:
                    if(mTipDialog2!=null){
                        mTipDialog2.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * GetUpdateInfoFinish fires after the XML is parsed; OnUpdateFinish fires when the user
     * presses the download dialog's single button.
     */
    public interface C2419OnDfuUpdateListenter {//定义用于回调的接口
        void GetUpdateInfoFinish();
        void OnUpdateFinish();
    }
    /**
     * Confirming leads to showDownloadDialog; declining removes any saved package through
     * DeleteUpdateFile.
     */
    private void showNoticeDialog() {
        try {
            String showinfo = "";
            showinfo += context.getString(R.string.dfunewversiontip);
            TipDialog1 dialog = new TipDialog1(context, context.getString(R.string.firmwareupdate), showinfo, context.getString(R.string.Update), context.getString(R.string.Later), updateinfo);
            dialog.SetOnDialog1Listenter(new TipDialog1.OndialogBackListenter() {
                @Override
                public void OnSelectBack(boolean isConfirm) {
                    if (isConfirm) {
                        showDownloadDialog();
                    } else {
                        DeleteUpdateFile();
                    }
                }
            });
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
            p.width = (int) context.getResources().getDimension(R.dimen.h300dp);//定义宽度
            p.height = (int) context.getResources().getDimension(R.dimen.h250dp);//定义高度
            p.dimAmount = 0.5f;  //设置黑暗度
            dialog.getWindow().setAttributes(p);//设置生效
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch (Exception e){}
    }
    /**
     * The dialog's one button cancels during the download and serves as OK after completion or an
     * error; either way it unregisters the DFU listener and reports OnUpdateFinish.
     */
    private void showDownloadDialog() {
        try {
            mTipDialog2 = new TipDialog2(context, context.getString(R.string.Update), context.getString(R.string.DowloadingForUpdateFile) + "0%", context.getString(R.string.Cancel));
            mTipDialog2.SetOnDialog2Listenter(new TipDialog2.Ondialog2BackListenter() {
                @Override
                public void OnSelectBack() {
                    cancelUpdate = true;//下载中取消：停止下载，不再升级
                    DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
                    if(mListenter!=null){
                        mListenter.OnUpdateFinish();
                    }
                }
            });
            WindowManager.LayoutParams p = mTipDialog2.getWindow().getAttributes();//获取对话框当前的参数值
            p.width = (int) context.getResources().getDimension(R.dimen.h280dp);//定义宽度
            p.height = (int) context.getResources().getDimension(R.dimen.h150dp);//定义高度
            p.dimAmount = 0.5f;  //设置黑暗度
            mTipDialog2.getWindow().setAttributes(p);//设置生效
            mTipDialog2.setCanceledOnTouchOutside(false);
            mTipDialog2.show();
            // Registered before the download starts, so that DFU events reach this dialog once
            // StartDfu runs.
            DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);//对话框关闭时解除
            downloadupdatefile();// 下载文件
        }catch (Exception e){}
    }
    /**
     * With no URL or name from the XML no thread starts, and the dialog stays at 0%.
     */
    private void downloadupdatefile() {
        File savePath = new File(dfufiledir);
        if (!savePath.exists()) {
            savePath.mkdir();
        }
        if(!updatefileurl.equals("")&&!updatefilename.equals("")){
            new downloadThread(updatefileurl, updatefilename, dfufiledir).start();
        }
    }
    private class downloadThread extends Thread {
        private URL url;
        private String savePath;
        private String filename;
        private HttpURLConnection conn = null;
        /**
         * A malformed URL leaves url null, which run reports as Timeout.
         */
        public downloadThread(String fileurl, String filename, String savePath){
            try {
                url = new URL(fileurl);
                this.filename = filename;
                this.savePath = savePath;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        public void run() {
            if (url == null) {//地址无效
                mHandler.sendEmptyMessage(Timeout);
                return;
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                int length = conn.getContentLength();//获取文件长度
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
                // The XML name may be percent-encoded; "fw%20v2.zip" is saved as "fw v2.zip".
                filename = URLDecoder.decode(filename, "UTF8");
                File updatefile = new File(savePath,filename);
                // Refuses names that resolve outside savePath; the IOException is reported as
                // Timeout.
                if (!isInsideDir(savePath, updatefile)) {
                    is.close();
                    throw new IOException("Invalid file name: " + filename);
                }
                FileOutputStream fos = new FileOutputStream(updatefile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    // read returns -1 at the end, so clamping keeps count at the real total; 512
                    // of 2048 bytes gives progress 25.
                    count += Math.max(numread, 0);//读完时为-1
                    // 更新进度值
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度条
                    mHandler.sendEmptyMessage(DOWNLOAD);

                    // Reaching the end of the stream is the only path that posts DOWNLOAD_FINISH,
                    // which starts DFU.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);
                // A cancelled loop also ends here without DOWNLOAD_FINISH, so DFU never starts.
                fos.close();
                is.close();
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(Timeout);
            }finally {
                if(conn!=null) {
                    conn.disconnect();
                    conn=null;
                }
            }
        }
    }

    /**
     * Registered in showDownloadDialog and unregistered by the dialog's button; every callback
     * writes into mTipDialog2.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
        }

        // Disables the button once flashing starts so it cannot be cancelled midway; 0x50000000
        // greys its text.
        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            try{
                mTipDialog2.pb_tipdialog2.setProgress(0);
                mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.startupdatetip));
                mTipDialog2.bt_tipdialog2.setEnabled(false);
                mTipDialog2.bt_tipdialog2.setTextColor(0x50000000);
            }catch (Exception e){}
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
        }

        // Turns the button into an enabled OK; pressing it runs the same handler as cancel and
        // reports OnUpdateFinish.
        @Override
        public void onDfuCompleted(final String deviceAddress) {
            try{
                mTipDialog2.tv_tipdialog2tip.setText( context.getString(R.string.updatefinish));
                mTipDialog2.bt_tipdialog2.setText( context.getString(R.string.Ok));
                mTipDialog2.bt_tipdialog2.setEnabled(true);
                mTipDialog2.bt_tipdialog2.setTextColor(0xff0080ff);
                updatefinish = true;
            }catch (Exception e){}
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
        }

        // percent is the library's flashing progress and replaces the download percentage in the
        // same bar.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            try{
                mTipDialog2.pb_tipdialog2.setProgress(percent);
                mTipDialog2.tv_tipdialog2tip.setText(context.getString(R.string.updating) + percent + "%");
            }catch (Exception e){}
        }

        // Shows the library's message and re-enables the button as OK so that the user can close
        // the dialog.
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d("along", "错误!");
            mTipDialog2.tv_tipdialog2tip.setText(message);
            mTipDialog2.tv_tipdialog2tip.setTextColor(0xff0080ff);
            mTipDialog2.bt_tipdialog2.setEnabled(true);
            mTipDialog2.bt_tipdialog2.setTextColor(0xff0080ff);
            mTipDialog2.bt_tipdialog2.setText(context.getString(R.string.Ok));
            updatefinish = false;
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
        }
        @Override
        public void onFirmwareValidating(final String deviceAddress) {
        }
    };
    /**
     * Starts the DFU service for the device with the downloaded zip; a device with no name returns
     * before anything starts, leaving the dialog at "download finished".
     */
    void StartDfu(BluetoothDevice currentConnectDevice, String firmwareFileUri){
        final String deviceAddress = currentConnectDevice.getAddress();
        final String deviceName = currentConnectDevice.getName();
        if(deviceName==null)
        {
            return;
        }
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress).setDeviceName(deviceName)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setPrepareDataObjectDelay(400)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // From Android 8.0 on, the DFU service needs a notification channel before it can post its
        // progress notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }
        // setZip takes the local file path, so the downloaded file has to be a DFU zip package.
        final DfuServiceInitiator initiator = starter.setZip(firmwareFileUri);
        initiator.start(context, DfuService2.class);
    }
}
