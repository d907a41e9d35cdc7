/*
 * Builds a title-less, transparent-background dialog showing a title, a tip text, a progress bar
 * and one button, and serves as a progress window. The view fields are public, so the owner can
 * move the bar and rewrite the tip while a task runs. Clicking the button notifies the registered
 * listener and then closes the dialog, and the back key is ignored.
 */
package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.R;

/************************自定义弹出框2**********************************/
public class TipDialog2 extends Dialog {
    /**
     * 定义选择回调接口
     */
    public interface Ondialog2BackListenter {
        void OnSelectBack();
    }

    /**
     * These are public so the owner writes to the views directly; they are null if the
     * one-argument constructor was used.
     */
    public TextView tv_tipdialog2title = null;
    public Button bt_tipdialog2 = null;
    public ProgressBar pb_tipdialog2 = null;
    public TextView tv_tipdialog2tip = null;
    private Ondialog2BackListenter mListenter;//选择回调监听器

    /**
     * Skips init, so no layout is set and the public view fields stay null.
     */
    public TipDialog2(Context context) {
        super(context);
    }

    public TipDialog2(Context context,String title,String tip,String buttonText) {
        super(context);
        init(title,tip,buttonText);
    }

    public void SetOnDialog2Listenter(Ondialog2BackListenter listener){
        mListenter=listener;
    }

    /**
     * Uses the same setup order as TipDialog1: the feature request comes before setContentView and
     * the view lookups after it. The bar starts at 0.
     */
    void init(String title,String tip,String buttonText) {
        // 填充对话框的布局
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_tipdialog2, null);
        // 初始化控件
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);//必须放在getWindow().setBackgroundDrawableResource前
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置背景透明
        bt_tipdialog2 = (Button) findViewById(R.id.bt_tipdialog2);
        tv_tipdialog2title=(TextView) findViewById(R.id.tv_tipdialog2title);
        pb_tipdialog2 = (ProgressBar) findViewById(R.id.pb_tipdialog2);
        tv_tipdialog2tip = (TextView) findViewById(R.id.tv_tipdialog2tip);
        bt_tipdialog2.setText(buttonText);
        tv_tipdialog2title.setText(title);
        pb_tipdialog2.setProgress(0);
        tv_tipdialog2tip.setText(tip);
        bt_tipdialog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click neither notifies anyone nor dismisses the dialog.
                if (mListenter != null) {
                    mListenter.OnSelectBack();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

}
