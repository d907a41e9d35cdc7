/*
 * Plain holder for one product's bitmap, name, voltage text and state text.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.graphics.Bitmap;

public class ProductData {
    public Bitmap image;   //Image对象
    public String name;   //文字对象
    public String voltage;
    public String state;
}
