/*
 * Runs registration and password reset through their screens against the test server. Both tests
 * share the send-code checks and read the code the server recorded for the phone. Each ends by
 * logging in through the login screen to prove the password that was set.
 */
package like.com.paintshop;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import like.com.paintshop.activity.ForgetPwdActivity;
import like.com.paintshop.activity.LoginActivity;
import like.com.paintshop.activity.RegActivity;
import like.com.paintshop.network.AuthService;
import like.com.paintshop.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppHarness {
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String newPhone() {
        // Builds an 11-digit number from "139" plus the last eight digits of nanoTime,
        // zero-padded, so ...00012345 gives 13900012345; separate runs seldom reuse a number.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * The checks run in the screen's order: empty phone, then a 7-digit number refused locally,
     * then a number the server refuses. After a refusal the send button must still be enabled,
     * since no countdown started.
     */
    private static void sendChecks(Activity a, String refusedMp, String refusal) {
        click(a, R.id.btn_send);
        assertEquals("请输入手机号", toast());
        type(a, R.id.et_mp, "1390000");
        click(a, R.id.btn_send);
        assertEquals("手机号格式错误", toast());
        type(a, R.id.et_mp, refusedMp);
        click(a, R.id.btn_send);
        waitForToast(refusal);
        assertTrue(a.findViewById(R.id.btn_send).isEnabled());
    }

    /**
     * A sent code disables the button for the countdown, and the code is read from what the server
     * recorded for that phone.
     */
    private static String sendCode(Activity a, String mp) {
        type(a, R.id.et_mp, mp);
        click(a, R.id.btn_send);
        waitForToast("验证码发送成功");
        assertFalse(a.findViewById(R.id.btn_send).isEnabled());
        return SERVER.lastSms(mp);
    }

    private static LoginActivity logIn(String mp, String pwd, String answer) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_mp, mp);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        waitForToast(answer);
        return login;
    }

    @Test
    public void registerSendsACodeCountsDownAndMakesAnAccount() {
        String mp = newPhone();
        click(open(LoginActivity.class), R.id.tv_reg);
        RegActivity reg = follow(RegActivity.class);
        sendChecks(reg, USER_MP, "该手机号已注册");
        String code = sendCode(reg, mp);
        Button send = reg.findViewById(R.id.btn_send);
        // After two seconds of looper time, the button shows the countdown label ending in "秒后重发".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.getText().toString().endsWith("秒后重发"));

        click(reg, R.id.btn_reg);
        assertEquals("请输入验证码", toast());
        // The appended 0 makes the code wrong, so once both local checks pass, the third click is
        // refused only by the server.
        type(reg, R.id.et_ver_code, code + "0");
        click(reg, R.id.btn_reg);
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_pwd, "pw" + mp);
        click(reg, R.id.btn_reg);
        assertEquals("验证码错误", toast());

        // Moving the clock past the 60-second countdown re-enables the button and restores its
        // first label.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        idle();
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        type(reg, R.id.et_ver_code, code);
        click(reg, R.id.btn_reg);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        assertTrue(logIn(mp, "pw" + mp, "登录成功").isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        String mp = newPhone();
        // Creates the account directly through AuthService with the old password, expecting result
        // code 1.
        assertEquals(1, RetrofitUtil.<AuthService>getService(AuthService.class).reg(mp, "old111").execute().body().code);
        click(open(LoginActivity.class), R.id.btn_forget);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        sendChecks(forget, "13900000000", "该手机号未注册");
        String code = sendCode(forget, mp);

        type(forget, R.id.et_ver_code, code + "0");
        type(forget, R.id.et_pwd, "new222");
        click(forget, R.id.btn_reset);
        assertEquals("验证码错误", toast());
        type(forget, R.id.et_ver_code, code);
        click(forget, R.id.btn_reset);
        waitForToast("重置密码成功");
        assertTrue(forget.isFinishing());

        // After the reset, the old password must be refused.
        logIn(mp, "old111", "手机号或密码错误");
        assertTrue(logIn(mp, "new222", "登录成功").isFinishing());
    }
}
