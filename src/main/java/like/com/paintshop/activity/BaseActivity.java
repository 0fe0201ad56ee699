/*
 * Base screen for the app's activities. onCreate registers the activity with the application
 * object, injects views from the xUtils @ContentView annotation, creates m, logs the class name
 * and then calls the initView hook. onDestroy unregisters the activity and closes any progress
 * dialog.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.qrcodedemo.widget.dialog.ProgressDialog;
import com.orhanobut.logger.Logger;

import like.com.paintshop.app.MyApplication;
import like.com.paintshop.entity.BaseData;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    public MyApplication mApp;
    public BaseData m;
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MyApplication) getApplication();
        mApp.onCreate(this);

        // content view comes from the @ContentView annotation
        x.view().inject(this);
        m = new BaseData(this);

        Logger.d("current activity : %s", getClass().getSimpleName());
        // initView runs last, so an override already sees the injected views and m.
        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void setText(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.onDestroy(this);
        // A dialog that is still showing is closed here, so it does not outlive the activity.
        hideProgress();
    }

    /*------------progress-----------*/

    private ProgressDialog mProgress;
    /**
     * The dialog is made on the first call and reused after that; later calls only change the
     * message and show it again.
     */
    protected void showProgress(String msg) {
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
        }
        mProgress.setMessage(msg);
        mProgress.show();
    }

    protected void hideProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
