/*
 * Collects free-text feedback and submits it together with the current user's id. The OK button
 * calls commitContent, which rejects empty input and posts the text through HttpHelp. On code "0"
 * it clears the field and closes the screen. Any reply the server returns is shown as a toast. The
 * back view just finishes.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.FanKuiInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName() + "::::::::::::";

    /**
     * Pending navigation target; onClick starts it and then sets it back to null.
     */
    Intent mIntent;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.edt_content)
    private EditText mContentEdit;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        x.view().inject(this);
        initView();

    }

    private void initView() {
        mTitleView.setText("反馈意见");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                commitContent();
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }
    //提交意见
    private void commitContent() {
        // Trimmed before the check, so input made only of spaces or newlines counts as empty; the
        // trimmed text is what gets sent.
        mContent = mContentEdit.getText().toString().trim();
        if (mContent.isEmpty()) {
            mContentEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入您的意见");
            return;
        }
        // The feedback is tied to the user id held in MyApplication and sent in the content
        // parameter.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_saveview);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("content", mContent);

        String url = "?service=" + Param.Url.View_saveview+"&content="+mContent ;
        LogUtil.d(TAG + "View_saveview onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "View_saveview onSuccess:" + result.toString());
                FanKuiInfo mFanKuiInfo = JSON.parseObject(result, FanKuiInfo.class);
                FanKuiInfo.DataBean mData = mFanKuiInfo.getData();
                // Clearing the field comes before finish(). The toast below runs in both branches,
                // so the server's msg shows on success and on failure.
                if ("0".equals(mData.getCode())) {
                    mContentEdit.setText("");
                    finish();
                }
                GlobalMethod.showToast(mActivity, mData.getMsg());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request leaves the typed text in place so it can be sent again.
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
