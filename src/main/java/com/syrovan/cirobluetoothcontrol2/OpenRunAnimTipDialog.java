/*
 * Asks whether to open the run animation, with OK and Cancel buttons and a no-remind checkbox. A
 * button click passes the host whether OK was chosen and the checkbox state, then dismisses, and
 * the back key is swallowed. Clicks on the checkbox itself also go through onClick. There, ticking
 * the box disables and greys the Cancel button and unticking restores it, so while the box is
 * ticked only OK can close the dialog.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

public class OpenRunAnimTipDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept for resolving the disabled text color through ContextCompat.
     */
    private Context context;

    private Button bt_runanimtipdialogok=null;
    private Button bt_runanimtipdialogcancel=null;
    private CheckBox cb_runanimtipnoremind=null;
    ////定义接口
    public interface OnRunAnimTipdialogBackListenter {
        public void OnRunAnimTipdialogBack(Boolean isOk, Boolean noremind);
    }
    // 定义返回监听
    private OnRunAnimTipdialogBackListenter mRunAnimTipdialogBackListenter = null;

    public OpenRunAnimTipDialog(Context mcontext) {
        super(mcontext);
        context=mcontext;
        init();

    }
    public void SetOnRunAnimTipdialogBackListenter(OnRunAnimTipdialogBackListenter on) {
        mRunAnimTipdialogBackListenter = on;
    }
    void init()
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_openrunanimtipdialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bt_runanimtipdialogok=(Button)findViewById(R.id.bt_runanimtipdialogok);
        bt_runanimtipdialogcancel=(Button)findViewById(R.id.bt_runanimtipdialogcancel);
        cb_runanimtipnoremind=(CheckBox)findViewById(R.id.cb_runanimtipnoremind);
        bt_runanimtipdialogok.setOnClickListener(this);
        bt_runanimtipdialogcancel.setOnClickListener(this);
        // Registered so that the Cancel button's state follows each tick and untick.
        cb_runanimtipnoremind.setOnClickListener(this);

    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }
    @Override
    public void onClick(View v) {
        // The checkbox is read at click time; once ticking it has disabled Cancel, the only
        // callback left is (true, true).
        if (v.getId() == R.id.bt_runanimtipdialogcancel) {
            if (mRunAnimTipdialogBackListenter != null) {
                mRunAnimTipdialogBackListenter.OnRunAnimTipdialogBack(false, cb_runanimtipnoremind.isChecked());
            }
            dismiss();

        } else if (v.getId() == R.id.bt_runanimtipdialogok) {
            if (mRunAnimTipdialogBackListenter != null) {
                mRunAnimTipdialogBackListenter.OnRunAnimTipdialogBack(true, cb_runanimtipnoremind.isChecked());
            }
            dismiss();
        }
        else if(v.getId()==R.id.cb_runanimtipnoremind)
        {
            if(cb_runanimtipnoremind.isChecked())
            {
                bt_runanimtipdialogcancel.setEnabled(false);
                bt_runanimtipdialogcancel.setTextColor(ContextCompat.getColor(context,R.color.disablecolor));

            }else
            {
                bt_runanimtipdialogcancel.setEnabled(true);
                // Re-enabling uses a fixed ARGB literal instead of a color resource, unlike the
                // disabled case above.
                bt_runanimtipdialogcancel.setTextColor(0xFF00b7ff);

            }
        }

    }
}
