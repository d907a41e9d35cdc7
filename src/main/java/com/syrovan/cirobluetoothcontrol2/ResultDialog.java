package com.syrovan.cirobluetoothcontrol2;

import android.app.Dialog;
import android.content.Context;

public class ResultDialog extends Dialog {
    public interface ResultDialogListenter {
        void ResultDialogBack(Boolean result);
    }

    public ResultDialog(Context context, String message, String buttontext) { super(context); }

    public void SetResultDialogListenter(ResultDialogListenter listenter) { }
}
