/*
 * Binds a list of C2419OneProductInfo groups to rows that show an image, a name, a 1-based index,
 * a record count and an update button. Rows reuse inflated views through a ViewHolder stored as
 * the view tag. A tap on the update button reports the row position to the single listener set
 * through SetOnTheClickListenter.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.R;

import java.util.List;

public class C2419ProductAdapter extends BaseAdapter {
    Myaplication mainapp = Myaplication.getInstance();
    private Context context;
    private LayoutInflater minflater;
    private int layoutresource;
    private List<C2419OneProductInfo> data;
    private OnTheClickListenter listenter=null;
    static class ViewHolder{
        TextView tv_productname,tv_productindex,tv_lightnumber;
        Button bt_c2419update;
        ImageView iv_productimage;
    }

    public C2419ProductAdapter(Context context, int layoutresource, List<C2419OneProductInfo> data) {
        this.context = context;
        this.layoutresource = layoutresource;
        minflater= LayoutInflater.from(context);
        this.data=data;
    }

    public void SetOnTheClickListenter(OnTheClickListenter listenter){
        this.listenter=listenter;
    }

    public interface OnTheClickListenter{
        void OnClickBack(int position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the group; callers that want the data must index their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row is inflated and its views are looked up once; recycled rows take the holder
        // from their tag instead of searching again.
        if (convertView==null){
            convertView=minflater.inflate(layoutresource,parent,false);
            holder=new ViewHolder();
            holder.tv_productname=convertView.findViewById(R.id.tv_productname);
            holder.iv_productimage=convertView.findViewById(R.id.iv_productimage);
            holder.bt_c2419update=convertView.findViewById(R.id.bt_c2419update);
            holder.tv_productindex=convertView.findViewById(R.id.tv_productindex);
            holder.tv_lightnumber=convertView.findViewById(R.id.tv_lightnumber);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // The image comes from the first record's HardwareVersion; a group with no records falls
        // back to the c2402 image.
        if (data.get(position).C2419ProductInfo.size()>0){
            int hardwareversion=data.get(position).C2419ProductInfo.get(0).HardwareVersion;
            holder.iv_productimage.setImageResource(C2419Tool.GetProductImageId(hardwareversion));
        }else {
            holder.iv_productimage.setImageResource(R.mipmap.c2402);
        }
        holder.tv_productname.setText(data.get(position).DisplayName);
        if (data.get(position).ishaveupdate){
            holder.bt_c2419update.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or
            // not an update exists.
            holder.bt_c2419update.setVisibility(View.INVISIBLE);
        }
        // Position is zero-based, so the first row shows 1.
        holder.tv_productindex.setText(""+(position+1));
        holder.tv_lightnumber.setText(""+data.get(position).C2419ProductInfo.size());
        // Reattached on every bind because recycled views carry the old row's listener; the final
        // position captured here keeps the callback pointing at the current row.
        holder.bt_c2419update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter!=null){
                    listenter.OnClickBack(position);
                }
            }
        });
        return convertView;
    }
}
