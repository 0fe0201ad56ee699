/*
 * Changes the logged-in user's password. Saripaar validates the three annotated fields when the
 * update button is tapped. Its listener callbacks set mIsValidateSuccess, which onClick reads
 * right after validate(), so the request is sent only when that call has reported success.
 * updatePwd sends the user id, old and new password and the stored phone number.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.network.RetrofitCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_update_pwd)
public class UpdatePwdActivity extends BaseActivity implements Validator.ValidationListener {

    @Order(0)
    @NotEmpty(message = "请输入旧密码")
    @ViewInject(R.id.et_old_pwd)
    private EditText mEtOldPwd;

    @Order(1)
    @Password(message = "请输入正确格式的新密码")
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @Order(2)
    @ConfirmPassword(message = "两次密码不一致")
    @ViewInject(R.id.et_repeat_pwd)
    private EditText mEtRepeatPwd;

    private Validator mValidator;
    /**
     * Starts false and is rewritten by every validation, so a stale success cannot carry over to a
     * later failed run.
     */
    private boolean mIsValidateSuccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initData() {
        // The Validator reads the annotated fields of this activity and reports back through the
        // two callbacks below.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }

    @Event({R.id.btn_update})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                mValidator.validate();
                // On failure the toast has already come from onValidationFailed, so this just
                // stops.
                if (!mIsValidateSuccess) {
                    return;
                }
                updatePwd();
                break;
        }
    }

    private void updatePwd() {
        String oldPwd = mEtOldPwd.getText().toString();
        String pwd = mEtPwd.getText().toString();
        // Needs a logged-in user, since getUser() is dereferenced here and again for the uid.
        String mp = m.getUser().mp;
        // The repeat field is used only for validation; only the new password is sent.
        m.mMeService.updatePwd(m.getUser().uid,oldPwd,pwd,mp).enqueue(new RetrofitCallback<CommonResp<String>>() {
            @Override
            public void onResponse(Call<CommonResp<String>> call, Response<CommonResp<String>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<String> result = response.body();
                    if (result.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(result.msg);
                    } else {
                        m.showToast("修改密码成功");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<String>> call, Throwable t) {
                // A transport failure gets only the base callback's handling, with no toast from
                // this screen.
                super.onFailure(call, t);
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
        // Only the first error is shown: with an empty old password and a mismatched repeat, the
        // user sees only "请输入旧密码".
        String collatedErrorMessage = errors.get(0).getCollatedErrorMessage(m.mContext);
        m.showToast(collatedErrorMessage);
    }

    private void initView() {

    }
}
