/*
 * Lets a user reset a forgotten password by phone number in two steps. sendCode checks the number,
 * makes a random code, asks the auth service to send it by SMS, and on success disables the send
 * button and starts a 60 second countdown. resetPwd checks that every field is filled and that the
 * typed code equals the last generated one held in mCode. It then asks the service to set the new
 * password and closes the screen on success. The countdown object is created in initData and
 * cancelled in onDestroy.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import like.com.paintshop.R;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.network.RetrofitCallback;
import like.com.paintshop.utils.CodeUtils;
import like.com.paintshop.utils.TimeCount;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.et_mp)
    private EditText mEtMp;

    @ViewInject(R.id.et_ver_code)
    private EditText mEtVerCode;

    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;

    @ViewInject(R.id.btn_send)
    private Button mBtnSend;

    private TimeCount mTimeCount;

    /**
     * Last code produced by sendCode. It is empty until a send happens, so a reset before any send
     * can only match an empty typed code, and the empty check in resetPwd rejects that first.
     */
    private String mCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public void initData() {
        mTimeCount = new TimeCount(60 * 1000, 10, new TimeCount.TimeListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 45300 ms left gives 45.
                int sec = (int) (millisUntilFinished / 1000);
                mBtnSend.setText(sec + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Re-enables sending once the countdown ends; the button was disabled when a send
                // succeeded.
                mBtnSend.setEnabled(true);
                mBtnSend.setText("获取验证码");
            }
        });
    }


    @Event({R.id.btn_reset,R.id.btn_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                resetPwd();
                break;
            case R.id.btn_send:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        String phone = mEtMp.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            m.showToast("请输入手机号");
            return;
        }

        // Only rejects numbers shorter than 11 characters: a 10 digit entry fails here, while 11
        // or more characters pass.
        if (phone.length() < 11) {
            m.showToast("手机号格式错误");
            return;
        }

        // A new code is drawn on every tap and replaces mCode before the request is sent, so only
        // the most recent code can match in resetPwd.
        mCode = CodeUtils.getRandNum(1, 999999) + "";
        m.mAuthService.sendForgetSms(mCode, phone).enqueue(new RetrofitCallback<CommonResp<String>>() {
            @Override
            public void onResponse(Call<CommonResp<String>> call, Response<CommonResp<String>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<String> body = response.body();
                    if (body.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(body.msg);
                    } else {
                        m.showToast("验证码发送成功");
                        mBtnSend.setEnabled(false);
                        mTimeCount.start();
                    }
                }
            }
        });
    }

    private void resetPwd() {
        String phone = mEtMp.getText().toString();
        String pwd = mEtPwd.getText().toString();
        String verCode = mEtVerCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            m.showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            m.showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            m.showToast("请输入密码");
            return;
        }

        // Compared as exact strings, so any extra spaces in the typed code make it differ from
        // mCode.
        if (!TextUtils.equals(mCode, verCode)) {
            m.showToast("验证码错误");
            return;
        }

        m.mAuthService.resetPwd(phone, pwd).enqueue(new RetrofitCallback<CommonResp<String>>() {
            @Override
            public void onResponse(Call<CommonResp<String>> call, Response<CommonResp<String>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<String> body = response.body();
                    if (body.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(body.msg);
                    } else {
                        m.showToast("重置密码成功");
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks stop updating mBtnSend once the activity is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
