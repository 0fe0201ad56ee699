// Stand-in for the zxing scanner's CaptureActivity: with no camera, the code is typed into a field,
// and the "扫描" button returns it as the extra "SCAN_RESULT".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        Button scan = new Button(this);
        scan.setText("扫描");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(input);
        layout.addView(scan);
        setContentView(layout);
    }
}
