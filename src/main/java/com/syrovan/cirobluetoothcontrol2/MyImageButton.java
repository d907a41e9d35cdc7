/*
 * Lays out children like a RelativeLayout but always sizes itself to exactly 50 by 50 pixels,
 * whatever the parent asks for or the XML layout size says.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MyImageButton extends RelativeLayout {

    public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    private int measureW(int measureSpec, int parentSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = parentSize;
                break;
            case MeasureSpec.AT_MOST:
                result = parentSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int newWidthSize=50;


        //可以在这控制自定义view 的高度
        int parentHeight=((ViewGroup)getParent()).getMeasuredHeight();
        Log.d("along","Parentheight="+parentHeight);

        // Both incoming specs are ignored, so children are measured inside a fixed 50 px square;
        // the value is in pixels, not dp, so its on-screen size varies with screen density.
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));

    }
}
