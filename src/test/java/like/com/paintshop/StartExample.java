package like.com.paintshop;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the app's host, so this does the host's part and no more. It starts
 * the API stand-in (AppHarness), launches the launcher activity that the manifest names and prints
 * which screen shows. Not part of the test run: README names its command.
 */
public class StartExample extends AppHarness {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> clazz = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity shown = open(clazz, launch);
        System.out.println("API stand-in: " + SERVER.baseUrl());
        System.out.println("Application: " + shown.getApplication().getClass().getName());
        System.out.println("Showing: " + shown.getClass().getSimpleName());
    }
}
