/*
 * A Spinner that also reports taps and re-selections. Its own OnClickListener type, set through
 * the overloaded setOnClickListener, is called from onTouchEvent when a touch ends with little
 * vertical movement. performClick marks the drop-down as shown, and setSelection(int) calls the
 * item-selected listener even when the same item is chosen again.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class ReSpinner extends Spinner{
    /**
     * Set true on every recognized tap, even while the spinner is disabled; this class never
     * clears it.
     */
    public boolean IsClick=false;

    /**
     * Becomes true when performClick opens the drop-down; this class never sets it back to false
     * itself.
     */
    public boolean isDropDownMenuShown=false;
    private boolean isMoved = false;
    private Point touchedPoint = new Point();
    private OnClickListener OnClickListener;

/*点击监听接口*/
    public interface OnClickListener {
        public abstract void onClick();
    }


    public ReSpinner(Context context) {
        super(context);
    }

    public ReSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setSelection(int position, boolean animate) {
        //是否选择现在已经选择的选项
        boolean  sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);

    }

    @Override
    public boolean performClick() {
        setDropDownMenuShown(true);
        return super.performClick();
    }

    public boolean isDropDownMenuShown() {
        return isDropDownMenuShown;
    }

    public void setDropDownMenuShown(boolean isDropDownMenuShown) {
        this.isDropDownMenuShown = isDropDownMenuShown;
    }

    @Override
    public void setSelection(int position) {
        // With item 2 already selected, setSelection(2) reaches the listener only through the
        // manual call below, with position 2.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            //当选择现在已经选择的选项的时候，onItemSelected  默认不会被调用，这里强制性的调用。
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    //设置监听
    public void setOnClickListener(OnClickListener listener) {
        OnClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedPoint.x = x;
                touchedPoint.y = y;
                break;
            case MotionEvent.ACTION_MOVE:
                isMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // A touch that moved still counts as a tap if it ends within 20 px vertically
                    // of where it went down. For example, a touch that goes down at y 500 and
                    // comes up at 515 is a tap, but one that comes up at 530 is not. Horizontal
                    // movement is ignored.
                    final int yDiff = 20;

                    //纵向移动不超过阈值时仍视为点击
                    if((y - touchedPoint.y) <= yDiff && (touchedPoint.y - y) <= yDiff){
                        onClick();
                    }
                } else {
                    onClick();
                }
                isMoved = false;
                break;
            default:
                break;
        }
        // The event still reaches Spinner, so the normal press and drop-down behavior is kept.
        return super.onTouchEvent(event);
    }

    private void onClick() {
        IsClick=true;
        if (OnClickListener != null && isEnabled()) {
            OnClickListener.onClick();
        }
    }
}
