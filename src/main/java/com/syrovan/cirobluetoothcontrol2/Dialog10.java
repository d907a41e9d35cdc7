/*
 * Builds a title-less dialog with a transparent window background around the activity_dialog10
 * layout. Neither a touch outside nor the back key closes it, because outside touches are disabled
 * and onBackPressed is left empty.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class Dialog10 extends Dialog {

    public Dialog10(Context context) {
        super(context);

        init();
    }
    void init()
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_dialog10, null);
        // Window features must be requested before setContentView installs the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        //点击外部不能取消
        this.setCanceledOnTouchOutside(false);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    //屏蔽返回键
    @Override
    public void onBackPressed()
    {

    }

}
