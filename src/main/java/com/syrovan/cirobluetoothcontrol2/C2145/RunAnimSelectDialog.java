/*
 * Shows a titleless dialog listing a fixed insert entry, a fixed delete entry and then the
 * caller's labels, and reports the tapped row's position to a single registered callback.
 * Positions 0 and 1 are the two fixed entries, so the caller's label at index i arrives as i+2.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrovan.cirobluetoothcontrol2.R;

public class RunAnimSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView lv_runanimselectitem;
    private ArrayAdapter<String> adapter;

    public interface OnSelectItemBackListenter{
        public void OnSelectItemBack(int SelectedIndex);
    }
    private OnSelectItemBackListenter mListenter=null;

    public void SetOnSelectItemBackListenter(OnSelectItemBackListenter listener)
    {
        mListenter=listener;
    }

    public RunAnimSelectDialog(Context context,String[] data) {
        super(context);
        init(context,data);

    }

    void init(Context context,String[] data)
    {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_runanimselectdialog, null);

         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        lv_runanimselectitem=(ListView)findViewById(R.id.lv_runanimselectitem);

        String[] ResPonsedata=new String[data.length+2];//+2 因为要显示一个新建和删除
        ResPonsedata[0]=context.getString(R.string.newaddone);
        ResPonsedata[1]=context.getString(R.string.delelecurrentitem);
        for(int i=0;i<data.length;i++)
            ResPonsedata[i+2]=data[i];

        // Each string becomes one row through the list-item layout, in array order.
        adapter=new ArrayAdapter<String>(this.getContext(),R.layout.activity_runanimselectlistitem,ResPonsedata);
        lv_runanimselectitem.setAdapter(adapter);
        lv_runanimselectitem.setOnItemClickListener(this);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, a tap neither reports nor dismisses, so the dialog stays open.
        if(mListenter!=null)
        {
            // position indexes the combined array: with labels "1" to "5", tapping "2" reports 3.
            mListenter.OnSelectItemBack(position);
            this.dismiss();
        }
    }

}
