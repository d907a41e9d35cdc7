/*
 * Shows a two-button confirmation dialog whose title, tip and both button labels come from the
 * constructor. The host registers a callback with SetOnDialog7BackListenter. A click on the OK
 * button reports true, a click on the cancel button reports false, and either click then dismisses
 * the dialog. The back key and outside touches keep Dialog's default handling, so they close it
 * without calling the callback.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Dialog7 extends Dialog implements View.OnClickListener{

    private TextView the_tvdialog7tittle=null;
    private TextView the_tvdialog7tip=null;
    private Button the_btdialog7ok=null;
    private Button the_btdialog7cancel=null;
    ////定义接口
    public interface OnDialog7BackListenter {
        public void OnDialog7Back(Boolean isOk);
    }
    // 定义返回监听
    private OnDialog7BackListenter mDialog7BackListenter = null;

    public Dialog7(Context context,String tittle,String tip,String cancel,String ok) {
        super(context);
        init(tittle,tip,cancel,ok);

    }
    public void SetOnDialog7BackListenter(OnDialog7BackListenter on) {
        mDialog7BackListenter = on;
    }
    void init(String tittle,String tip,String cancel,String ok)
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_dialog7, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // These lookups work only after setContentView above; a missing id yields null and the
        // setText calls below would throw.
        the_tvdialog7tittle=(TextView)findViewById(R.id.tvdialog7tittle);
        the_tvdialog7tip=(TextView)findViewById(R.id.tvdialog7tip);
        the_btdialog7ok=(Button)findViewById(R.id.btdialog7ok);
        the_btdialog7cancel=(Button)findViewById(R.id.btdialog7cancel);
        the_tvdialog7tittle.setText(tittle);
        the_tvdialog7tip.setText(tip);
        the_btdialog7ok.setText(ok);
        the_btdialog7cancel.setText(cancel);
        the_btdialog7ok.setOnClickListener(this);
        the_btdialog7cancel.setOnClickListener(this);

    }
@Override
public void onClick(View v)
{
    // The callback runs before dismiss, so it sees the dialog still showing.
    if(v.getId()==R.id.btdialog7cancel)
    {
        if (mDialog7BackListenter != null) {
            mDialog7BackListenter.OnDialog7Back(false);
        }
        this.dismiss();
    }
    else if(v.getId()==R.id.btdialog7ok)
    {
        if (mDialog7BackListenter != null) {
            mDialog7BackListenter.OnDialog7Back(true);
        }
        this.dismiss();
    }
}
}
