/*
 * Builds a title-less dialog with a transparent window background from a layout holding a heading,
 * a message, an editable text field and two buttons, all filled from the constructor's strings.
 * Each button reports the user's choice through the listener interface, true for confirm and false
 * for cancel, and then closes the dialog. The listener has to be registered with
 * SetOnDialog1Listenter before the user clicks, and the back key is ignored.
 */
package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.R;

/************************自定义弹出框1**********************************/
public class TipDialog1 extends Dialog {
    /**
     * 定义选择回调接口
     * @param isOK 是否点击了确定按钮
     */
    public interface OndialogBackListenter {
        /**
         * Receives true when the confirm button was clicked and false when the cancel button was
         * clicked.
         */
        void OnSelectBack(boolean isOK);
    }

    private TextView tv_tipdialog1tip=null;
    private Button bt_tipdialog1ok=null;
    private Button bt_tipdialog1cancel=null;
    private TextView tv_tipdialog1content=null;
    private EditText et_dfuinfo=null;
    private OndialogBackListenter mListenter;//选择回调监听器
    /**
     * Skips init, so no layout is set and every view field stays null.
     */
    public TipDialog1(Context context) {
        super(context);
    }
    /**
     * Each string goes straight into its view; info prefills the editable field, tip the heading
     * and content the message.
     */
    public TipDialog1(Context context,String tip,String content, String ok, String cancel,String info) {
        super(context);
        init(  tip,content,   ok, cancel,info);
    }
    public void SetOnDialog1Listenter(OndialogBackListenter listener){
        mListenter=listener;
    }

    /**
     * requestWindowFeature has to run before setContentView, since Android rejects feature
     * requests once content is added. setContentView has to run before the findViewById lookups,
     * which search the dialog's content.
     */
    void init(String tip,String content, String ok, String cancel,String info) {
        // 填充对话框的布局
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_tipdialog1, null);
        // 初始化控件
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);//必须放在getWindow().setBackgroundDrawableResource前
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置背景透明
        bt_tipdialog1ok=(Button) findViewById(R.id.bt_tipdialog1ok);
        bt_tipdialog1cancel=(Button) findViewById(R.id.bt_tipdialog1cancel);
        tv_tipdialog1content=(TextView) findViewById(R.id.tv_tipdialog1content);
        tv_tipdialog1tip=(TextView) findViewById(R.id.tv_tipdialog1tip);
        et_dfuinfo=(EditText)findViewById(R.id.et_dfuinfo);
        tv_tipdialog1content.setText(content);
        bt_tipdialog1ok.setText(ok);
        bt_tipdialog1cancel.setText(cancel);
        tv_tipdialog1tip.setText(tip);
       et_dfuinfo.setText(info);
        //确定
        bt_tipdialog1ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the click does nothing at all, and the dialog is not
                // dismissed either.
                if (mListenter != null) {
                    mListenter.OnSelectBack(true);
                    dismiss();
                }
            }
        });
        //取消
        bt_tipdialog1cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListenter != null) {
                    mListenter.OnSelectBack(false);
                    dismiss();
                }
            }
        });

    }
    /**
     * The body is empty, so pressing back does not cancel the dialog.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }


}
