/*
 * Asks for the wallet password, checks it with the server for the current user, and opens
 * WalletActivity with the returned commission when it matches. submitData validates the input and
 * posts it; the reply's nested data object decides whether to move on, ask again or just show the
 * server message.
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
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param.Url;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = PasswordActivity.class.getSimpleName() + "::::::::::::";
	@ViewInject(R.id.ll_back)
	private LinearLayout mBackView;
	@ViewInject(R.id.tv_title)
	private TextView mTitleView;
	@ViewInject(R.id.edt_psw)
	private EditText mPswEdit;
	@ViewInject(R.id.btn_ok)
	private Button mOkButton;

	Intent mIntent;
	String mPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		x.view().inject(this);
		initView();
	}

	private void initView() {

		mTitleView.setText("我的钱包");
		mOkButton.setOnClickListener(this);
		mBackView.setOnClickListener(this);
	}

	private void submitData() {

		// Trimmed, so input of only spaces counts as empty and is refused without sending a
		// request.
		mPsw = mPswEdit.getText().toString().trim();
		if (mPsw.isEmpty()) {
			mPswEdit.requestFocus();
			GlobalMethod.showToast(mActivity, "请输入密码");
			return;
		}

		RequestParams mParams = new RequestParams(Url.ROOT);
		mParams.addParameter("service", Url.User_Wallet_password);
		// The user id comes from MyApplication, not from the launching Intent.
		mParams.addParameter("id", MyApplication.getUser_ID());
		mParams.addParameter("password", mPsw);

		String url = "?service=" + Url.User_Wallet_password;
		LogUtil.d(TAG + "User_Wallet_password onRequst:" + url);

		HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				LogUtil.d(TAG + "User_Wallet_password onRequst  total:" + total + "    current:" + current);
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG + "User_Wallet_password onSuccess:" + result.toString());

				// data is read back as text and parsed again to reach code, msg and commission.
				String mData = JSON.parseObject(result).getString("data");
				String mCode = JSON.parseObject(mData).getString("code");
				String mMsg = JSON.parseObject(mData).getString("msg");

				// The server message is shown for every code, before the branch below.
				GlobalMethod.showToast(mActivity, mMsg);
				DialogUtil.cancelProgressDialog();
				if (mCode.equals("0")) {
					// commission is passed on to WalletActivity as text; this screen is finished
					// so Back skips the password prompt.
					String commission = JSON.parseObject(mData).getString("commission");
					mIntent = new Intent(PasswordActivity.this, WalletActivity.class);
					mIntent.putExtra("commission", commission);
					startActivity(mIntent);
					finish();
					mIntent = null;
				} else if (mCode.equals("4")) {
					mPswEdit.requestFocus();
					GlobalMethod.showToast(mActivity, "密码不正确，请重新输入");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DialogUtil.cancelProgressDialog();
				GlobalMethod.showToast(mActivity, "上传失败，请重试。");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the progress dialog is dismissed on
				// every outcome.
				DialogUtil.cancelProgressDialog();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_ok:
				submitData();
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
