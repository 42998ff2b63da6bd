/*
 * Lets the signed-in user change their password. The OK button calls changePsw, which checks three
 * fields in a fixed order and then posts them to the server through HttpHelp. On response code "0"
 * the new password is saved under the "password" preference and the screen closes. The server's
 * message is shown as a toast whether or not the change succeeded. The back view only finishes the
 * activity.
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
import top.inquiry.bean.FindPswInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChangePswActivity.class.getSimpleName() + "::::::::::::";

    Intent mIntent;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.edt_psw_old)
    private EditText mOldPswEdit;
    @ViewInject(R.id.edt_psw)
    private EditText mPswEdit;
    @ViewInject(R.id.edt_psw_new)
    private EditText mNewPswEdit;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;

    private String mOldPsw;
    private String mPsw;
    private String mNewPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changepsw);
        // Binds the @ViewInject fields; initView must run after this, since every view field is
        // still null until injection.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitleView.setText("修改密码");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);

    }

    /**
     * 点击确定按钮，修改密码
     */
    private void changePsw() {
        // Fields are checked in screen order and the first failure stops the method, focuses that
        // field and shows a toast; trimming makes a whitespace-only entry count as empty.
        mOldPsw = mOldPswEdit.getText().toString().trim();
        if (mOldPsw.isEmpty()) {
            mOldPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入旧密码");
            return;
        }
        mPsw = mPswEdit.getText().toString().trim();
        if (mPsw.isEmpty()) {
            mPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入新密码");
            return;
        }
        mNewPsw = mNewPswEdit.getText().toString().trim();
        // The confirmation is compared after trimming, so "abc1" and "abc1 " count as equal; an
        // empty confirmation fails even when the new password is set.
        if (mNewPsw.isEmpty() || !mNewPsw.equals(mPsw)) {
            mNewPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "两次输入密码不一致");
            return;
        }


        // The account is identified by the id held in MyApplication; the old password goes as
        // pwds, the new one as password and the confirmation as pwd.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_modify);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("pwds", mOldPsw);
        mParams.addParameter("password", mPsw);
        mParams.addParameter("pwd", mNewPsw);
        String url = "?service=" + Param.Url.User_retrieve + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "changePsw onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "changePsw onSuccess:" + result.toString());
                FindPswInfo mFindPswInfo = JSON.parseObject(result, FindPswInfo.class);
                FindPswInfo.DataBean mData = mFindPswInfo.getData();
                // Storing mPsw keeps the saved login password in step with the server. The toast
                // below runs in both branches, because finish() does not end this method.
                if ("0".equals(mData.getCode())) {
                    GlobalMethod.savePreference(mActivity, "password", mPsw);
                    finish();
                }
                GlobalMethod.showToast(mActivity, mData.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request stores nothing and leaves the fields as typed, so the user can
                // press OK again.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                changePsw();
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
}
