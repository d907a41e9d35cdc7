/*
 * Builds the about screen once in onCreate from the app version, the phone model and the Android
 * release. Each tap handler hands off to finish or to a Tool helper, and every way out goes
 * through the overridden finish.
 */
package com.syrovan.cirobluetoothcontrol2.About;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.R;

//关于：应用版本、手机型号、安卓版本、网站与邮箱
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Tool.InitStatus(this);
        ((TextView) findViewById(R.id.tv_aboutversionvalue)).setText(Tool.getVersionName(this));
        ((TextView) findViewById(R.id.tv_about_model)).setText(Build.MODEL);
        ((TextView) findViewById(R.id.tv_about_androidversion)).setText(Build.VERSION.RELEASE);
    }
    public void AboutBackOnClick(View view){
        finish();
    }
    public void Website1OnClick(View view){
        Tool.OpenCiroWeb1(this);
    }
    public void Website2OnClick(View view){
        Tool.OpenCiroWeb2(this);
    }
    public void EmailOnClick(View view){
        Tool.SendEmail(this);
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that each call to finish plays this slide-out animation
        // instead of the default one.
        this.overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
