/*
 * Shows the activity_dialog9 layout on a transparent, title-less window that neither an outside
 * touch nor the back key can close, so whoever shows it must call dismiss().
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.syrovan.cirobluetoothcontrol2.R;

public class Dialog9 extends Dialog {
   public Dialog9(Context context){
       super(context);
       init();
   }
    void init(){
        getWindow().setFormat(PixelFormat.RGBA_8888);
        LayoutInflater factory = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.activity_dialog9, null);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false); //把对话框背景的触摸事件去掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    @Override
    public void onBackPressed() {
      //重写该方法做了什么都不处理,这样对话框就不能用back键关闭了
    }
}
