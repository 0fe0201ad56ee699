// Stand-in for the qrcodedemo scanner module's ProgressDialog: a plain dialog showing a message.
package com.android.qrcodedemo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

    private TextView mMessage;

    public ProgressDialog(Context context) {
        super(context);
        mMessage = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        mMessage.setPadding(padding, padding, padding, padding);
        setContentView(mMessage);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }
}
