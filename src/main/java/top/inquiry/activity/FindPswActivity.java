/*
 * Resets a forgotten password by phone verification. The code button checks the phone number, asks
 * the server for an SMS code through getCode, and disables itself while a TimeCount runs. findPsw
 * checks the phone, the code and the two matching passwords, then posts them. On success it saves
 * the phone and the new password as preferences and closes. mPhone is shared: onClick and findPsw
 * fill it from the field, and getCode only reads it, so getCode must not run before it is set.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import top.inquiry.R;
import top.inquiry.bean.CodeInfo;
import top.inquiry.bean.FindPswInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class FindPswActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FindPswActivity.class.getSimpleName() + "::::::::::::";

    /**
     * Pending navigation target; onClick starts it and then sets it back to null.
     */
    Intent mIntent;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.edt_phone)
    private EditText mPhoneEdit;
    @ViewInject(R.id.edt_code)
    private EditText mCodeEdit;
    @ViewInject(R.id.edt_psw)
    private EditText mPswEdit;
    @ViewInject(R.id.edt_psw_new)
    private EditText mNewPswEdit;
    @ViewInject(R.id.btn_code)
    private Button mCodeBtn;
    @ViewInject(R.id.btn_ok)
    private Button mOkBtn;
    /**
     * Holds the countdown started by the code button so onDestroy can cancel it.
     */
    private TimeCount mTimeCount;

    private String mPhone;
    private String mCode;
    private String mPsw;
    private String mNewPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_findpsw);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitleView.setText("找回密码");
        mCodeBtn.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

    }

    /**
     * Sends mPhone as it was set by onClick; it does not read the phone field itself.
     */
    private void getCode() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.SendOut_send);
        mParams.addParameter("phone", mPhone);
        String url = "?service=" + Param.Url.SendOut_send + "&phone=" + mPhone;
        LogUtil.d(TAG + "getCode onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "getCode onSuccess:" + result.toString());
                CodeInfo mCodeInfo = JSON.parseObject(result, CodeInfo.class);
                CodeInfo.DataBean mData = mCodeInfo.getData();
                GlobalMethod.showToast(mActivity, mData.getMsg());
                if ("0".equals(mData.getCode())) {
                    // When the code is "0", the code from the arr part of the reply is filled
                    // straight into the code field. The "" + turns whatever type getCode returns
                    // into text.
                    mCodeEdit.setText("" + mData.getArr().getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void findPsw() {
        mPhone = mPhoneEdit.getText().toString().trim();
        // Any length other than 11, empty included, is rejected; the characters are not checked to
        // be digits.
        if (mPhone.isEmpty() || mPhone.length() != 11) {
            mPhoneEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请正确输入手机号");
            return;
        }
        mCode = mCodeEdit.getText().toString().trim();
        // The code must be exactly 6 characters after trimming, whether the user typed it or
        // getCode filled it in.
        if (mCode.isEmpty() || mCode.length() != 6) {
            mCodeEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请正确输入验证码");
            return;
        }
        mPsw = mPswEdit.getText().toString().trim();
        if (mPsw.isEmpty()) {
            mPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入密码");
            return;
        }
        mNewPsw = mNewPswEdit.getText().toString().trim();
        // Both passwords are trimmed before comparing; an empty confirmation fails even if the
        // first password is set.
        if (mNewPsw.isEmpty() || !mNewPsw.equals(mPsw)) {
            mNewPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "两次输入密码不一致");
            return;
        }

        // The account is found by phone and verified by code; the new password goes as password
        // and the confirmation as pwd.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_retrieve);
        mParams.addParameter("phone", mPhone);
        mParams.addParameter("password", mPsw);
        mParams.addParameter("pwd", mNewPsw);
        mParams.addParameter("code", mCode);
        String url = "?service=" + Param.Url.User_retrieve + "&phone=" + mPhone + "&code=" + mCode;
        LogUtil.d(TAG + "findPsw onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "findPsw onSuccess:" + result.toString());
                FindPswInfo mFindPswInfo = JSON.parseObject(result, FindPswInfo.class);
                FindPswInfo.DataBean mData = mFindPswInfo.getData();
                if ("0".equals(mData.getCode())) {
                    // Saving both phone and password keeps the stored login details in step with
                    // the reset account. The toast below still runs after finish().
                    GlobalMethod.savePreference(mActivity, "phone", mPhone);
                    GlobalMethod.savePreference(mActivity, "password", mPsw);
                    finish();
                }
                GlobalMethod.showToast(mActivity, mData.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                findPsw();
                break;
            case R.id.btn_code:
                // The phone is read here because getCode uses mPhone, not the field. The early
                // return skips the mIntent block at the end of onClick.
                mPhone = mPhoneEdit.getText().toString().trim();
                if (mPhone.isEmpty() || mPhone.length() != 11) {
                    mPhoneEdit.requestFocus();
                    GlobalMethod.showToast(mActivity, "请正确输入手机号");
                    return;
                }
                getCode();
                // Disabled before the timer starts and enabled again only in onFinish, so no
                // second code request can start while one countdown runs. A new TimeCount is
                // created for each request.
                mCodeBtn.setEnabled(false);
                // 6000 ms total with 1000 ms ticks: the button re-enables about six seconds after
                // the press.
                mTimeCount = new TimeCount(6000L, 1000L);
                mTimeCount.start();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            // Stops any pending onTick or onFinish calls so they cannot touch the button after the
            // activity is destroyed.
            mTimeCount.cancel();
        }
    }

    //实现计时
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the plain label and re-enables the button so another code can be requested.
         */
        @Override
        public void onFinish() {
            mCodeBtn.setText("重新获取");
            mCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division: 4999 ms gives 4999 / 1000 = 4 and the label
            // ends in "4S".
            mCodeBtn.setText("重新获取" + millisUntilFinished / 1000L + "S");
        }
    }

}
