/*
 * Asks the user about GPS with OK and Cancel buttons plus a no-remind checkbox. A click on either
 * button hands the host two values, whether OK was chosen and whether the checkbox is ticked at
 * that moment, then dismisses. The back key is swallowed by the empty onBackPressed, so it never
 * closes the dialog.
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

public class GpsTipDialog extends Dialog implements View.OnClickListener{

    private Button the_btgpsdialogok=null;
    private Button the_btgpsdialogcancel=null;
    /**
     * Read only when a button is clicked; ticking it alone does nothing.
     */
    private CheckBox cb_gpsnoremind=null;
    ////定义接口
    public interface OngpsdialogBackListenter {
        public void OngpsdialogBack(Boolean isOk,Boolean noremind);
    }
    // 定义返回监听
    private OngpsdialogBackListenter mgpsdialogBackListenter = null;

    public GpsTipDialog(Context context) {
        super(context);
        init();

    }
    public void SetOngpsdialogBackListenter(OngpsdialogBackListenter on) {
        mgpsdialogBackListenter = on;
    }
    void init()
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain btgpsdialogok, btgpsdialogcancel and cb_gpsnoremind, or the
        // lookups below return null.
        View view = inflater.inflate(R.layout.activity_gpstipdialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        the_btgpsdialogok=(Button)findViewById(R.id.btgpsdialogok);
        the_btgpsdialogcancel=(Button)findViewById(R.id.btgpsdialogcancel);
        cb_gpsnoremind=(CheckBox)findViewById(R.id.cb_gpsnoremind);
        the_btgpsdialogok.setOnClickListener(this);
        the_btgpsdialogcancel.setOnClickListener(this);

    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }
    @Override
    public void onClick(View v)
    {
        // Cancel with the box ticked yields (false, true), and OK with it unticked yields (true,
        // false); with no listener set the dialog still dismisses.
        if(v.getId()==R.id.btgpsdialogcancel)
        {
            if (mgpsdialogBackListenter != null) {
                mgpsdialogBackListenter.OngpsdialogBack(false,cb_gpsnoremind.isChecked());
            }
            this.dismiss();

        }
        else if(v.getId()==R.id.btgpsdialogok)
        {
            if (mgpsdialogBackListenter != null) {
                mgpsdialogBackListenter.OngpsdialogBack(true,cb_gpsnoremind.isChecked());
            }
            this.dismiss();
        }
    }
}
