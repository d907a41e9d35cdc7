/*
 * Prompts for a password in an edit box pre-filled from the constructor's text, caps the entry at
 * 20 characters and reports the outcome through OnDialogBackListenter. OK accepts any input when
 * the stored password is empty, and otherwise only an exact match; a mismatch shows an error and
 * keeps the dialog open. Cancel and back report false with an empty string. The listener has to be
 * set first, since each of these closes the dialog only inside the listener branch.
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

public class PasswordDialog extends  Dialog {
    Myaplication mainapp= Myaplication.getInstance();
    private OnDialogBackListenter mListenter;  // 设置事件监听器对象
    private Button bt_dialog1ok=null;
    private Button bt_dialog1cancel=null;
    private EditText editText=null;
    private TextView tv_dialog1tittle=null;
    private int MaxPasswordLenght=20;
    private Context context;
    private String password;
    /**
     * 设置监听器的接口
     **/
    public interface OnDialogBackListenter {
        void OnDialogBack(boolean SelectOk,String password);
    }
    /**
     * 提供设置监听器的方法
     */
    public void SetOnDialog1SelectResultBackListenter(OnDialogBackListenter l) {
        this.mListenter = l;
    }
    /**
     * The text argument fills the edit box, while the heading is always the "input password"
     * string.
     */
    public PasswordDialog(Context context,String password,String text){
        super(context);
        this.context=context;
        // password must not be null, because the OK handler calls equals on it.
        this.password=password;
        init(text);
    }
    void init(String text){
        LayoutInflater factory = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.activity_passworddialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bt_dialog1ok=(Button)findViewById(R.id.bt_dialog1ok);
        bt_dialog1cancel=(Button)findViewById(R.id.bt_dialog1cancel);
        editText=(EditText)findViewById(R.id.et_dialogeditText);
        tv_dialog1tittle=(TextView) findViewById(R.id.tv_dialog1tittle);
        tv_dialog1tittle.setText(this.context.getString(R.string.inputpassword));
        editText.setText(text);
        bt_dialog1ok.setText(context.getString(R.string.Ok));
        bt_dialog1cancel.setText(context.getString(R.string.Cancel));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes only the character at index 20, and the delete fires afterTextChanged
                // again, so a paste of 23 characters is cut one character at a time down to 20.
                // The innermost call, at length 20, restores the normal title, then the outer
                // calls set the red warning, so the warning is what stays shown.
                if(s.toString().length()>MaxPasswordLenght)
                {
                    s.delete(MaxPasswordLenght,MaxPasswordLenght+1);
                    tv_dialog1tittle.setText(PasswordDialog.this.context.getString(R.string.exceedtip));
                    tv_dialog1tittle.setTextColor(Color.RED);
                }else{
                    tv_dialog1tittle.setText(PasswordDialog.this.context.getString(R.string.inputpassword));
                    tv_dialog1tittle.setTextColor(Color.BLACK);
                }
            }
        });
        bt_dialog1ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input=editText.getText().toString();
                // With an empty stored password, any input, even an empty one, is accepted and
                // passed back.
                if(password.equals("")){
                    if(mListenter!=null){
                        mListenter.OnDialogBack(true,""+input);
                        dismiss(); //取消显示
                    }
                }else
                     if(password.equals(input)){
                    if(mListenter!=null){
                        mListenter.OnDialogBack(true,""+input);
                        dismiss(); //取消显示
                    }
                    }else{
                    // The dialog stays open so the user can retry; the title returns to normal on
                    // the next edit.
                    tv_dialog1tittle.setText(PasswordDialog.this.context.getString(R.string.passworderror));
                     tv_dialog1tittle.setTextColor(Color.RED);
                }
            }
        });
        bt_dialog1cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenter!=null){
                    mListenter.OnDialogBack(false,"");
                    dismiss(); //取消显示
                }
            }
        });
    }
    /**
     * Uses the EditText passed in, which need not be this dialog's own field, and asks the window
     * to keep the soft keyboard shown.
     */
    public void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // Back closes the dialog only when a listener is set, and it reports false just as Cancel
        // does.
        if(mListenter!=null){
            mListenter.OnDialogBack(false,"");
            dismiss(); //取消显示
        }
    }
}
