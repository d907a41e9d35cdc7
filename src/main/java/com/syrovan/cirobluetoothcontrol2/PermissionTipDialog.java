/*
 * Shows a single-button notice built from a title, a body text and an OK label given to the
 * constructor. Pressing OK reports true to the listener set with SetOnPermitionTipDialogListenter
 * and dismisses the dialog. The empty onBackPressed keeps the back key from closing it.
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

public class PermissionTipDialog extends Dialog implements View.OnClickListener{

    private Button bt_ok=null;
    /**
     * The body text is placed in an EditText from the activity_permitiondialog layout rather than
     * in a TextView.
     */
    private EditText et_content=null;
    private TextView tv_tittle=null;


    ////定义接口
    public interface OnPermitionTipDialogListenter {
        /**
         * This dialog only ever calls it with true, from the OK button.
         */
        public void PermitionTipDialogBack(Boolean isOk);
    }
    // 定义返回监听
    private OnPermitionTipDialogListenter mListenter = null;


    public PermissionTipDialog(Context mcontext,String tittle,String content,String ok) {
        super(mcontext);
         init(tittle,content,ok);

    }


    public void SetOnPermitionTipDialogListenter(OnPermitionTipDialogListenter on) {
        mListenter = on;
    }
    void init(String tittle, String content,String ok)
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_permitiondialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must follow requestWindowFeature, and the findViewById calls below only
        // work after it.
        this.setContentView(view);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_tittle=(TextView)findViewById(R.id.tv_tittle);
        et_content=(EditText)findViewById(R.id.et_content);
        bt_ok=(Button)findViewById(R.id.bt_ok);
        tv_tittle.setText(tittle);
        et_content.setText(content);
        bt_ok.setText(ok);
        bt_ok.setOnClickListener(this);

    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }
    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.bt_ok)
        {
            // Without a listener the click still dismisses; the report comes before the dismiss.
            if (mListenter != null) {
                mListenter.PermitionTipDialogBack(true);
            }
            this.dismiss();

        }
    }
}
