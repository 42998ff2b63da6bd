/*
 * Login screen. It prefills the phone and password from saved preferences and checks for an
 * 11-character phone and a non-empty password. It saves both values, then posts them to the login
 * service. On code "0" it stores the returned user ID in the application object, saves the "thumb"
 * and "is_doctor" preferences, opens the main screen and finishes. The forgot-password screen is
 * opened for a result, and the fields are reloaded from preferences when it returns.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;
import top.inquiry.view.CircleImageView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName() + "::::::::::::";

    Intent mIntent;
    @ViewInject(R.id.iv_head)
    private CircleImageView mHeadView;
    @ViewInject(R.id.edt_phone)
    private EditText mPhoneView;
    @ViewInject(R.id.edt_psw)
    private EditText mPswView;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    @ViewInject(R.id.tv_forget)
    private TextView mForgetView;
    @ViewInject(R.id.tv_register)
    private TextView mRegisterView;

    private String mPhone;
    private String mPsw;
    /**
     * Request code for the forgot-password screen, matched in onActivityResult.
     */
    private int REQUEST = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mOkButton.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);

        // Restores the last values saved by userLogin, so returning users find the form filled.
        mPhoneView.setText(GlobalMethod.getPreferences(mActivity, "phone"));
        mPswView.setText(GlobalMethod.getPreferences(mActivity, "password"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                userLogin();
                break;
            case R.id.tv_register:
                mIntent = new Intent(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_forget:
                mIntent = new Intent(this, FindPswActivity.class);
                // Opened for a result so this screen can reload the credentials when it comes
                // back.
                startActivityForResult(mIntent, REQUEST);
                break;
        }
    }

    /**
     * Validates, persists and submits the credentials. The preferences are written before the
     * request, so the values are kept even if the login then fails.
     */
    private void userLogin() {

        mPhone = mPhoneView.getText().toString().trim();
        // Only exactly 11 characters pass. For example, a 10-digit entry is rejected and focus
        // moves to the phone field.
        if (mPhone.isEmpty() || mPhone.length() != 11) {
            mPhoneView.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入账号");
            return;
        }
        mPsw = mPswView.getText().toString().trim();
        if (mPsw.isEmpty()) {
            mPswView.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入密码");
            return;
        }
        GlobalMethod.savePreference(mActivity, "phone", mPhone);
        GlobalMethod.savePreference(mActivity, "password", mPsw);

        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_login);
        mParams.addParameter("phone", mPhone);
        mParams.addParameter("password", mPsw);

        // Built only for the log line; the request sends the phone as "phone", not "username".
        String url = "?service=" + Param.Url.User_login +
                "&username=" + mPhone;

        LogUtil.d(TAG + "User_login onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "User_login onSuccess:" + result.toString());

                // The "data" value is a nested JSON string, so it is parsed a second time into
                // DoctorInfo.
                String data = JSON.parseObject(result).getString("data");
                DoctorInfo mDoctorInfo = JSON.parseObject(data, DoctorInfo.class);
                // Only code "0" counts as success; any other code just shows the server message.
                if ("0".equals(mDoctorInfo.getCode())) {
                    MyApplication.setUser_ID(mDoctorInfo.getId());
                    GlobalMethod.savePreference(mActivity, "thumb", mDoctorInfo.getThumb());
                    GlobalMethod.savePreference(mActivity, "is_doctor", mDoctorInfo.getIs_doctor());

                    mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();

                }
                // The server message is shown on success as well, after the main screen has been
                // started.
                GlobalMethod.showToast(mActivity, mDoctorInfo.getMsg());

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whenever the forgot-password screen returns, whatever the result code.
        if (requestCode == REQUEST) {
            mPhoneView.setText(GlobalMethod.getPreferences(mActivity, "phone"));
            mPswView.setText(GlobalMethod.getPreferences(mActivity, "password"));
        }
    }
}
