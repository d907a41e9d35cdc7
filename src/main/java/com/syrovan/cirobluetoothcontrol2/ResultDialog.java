/*
 * Builds the notice at construction: it inflates the result-dialog layout, hides the title, clears
 * the window background, and fills in the message and button label. Its click handler then calls
 * the listener, if one is set, and dismisses the dialog.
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

/**
 * One-button notice with no title: shows the message, and its button reports true and closes the
 * dialog. The back key cannot close it, since several callers close their screen from the callback.
 */
public class ResultDialog extends Dialog implements View.OnClickListener{

    private TextView tv_resultdialogtip=null;
    private Button bt_resultdialogok=null;

    ////定义接口
    public interface ResultDialogListenter {
        void ResultDialogBack(Boolean result);
    }
    // 定义返回监听
    private ResultDialogListenter mListenter = null;

    public ResultDialog(Context context, String message, String buttontext) {
        super(context);
        init(message,buttontext);
    }

    /**
     * Replaces any earlier listener; it only matters if it is set before the button is tapped.
     */
    public void SetResultDialogListenter(ResultDialogListenter listenter) {
        mListenter = listenter;
    }
    void init(String message,String buttontext)
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_resultdialog, null);
        // Android requires window features to be requested before setContentView, so this call
        // cannot move below it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        // A transparent window background lets only the inflated layout draw, without the default
        // dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_resultdialogtip=(TextView)findViewById(R.id.ResultDialogTip);
        bt_resultdialogok=(Button)findViewById(R.id.ResultDialogok);
        tv_resultdialogtip.setText(message);
        bt_resultdialogok.setText(buttontext);
        bt_resultdialogok.setOnClickListener(this);

    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }
    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.ResultDialogok)
        {
            // With no listener the tap still closes the dialog, but nothing is told.
            if (mListenter != null) {
                // The callback runs before dismiss, so the listener acts while the dialog is still
                // showing.
                mListenter.ResultDialogBack(true);
            }
            this.dismiss();
        }
    }
}
