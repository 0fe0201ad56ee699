/*
 * Gives activities, fragments and services one helper bound to their context: each constructor
 * stores the context, creates a Handler, gets the database manager from DBHelper and calls
 * initService to create the three Retrofit service proxies. Callers then show or hide a loading
 * dialog, start activities, show toasts and keep the signed-in user as JSON in shared preferences.
 * setLoadingDialog has to be called before showLoading can show anything.
 */
package like.com.paintshop.entity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;

import like.com.paintshop.network.AuthService;
import like.com.paintshop.network.ColorService;
import like.com.paintshop.network.MeService;
import like.com.paintshop.network.RetrofitUtil;
import like.com.paintshop.utils.DBHelper;
import like.com.paintshop.utils.gson.GsonUtil;

import org.xutils.DbManager;

public class BaseData {
    private static final String IS_FIRST = "is_first";
    public Context mContext;
    public Handler mHandler;
    private FragmentManager mFragmentManager;
    private DialogFragment mLoadingDialog;

    public AuthService mAuthService;
    public ColorService mColorService;
    public MeService mMeService;

    public DbManager mDb;

    public BaseData(AppCompatActivity appCompatActivity) {
        mContext = appCompatActivity;
        mFragmentManager = appCompatActivity.getSupportFragmentManager();
        // A Handler created with no arguments binds to the looper of the thread running the
        // constructor, so showLoading work runs on that thread.
        mHandler = new Handler();
        mDb = DBHelper.getDbManager();
        initService();
    }

    public BaseData(Fragment fragment) {
        mContext = fragment.getActivity();
        mFragmentManager = fragment.getChildFragmentManager();
        mHandler = new Handler();
        mDb = DBHelper.getDbManager();
        initService();
    }

    /**
     * No fragment manager is set here, so this instance has none for showLoading to pass to the
     * dialog.
     */
    public BaseData(Service service) {
        mContext = service;
        mHandler = new Handler();
        mDb = DBHelper.getDbManager();
        initService();
    }


    public void initService() {
        mAuthService = RetrofitUtil.getService(AuthService.class);
        mColorService = RetrofitUtil.getService(ColorService.class);
        mMeService = RetrofitUtil.getService(MeService.class);
    }

    public void setLoadingDialog(DialogFragment loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    /**
     * Posts with zero delay, so the show or dismiss runs in a later handler message; any
     * exception, such as when no dialog was set, is caught and printed rather than thrown.
     */
    public void showLoading(final boolean show) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        mLoadingDialog.show(mFragmentManager, "loading_dialog");
                    } else {
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

    }

    public void startActivity(Class clazz) {
        Intent intent = new Intent(mContext, clazz);
        mContext.startActivity(intent);
    }

    public void startActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * A null info removes the stored entry, which is how logout clears it; otherwise the user is
     * serialized with the shared Gson instance under EXTRA_USER_INFO.
     */
    public void setUser(UserInfo info) {
        if (info == null) {
            SPUtils.getInstance().remove(EXTRA_USER_INFO);
        } else {
            String userJson = GsonUtil.gson.toJson(info);
            SPUtils.getInstance().put(EXTRA_USER_INFO, userJson);
        }
    }


    /**
     * Returns null when nothing or an empty string is stored, otherwise a new object parsed from
     * the JSON, so edits to it are kept only by passing it to setUser.
     */
    public UserInfo getUser() {
        String userJson = SPUtils.getInstance().getString(EXTRA_USER_INFO);
        if (TextUtils.isEmpty(userJson)) {
            return null;
        } else {
            return GsonUtil.gson.fromJson(userJson, UserInfo.class);
        }
    }


    public static final String EXTRA_USER_INFO = "extra_user_info";

    public void logout() {
        setUser(null);
    }
}
