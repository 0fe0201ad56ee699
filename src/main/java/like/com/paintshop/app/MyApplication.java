/*
 * Sets up the logging, database and utility libraries at process start and keeps a list of live
 * activities so they can be finished together. Activities register through onCreate(Activity) and
 * leave through onDestroy(Activity), and closeAll calls finish on each one still listed. The
 * static get returns this instance once onCreate has run.
 */
package like.com.paintshop.app;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.utils.DBHelper;

import org.xutils.BuildConfig;
import org.xutils.x;

public class MyApplication extends Application {
    private List<Activity> mActivities;

    private static MyApplication mApp;

    public static MyApplication get() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The list must exist before any activity registers, because onCreate(Activity) adds to it
        // directly.
        mActivities = new ArrayList<>();
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        DBHelper.init("PaintShop.db");
        Utils.init(this);
        // The adapter reports every priority and tag as loggable, so no Logger output is filtered
        // out.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });

        // get() returns null until this line has run.
        mApp = this;
    }

    public void onCreate(Activity act) {
        mActivities.add(act);
    }

    public void onDestroy(Activity act) {
        mActivities.remove(act);
    }

    public void closeAll() {
        // finish() does not remove an activity from the list; it leaves only through
        // onDestroy(Activity).
        for (Activity ac : mActivities) {
            ac.finish();
        }
    }
}
