/*
 * Logs in and checks the main screen. Its menu rows start their screens, and scanning needs three
 * permissions and turns the scanned text into a colour id for the detail screen. A cancelled scan
 * only shows a toast, and refusing a permission brings up a dialog whose negative button closes
 * the screen.
 */
package like.com.paintshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;

import like.com.paintshop.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainJobsTest extends AppHarness {
    @Test
    public void menuOpensItsScreens() {
        MainActivity main = login();
        // ids and screens pair by index: the i-th row must start the i-th screen.
        int[] ids = {R.id.import_search, R.id.rl_car_search, R.id.rl_data_search, R.id.rl_settings};
        Class<?>[] screens = {ImportSearchActivity.class, CarSearchActivity.class,
                DataSearchActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void scanNeedsPermissionsThenOpensTheScannedColour() {
        MainActivity main = login();
        // The main screen asks for three permissions as it opens. The request also shows up as a
        // started intent with ACTION_REQUEST_PERMISSIONS, which the next check takes off the
        // queue.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        click(main, R.id.qrCode);
        // Without granted permissions, the scan tap starts nothing.
        assertNull(nextStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // Granting in the shadow application and then passing the result in by hand lets the scan
        // tap start the capture screen.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent scan = scan(main);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's content holds a form whose first child is the text field and whose
        // second child is the button that submits it.
        LinearLayout form = (LinearLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("7");
        click(form.getChildAt(1));
        back(main, scan, capture);
        Intent detail = nextStarted();
        assertEquals(ColorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The scanned text "7" arrives as the colour id extra.
        assertEquals("7", detail.getStringExtra(ColorDetailActivity.EXTRA_COLOR_NAME_ID));

        scan = scan(main);
        capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Pressing back on the capture screen cancels the scan; the main screen shows "取消扫描" and
        // starts nothing.
        capture.onBackPressed();
        back(main, scan, capture);
        assertEquals("取消扫描", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void refusedPermissionsCloseTheMenu() {
        MainActivity main = login();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Refusing only the first of the three permissions is enough to bring up the dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    private static Intent scan(MainActivity main) {
        click(main, R.id.qrCode);
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    private static void back(MainActivity main, Intent scan, Activity capture) {
        assertTrue(capture.isFinishing());
        // Hands the capture screen's result code and intent back to the main screen as the answer
        // to the scan intent, then runs the looper so the answer is handled.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        idle();
    }
}
