/*
 * Home screen that sends taps on its menu rows to other activities and runs a QR or barcode scan.
 * On creation it builds a PermissionsHelper for camera, contacts and storage and requests them at
 * once. Only when all are granted does the qrCode view get the listener that opens
 * CaptureActivity. Permission results and every activity result are forwarded to the helper, and a
 * successful scan's text is passed to ColorDetailActivity as the color name id.
 */
package like.com.paintshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.qrcodedemo.util.PermissionsHelper;
import com.android.qrcodedemo.util.ToastMaster;
import com.google.zxing.client.android.CaptureActivity;

import like.com.paintshop.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private InputMethodManager manager;
    /**
     * Request code that ties the scan started by mClick to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_QRCODE = 100;

    private RelativeLayout qrCode;

    private PermissionsHelper mPermissionsHelper;

    public void initData() {
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera().readContacts().writeExternalStorage().bulid();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that allPermissionGranted can attach mClick to it.
        qrCode = findViewById(R.id.qrCode);
        initData();
        mPermissionsHelper.requestPermissions(this);
    }

    @Event({R.id.import_search,R.id.rl_car_search,R.id.rl_data_search,R.id.rl_settings,R.id.qrCode})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.import_search:
                m.startActivity(ImportSearchActivity.class);
                break;
            case R.id.rl_car_search:
                m.startActivity(CarSearchActivity.class);
                break;
            case R.id.rl_data_search:
                m.startActivity(DataSearchActivity.class);
                break;
            case R.id.rl_settings:
                m.startActivity(SettingsActivity.class);
                break;
        }
    }

    private View.OnClickListener mClick =  new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            CaptureActivity.show(MainActivity.this, REQUEST_CODE_QRCODE);
        }
    };

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            qrCode.setOnClickListener(mClick);
        }

        @Override
        public void cancelToSettings() {
            // In the cancelToSettings case the screen finishes, so the scan entry is never
            // enabled.
            finish();
        }
    };

    /**
     * 动态申请权限dialog
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionsHelper.requestPermissionsResult(this, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the helper first, whatever its request code, before the scan
        // result is checked.
        mPermissionsHelper.activityResult(this, requestCode);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    // The scanned text arrives in the SCAN_RESULT extra; with no Intent, nothing
                    // is opened.
                    if (data != null) {
                        String result = data.getStringExtra("SCAN_RESULT");
                        // 二维码/条码识别成功
                        System.out.println(result);

                        Bundle bundle = new Bundle();
                        bundle.putString(ColorDetailActivity.EXTRA_COLOR_NAME_ID, result);
                        m.startActivity(ColorDetailActivity.class, bundle);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_QRCODE) {
            ToastMaster.show("取消扫描");
        }
    }

}
