/*
 * Lets the user edit an ordered list of animation-mode entries on a copy of the application-wide
 * group list, so leaving without confirming discards the edits, and additions are capped at 20.
 * GroupEditAdapter draws rows from that same copy. Each row's mode button opens
 * RunAnimSelectDialog to insert, delete or change an entry, and its preview button sends that mode
 * to the connected device over Bluetooth. The OK handler writes the copy back and returns result
 * 1; back, cancel and a "DISCONNECTED" local broadcast return result 0. After every change to the
 * copy, CheckGroupNumber updates the OK button.
 */
package com.syrovan.cirobluetoothcontrol2.C2145;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrovan.cirobluetoothcontrol2.BlueTooth.General;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Myaplication;
import com.syrovan.cirobluetoothcontrol2.BlueTooth.Tool;
import com.syrovan.cirobluetoothcontrol2.R;

import java.util.ArrayList;
import java.util.List;

public class RunAnimGroupEdit extends Activity {
    Myaplication mainapp=Myaplication.getInstance();

    private ListView lv_runanimgroupedit=null;
    private GroupEditAdapter mGroupEditAdapter;
    private Button bt_runanimgroupedit_ok=null;

    /**
     * Working copy that this screen edits and the adapter shows; the shared list stays untouched
     * until OK.
     */
    public List<GroupEditInfo> RunAnimGroupListDatatemp=new ArrayList<GroupEditInfo>();
    /**
     * How many numbered modes the select dialog offers.
     */
    private int RunAnimNumber=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_runanimgroupedit);
        Tool.InitStatus(this);

        // Falls back to 5 when the caller passes no such extra.
        RunAnimNumber=this.getIntent().getIntExtra("RunAnimNumberKey",5);//下拉可以选择的个数

        if(mainapp==null)
            finish();

        RunAnimGroupListDatatemp.clear();
        // Copies field by field into new objects, so edits to the copy do not reach the shared
        // list.
        for(int i=0;i<mainapp.RunAnimGroupListData.size();i++)
        {
            GroupEditInfo group=new GroupEditInfo();
            group.animmode=mainapp.RunAnimGroupListData.get(i).animmode;
            RunAnimGroupListDatatemp.add(group);
        }

        lv_runanimgroupedit=(ListView)findViewById(R.id.lv_runanimgroupedit);
        bt_runanimgroupedit_ok=findViewById(R.id.bt_runanimgroupedit_ok);

        InitProductsListView();
        CheckGroupNumber();

        // Registered here and removed in onDestroy; only the disconnect action is listened for.
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    void InitProductsListView()
    {
        if(mainapp==null)
            finish();
        mGroupEditAdapter=new GroupEditAdapter(this,R.layout.runanimgrouplistitem,RunAnimGroupListDatatemp);
        lv_runanimgroupedit.setAdapter(mGroupEditAdapter);
    }


    public void RunAnimGroupEditBackClick(View view)//返回
    {
        setResult(0);
        finish();
    }

    /**
     * Replaces the shared list with new copies of the working entries and reports result 1;
     * CheckGroupNumber keeps this button disabled while the copy is empty, so the button cannot
     * commit an empty list.
     */
    public void RunAnimGroupEditOkClick(View view)//完成
    {
        mainapp.RunAnimGroupListData.clear();
        for(int i=0;i<RunAnimGroupListDatatemp.size();i++)
        {
            GroupEditInfo group=new GroupEditInfo();
            group.animmode=RunAnimGroupListDatatemp.get(i).animmode;
            mainapp.RunAnimGroupListData.add(group);
        }
        setResult(1);
        finish();
    }

    /**
     * Appends an entry with mode 1 and scrolls to it; once there are 20 entries it shows a toast
     * instead.
     */
    public void RunAnimGroupEditAddClick(View view)//添加
    {
        if(RunAnimGroupListDatatemp.size()<20)//最多20个
        {
            GroupEditInfo group=new GroupEditInfo();
            group.animmode=1;
            RunAnimGroupListDatatemp.add(group);
            lv_runanimgroupedit.setSelection(RunAnimGroupListDatatemp.size()-1);
            mGroupEditAdapter.notifyDataSetChanged();
            CheckGroupNumber();
        }
        else
        {
            Toast.makeText(this,getString(R.string.runanimaddexceedtip),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the last entry; does nothing when the copy is empty.
     */
    public void RunAnimGroupEditDeleteClick(View view)//删除
    {
        if(RunAnimGroupListDatatemp.size()>0)
        {
            Delete(RunAnimGroupListDatatemp.size()-1);
            mGroupEditAdapter.notifyDataSetChanged();
            CheckGroupNumber();
        }
    }

    /**
     * Inserts a mode-1 entry at index, shifting the current row and those after it down one place;
     * the caller refreshes the adapter.
     */
    void NewAdd(int index)//创建
    {
        if(RunAnimGroupListDatatemp.size()<20)//最多20个
        {
            GroupEditInfo group=new GroupEditInfo();
            group.animmode=1;
            RunAnimGroupListDatatemp.add(index,group);
            CheckGroupNumber();
        }
        else
        {
            Toast.makeText(this,getString(R.string.runanimaddexceedtip),Toast.LENGTH_LONG).show();
        }
    }
    void Delete(int index)//删除
    {
        RunAnimGroupListDatatemp.remove(index);
        CheckGroupNumber();
    }

    /**
     * Builds the mode labels "1" through size; RunAnimSelectDialog places its insert and delete
     * entries ahead of them, so label k comes back in the callback as index k+1.
     */
    void OpenModeSelectDialog(int size,final int position)
    {
        String[] ResPonsedata=new String[size];
        for(int i=0;i<size;i++)
            ResPonsedata[i]=i+1+"";
        RunAnimSelectDialog modeselectDialog= new RunAnimSelectDialog(this,ResPonsedata);
        WindowManager.LayoutParams params = modeselectDialog.getWindow().getAttributes();
        params.width = (int) (mainapp.screenwidth * 0.45f);
        params.height = (int) (mainapp.screenheight * 0.8f);
        // With the window centred, this offset moves it left until its left edge meets the
        // screen's: for a screen width of 1000, params.width is 450 and x is -(500-225) = -275.
        params.x=-(int)(mainapp.screenwidth/2.0f-params.width/2.0f);
        params.dimAmount=0.3f;
        modeselectDialog.getWindow().setAttributes(params);
        modeselectDialog.SetOnSelectItemBackListenter(new RunAnimSelectDialog.OnSelectItemBackListenter()
        {
            @Override
            public void OnSelectItemBack(int selectedindex)
            {
                // position was captured when the row's button was clicked, so it refers to the row
                // as the list stood then.
                if(selectedindex==0)
                {
                    NewAdd(position);
                }
                else
                if(selectedindex==1)
                {
                    Delete(position);
                }
                else
                    RunAnimGroupListDatatemp.get(position).animmode=(selectedindex-1);
                // NewAdd and Delete change the list without refreshing it, so this single refresh
                // covers all three branches.
                mGroupEditAdapter.notifyDataSetChanged();
            }
        });
        modeselectDialog.show();
    }

    /**
     * Disables the OK button and greys its text while the copy is empty, and re-enables it
     * otherwise.
     */
    void CheckGroupNumber()
    {
        if(RunAnimGroupListDatatemp.size()==0)
        {
            bt_runanimgroupedit_ok.setEnabled(false);
            bt_runanimgroupedit_ok.setTextColor(ContextCompat.getColor(this,R.color.disablecolor));
        }
        else
        {
            bt_runanimgroupedit_ok.setEnabled(true);
            bt_runanimgroupedit_ok.setTextColor(ContextCompat.getColor(this,R.color.spinnerbackcolor));
        }
    }

    /**
     * Adapts the activity's working list directly, so calling notifyDataSetChanged after any
     * change to that list is enough to redraw it.
     */
    public class GroupEditAdapter extends BaseAdapter
    {
        private Context context;
        private Myaplication mainapp=Myaplication.getInstance();
        private List<GroupEditInfo> data;
        private LayoutInflater minflater;
        private int layoutresource;

        public GroupEditAdapter(Context context,int layoutid,List<GroupEditInfo> data) {
            this.context=context;
            layoutresource=layoutid;
            minflater=LayoutInflater.from(this.context);
            this.data=data;
             }

        @Override
        public int getCount() {
            return data==null?0:data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultview;
            // Inflates a fresh row on every call rather than reusing convertView.
            resultview=minflater.inflate(layoutresource,parent,false);

            TextView tv_runanimgrouplistitem_index=(TextView)resultview.findViewById(R.id.tv_runanimgrouplistitem_index);
            Button bt_runanimgrouplistitem_mode=(Button)resultview.findViewById(R.id.bt_runanimgrouplistitem_mode);
            Button bt_runanimgrouplistitem_preview=(Button)resultview.findViewById(R.id.bt_runanimgrouplistitem_preview);

            tv_runanimgrouplistitem_index.setText((position+1)+"");
            bt_runanimgrouplistitem_mode.setText(data.get(position).animmode+"");
            bt_runanimgrouplistitem_mode.setTextColor(0xffffffff);
            // The row index travels in the tag to the shared click listeners below.
            bt_runanimgrouplistitem_mode.setTag(position);
            bt_runanimgrouplistitem_preview.setTag(position);

            bt_runanimgrouplistitem_mode.setOnClickListener(ModeClickListener);
            bt_runanimgrouplistitem_preview.setOnClickListener(PreviewClickListener);


            return resultview;
        }


    }

    private View.OnClickListener ModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpenModeSelectDialog(RunAnimNumber,(int)v.getTag());
        }
    };

    private View.OnClickListener PreviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position=(int)v.getTag();
            SetRunAnimPress(0, RunAnimGroupListDatatemp.get(position).animmode);//发送动画序号
        }
    };

    /**
     * Builds a 7-byte packet from two header bytes, a constant byte, project split into high and
     * low bytes (project 0 gives 0, 0; 300 would give 1, 44), the preview command and the mode. It
     * is sent only when mstate is 20, and write failures are ignored.
     */
    void SetRunAnimPress(int project, int mode)
    {
        byte[] sendData=new byte[7];
        int vid=project;
        sendData[0]=Tool.GetByte(General.head1);//协议头
        sendData[1]=Tool.GetByte(General.head2);
        sendData[2]=Tool.GetByte(0x04);
        sendData[3]=Tool.GetByte(vid/256);
        sendData[4]=Tool.GetByte(vid%256);
        sendData[5]=Tool.GetByte(General.SetRunAnimPreview);
        sendData[6]=Tool.GetByte(mode);
        if(mainapp.mstate==20)//链接状态
        {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(sendData);
            } catch (Exception e) {

            }
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");//链接断开
        return intentFilter;
    }

    /**
     * A disconnect closes the editor with result 0 and discards unconfirmed edits.
     */
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("DISCONNECTED"))
            {
                RunAnimGroupEdit.this.setResult(0);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        }catch (Exception e){}
        super.onDestroy();
    }
    /**
     * Every finish path, including the back key, plays the same exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_anim_none,R.anim.activity_anim_lefttoright);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

}
