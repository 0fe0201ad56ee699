// Stand-in for the qrcodedemo scanner module's ToastMaster: a short toast on the application context.
package com.android.qrcodedemo.util;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastMaster {

    public static void show(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
