/*
 * Checks the login screen. It shows its form when no user is saved and forwards straight to the
 * main screen once a login has saved one. Empty fields are refused locally before the server is
 * asked.
 */
package like.com.paintshop;

import like.com.paintshop.activity.LoginActivity;
import like.com.paintshop.activity.MainActivity;
import like.com.paintshop.entity.BaseData;
import like.com.paintshop.utils.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppHarness {
    @Test
    public void startShowsTheFormThenForwardsASavedUser() {
        LoginActivity form = open(LoginActivity.class);
        assertFalse(form.isFinishing());
        assertNull(nextStarted());

        // Logging in saves the user, so the next open of LoginActivity starts MainActivity and
        // finishes itself.
        login();
        LoginActivity again = open(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logInChecksTheFieldsThenTheServer() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_mp, USER_MP);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Only a filled-in phone and password reach the server, and a wrong password starts no
        // screen.
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        assertNull(nextStarted());

        type(login, R.id.et_pwd, USER_PWD);
        click(login, R.id.btn_login);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login stores the user for BaseData and the phone under "phone" in
        // preferences.
        assertEquals(USER_MP, new BaseData(login).getUser().mp);
        assertEquals(USER_MP, SharePreferencesUtil.getStr(login, "phone"));
    }
}
