/*
 * A static statement page whose only behaviour is going back with the app's slide-out animation.
 */
package com.syrovan.cirobluetoothcontrol2.FCCStatement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.R;

//FCC声明：静态说明页，文字在布局中
public class FCCStatement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fccstatement);
        Tool.InitStatus(this);
    }
    public void FCCBackOnClick(View view){
        finish();
    }
    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish, so the back tap and any other call to finish share this exit
        // animation.
        this.overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }
}
