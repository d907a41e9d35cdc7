/*
 * Shows a permission notice with a title, a body text and Cancel and OK buttons, with all texts
 * given to the constructor. OK reports true and Cancel reports false to the listener set with
 * SetOnPermitionTipDialogListenter, and either button then dismisses. The back key is swallowed,
 * so it does not close the dialog.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PermissionTipDialog2 extends Dialog implements View.OnClickListener{

    private Button bt_ok=null;
    private Button bt_cancel=null;
    private EditText et_content=null;
    private TextView tv_tittle=null;


    ////定义接口
    public interface OnPermitionTipDialogListenter {
        /**
         * This nested interface is a different type from PermissionTipDialog's interface of the
         * same name, so a listener written for one cannot be passed to the other.
         */
        public void PermitionTipDialogBack(Boolean isOk);
    }
    // 定义返回监听
    private OnPermitionTipDialogListenter mListenter = null;


    public PermissionTipDialog2(Context mcontext,String tittle,String content,String cancel,String ok) {
        super(mcontext);
         init(tittle,content,cancel,ok);

    }


    public void SetOnPermitionTipDialogListenter(OnPermitionTipDialogListenter on) {
        mListenter = on;
    }
    void init(String tittle, String content,String cancel,String ok)
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_permitiondialog2, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_tittle=(TextView)findViewById(R.id.tv_tittle);
        et_content=(EditText)findViewById(R.id.et_content);
        bt_ok=(Button)findViewById(R.id.bt_ok);
        bt_cancel=(Button)findViewById(R.id.bt_cancel);
        tv_tittle.setText(tittle);
        et_content.setText(content);
        // The labels come from the constructor strings and override whatever text the layout
        // defines.
        bt_cancel.setText(cancel);
        bt_ok.setText(ok);
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);

    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }
    @Override
    public void onClick(View v)
    {
        // The listener is optional; each branch dismisses even when it is null, and reports before
        // dismissing.
        if(v.getId()==R.id.bt_ok)
        {
            if (mListenter != null) {
                mListenter.PermitionTipDialogBack(true);
            }
            this.dismiss();

        }
        else if(v.getId()==R.id.bt_cancel)
        {
            if (mListenter != null) {
                mListenter.PermitionTipDialogBack(false);
            }
            this.dismiss();

        }
    }
}
