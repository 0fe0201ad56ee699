/*
 * Checks the settings screen and the screens it opens: feedback, local data, password change and
 * about us. It also covers the confirm dialogs for clearing the cache and logging out, the
 * feedback form's two required fields, and the password rules followed by the server's answer.
 * Dialogs are answered by finding their message and button text in the dialog's view tree. The
 * password test puts the original password back in a finally block so later logins keep working.
 */
package like.com.paintshop;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import like.com.paintshop.activity.*;
import like.com.paintshop.entity.ColorDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SettingsJobsTest extends AppHarness {
    @Test
    public void settingsOpenItsScreensAndAboutUs() {
        SettingsActivity settings = settings();
        // ids and screens are parallel arrays: each id must start the class at the same index.
        int[] ids = {R.id.rl_feedback, R.id.rl_local_data, R.id.rl_update_pwd};
        Class<?>[] screens = {FeedbackActivity.class, LocalDataActivity.class, UpdatePwdActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(settings, ids[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        click(settings, R.id.rl_about_us);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("PaintShop", text(about.getWindow().getDecorView(), R.id.tv_app_name));
        click(about, R.id.rl_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void clearCacheAndLogOutAskFirst() throws Exception {
        SettingsActivity settings = settings();
        // A stored ColorDetail gives the cache something to clear. Answering 否 closes the dialog
        // and keeps the row; 是 deletes it and confirms with a toast.
        ColorDetail row = new ColorDetail();
        row.colorNameId = "7";
        row.brandName = "大众";
        settings.m.mDb.saveOrUpdate(row);
        click(settings, R.id.rl_clear_cache);
        assertFalse(answer("是否要清空缓存？", "否").isShowing());
        assertEquals(1, settings.m.mDb.selector(ColorDetail.class).count());

        click(settings, R.id.rl_clear_cache);
        assertFalse(answer("是否要清空缓存？", "是").isShowing());
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.m.mDb.selector(ColorDetail.class).count());

        // Logout clears the user, finishes settings and leaves LoginActivity open.
        click(settings, R.id.btn_logout);
        answer("是否要退出登录？", "是");
        assertNull(settings.m.getUser());
        assertTrue(settings.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    @Test
    public void feedbackNeedsBothFields() {
        click(settings(), R.id.rl_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // Content alone is refused and the screen stays open. Adding the contact sends the
        // feedback, and the screen finishes after the thank-you toast.
        type(feedback, R.id.et_content, "希望增加更多品牌");
        click(feedback, R.id.tv_send);
        assertEquals("请输入建议内容以及联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.et_contact, USER_MP);
        click(feedback, R.id.tv_send);
        waitForToast("感谢您的建议");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void changePasswordChecksTheRulesThenTheServer() throws Exception {
        SettingsActivity settings = settings();
        try {
            // Checks run in order: an empty old password, a new one of only 5 characters, a
            // mismatched repeat, then a wrong old password rejected by the server.
            UpdatePwdActivity screen = updatePwd(settings, "", "654321", "654321");
            assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
            change(screen, USER_PWD, "12345", "12345");
            assertEquals("请输入正确格式的新密码", ShadowToast.getTextOfLatestToast());
            change(screen, USER_PWD, "654321", "654322");
            assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
            change(screen, "000000", "654321", "654321");
            waitForToast("原密码错误");
            assertFalse(screen.isFinishing());
            change(screen, USER_PWD, "654321", "654321");
            waitForToast("修改密码成功");
            assertTrue(screen.isFinishing());

            ShadowToast.reset();
            // Sets the password back to USER_PWD through the same screen, starting from 654321.
            screen = updatePwd(settings, "654321", USER_PWD, USER_PWD);
            waitForToast("修改密码成功");
            assertTrue(screen.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the account ends with USER_PWD. Its response
            // is not inspected, so it does not fail the test when the password was already put
            // back.
            settings.m.mMeService.updatePwd(settings.m.getUser().uid, "654321", USER_PWD, USER_MP).execute();
        }
    }

    private static SettingsActivity settings() {
        click(login(), R.id.rl_settings);
        return follow(SettingsActivity.class);
    }

    private static UpdatePwdActivity updatePwd(SettingsActivity settings, String old, String pwd, String repeat) {
        click(settings, R.id.rl_update_pwd);
        UpdatePwdActivity screen = follow(UpdatePwdActivity.class);
        change(screen, old, pwd, repeat);
        return screen;
    }

    /**
     * Fills all three fields, replacing what was typed before, then submits.
     */
    private static void change(UpdatePwdActivity screen, String old, String pwd, String repeat) {
        type(screen, R.id.et_old_pwd, old);
        type(screen, R.id.et_pwd, pwd);
        type(screen, R.id.et_repeat_pwd, repeat);
        click(screen, R.id.btn_update);
    }

    /**
     * Takes the latest dialog, requires it to be showing with the given message, clicks the button
     * with the given text and returns the dialog.
     */
    private static Dialog answer(String message, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        assertNotNull(find(window, message));
        click(find(window, button));
        return dialog;
    }

    /**
     * Depth-first search: returns the first TextView, buttons included, whose text equals the
     * given string, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
