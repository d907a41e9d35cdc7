/*
 * Feeds an AdapterView with one row per DeviceInfo, showing the product's icon and its device
 * name. getView inflates the given row layout only when no recycled view is passed in. It caches
 * the two child views in a ViewHolder stored as the view's tag, then fills them from the list
 * element at that position.
 */
package com.syrovan.cirobluetoothcontrol2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.DeviceInfo;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater minflater;
    private List<DeviceInfo> data;
    private int layoutresource;

    public ProductAdapter(Context con,int layoutresource, List<DeviceInfo> data) {
        super();
        this.context=con;
        this.layoutresource=layoutresource;
        minflater=LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();   //如果没有数据源，返回0
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DeviceInfo, so callers index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        // A null convertView means no recycled row is available; otherwise the tag set here
        // earlier supplies the cached children.
        if(convertView==null)
        {
            convertView=minflater.inflate(layoutresource,parent,false);
            vh=new ViewHolder();
            vh.tv_productname=(TextView)convertView.findViewById(R.id.tv_productname);
            vh.iv_productimage=(ImageView)convertView.findViewById(R.id.iv_productimage);

            convertView.setTag(vh);
        }
        else
        {
            vh=(ViewHolder)convertView.getTag();
        }
        vh.iv_productimage.setImageResource(Tool.GetProductImageId(data.get(position).productnumber));   //按照产品编号获取Image的图标

        //判断设备是模拟的还是真实的
        String name=data.get(position).devicename;
        // Demo devices get the localized demo string in parentheses, so a device named Lamp
        // becomes Lamp(demo text).
        if(data.get(position).isdemo==true){
            name= name+"("+context.getString(R.string.demo)+")";
        }

        if(Tool.IsNeeddisplayName(data.get(position).productnumber)==true)
        {
            vh.tv_productname.setText(name);
        }
        else{
            // Clearing the text matters because a recycled row would otherwise keep the previous
            // device's name.
            vh.tv_productname.setText("");
        }

        return convertView;
    }
    static class ViewHolder
    {
        ImageView iv_productimage;   //Image对象
        TextView tv_productname;   //文字对象

    }
}
