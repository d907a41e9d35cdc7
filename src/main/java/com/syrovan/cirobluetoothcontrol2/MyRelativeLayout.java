/*
 * A RelativeLayout whose height is always forced to 21 percent of the width offered by its parent,
 * whatever height the layout XML requests.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Returns the spec size when the mode is EXACTLY and parentSize otherwise.
     */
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
        int specWidthSize = 0;
        // The width the parent offers is used for the UNSPECIFIED and AT_MOST cases; the parent's
        // own measured width is not known yet while it measures this view.
        specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Because parentSize here is the spec size itself, every mode yields the spec size; an
        // UNSPECIFIED spec with size 0 gives height 0.
        specWidthSize = measureW(widthMeasureSpec, specWidthSize);
        int newHeightSize=0;

        // The cast truncates: an offered width of 1080 px gives 226.8, so the height becomes
        // exactly 226 px.
        newHeightSize=(int)(specWidthSize*0.21);

        //可以在这控制自定义view 的高度


        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeightSize, MeasureSpec.EXACTLY));

    }
}
