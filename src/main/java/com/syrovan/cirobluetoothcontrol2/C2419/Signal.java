/*
 * A custom view that draws a green ring centred in the view, a marker bitmap centred on a movable
 * point, and four acceleration labels with a g suffix placed above, below, left and right of the
 * ring. onSizeChanged derives every size from the view's dimensions, so drawing relies on it
 * having run first to load the bitmap and set the ring radius. Callers feed values through
 * SetAccelerationData and move the marker with SetlittlecircleXY; neither setter requests a
 * redraw, so new values appear on the next draw.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syrovan.cirobluetoothcontrol2.R;

import java.util.ArrayList;
import java.util.List;

public class Signal extends View {

    private float ViewWidth;
    private float ViewHeight;
    Paint markerPaint = new Paint();
    Paint ringPaint = new Paint();
    Paint yellowPaint = new Paint();
    Paint textPaint = new Paint();
    private float margintop;
    private float marginbuttom;
    //加速度信息
    float left = 0;
    float right = 0;
    float up = 0;
    float down = 0;
    float textjianjuupdown = 0;
    float textjianjuleftright = 0;
    Bitmap bitmapposition;
    private float positionWidh;
    private float positionHeight;

    private float bigcirclex = 0;
    private float bigcircley = 0;

    private float littlecirclex = 0;
    private float littlecircley = 0;

    private float bigradius = 0;
    private float littleradius = 0;

    private int witchishigh = 0;
    private List<Point> points = new ArrayList<>();

    public Signal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.ViewWidth = w;
        this.ViewHeight = h;

        margintop = 0;
        marginbuttom = 0;
        // The marker side is 0.9 of a sixth of the height, e.g. a 600 px high view gives a 90 px
        // square marker, a 9 px vertical label gap and a 10.8 px horizontal gap.
        positionWidh = (ViewHeight - margintop - marginbuttom) / 6 * 0.9f;
        positionHeight = (ViewHeight - margintop - marginbuttom) / 6 * 0.9f;
        textjianjuupdown = positionHeight * 0.1f;
        textjianjuleftright = positionHeight * 0.12f;
        // Order matters: the bitmap scaling needs the marker size computed above, and GetPaint
        // sizes the text from ViewWidth.
        GetSignalBitmap();
        GetAccelerationXY();
        GetPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrawAcceleration(canvas, littlecirclex, littlecircley, left + " g", right + " g", up + " g", down + " g");
    }

    void GetSignalBitmap() {
        bitmapposition = BitmapFactory.decodeResource(getResources(), R.mipmap.position);
        bitmapposition = BitmapUtil.getSizedBitmap(bitmapposition, (int) positionWidh, (int) positionHeight);
    }

    void GetPaint() {
        markerPaint.setAntiAlias(true);

        ringPaint.setAntiAlias(true);
        ringPaint.setColor(0xFF96C93C);
        ringPaint.setStrokeWidth(10);//空心  设置宽度
        ringPaint.setStyle(Paint.Style.STROKE);

        yellowPaint.setAntiAlias(true);
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setStrokeWidth(5);
        yellowPaint.setStyle(Paint.Style.STROKE);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Text size scales with width, e.g. 28 px in a 784 px wide view.
        textPaint.setTextSize(ViewWidth / 28);//设置字体大小
        textPaint.setTextAlign(Paint.Align.LEFT);

    }

    void DrawAcceleration(Canvas canvas, float littlecirclex, float littlecircley, String left, String right, String up, String down) {
        canvas.drawCircle(bigcirclex, bigcircley, bigradius, ringPaint);
        // Offsetting by half the marker size puts the bitmap's centre on the given point.
        canvas.drawBitmap(bitmapposition, littlecirclex - positionWidh / 2, littlecircley - positionHeight / 2, markerPaint);
        DarwText(canvas, left, right, up, down);
    }

    void DarwText(Canvas canvas, String left, String right, String up, String down) {
        //高度
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int h = fontMetricsInt.bottom - fontMetricsInt.top;

        //宽度
        Rect rect = new Rect();
        textPaint.getTextBounds(up, 0, up.length(), rect);
        int w = rect.right - rect.left;

        int x = ((int) ViewWidth - w) / 2;
        // The baseline puts the bottom of the label's font box textjianjuupdown above the ring
        // top; subtracting fontMetricsInt.top, which is negative, moves from box top to baseline.
        // E.g. a 600 px view, radius 240, box height 30 and gap 9 put the box top at y 21.
        int y = (int) (ViewHeight / 2 - bigradius - h - textjianjuupdown) - fontMetricsInt.top;
        canvas.drawText(up, x, y, textPaint);

        textPaint.getTextBounds(down, 0, down.length(), rect);
        w = rect.right - rect.left;

        x = ((int) ViewWidth - w) / 2;
        y = (int) (ViewHeight / 2 + bigradius + textjianjuupdown) - fontMetricsInt.top;
        canvas.drawText(down, x, y, textPaint);

        textPaint.getTextBounds(left, 0, left.length(), rect);
        w = rect.right - rect.left;

        // The right edge of the left label sits textjianjuleftright left of the ring's left edge.
        x = (int) (ViewWidth / 2 - bigradius - w - textjianjuleftright);
        // Centres the font box vertically in the view.
        y = ((int) (ViewHeight) - h) / 2 - fontMetricsInt.top;
        canvas.drawText(left, x, y, textPaint);

        textPaint.getTextBounds(right, 0, right.length(), rect);
        w = rect.right - rect.left;

        x = (int) (ViewWidth / 2 + bigradius + textjianjuleftright);
        y = ((int) (ViewHeight) - h) / 2 - fontMetricsInt.top;
        canvas.drawText(right, x, y, textPaint);
    }

    void GetAccelerationXY() {
        //计算半径与圆心
        float viewh = ViewHeight;
        float vieww = ViewWidth;
        // The ring's diameter is 70% of the width when the view is taller than wide and 80% of the
        // height otherwise, e.g. 1000×600 gives radius 240 and 600×1000 gives radius 210.
        if (viewh > vieww) {
            bigradius = vieww * 0.7f / 2;
        } else {
            bigradius = viewh * 0.8f / 2;
        }
        littleradius = bigradius * 0.05f;


        bigcirclex = vieww / 2;
        bigcircley = viewh / 2;

        // The marker starts at the ring centre, and each size change moves it back there,
        // replacing any position set through SetlittlecircleXY.
        littlecirclex = vieww / 2;
        littlecircley = viewh / 2;
    }

    public void SetAccelerationData(float left, float right, float up, float down) {
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }

    public float GetBitCircleRadius() {
        return bigradius;
    }

    public Point GetLittleCirclePoint() {
        // The int casts truncate the coordinates toward zero.
        return new Point((int) littlecirclex, (int) littlecircley);
    }

    public void SetlittlecircleXY(float x, float y) {
        this.littlecirclex = x;
        this.littlecircley = y;
    }
}
