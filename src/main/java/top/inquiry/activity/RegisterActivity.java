/*
 * Registration screen that checks the phone number, SMS code, name, password, confirmation and
 * agreement checkbox on the device, then posts them to the server. The code button checks the
 * phone, requests a code and locks itself with an inner countdown that relabels it each second and
 * re-enables it after a minute. On a successful registration the phone and password go into
 * preferences, the returned id goes to the application, and the next registration step opens while
 * this screen finishes. The code-button branch and commit both write mPhone, and getCode reads
 * that value.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import top.inquiry.bean.CodeInfo;
import top.inquiry.bean.RegisterInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every debug log line written by this screen.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView; // 返回

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.btn_ok)
    private Button mOkBtn;
    @ViewInject(R.id.btn_code)
    private Button mCodeBtn;

    @ViewInject(R.id.edt_name)
    private EditText mNameEdit;
    @ViewInject(R.id.edt_code)
    private EditText mCodeEdit;
    @ViewInject(R.id.edt_psw)
    private EditText mPswEdit;
    @ViewInject(R.id.edt_psw_new)
    private EditText mNewPswEdit;
    @ViewInject(R.id.edt_phone)
    private EditText mPhoneEdit;

    @ViewInject(R.id.cb_xieyi)
    private CheckBox mXieYiView;
    @ViewInject(R.id.tv_xieyi)
    private TextView mXieYiTextView;

    /**
     * Trimmed input values from the latest check; getCode sends whatever mPhone the code button
     * last stored.
     */
    private String mName, mCode, mPsw, mNewPsw, mPhone;
    Intent mIntent;
    /**
     * Latest countdown, kept so onDestroy can cancel it; each code request creates a new one.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection must follow setContentView and precede initView, because the annotated view
        // fields stay null until it runs.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitleView.setText("注册账号");

        mCodeBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mXieYiTextView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xieyi:
                mIntent = new Intent(this, XieYiActivity.class);
                mIntent.putExtra("type", "type_zhuce");
                startActivity(mIntent);
                // The intent is cleared after the agreement screen is launched; the success path
                // of commit reuses the same field.
                mIntent = null;
                break;
            case R.id.btn_ok:
                commit();
                break;
            case R.id.btn_code:

                mPhone = this.mPhoneEdit.getText().toString().trim();
                // The length test alone rejects empty input; only the length is checked, so a
                // 10-character entry fails and 11 letters would pass.
                if (mPhone.isEmpty() || mPhone.length() != 11) {
                    this.mPhoneEdit.requestFocus();
                    GlobalMethod.showToast(mActivity, "请正确输入手机号");
                    return;
                }

                // The request runs asynchronously, and the button is disabled and the countdown
                // started at once, so the button stays locked for the full minute even if the
                // request fails.
                getCode();
                mCodeBtn.setEnabled(false);
                // 60000 ms in total with 1000 ms ticks, so the label counts down roughly from 59S
                // and then resets.
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.SendOut_send);

        mParams.addParameter("phone", mPhone);
        // This string is only logged; the request itself is built from mParams.
        String url = "?service=" + Param.Url.SendOut_send + "&phone=" + mPhone;
        LogUtil.d(TAG + "getCode onRequst:" + url);

        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "getCode onSuccess:" + result.toString());
                CodeInfo mCodeInfo = JSON.parseObject(result, CodeInfo.class);
                CodeInfo.DataBean mData = mCodeInfo.getData();

                GlobalMethod.showToast(mActivity, mData.getMsg());
                // Code "0" marks success, and the returned code is then written into the code
                // field; the server message is shown in every case.
                if ("0".equals(mData.getCode())) {
                    mCodeEdit.setText(mData.getArr().getCode() + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only a toast appears, and the button remains locked until the
                // countdown ends.
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 注册
     */
    private void commit() {
        // Checks run in the order phone, code, name, password, confirmation, agreement; the first
        // failure focuses its field, shows a toast and returns without sending anything.
        mPhone = this.mPhoneEdit.getText().toString().trim();
        if (mPhone.isEmpty() || mPhone.length() != 11) {
            this.mPhoneEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请正确输入手机号");
            return;
        }

        mCode = this.mCodeEdit.getText().toString().trim();
        // The code must be exactly 6 characters after trimming.
        if (mCode.isEmpty() || mCode.length() != 6) {
            this.mCodeEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请正确输入验证码");
            return;
        }

        mName = this.mNameEdit.getText().toString().trim();
        if (mName.isEmpty()) {
            this.mNameEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入姓名");
            return;
        }
        mPsw = this.mPswEdit.getText().toString().trim();
        if (mPsw.isEmpty()) {
            this.mPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入密码");
            return;
        }

        mNewPsw = this.mNewPswEdit.getText().toString().trim();
        // Both entries are trimmed before comparison, so leading or trailing spaces never cause a
        // mismatch.
        if (mNewPsw.isEmpty() || !mNewPsw.equals(mPsw)) {
            this.mNewPswEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "两次输入密码不一致");
            return;
        }

        if (!mXieYiView.isChecked()) {
            GlobalMethod.showToast(mActivity, "请同意注册协议");
            mXieYiView.requestFocus();
            return;
        }

        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_register);
        mParams.addParameter("username", mName);
        mParams.addParameter("code", mCode);
        mParams.addParameter("password", mPsw);
        // The password and its confirmation are sent separately, as password and pwd.
        mParams.addParameter("pwd", mNewPsw);
        mParams.addParameter("phone", mPhone);
        mParams.addParameter("thumb", "dadadadadadadada");
        // Status is always sent as 2.
        mParams.addParameter("status", 2);
        String url = "?service=" + Param.Url.User_register + "&phone=" + mPhone;
        LogUtil.d(TAG + "User_register onRequst:" + url);

        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "User_register onSuccess:" + result.toString());
                RegisterInfo mRegisterInfo = JSON.parseObject(result, RegisterInfo.class);
                RegisterInfo.DataBean mData = mRegisterInfo.getData();

                // Saving, storing the id and navigating happen only when the code is "0"; any
                // other code just shows the server message.
                if ("0".equals(mData.getCode())) { // 注册成功，跳转此输入注册信息
                    // 保存到本地数据和内存数据

                    GlobalMethod.savePreference(mActivity, "phone", mPhone);
                    GlobalMethod.savePreference(mActivity, "password", mPsw);
                    // The user id from the response is kept in memory on the application for later
                    // screens.
                    MyApplication.setUser_ID(mData.getId());

                    mIntent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                    startActivity(mIntent);
                    finish();   // 注册2次输入信息 不能返回登陆页
                }
                // This toast is shown after finish() on success, so the message still appears on
                // the way to the next screen.
                GlobalMethod.showToast(mActivity, mData.getMsg());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when the code button was never pressed; cancelling stops later ticks from
        // touching the button after the screen is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * ============================== 发送验证码==变状态
     */
    class TimeCount extends CountDownTimer {
        /**
         * The class is non-static, so it can reach mCodeBtn of the enclosing activity.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enabling here is the only way the code button unlocks after a request.
            mCodeBtn.setText("重新获取");
            mCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59500 ms remaining shows as 59S.
            mCodeBtn.setText("重新获取" + millisUntilFinished / 1000 + "S");
        }
    }
}
