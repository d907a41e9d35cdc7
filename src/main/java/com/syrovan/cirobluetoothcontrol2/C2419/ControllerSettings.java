/*
 * Shows and edits the settings of a connected controller over Bluetooth: battery and brake
 * voltage, brake threshold, an acceleration feature, name, pairing password and binding. All
 * values live in the shared mainapp.mC2419ControllerInfo model. Widgets read that model at start
 * and write to it, and each change is packed into a frame that starts with 0x14 0x41 and a
 * two-byte length, then sent through mCiroLightService2.writeRXCharacteristic. A background thread
 * polls for voltage; replies arrive as local broadcasts, are buffered in receivedata until a whole
 * frame is present, and doit updates the model and labels.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Dialog9;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.PasswordDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.RenameDialog;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.Dialog7;
import com.syrovan.cirobluetoothcontrol2.FCCStatement.FCCStatement;
import com.syrovan.cirobluetoothcontrol2.FirmwareInformation.FirmwareInfo;
import com.syrovan.cirobluetoothcontrol2.R;
import com.syrovan.cirobluetoothcontrol2.ResultDialog;

/**
 * mainapp is fetched once when the instance is created, and every handler below reads and writes
 * its mC2419ControllerInfo directly instead of keeping local copies.
 */
public class ControllerSettings extends Activity
{
    private Myaplication mainapp = Myaplication.getInstance();

    private TextView tv_voltagevalue = null;
    private TextView tv_currentbrakevoltvalue = null;
    private TextView tv_thresholdvalue = null;
    private ImageButton ib_brakethreatholddec = null;
    private ImageButton ib_brakethreatholdadd = null;
    private SeekBar sb_brakethreathold = null;

    private TextView tv_accfunctionlabel = null;
    private Switch sw_accfunctionswitch = null;
    private TextView tv_accsensitivitylabel = null;
    private TextView tv_accsensitivityvalue = null;
    private SeekBar sb_accsensitivity = null;
    private TextView tv_accbraketimelabel = null;
    private TextView tv_accbraketimevalue = null;
    private SeekBar sb_accbraketime = null;

    private TextView tv_c2145bluetoothname = null;
    private TextView tv_c2145password = null;
    private TextView tv_c2145firewareversion = null;

    private TextView tv_c2145title = null;

    /**
     * Cleared by QuitProductView and onDestroy; the polling loop re-checks it on each pass and
     * exits once it is false.
     */
    private boolean readvoltagethread = true;

    /**
     * Collects notification bytes across several AVAILABLE broadcasts, because one frame may
     * arrive split over several chunks; datalength is both the count of valid entries and the next
     * write index.
     */
    private int[] receivedata = new int[1024];
    private int datalength = 0;

    /**
     * Order matters: GetID must run before InitView, whose setters dereference the view fields,
     * and the receiver is registered before the poll thread starts so it already exists when the
     * first request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controllersettings);
        Tool.InitStatus(this);
        GetID();
        LocalBroadcastInit();
        InitView();
        StartReadVoltageThread();
    }

    /**
     * Binds every view field from activity_controllersettings; later methods assume these are
     * non-null, so an id missing from the layout would show up as a NullPointerException in
     * InitView.
     */
    void GetID()
    {
        tv_voltagevalue = (TextView)findViewById(R.id.tv_voltagevalue);
        tv_currentbrakevoltvalue = (TextView)findViewById(R.id.tv_currentbrakevoltvalue);
        ib_brakethreatholddec = (ImageButton)findViewById(R.id.ib_brakethreatholddec);
        ib_brakethreatholdadd = (ImageButton)findViewById(R.id.ib_brakethreatholdadd);
        sb_brakethreathold = (SeekBar)findViewById(R.id.sb_brakethreathold);
        tv_thresholdvalue = (TextView)findViewById(R.id.tv_thresholdvalue);

        tv_accfunctionlabel = (TextView)findViewById(R.id.tv_accfunctionlabel);
        sw_accfunctionswitch = (Switch)findViewById(R.id.sw_accfunctionswitch);
        tv_accsensitivitylabel = (TextView)findViewById(R.id.tv_accsensitivitylabel);
        tv_accsensitivityvalue= (TextView)findViewById(R.id.tv_accsensitivityvalue);
        sb_accsensitivity = (SeekBar)findViewById(R.id.sb_accsensitivity);
        tv_accbraketimelabel = (TextView)findViewById(R.id.tv_accbraketimelabel);
        tv_accbraketimevalue= (TextView)findViewById(R.id.tv_accbraketimevalue);
        sb_accbraketime = (SeekBar)findViewById(R.id.sb_accbraketime);

        tv_c2145bluetoothname = (TextView)findViewById(R.id.tv_c2145bluetoothname);
        tv_c2145password = (TextView)findViewById(R.id.tv_c2145password);
        tv_c2145firewareversion = (TextView)findViewById(R.id.tv_c2145firewareversion);
        tv_c2145title = (TextView)findViewById(R.id.tv_c2145title);
    }

