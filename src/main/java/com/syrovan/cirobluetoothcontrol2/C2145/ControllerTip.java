/*
 * Shows a modal tip dialog with one OK button and a "don't remind" checkbox, and reports the
 * checkbox state to a single registered callback when OK is pressed. The back key is swallowed, so
 * OK is the only path in this code that closes the dialog.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.syrovan.cirobluetoothcontrol2.R;

public class ControllerTip extends Dialog implements View.OnClickListener {

    private Button the_btgpsdialogok=null;
    private CheckBox cb_gpsnoremind=null;
    public interface OngpsdialogBackListenter{
        public void OngpsdialogBack(Boolean OkClick, Boolean cbrembercheck);
    }
    /**
     * Optional; when it is null, OK still dismisses the dialog but nothing is reported.
     */
    private OngpsdialogBackListenter mgpsdialogBackListenter=null;

    public void SetOngpsdialogBackListenter(OngpsdialogBackListenter listener)
    {
        mgpsdialogBackListenter=listener;
    }

    public ControllerTip(Context context) {
        super(context);
        init();

    }

    void init()
    {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_controllertipdialog, null);
        //这里把隐藏标题一定要放置在setContentView代码之前，否则系统默认标题会生成
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // The transparent window background means only the inflated layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        the_btgpsdialogok=findViewById(R.id.btgpsdialogok);
        cb_gpsnoremind=findViewById(R.id.cb_gpsnoremind);

        the_btgpsdialogok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btgpsdialogok)
        {
            if(mgpsdialogBackListenter!=null)
                mgpsdialogBackListenter.OngpsdialogBack(true, cb_gpsnoremind.isChecked());
            this.dismiss();
        }
    }

    //避免返回键按下之后会把此 dialog消除问题
    @Override
    public void onBackPressed() {
        // 不需要实现任何代码,避免弹出 dialog 直接按返回键消除dialog
    }

}
