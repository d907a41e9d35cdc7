/*
 * Presents a title-less list of the given strings and reports which one was tapped. Each string
 * becomes one row through an ArrayAdapter that uses the activity_mypopdialogitem row layout. A tap
 * passes the row index to the listener set with SetOnSelectItemBackListenter and closes the
 * dialog.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MyPopDialog extends Dialog implements AdapterView.OnItemClickListener{

    private ListView the_lvmypop=null;
    private ArrayAdapter<String> adapter;
    ////定义接口
    public interface OnSelectItemBackListenter {
        public void OnSelectItemBack(int position);
    }
    // 定义返回监听
    private OnSelectItemBackListenter mListenter = null;

    public MyPopDialog(Context context,String[] sarrays) {
        super(context);
        init(sarrays);

    }
    public void SetOnSelectItemBackListenter(OnSelectItemBackListenter on) {
        mListenter = on;
    }
    void init(String[] sarrays)
    {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_mypopdialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        the_lvmypop=(ListView) findViewById(R.id.lvmypop);
        // An ArrayAdapter built with only a layout id requires that layout's root to be a
        // TextView.
        adapter = new ArrayAdapter<String>(getContext(),R.layout.activity_mypopdialogitem,sarrays);
        the_lvmypop.setAdapter(adapter);
        the_lvmypop.setOnItemClickListener(this);


    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes sarrays, so tapping the third row passes 2; without a listener the tap
        // is ignored and the dialog stays open.
        if (mListenter != null) {
            mListenter.OnSelectItemBack(position);
            this.dismiss();
        }

    }
}
