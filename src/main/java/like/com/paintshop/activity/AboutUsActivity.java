/*
 * Shows the app name from Constants on the about screen and closes the screen when the back row is
 * tapped. xUtils sets the layout from the ContentView annotation and routes the tap through the
 * Event annotation.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.view.View;

import like.com.paintshop.R;
import like.com.paintshop.utils.Constants;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 关于我们：显示应用名称
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(R.id.tv_app_name, Constants.APP_NAME);
    }

    @Event({R.id.rl_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
