package com.syrovan.cirobluetoothcontrol2.C2419;

import android.graphics.Bitmap;

public class BitmapUtil {
    /**
     * Returns the bitmap scaled to width x height. A size of 0 or less (a view not laid out yet)
     * returns the bitmap unscaled, since createScaledBitmap would throw.
     */
    public static Bitmap getSizedBitmap(Bitmap bitmap, int width, int height)
    {
        if (bitmap == null || width <= 0 || height <= 0)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
