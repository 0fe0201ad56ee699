/*
 * Collects a suggestion text and a contact from two input fields and sends them through the
 * feedback service. Sending requires both fields to be non-empty. On a success code a fixed
 * message is shown and the screen closes. A server error code shows the returned message and keeps
 * the screen open.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import like.com.paintshop.R;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.network.RetrofitCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity
{
    @ViewInject(R.id.et_content)
    private EditText mEtContent;
    @ViewInject(R.id.et_contact)
    private EditText mEtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView()
    {
    }

    public void initData()
    {
    }

    @Event({ R.id.rl_back, R.id.tv_send })
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_back:
            {
                finish();
            }
            break;
            case R.id.tv_send:
            {
                String content = mEtContent.getText().toString();
                String contact = mEtContact.getText().toString();
                // TextUtils.isEmpty only rejects empty text, so input made only of spaces passes
                // this check.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contact))
                {
                    m.showToast("请输入建议内容以及联系方式");
                    return;
                }
                else
                {
                    sendSuggest(content, contact);
                }
            }
            break;
        }
    }

    /**
     * Sends the two strings in one request. An HTTP error or missing body returns silently, while
     * a network failure shows a fixed failure message.
     */
    private void sendSuggest(String content,String contact)
    {
        m.mMeService.sendSuggest(content, contact).enqueue(new RetrofitCallback<CommonResp<String>>()
        {
            @Override
            public void onResponse(Call<CommonResp<String>> call, Response<CommonResp<String>> response)
            {
                super.onResponse(call, response);

                if (!response.isSuccessful() || response.body() == null)
                    return;

                CommonResp<String> commonResp = response.body();
                if(commonResp.code != CommonResp.CODE_SUCCESS)
                {
                    m.showToast(commonResp.msg);
                }
                else
                {
                    m.showToast("感谢您的建议");
                    // The screen closes only on success, so after an error the typed text is still
                    // there to send again.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonResp<String>> call, Throwable t)
            {
                super.onFailure(call, t);
                m.showToast("发送意见异常");
            }
        });
    }
}
