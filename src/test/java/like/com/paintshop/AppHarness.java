package like.com.paintshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import like.com.paintshop.activity.LoginActivity;
import like.com.paintshop.activity.MainActivity;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stub.api.ApiServer;

/**
 * What the tests share: the API stand-in, started once on 127.0.0.1 with the app's base-URL
 * setting pointed at it, and the user's moves (type, click, wait for the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static final String USER_MP = "13800000000";
    public static final String USER_PWD = "123456";
    protected static final ApiServer SERVER = startServer();

    private static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        System.setProperty("paintshop.base_url", server.baseUrl());
        return server;
    }

    /** SPUtils keeps its preferences across tests: each test starts with no saved user. */
    @Before
    public void forgetSavedUser() {
        SPUtils.getInstance().clear();
    }

    protected static <T extends Activity> T open(Class<T> clazz) {
        return open(clazz, new Intent(RuntimeEnvironment.getApplication(), clazz));
    }

    protected static <T extends Activity> T open(Class<T> clazz, Intent intent) {
        T activity = Robolectric.buildActivity(clazz, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that the app started last, as Android would. */
    protected static <T extends Activity> T follow(Class<T> clazz) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return open(clazz, intent);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Retrofit posts its answers there). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A click as a finger gives it; xUtils drops clicks within 300 ms of real time of the last. */
    protected static void click(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Logs the stand-in user in through the login screen and returns the main screen. */
    protected static MainActivity login() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_mp, USER_MP);
        type(login, R.id.et_pwd, USER_PWD);
        click(login, R.id.btn_login);
        waitForToast("登录成功");
        return follow(MainActivity.class);
    }
}
