/*
 * Settings screen. Most rows just open another activity. The clear-cache and logout actions first
 * ask for confirmation through showAlert. Clearing the cache deletes every ColorDetail row from
 * the local database. Logging out logs the user out, deletes local PaintInfo rows, closes all
 * screens and opens the login screen.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.view.View;

import like.com.paintshop.R;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.entity.PaintInfo;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    /**
     * The latest confirmation dialog, replaced on every showAlert call; the positive-button
     * handlers dismiss whatever dialog this field holds at that moment.
     */
    private MaterialDialog mAlertDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Event({R.id.rl_clear_cache, R.id.rl_feedback, R.id.rl_back, R.id.btn_logout, R.id.rl_local_data, R.id.rl_about_us, R.id.rl_update_pwd})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_clear_cache://清空缓存
                showAlert("提示", "是否要清空缓存？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed only when the delete succeeds; after a
                        // DbException it stays open with a failure toast.
                        try {
                            //清空本地数据
                            m.mDb.delete(ColorDetail.class);
                            m.showToast("清空缓存成功");
                            mAlertDlg.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                            m.showToast("清空缓存失败");
                        }
                    }
                });
                break;
            case R.id.rl_feedback://意见反馈
                m.startActivity(FeedbackActivity.class);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_local_data:
                m.startActivity(LocalDataActivity.class);
                break;
            case R.id.rl_update_pwd:
                m.startActivity(UpdatePwdActivity.class);
                break;
            case R.id.btn_logout://退出登录
                showAlert("提示", "是否要退出登录？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is logout, then the local delete, then closing screens. A
                        // failed PaintInfo delete only shows a toast and does not stop the move to
                        // the login screen.
                        m.logout();
                        try {
                            m.mDb.delete(PaintInfo.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                            m.showToast("清除本地数据失败");
                        }
                        //退出所有界面
                        mApp.closeAll();
                        m.startActivity(LoginActivity.class);
                    }
                });
                break;
            case R.id.rl_about_us:
                m.startActivity(AboutUsActivity.class);
                break;
        }
    }


    private void showAlert(String title, String msg, View.OnClickListener onClickListener) {
        // A shown MaterialDialog keeps its first buttons' listeners, so each question gets its own.
        mAlertDlg = new MaterialDialog(this);

        mAlertDlg.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("是", onClickListener)
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDlg.dismiss();
                    }
                });
        // Shown right away; the passed listener runs only when "是" is tapped.
        mAlertDlg.show();
    }
}
