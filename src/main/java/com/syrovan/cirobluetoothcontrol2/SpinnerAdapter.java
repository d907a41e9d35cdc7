package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * String adapter for the settings spinners: items drawn at the given text size (sp) and in the
 * enabled or disabled colour, following SetEnabel, which the screens call next to
 * spinner.setEnabled.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    private float textsize;
    private boolean isenable = true;

    public SpinnerAdapter(Context context, int resource, String[] items, float textsize) {
        super(context, resource, items);
        this.textsize = textsize;
    }

    public void SetEnabel(boolean isenable) {
        this.isenable = isenable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return SetItemStyle(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return SetItemStyle(super.getDropDownView(position, convertView, parent));
    }

    private View SetItemStyle(View view) {
        TextView tv = (TextView) view;
        tv.setTextSize(textsize);
        tv.setTextColor(getContext().getResources().getColor(isenable ? R.color.spinnertextcolor : R.color.spinnerdisablecolor));
        return view;
    }
}
