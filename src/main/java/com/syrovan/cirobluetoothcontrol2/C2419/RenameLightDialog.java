/*
 * A rename dialog: the constructor builds the view with the given name prefilled, a watcher caps
 * the entry at MaxNameLenght characters and turns the title into a red warning at the limit, and
 * OK hands a non-empty name to the listener and closes the dialog. The listener must be set
 * through SetOnDialog1SelectResultBackListenter first, because with no listener both OK and Cancel
 * leave the dialog open.
 */
package com.syrovan.cirobluetoothcontrol2.C2419;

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

public class RenameLightDialog extends Dialog {

    private Button bt_dialog1ok = null;
    private Button bt_dialog1cancel = null;
    private EditText editText = null;
    private TextView tv_dialog1tittle = null;
    private Context context;
    /**
     * Counted in Java chars (UTF-16 units) via String.length, so a character outside the basic
     * plane uses two of the 32.
     */
    private int MaxNameLenght = 32;//最长
    private OnDialogBackListenter mListenter;

    public RenameLightDialog(Context context, String name) {
        super(context);
        this.context = context;
        init(name);
    }

    public void SetOnDialog1SelectResultBackListenter(OnDialogBackListenter listenter) {
        mListenter = listenter;
    }

    /**
     * The no-title request is only accepted before setContentView adds content, and the
     * findViewById lookups work only after that call, so these steps keep this order.
     */
    void init(String DefaultString) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //填充布局
        final View view = inflater.inflate(R.layout.activity_renamelightdialog, null);
        //去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //dialog显示的视图
        this.setContentView(view);
        //设置背景为透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bt_dialog1ok = (Button) findViewById(R.id.bt_dialog1ok);
        bt_dialog1cancel = (Button) findViewById(R.id.bt_dialog1cancel);
        editText = (EditText) findViewById(R.id.et_dialogeditText);
        tv_dialog1tittle = (TextView) findViewById(R.id.tv_dialog1tittle);

        // The default is set before the watcher is attached, so a prefilled name longer than the
        // limit is neither trimmed nor flagged until the user edits it.
        editText.setText(DefaultString);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > MaxNameLenght) {
                    // Removes only the character at index MaxNameLenght, e.g. typing a 33rd
                    // character cuts the text back to 32 and shows the exceed tip in red; any
                    // entry within the limit restores the normal prompt in black.
                    s.delete(MaxNameLenght, MaxNameLenght + 1);
                    tv_dialog1tittle.setText(context.getString(R.string.exceedtip3));
                    tv_dialog1tittle.setTextColor(Color.RED);
                } else {
                    tv_dialog1tittle.setText(context.getString(R.string.Inputnewname));
                    tv_dialog1tittle.setTextColor(Color.BLACK);
                }
            }
        });

        bt_dialog1ok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = "";
                name = editText.getText().toString();
                // An empty name keeps the dialog open and replaces the title with the
                // can't-be-empty warning in red.
                if (name.isEmpty()) {
                    tv_dialog1tittle.setText(context.getString(R.string.canempty));
                    tv_dialog1tittle.setTextColor(Color.RED);
                } else {
                    if (mListenter != null) {
                        // The success flag is always true on this path, and dismiss runs only
                        // after the callback returns.
                        mListenter.OnDialogBack(true, name + "");
                        RenameLightDialog.this.dismiss();
                    }
                }
            }
        });
        bt_dialog1cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListenter != null) {
                    RenameLightDialog.this.dismiss();
                }
            }
        });
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Focuses the passed field and asks the window to keep the soft keyboard visible while it
        // has focus; the argument need not be this dialog's own field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public interface OnDialogBackListenter {
        public void OnDialogBack(boolean isSucess, String name);
    }

}
