/*
 * Lets the user edit a list of up to 20 run-animation mode numbers for one light. onCreate copies
 * the modes from the shared application list into a private working list. The ListView adapter
 * draws one row per entry, and each row's mode button opens a selection dialog that inserts,
 * deletes or changes entries in that working list. Only the OK handler writes the working list
 * back to the shared list, with result 1. Back, the back key and a local DISCONNECTED broadcast
 * all return 0 and drop the edits, while a row's preview button sends that row's mode to the light
 * at once.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.syrovan.cirobluetoothcontrol2.C2145.GroupEditInfo;
import com.syrovan.cirobluetoothcontrol2.C2145.RunAnimSelectDialog;
import com.syrovan.cirobluetoothcontrol2.R;

import java.util.ArrayList;
import java.util.List;

public class C2419RunAnimGroupEdit extends Activity {

    /**
     * Application singleton that holds the committed group list, the screen size, the connection
     * state and the Bluetooth service used for previews.
     */
    Myaplication mainapp = Myaplication.getInstance();
    private ListView lv_runanimgroupedit = null;
    private Button bt_runanimgroupedit_ok = null;
    private GroupEditAdapter mGroupEditAdapter;
    private int HardwareVersion;

    /**
     * Working copy that the buttons and the dialog edit. The adapter holds this same list object,
     * so each change must be followed by notifyDataSetChanged before the rows redraw.
     */
    public List<GroupEditInfo> RunAnimGroupListDatatemp = new ArrayList<GroupEditInfo>();
    /**
     * Number of modes the dialog offers. It stays 0 when the intent has no extras, and becomes 5
     * when extras exist but the key is absent.
     */
    private int RunAnimNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runanimgroupedit);

        Tool.InitStatus(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            RunAnimNumber = intent.getIntExtra("RunAnimNumberKey", 5);
            HardwareVersion = intent.getIntExtra("HardwareVersion", 0);
        }

        if (mainapp == null) {
            finish();
        }

        // Copies only animmode into new objects, so edits here leave the shared list untouched
        // until OK is pressed.
        RunAnimGroupListDatatemp.clear();
        for (int i = 0; i < mainapp.RunAnimGroupListData.size(); i++) {
            GroupEditInfo newinfo = new GroupEditInfo();
            newinfo.animmode = mainapp.RunAnimGroupListData.get(i).animmode;
            RunAnimGroupListDatatemp.add(newinfo);
        }


        lv_runanimgroupedit = (ListView) findViewById(R.id.lv_runanimgroupedit);
        bt_runanimgroupedit_ok = (Button) findViewById(R.id.bt_runanimgroupedit_ok);

        // Must run after findViewById, because CheckGroupNumber uses the OK button; an empty
        // shared list starts with OK disabled.
        InitProductsListView();
        CheckGroupNumber();

        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    void InitProductsListView() {

        if (mainapp == null) {
            finish();
        }

        mGroupEditAdapter = new GroupEditAdapter(this, R.layout.runanimgrouplistitem, RunAnimGroupListDatatemp);
        lv_runanimgroupedit.setAdapter(mGroupEditAdapter);
    }

    public void RunAnimGroupEditBackClick(View view) {
        setResult(0);
        finish();
    }

    public void RunAnimGroupEditOkClick(View view) {

        // Replaces the shared list's contents with fresh copies of the working entries, then
        // returns result 1 so the caller knows the group changed.
        mainapp.RunAnimGroupListData.clear();
        for (int i = 0; i < RunAnimGroupListDatatemp.size(); i++) {
            GroupEditInfo newinfo = new GroupEditInfo();
            newinfo.animmode = RunAnimGroupListDatatemp.get(i).animmode;
            mainapp.RunAnimGroupListData.add(newinfo);
        }
        setResult(1);
        finish();
    }

    public void RunAnimGroupEditAddClick(View view) {

        // Caps the list at 20 entries; at 20 a toast is shown and nothing is added. A new entry
        // starts at mode 1, goes to the end, and the list scrolls to that new last row.
        if (RunAnimGroupListDatatemp.size() < 20) {
            GroupEditInfo newinfo = new GroupEditInfo();
            newinfo.animmode = 1;
            RunAnimGroupListDatatemp.add(newinfo);
            this.lv_runanimgroupedit.setSelection(RunAnimGroupListDatatemp.size() - 1);
            mGroupEditAdapter.notifyDataSetChanged();
            CheckGroupNumber();
        } else {
            Toast.makeText(this, getString(R.string.runanimaddexceedtip), Toast.LENGTH_LONG).show();
        }
    }

    public void RunAnimGroupEditDeleteClick(View view) {

        // Removes the last row, and does nothing on an empty list; removing the final entry
        // disables OK.
        if (RunAnimGroupListDatatemp.size() > 0) {

            Delete(RunAnimGroupListDatatemp.size() - 1);

            mGroupEditAdapter.notifyDataSetChanged();
            CheckGroupNumber();
        }
    }

    /**
     * Inserts a mode-1 entry at pos, which pushes the tapped row and every later row down by one.
     * For example, pos 2 in a list of 5 gives 6 entries, with the new one at index 2. It does not
     * refresh the adapter; the dialog callback does that.
     */
    void NewAdd(int pos) {
        if (RunAnimGroupListDatatemp.size() < 20) {
            GroupEditInfo newinfo = new GroupEditInfo();
            newinfo.animmode = 1;
            RunAnimGroupListDatatemp.add(pos, newinfo);
            CheckGroupNumber();
        } else {
            Toast.makeText(this, getString(R.string.runanimaddexceedtip), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * pos comes from the tapped row's tag, so it is always a current index when called from the
     * dialog.
     */
    void Delete(int pos) {
        RunAnimGroupListDatatemp.remove(pos);
        CheckGroupNumber();
    }

    /**
     * Builds the labels "1" to "RunAnimNumber", sizes and places the dialog, and applies the
     * chosen action to row pos.
     */
    void OpenModeSelectDialog(int RunAnimNumber, final int pos) {
        String[] items = new String[RunAnimNumber];

        for (int i = 0; i < RunAnimNumber; i++) {
            items[i] = "" + (i + 1);
        }
        RunAnimSelectDialog mRunAnimSelectDialog = new RunAnimSelectDialog(this, items);

        WindowManager.LayoutParams p = mRunAnimSelectDialog.getWindow().getAttributes();
        p.width = (int) (mainapp.screenwidth * 0.45f);
        p.height = (int) (mainapp.screenheight * 0.8f);
        int dialogwidth = p.width;
        // shift the dialog so it sits against the left edge of the screen
        int leftx = -(int) (mainapp.screenwidth / 2.0f - dialogwidth / 2.0f);
        // Worked example: screenwidth 1000 gives a width of 450 and x = -(500 - 225) = -275.
        p.x = leftx;
        p.dimAmount = 0.3f;
        mRunAnimSelectDialog.getWindow().setAttributes(p);

        mRunAnimSelectDialog.SetOnSelectItemBackListenter(new RunAnimSelectDialog.OnSelectItemBackListenter() {

            @Override
            public void OnSelectItemBack(int selectIndex) {
                // Index 0 inserts, index 1 deletes, and any higher index k sets the mode to k - 1,
                // so index 2 gives mode 1.
                if (selectIndex == 0) {
                    NewAdd(pos);
                } else if (selectIndex == 1) {
                    Delete(pos);
                } else {
                    RunAnimGroupListDatatemp.get(pos).animmode = (selectIndex - 1);
                }
                mGroupEditAdapter.notifyDataSetChanged();
            }
        });
        mRunAnimSelectDialog.show();
    }

    private View.OnClickListener ModeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag set in getView carries the row's position to this shared listener.
            int position = (Integer) v.getTag();
            OpenModeSelectDialog(RunAnimNumber, position);
        }
    };

    private View.OnClickListener PreviewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();
            // Preview uses the row's current working mode, even if it is not yet saved.
            SetRunAnimPress(0, 0, RunAnimGroupListDatatemp.get(position).animmode, HardwareVersion);
        }
    };


    /**
     * Reads the working list passed to it. getItem and getItemId both return the position itself.
     */
    public class GroupEditAdapter extends BaseAdapter {

        private Context context;
        private int layoutresource;
        private List<GroupEditInfo> data;
        private LayoutInflater minflater;
        private Myaplication mainapp = Myaplication.getInstance();

        public GroupEditAdapter(Context context, int layoutresource, List<GroupEditInfo> data) {

            this.context = context;
            this.layoutresource = layoutresource;
            this.minflater = LayoutInflater.from(this.context);
            this.data = data;
        }

        @Override
        public int getCount() {

            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on each call instead of reusing convertView, so the tags and
            // listeners are always bound to the current position.
            View v = minflater.inflate(this.layoutresource, parent, false);

            TextView tv_runanimgrouplistitem_index = v.findViewById(R.id.tv_runanimgrouplistitem_index);
            Button bt_runanimgrouplistitem_mode = v.findViewById(R.id.bt_runanimgrouplistitem_mode);
            Button bt_runanimgrouplistitem_preview = v.findViewById(R.id.bt_runanimgrouplistitem_preview);

            tv_runanimgrouplistitem_index.setText("" + (position + 1));

            bt_runanimgrouplistitem_mode.setText("" + data.get(position).animmode);
            bt_runanimgrouplistitem_mode.setTextColor(Color.WHITE);

            bt_runanimgrouplistitem_mode.setTag(position);
            bt_runanimgrouplistitem_preview.setTag(position);

            bt_runanimgrouplistitem_mode.setOnClickListener(ModeClickListener);
            bt_runanimgrouplistitem_preview.setOnClickListener(PreviewClickListener);

            return v;
        }
    }

    /**
     * OK is enabled only while the working list has at least one entry, and its text colour shows
     * that state.
     */
    void CheckGroupNumber() {

        if (RunAnimGroupListDatatemp.size() == 0) {
            bt_runanimgroupedit_ok.setEnabled(false);
            bt_runanimgroupedit_ok.setTextColor(ContextCompat.getColor(this, R.color.disablecolor));
        } else {
            bt_runanimgroupedit_ok.setEnabled(true);
            bt_runanimgroupedit_ok.setTextColor(ContextCompat.getColor(this, R.color.spinnerbackcolor));
        }
    }

    /**
     * Builds an 11-byte preview packet: two header bytes, 0x00 and 0x07, the hardware version, the
     * preview command, the mode, three zeros and 3. delaytime and repeat are not placed in it.
     */
    void SetRunAnimPress(long delaytime, int repeat, int mode, int hardwareversion) {

        byte[] data = new byte[11];
        data[0] = Tool.GetByte(General.head1);
        data[1] = Tool.GetByte(General.head2);
        data[2] = Tool.GetByte(0x00);
        data[3] = Tool.GetByte(0x07);//第五个是Data0
        data[4] = Tool.GetByte(hardwareversion);

        data[5] = Tool.GetByte(General.CanSetRunAnimPreview);

        data[6] = Tool.GetByte(mode);
        data[7] = Tool.GetByte(0);
        data[8] = Tool.GetByte(0);
        data[9] = Tool.GetByte(0);
        data[10] = Tool.GetByte(3);


        // The packet is written only when mstate is 20; otherwise it is dropped without notice. An
        // exception from the write is caught and ignored.
        if (mainapp.mstate == 20) {
            try {
                mainapp.mCiroLightService2.writeRXCharacteristic(data);
            } catch (Exception e) {

            }
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DISCONNECTED");
        return intentFilter;
    }

    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // A disconnect closes the editor with result 0, which drops any unsaved edits.
            if (action.equals("DISCONNECTED")) {
                C2419RunAnimGroupEdit.this.setResult(0);
                C2419RunAnimGroupEdit.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Every exit path, including OK, back and disconnect, plays the same exit animation.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_anim_lefttoright);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }
}
