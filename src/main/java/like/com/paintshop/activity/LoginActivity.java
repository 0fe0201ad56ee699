/*
 * Signs a user in with phone and password and opens MainActivity. Saripaar checks the two
 * @NotEmpty fields, and its listener callbacks set mIsValidateSuccess. login reads that flag right
 * after calling validate, so it relies on validation reporting before validate returns. On a
 * successful reply the phone number is saved to shared preferences, the returned user is stored
 * and the screen closes; other replies and failures show a message.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.UserInfo;
import like.com.paintshop.network.RetrofitCallback;
import like.com.paintshop.utils.SharePreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements Validator.ValidationListener {
    @NotEmpty(message = "请输入手机号")
    @ViewInject(R.id.et_mp)
    private EditText mEtMp;

    @NotEmpty(message = "请输入密码")
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;

    private Validator mValidator;
    /**
     * False until a validation passes; each validate call overwrites it through one of the two
     * callbacks.
     */
    private boolean mIsValidateSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a user is already held, the screen is skipped. finish does not end onCreate, so
        // initData still runs below.
        if (m.getUser() != null) {
            m.startActivity(MainActivity.class);
            finish();
        }
        initData();
    }


    public void initData() {
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }


    @Event({R.id.tv_reg,R.id.btn_forget,R.id.btn_login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg:
                m.startActivity(RegActivity.class);
                break;
            case R.id.btn_forget:
                m.startActivity(ForgetPwdActivity.class);
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        mValidator.validate();
        // Stops here when either field was empty; the failure callback has already shown the
        // message.
        if (!mIsValidateSuccess) {
            return;
        }

        // Final because the callback below reads it to save it under the "phone" key.
        final String phone = mEtMp.getText().toString();
        String pwd = mEtPwd.getText().toString();

        m.mAuthService.login(phone, pwd).enqueue(new RetrofitCallback<CommonResp<UserInfo>>() {
            @Override
            public void onResponse(Call<CommonResp<UserInfo>> call, Response<CommonResp<UserInfo>> response) {
                super.onResponse(call, response);
                // An unsuccessful HTTP status or an empty body falls through with no message.
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<UserInfo> body = response.body();
                    if (body.code == CommonResp.CODE_SUCCESS) {
                        SharePreferencesUtil.saveStr(LoginActivity.this, "phone", phone);
                        m.showToast("登录成功");
                        m.setUser(body.data);
                        m.startActivity(MainActivity.class);
                        finish();
                    }else {
                        m.showToast(body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<UserInfo>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("登录异常，请稍后重试");
            }
        });
    }


    @Override
    public void onValidationSucceeded() {
        mIsValidateSuccess = true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        mIsValidateSuccess = false;
        // Only the first error is shown, so with both fields empty the user sees one message at a
        // time.
        String toast = errors.get(0).getCollatedErrorMessage(m.mContext);
        m.showToast(toast);
    }
}
