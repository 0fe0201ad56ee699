/*
 * Runs the phone registration screen. sendCode checks the phone field, stores a random code in
 * mCode and asks the auth service to text it. A countdown locks the send button only after the
 * server accepts. reg checks the three fields, compares the typed code with mCode on the device,
 * then sends only phone and password to the server. onDestroy stops the countdown.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import like.com.paintshop.R;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.UserInfo;
import like.com.paintshop.network.RetrofitCallback;
import like.com.paintshop.utils.CodeUtils;
import like.com.paintshop.utils.TimeCount;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_reg)
public class RegActivity extends  BaseActivity {
    @ViewInject(R.id.et_mp)
    private EditText mEtMp;
    @ViewInject(R.id.et_ver_code)
    private EditText mEtVerCode;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;

    @ViewInject(R.id.btn_send)
    private Button mBtnSend;

    /**
     * Holds the last generated code, replaced on each send tap before the request goes out. An
     * empty typed code is rejected in reg before any comparison, so this initial empty value is
     * never matched.
     */
    private String mCode = "";

    //验证码计时
    private TimeCount mTimeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Builds the countdown once, during onCreate, but does not start it; sendCode starts it only
     * after a successful send. The listener rewrites the send button on each tick and restores it
     * when the countdown ends.
     */
    public void initData() {
        //获取验证码计时
        mTimeCount = new TimeCount(60*1000, 10, new TimeCount.TimeListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45 900 ms left shows as "45秒后重发".
                int time = (int) (millisUntilFinished / 1000);
                mBtnSend.setText(time + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Undoes the disable done in sendCode, so the user can request another code.
                mBtnSend.setEnabled(true);
                mBtnSend.setText("获取验证码");
            }
        });
    }

    /**
     * xUtils binds the clicks of both buttons to this one method, which dispatches on the view id.
     */
    @Event({R.id.btn_reg, R.id.btn_send})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send://获取验证码
                sendCode();
                break;
            case  R.id.btn_reg://注册
                reg();
                break;
        }
    }

    private void sendCode() {
        String mp = mEtMp.getText().toString();
        if (TextUtils.isEmpty(mp)) {
            m.showToast("请输入手机号");
            return;
        }
        // Only a minimum length of 11 is checked: "1380013800" (10 characters) is rejected, while
        // longer text or non-digits pass.
        if (mp.length() < 11) {
            m.showToast("手机号格式错误");
            return;
        }
        // The code is kept even if the SMS request later fails, and reg will still accept it.
        mCode = CodeUtils.getRandNum(1,999999)+"";
        //发送短信
        m.mAuthService.sendSms(mCode,mp).enqueue(new RetrofitCallback<CommonResp<String>>() {
            @Override
            public void onResponse(Call<CommonResp<String>> call, Response<CommonResp<String>> response) {
                super.onResponse(call, response);
                // An HTTP error or an empty body shows nothing here and leaves the button enabled.
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<String> result = response.body();
                    if (result.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(result.msg);
                    } else {
                        m.showToast("验证码发送成功");
                        //设置不可点击
                        mBtnSend.setEnabled(false);
                        //开启获取验证码计时
                        mTimeCount.start();
                    }
                }
            }
        });
    }


    /**
     * Checks run in order (phone, code, password, code match) and the first failure shows its
     * toast and stops.
     */
    private void reg() {
        String mp = mEtMp.getText().toString();
        String pwd = mEtPwd.getText().toString();
        String verCode = mEtVerCode.getText().toString();

        if (TextUtils.isEmpty(mp)) {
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
        // The match is on exact text, so "012345" and "12345" differ.
        if(!TextUtils.equals(mCode, verCode)){
            m.showToast("验证码错误");
            return;
        }

        m.mAuthService.reg(mp, pwd).enqueue(new RetrofitCallback<CommonResp<UserInfo>>() {
            @Override
            public void onResponse(Call<CommonResp<UserInfo>> call, Response<CommonResp<UserInfo>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<UserInfo> result = response.body();
                    if (result.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(result.msg);
                    } else {
                        m.showToast("注册成功");
                        // Closes the screen only on a success code; a server message is shown
                        // otherwise.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<UserInfo>> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure gets a generic toast after the base callback runs.
                m.showToast("注册失败，请稍后再试");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks from writing to the button of a destroyed screen.
        if(mTimeCount != null){
            mTimeCount.cancel();
        }
    }
}
