package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(Context context, int resource, String[] items, float textsize) { super(context, resource, items); }

    public void SetEnabel(boolean isenable) { }
}
