/*
 * The download and the parse run on a plain thread. Only a string, or null, is handed back through
 * runOnUiThread, and ShowFirmwareInfo is the one place views change. FormatInfo turns the parsed
 * list into text, so an empty list and any exception both end as null and show the failure tip.
 */
package com.syrovan.cirobluetoothcontrol2.FirmwareInformation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.C2419ParseXmlInfo;
import com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo.XmlInfoData;
import com.syrovan.cirobluetoothcontrol2.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Firmware information: fetches the XML named by the "xmlpath" extra off the UI thread and shows
 * every version in it with its date and notes; the loading tip turns into a failure tip when the
 * fetch or the parse fails or the file lists no version.
 */
public class FirmwareInfo extends Activity {

    private ProgressBar pb_firmwareload=null;
    private TextView tv_firmwareloadtip=null;
    private TextView tv_firmwareversionvalue=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmwareinfo);
        Tool.InitStatus(this);
        pb_firmwareload=(ProgressBar)findViewById(R.id.pb_firmwareload);
        tv_firmwareloadtip=(TextView)findViewById(R.id.tv_firmwareloadtip);
        tv_firmwareversionvalue=(TextView)findViewById(R.id.tv_firmwareversionvalue);
        GetFirmwareInfo(getIntent().getStringExtra("xmlpath"));
    }
    void GetFirmwareInfo(final String xmlpath){
        // The network read must stay off the UI thread; opening a connection on the main thread
        // throws there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = null;
                HttpURLConnection conn = null;
                // Any exception in this block, from a bad URL, the connection or the parser,
                // leaves info null.
                try {
                    conn = (HttpURLConnection) new URL(xmlpath).openConnection();
                    // Connect and read are each limited to 10 s, so an unreachable server ends in
                    // the failure tip instead of an endless spinner.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    InputStream inputStream = conn.getInputStream();
                    List<XmlInfoData> list = new C2419ParseXmlInfo().parseXml(inputStream);
                    info = FormatInfo(list);
                } catch (Exception e) {
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
                // A final copy is needed because the anonymous Runnable below can only capture
                // final locals.
                final String result = info;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowFirmwareInfo(result);
                    }
                });
            }
        }).start();
    }
    //版本号、日期、更新说明；无数据返回null
    String FormatInfo(List<XmlInfoData> list){
        if (list.isEmpty())
            return null;
        // Entries follow list order. Two versions give the version line, the date line and the
        // notes of the first, then a blank line, then the same three parts for the second.
        StringBuilder sb = new StringBuilder();
        for (XmlInfoData data : list) {
            // The blank-line separator goes only between entries, never before the first one.
            if (sb.length() > 0)
                sb.append("\n\n");
            sb.append(getString(R.string.firmwaveversion)).append(data.firmwareversion).append("\n");
            // A missing date leaves out the whole date line rather than printing the label alone.
            if (data.date != null)
                sb.append(getString(R.string.firmwaveupdatedate)).append(data.date.trim()).append("\n");
            // Blank or whitespace-only notes are skipped, so no stray empty line follows the date.
            if (data.content != null && !data.content.trim().equals(""))
                sb.append("\n").append(data.content.trim());
        }
        return sb.toString();
    }
    void ShowFirmwareInfo(String info){
        // The spinner is hidden in both outcomes. Only on success does the tip give way to the
        // text.
        pb_firmwareload.setVisibility(View.GONE);
        if (info == null) {
            tv_firmwareloadtip.setText(R.string.getdatafail);
        } else {
            tv_firmwareloadtip.setVisibility(View.GONE);
            tv_firmwareversionvalue.setText(info);
            tv_firmwareversionvalue.setVisibility(View.VISIBLE);
        }
    }
    public void FirmwareInfoBackOnClick(View view){
        finish();
    }
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
