/*
 * Lets the user edit a name in a box pre-filled with the given text, limits the name to 20
 * characters and, on OK, passes a non-empty name to OnDialogBackListenter before dismissing.
 * Cancel dismisses without any callback, and the back key keeps Dialog's default handling because
 * it is not overridden. The title keeps the layout's own text until the first edit sets it.
 */
package com.syrovan.cirobluetoothcontrol2.BlueTooth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovan.cirobluetoothcontrol2.R;

public class RenameDialog extends Dialog {
    private OnDialogBackListenter mListenter;  // 设置事件监听器对象
    private Button bt_dialog1ok=null;
    private Button bt_dialog1cancel=null;
    private EditText editText=null;
    private TextView tv_dialog1tittle=null;
    private int MaxNameLenght=20;
    private Context context;
    /**
     * 设置监听器的接口
     **/
    public interface OnDialogBackListenter {
        void OnDialogBack(boolean SelectOk,String newname);
    }
    /**
     * 提供设置监听器的方法
     */
    public void SetOnDialog1SelectResultBackListenter(OnDialogBackListenter l) {
        this.mListenter = l;
    }
    public RenameDialog(Context context, String text){
        super(context);
        this.context=context;
        init(text);
    }
    void init(String text){
        LayoutInflater factory = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.activity_renamedialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bt_dialog1ok=(Button)findViewById(R.id.bt_dialog1ok);
        bt_dialog1cancel=(Button)findViewById(R.id.bt_dialog1cancel);
        editText=(EditText)findViewById(R.id.et_dialogeditText);
        tv_dialog1tittle=(TextView) findViewById(R.id.tv_dialog1tittle);
        // setText runs before the watcher is attached, so a preset name longer than 20 characters
        // is not trimmed.
        editText.setText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
             // Trims the same way as the password dialog: index 20 is deleted, the nested callback
             // repeats until 20 characters remain, and the red exceed tip set by the outer calls
             // is what stays.
             if(s.toString().length()>MaxNameLenght)
             {
                 s.delete(MaxNameLenght,MaxNameLenght+1);
                 tv_dialog1tittle.setText(RenameDialog.this.context.getString(R.string.exceedtip));
                 tv_dialog1tittle.setTextColor(Color.RED);
             }else{
                 tv_dialog1tittle.setText(RenameDialog.this.context.getString(R.string.Inputnewname));
                 tv_dialog1tittle.setTextColor(Color.BLACK);
             }
            }
        });
        bt_dialog1ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newname=editText.getText().toString();
                // isEmpty checks length only, so a name made of spaces passes.
                if(newname.isEmpty()){
                    tv_dialog1tittle.setText(RenameDialog.this.context.getString(R.string.canempty));
                    tv_dialog1tittle.setTextColor(Color.RED);
                }else{
                    if(mListenter!=null){
                        // The listener is called before dismiss, and neither happens when no
                        // listener is set.
                        mListenter.OnDialogBack(true,""+newname);
                        dismiss(); //取消显示
                    }
                }
            }
        });
        bt_dialog1cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no callback, and it closes the dialog only when a listener has been
                // set.
                if(mListenter!=null)
                    dismiss(); //取消显示
            }
        });
    }
    /**
     * Works as in PasswordDialog: it focuses the given box and asks for the keyboard to stay
     * visible.
     */
    public void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