    /**
     * Fills the screen from the cached model only, with nothing requested from the device here.
     * Concatenating the firmware version with an empty string turns it into text, which matters if
     * it is numeric, since setText(int) would look up a string resource instead.
     */
    void InitView()
    {
        InitBrakeVoltFunction();
        InitAccFunction();
        tv_c2145title.setText(mainapp.mC2419ControllerInfo.BluetoothName);
        tv_c2145bluetoothname.setText(mainapp.mC2419ControllerInfo.BluetoothName);
        tv_c2145password.setText(mainapp.mC2419ControllerInfo.PareingPassword);
        tv_c2145firewareversion.setText(""+mainapp.mC2419ControllerInfo.FirewareVerion);
    }

    void InitBrakeVoltFunction()
    {
        // Dragging only updates the label; the model and the device change once, when the finger
        // lifts, so no frame is sent for every intermediate step.
        sb_brakethreathold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                SetTextThreasholdValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mainapp.mC2419ControllerInfo.BrakeThreasholdVolt = seekBar.getProgress();
                SetBrakeThreasholdVolt(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
            }
        });
        // Steps the threshold down one unit (0.1 V on the label) but never below 50, i.e. 5.0V.
        // Model, label, seek bar and device are updated together so they stay in step; setProgress
        // also fires onProgressChanged, which rewrites the same label.
        ib_brakethreatholddec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mainapp.mC2419ControllerInfo.BrakeThreasholdVolt>General.brakethresholdminvalue)
                {
                    mainapp.mC2419ControllerInfo.BrakeThreasholdVolt--;
                    SetTextThreasholdValue(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                    sb_brakethreathold.setProgress(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                    SetBrakeThreasholdVolt(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                }
            }
        });
        // Mirror of the decrement button with an upper stop: 144 becomes 145 (14.5V), and at 145
        // the click does nothing.
        ib_brakethreatholdadd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mainapp.mC2419ControllerInfo.BrakeThreasholdVolt<General.brakethresholdmaxvalue)
                {
                    mainapp.mC2419ControllerInfo.BrakeThreasholdVolt++;
                    SetTextThreasholdValue(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                    sb_brakethreathold.setProgress(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                    SetBrakeThreasholdVolt(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
                }
            }
        });

        // setProgress here fires onProgressChanged but not onStopTrackingTouch, so nothing is sent
        // to the device while the screen opens.
        SetTextVoltage(mainapp.mC2419ControllerInfo.CurrentBatteryVolt);
        SetTextThreasholdValue(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);
        sb_brakethreathold.setProgress(mainapp.mC2419ControllerInfo.BrakeThreasholdVolt);

    }

    /**
     * The feature label starts greyed out; the switch and both dependent rows follow the stored
     * AccSwitch.
     */
    void InitAccFunction()
    {
        tv_accfunctionlabel.setTextColor(this.getResources().getColor(R.color.disablecolor));
        sw_accfunctionswitch.setChecked(mainapp.mC2419ControllerInfo.AccSwitch);
        AccSwitchUI(mainapp.mC2419ControllerInfo.AccSwitch);
        tv_accsensitivityvalue.setText(""+mainapp.mC2419ControllerInfo.AccSensitivity);
        sb_accsensitivity.setProgress(mainapp.mC2419ControllerInfo.AccSensitivity);

        // Brake time is shown as the raw integer followed by the localised seconds suffix, e.g. 3
        // becomes "3" plus R.string.second.
        tv_accbraketimevalue.setText(mainapp.mC2419ControllerInfo.AccBrakeTime+getResources().getString(R.string.second));
        sb_accbraketime.setProgress(mainapp.mC2419ControllerInfo.AccBrakeTime);

        sw_accfunctionswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // isPressed filters out programmatic setChecked calls, so only a real tap sends a
                // frame. Both branches store the new state first because SetAccFuntion reads
                // AccSwitch from the model.
                if (buttonView.isPressed())
                {
                    if (isChecked)
                    {
                        mainapp.mC2419ControllerInfo.AccSwitch = true;
                        AccSwitchUI(true);
                        SetAccFuntion();
                    }
                    else
                    {
                        mainapp.mC2419ControllerInfo.AccSwitch = false;
                        AccSwitchUI(false);
                        SetAccFuntion();
                    }
                }
            }
        });

        // Unlike the threshold bar, this listener writes the model on every change, including the
        // setProgress call during start-up. The frame is sent only on release and always carries
        // switch, sensitivity and brake time together.
        sb_accsensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mainapp.mC2419ControllerInfo.AccSensitivity = progress;
                tv_accsensitivityvalue.setText(""+mainapp.mC2419ControllerInfo.AccSensitivity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mainapp.mC2419ControllerInfo.AccSensitivity = seekBar.getProgress();
                SetAccFuntion();
            }
        });

        // Same pattern as the sensitivity bar: the model and label follow every step, and the
        // combined acceleration frame goes out on release.
        sb_accbraketime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mainapp.mC2419ControllerInfo.AccBrakeTime = progress;
                tv_accbraketimevalue.setText(mainapp.mC2419ControllerInfo.AccBrakeTime+getResources().getString(R.string.second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mainapp.mC2419ControllerInfo.AccBrakeTime = seekBar.getProgress();
                SetAccFuntion();
            }
        });
    }

    /**
     * Greys out or restores the sensitivity and brake-time rows and toggles whether their bars
     * accept input; it changes only the UI, never the model or the device.
     */
    void AccSwitchUI(boolean enable)
    {
        if (enable)
        {
            tv_accsensitivitylabel.setTextColor(this.getResources().getColor(R.color.labelcolor));
            tv_accsensitivityvalue.setTextColor(this.getResources().getColor(R.color.labelcolor));
            sb_accsensitivity.setEnabled(true);
            tv_accbraketimelabel.setTextColor(this.getResources().getColor(R.color.labelcolor));
            tv_accbraketimevalue.setTextColor(this.getResources().getColor(R.color.labelcolor));
            sb_accbraketime.setEnabled(true);
        }
        else
        {
            tv_accsensitivitylabel.setTextColor(this.getResources().getColor(R.color.disablecolor));
            tv_accsensitivityvalue.setTextColor(this.getResources().getColor(R.color.disablecolor));
            sb_accsensitivity.setEnabled(false);
            tv_accbraketimelabel.setTextColor(this.getResources().getColor(R.color.disablecolor));
            tv_accbraketimevalue.setTextColor(this.getResources().getColor(R.color.disablecolor));
            sb_accbraketime.setEnabled(false);
        }
    }

    /**
     * Registers for the four action strings from makeGattUpdateIntentFilter; the matching
     * unregister happens in onDestroy.
     */
    void LocalBroadcastInit()
    {
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Any exception from unregistering is swallowed, so a second call or a call after a failed
     * registration does not crash.
     */
    void UnregisterLocalBroadcastInit()
    {
        try
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception ex){}
    }

    /**
     * LocalBroadcastManager delivers these broadcasts on the main thread, so buffer handling and
     * the label updates in doit run there.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if (action.equals("CONNECTED"))
            {

            }
            else if (action.equals("DISCONNECTED"))
            {
                // Losing the link closes this screen, which also stops the polling loop.
                QuitProductView();
            }
            else if (action.equals("AVAILABLE"))
            {
                byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                if (data == null)
                {
                    return;
                }
                // If the new chunk would not fit, the partial frame is dropped and the chunk is
                // stored from index 0; the loop bound still stops at 1024 entries if a single
                // chunk is larger than the whole buffer.
                if (datalength + data.length > receivedata.length)
                {
                    datalength = 0;
                }
                for (int i = 0; i < data.length && datalength < receivedata.length; i++)
                {
                    receivedata[datalength++] = Tool.GetInt(data[i]);
                }

                // Frames are recognised by their first two bytes, and bytes 2 and 3 give the
                // big-endian length of the rest, so the total is 4 plus that value. Example: bytes
                // 2 and 3 of 0 and 5 complete the frame at 9 bytes, enough for indices 5 to 8 that
                // doit reads.
                if (receivedata[0] == General.head1)//Header
                {
                    if (receivedata[1] == General.head2)//FunCode
                    {
                        int datasize = 4 + (256 * receivedata[2] + receivedata[3]);
                        // Until enough bytes are buffered the partial frame is kept and later
                        // chunks are appended after it.
                        if (datalength>=datasize)
                        {
                            doit(receivedata,datalength);
                            datalength = 0;//解析后清空
                        }
                    }
                    else
                    {
                        // A wrong second byte discards the buffer, so the next chunk starts a
                        // fresh frame at index 0.
                        datalength = 0;
                    }
                }
                else
                {
                    datalength = 0;
                }
            }
            else if (action.equals("CANSENDATA"))
            {

            }
        }
    };

    /**
     * The action names must match the strings the broadcasting side uses; an unlisted action never
     * reaches onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CONNECTED");
        intentFilter.addAction("DISCONNECTED");
        intentFilter.addAction("AVAILABLE");
        intentFilter.addAction("CANSENDATA");
        return intentFilter;
    }

    void SetTextVoltage(float value)
    {
        tv_voltagevalue.setText(value+"V");
    }

    void SetTextBrakeVoltage(float value)
    {
        tv_currentbrakevoltvalue.setText(value+"V");
    }

    /**
     * The threshold is stored in tenths of a volt: 125 is shown as 12.5V.
     */
    void SetTextThreasholdValue(int value)
    {
        tv_thresholdvalue.setText((float)value/(float)10 + "V");
    }

    /**
     * Only function code 10 in byte 5 is handled; any other code leaves the model unchanged, and
     * the caller clears the buffer either way. Battery voltage is a big-endian pair in tenths:
     * bytes 6 and 7 of 1 and 44 give 300, shown as 30.0V. Brake voltage uses the single byte 8, so
     * 45 becomes 4.5V.
     */
    public void doit(int[] readData, int length)
    {
        if (readData[5] == General.BackVoltage)//FunCode
        {
            float rawValue = 256 * readData[6] + readData[7];//电压值
            mainapp.mC2419ControllerInfo.CurrentBatteryVolt = rawValue/10;
            rawValue = readData[8];//刹车电压值
            mainapp.mC2419ControllerInfo.CurrentBrakeVolt = rawValue/10;

            SetTextVoltage(mainapp.mC2419ControllerInfo.CurrentBatteryVolt);
            SetTextBrakeVoltage(mainapp.mC2419ControllerInfo.CurrentBrakeVolt);
        }
    }

    /**
     * Builds the six-byte poll frame: header, length 2, then function bytes 0x00 0x0A, the same 10
     * that doit checks at index 5 of the reply. It is sent only while mainapp.mstate equals 20,
     * and write exceptions are ignored so the polling thread keeps running.
     */
    void RuqustReadVoltage()
    {
        byte[] RequestData = new byte[6];
        RequestData[0] = Tool.GetByte(General.head1);
        RequestData[1] = Tool.GetByte(General.head2);
        RequestData[2] = Tool.GetByte(0x00);
        RequestData[3] = Tool.GetByte(0x02);
        RequestData[4] = Tool.GetByte(0x00);
        RequestData[5] = Tool.GetByte(General.BackVoltage);
        if (mainapp.mstate == 20)
        {
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(RequestData);
            }
            catch (Exception ex){}
        }
    }

    /**
     * Runs on a plain background thread, so RuqustReadVoltage writes off the main thread. With 200
     * passes of 10 ms, a request goes out about every two seconds, the first roughly two seconds
     * after onCreate. The loop also ends when mainapp.iscantranslatedata is false, and onResume
     * does not restart it.
     */
    void StartReadVoltageThread()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Checks the flags every 10 ms, requests the voltage every 200 ticks
                int i=0;
                while(mainapp.iscantranslatedata && readvoltagethread)
                {
                    try
                    {
                        Thread.sleep(10);
                        if(++i >= 200)
                        {
                            i = 0;
                            RuqustReadVoltage();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Length 3 covers function bytes 0x00 0x01 plus one value byte, sent in the same
     * tenths-of-a-volt units shown on screen, e.g. 125 for 12.5V. This write is gated on
     * iscantranslatedata, not on mstate as the poll is.
     */
    void SetBrakeThreasholdVolt(int BrakeVoltage)
    {
        byte[] RequestData = new byte[7];
        RequestData[0] = Tool.GetByte(General.head1);
        RequestData[1] = Tool.GetByte(General.head2);
        RequestData[2] = Tool.GetByte(0x00);
        RequestData[3] = Tool.GetByte(0x03);
        RequestData[4] = Tool.GetByte(0x00);
        RequestData[5] = Tool.GetByte(General.BrakeThreasholdCommand);
        RequestData[6] = Tool.GetByte(BrakeVoltage);
        if (mainapp.iscantranslatedata == true)
        {
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(RequestData);
            }
            catch (Exception ex){}
        }
    }

    /**
     * Packs the acceleration setting into two value bytes. The top bit of byte 6 carries the
     * switch and the lower bits the sensitivity, so sensitivity 5 goes out as 0x85 when on and
     * 0x05 when off; byte 7 is the brake time. Callers must store their change in the model first,
     * since all three values are read from there.
     */
    void SetAccFuntion()
    {
        byte[] RequestData = new byte[8];
        RequestData[0] = Tool.GetByte(General.head1);
        RequestData[1] = Tool.GetByte(General.head2);
        RequestData[2] = Tool.GetByte(0x00);
        RequestData[3] = Tool.GetByte(0x04);
        RequestData[4] = Tool.GetByte(0x00);
        RequestData[5] = Tool.GetByte(General.AccFunctionCommand);
        int data = 0;
        if (mainapp.mC2419ControllerInfo.AccSwitch)
        {
            data = mainapp.mC2419ControllerInfo.AccSensitivity | 0x80;
        }
        else
        {
            data = mainapp.mC2419ControllerInfo.AccSensitivity;
        }
        RequestData[6] = Tool.GetByte(data);
        RequestData[7] = Tool.GetByte(mainapp.mC2419ControllerInfo.AccBrakeTime);
        if (mainapp.iscantranslatedata == true)
        {
            try
            {
                mainapp.mCiroLightService2.writeRXCharacteristic(RequestData);
            }
            catch (Exception ex){}
        }
    }

    /**
     * No reference to the dialog is kept, so nothing in this class closes it.
     */
    void OpenWaitDialog()
    {
        Dialog9 dialogather = new Dialog9(this);
        Window window = dialogather.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.height = (int) getResources().getDimension(R.dimen.h130dp);
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount = 0.5f;//设置黑暗度（灰度）
        dialogather.getWindow().setAttributes(lp);
        dialogather.show();
    }

    /**
     * Variable-length frame of 7 fixed bytes plus the name. For "abc" the array is 10 bytes, the
     * length field is 6 (bytes 2 and 3 are 0 and 6), and byte 6 holds the name length 3. getBytes
     * uses the platform default charset, so a multi-byte character counts as several bytes in
     * every length. The local datalength shadows the receive-buffer field and leaves it untouched.
     */
    void Rename(String name)
    {
        byte[] namearray = name.getBytes();
        int datalength = 7 + namearray.length;
        byte[] data = new byte[datalength];
        data[0] = General.head1;
        data[1] = General.head2;
        int payloadlength = (datalength-4);
        data[2] = Tool.GetByte(payloadlength/256);
        data[3] = Tool.GetByte(payloadlength%256);
        data[4] = Tool.GetByte(0x00);
        data[5] = Tool.GetByte(General.RenameDevice);
        data[6] = Tool.GetByte(namearray.length);
        for (int i=0;i<namearray.length;i++)
        {
            data[7+i] = namearray[i];
        }
        // No connection flag is checked here; OpenRenameDialog checks mstate before calling.
        try
        {
            mainapp.mCiroLightService2.writeRXCharacteristic(data);
        }
        catch (Exception ex){}
    }

    /**
     * Same layout as Rename with function byte 0xFB; the password bytes follow the one-byte length
     * at index 6.
     */
    void SendPassword(String password)
    {
        byte[] passwordarray = password.getBytes();
        int datalength = 7 + passwordarray.length;
        byte[] data = new byte[datalength];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        int payloadlength = (datalength-4);
        data[2] = Tool.GetByte(payloadlength/256);
        data[3] = Tool.GetByte(payloadlength%256);
        data[4] = Tool.GetByte(0x00);
        data[5] = Tool.GetByte(General.ResetPassword);
        data[6] = Tool.GetByte(passwordarray.length);
        for (int i=0;i<passwordarray.length;i++)
        {
            data[7+i] = passwordarray[i];
        }
        try
        {
            mainapp.mCiroLightService2.writeRXCharacteristic(data);
        }
        catch (Exception ex){}
    }

    /**
     * Sends the ID from Tool.GetDeivceID in the same variable-length layout with function byte
     * 0xF9; if the ID cannot be turned into bytes, nothing is sent.
     */
    void RequestUnbindCurrentDeivce()
    {
        byte[] iddata = Tool.GetDeivceIDForByte(Tool.GetDeivceID(this));
        if (iddata == null) return;
        int datalength = 7 + iddata.length;
        byte[] data = new byte[datalength];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        int payloadlength = (datalength-4);
        data[2] = Tool.GetByte(payloadlength/256);
        data[3] = Tool.GetByte(payloadlength%256);
        data[4] = Tool.GetByte(0x00);
        data[5] = Tool.GetByte(General.CancelCurrentBind);
        data[6] = Tool.GetByte(iddata.length);
        for (int i=0;i<iddata.length;i++)
        {
            data[7+i] = iddata[i];
        }
        try
        {
            mainapp.mCiroLightService2.writeRXCharacteristic(data);
        }
        catch (Exception ex){}
    }

    /**
     * Height is 70% of the width, e.g. a 500 px width gives 350 px; tapping outside does not close
     * it, and its callback does nothing.
     */
    void OpenResultDialog(String result)
    {
        ResultDialog dialog = new ResultDialog(this,result,getString(R.string.Ok));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.width = width;
        lp.height = (int)((float)width*0.7f);
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter()
        {
            @Override
            public void ResultDialogBack(Boolean ok)
            {
            }
        });
        dialog.show();
    }

    /**
     * Same sizing as OpenResultDialog, but confirming it drops the Bluetooth link when mstate is
     * 20.
     */
    void OpenChangePasswordResultDialog(String result)
    {
        ResultDialog dialog = new ResultDialog(this,result,getString(R.string.Ok));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.width = width;
        lp.height = (int)((float)width*0.7f);
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.SetResultDialogListenter(new ResultDialog.ResultDialogListenter()
        {
            @Override
            public void ResultDialogBack(Boolean ok)
            {
                if (mainapp.mstate == 20)
                {
                    try
                    {
                        mainapp.mCiroLightService2.disconnect();
                    }
                    catch (Exception ex){}
                }
            }
        });
        dialog.show();
    }

    /**
     * show is called before the size is applied, so the layout parameters are changed on an
     * already visible dialog. A confirmed name is sent only while mstate is 20, and the wait
     * dialog opens after the frame is written.
     */
    void OpenRenameDialog(String old)
    {
        RenameDialog renamedialog = new RenameDialog(this,old);
        Window window = renamedialog.getWindow();
        renamedialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.height = (int) getResources().getDimension(R.dimen.h180dp);
        lp.x = 0;
        lp.y = 0;
        renamedialog.getWindow().setAttributes(lp);
        renamedialog.SetOnDialog1SelectResultBackListenter(new RenameDialog.OnDialogBackListenter()
        {
            @Override
            public void OnDialogBack(boolean ok, String name)
            {
                if (ok)
                {
                    if (mainapp.mstate == 20)
                    {
                        Rename(name);
                        OpenWaitDialog();
                    }
                }
            }
        });
    }

    /**
     * A confirmed password is sent, then a background thread waits 500 ms and shows the success
     * dialog through runOnUiThread; its text is fixed and does not depend on any reply from the
     * device.
     */
    void OpenChangePasswordDialog(Context context, String old, String now)
    {
        PasswordDialog passworddialog = new PasswordDialog(context,old,now);
        Window window = passworddialog.getWindow();
        passworddialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h250dp);
        lp.height = (int) getResources().getDimension(R.dimen.h180dp);
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount = 0.3f;//设置黑暗度（灰度）
        passworddialog.getWindow().setAttributes(lp);
        passworddialog.setCanceledOnTouchOutside(false);
        passworddialog.SetOnDialog1SelectResultBackListenter(new PasswordDialog.OnDialogBackListenter()
        {
            @Override
            public void OnDialogBack(boolean ok, String result)
            {
                if (ok)
                {
                    if (mainapp.mstate == 20)
                    {
                        SendPassword(result);
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try {
                                    Thread.sleep(500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            OpenChangePasswordResultDialog(getResources().getString(R.string.changesucess));
                                        }
                                    });
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * On confirmation the unbind frame is written first and the disconnect follows 500 ms later on
     * a separate thread, so the two steps always run in that order; mstate is checked again after
     * the wait because the link may have dropped meanwhile.
     */
    void OpenCancelBindWornTipDialog()
    {
        Dialog7 dialog7 = new Dialog7(this,getResources().getString(R.string.warn),getResources().getString(R.string.cancelbindworntip),getString(R.string.popup_no),getString(R.string.popup_yes));
        dialog7.SetOnDialog7BackListenter(new Dialog7.OnDialog7BackListenter()
        {
            @Override
            public void OnDialog7Back(Boolean ok)
            {
                if (ok)//断开连接
                {
                    if (mainapp.mstate == 20)
                    {
                        RequestUnbindCurrentDeivce();

                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(500);
                                    if (mainapp.mstate == 20)
                                    {
                                        try
                                        {
                                            mainapp.mCiroLightService2.disconnect();
                                        }
                                        catch (Exception ex){}
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });
        // Here the size is applied before show, unlike the rename and password dialogs.
        WindowManager.LayoutParams lp = dialog7.getWindow().getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.h280dp);
        lp.height = (int) getResources().getDimension(R.dimen.h150dp);
        lp.dimAmount = 0.3f;//设置黑暗度（灰度）
        dialog7.getWindow().setAttributes(lp);
        dialog7.show();
    }

    /**
     * Clearing the flag before finish lets the polling loop end; the receiver stays registered
     * until onDestroy.
     */
    void QuitProductView()
    {
        readvoltagethread = false;
        finish();
    }

    /**
     * Back handler, which takes the same path as a disconnect.
     */
    public void C2149ControllerBackOnClick(View v)
    {
        QuitProductView();
    }

    public void C2145ChangeNameOnClick(View v)
    {
        OpenRenameDialog(mainapp.mC2419ControllerInfo.BluetoothName);
    }

    public void C2145ChangePasswordOnClick(View v)
    {
        OpenChangePasswordDialog(this,"",mainapp.mC2419ControllerInfo.PareingPassword);
    }

    public void C2145CancelBindOnClick(View v)
    {
        OpenCancelBindWornTipDialog();
    }

    /**
     * Opens the bulk-unbind screen sliding in from the right; finish later plays the reverse
     * slide.
     */
    public void ClearAllBindDeivcesClick(View view)
    {
        Intent intent = new Intent(this,C2419ClearAllBindDevices.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    public void ResetDefaultClick(View view)
    {
        Intent intent = new Intent(this,C2419Reset.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    /**
     * The firmware-information screen receives, through the xmlpath extra, a path built from
     * mainapp.WillConnectDevice.productnumber.
     */
    public void VersionViewOnclick(View v)
    {
        String xmlpath = "https://firmware.example/CiroLight/C2419/" + mainapp.WillConnectDevice.productnumber + ".xml";
        Intent intent = new Intent(this, FirmwareInfo.class);
        intent.putExtra("xmlpath",xmlpath);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    public void FCCStatementOnclick(View v)
    {
        Intent intent = new Intent(this, FCCStatement.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_righttoleft, R.anim.activity_anim_none);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Resets the flag again in case the activity is destroyed without going through
     * QuitProductView, and unregisters the receiver so no further broadcasts reach this instance.
     */
    @Override
    protected void onDestroy()
    {
        readvoltagethread = false;
        UnregisterLocalBroadcastInit();

        super.onDestroy();
    }

    /**
     * Every close, including QuitProductView, plays the slide-out to the right that matches the
     * slide-in used when opening screens.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
