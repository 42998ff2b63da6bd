/*
 * Shows the balance passed in by the caller and handles four taps: a request to the
 * Zige_Withdrawals service, InformationActivity, MingXiActivity, or back. getData posts the
 * service name and the current user id through HttpHelp. Its callbacks show a progress dialog when
 * the request starts, dismiss it on success, error and finish, and toast the server message.
 * onClick stores the target screen in mIntent and starts it once, after the switch.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import top.inquiry.util.Param;

/**
 * 我的钱包
 */

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WalletActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.tv_right)
    private TextView mRightView;

    @ViewInject(R.id.tv_balances)
    private TextView mBalancesView;

    @ViewInject(R.id.btn_ok)
    private Button mOkButton;

    @ViewInject(R.id.tv_information)
    private TextView mInformationView;

    /**
     * Holds the screen chosen by onClick only until it is started; null means the tap opens no
     * other screen.
     */
    Intent mIntent;
    String commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // The caller's "commission" extra is shown unchanged after a ¥ sign; nothing here parses
        // or rounds it.
        commission = getIntent().getStringExtra("commission");
        mBalancesView.setText("¥" + commission);
        mBackView.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mInformationView.setOnClickListener(this);
        // The underline is added to the paint's other flags, anti-aliasing among them.
        mInformationView.getPaint().setFlags(mInformationView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mRightView.setText("账户明细");
        mRightView.setVisibility(View.VISIBLE);
        mTitleView.setText("我的钱包");
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The service name and user id go in as POST parameters on the root URL; url below is
        // built only for the log line.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Zige_Withdrawals);
        mParams.addParameter("id", MyApplication.getUser_ID());
        String url = "?service=" + Param.Url.Zige_Withdrawals;
        LogUtil.d(TAG + "User_Wallet_password onRequst:" + url);

        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Zige_Withdrawalsrd onSuccess:" + result.toString());
                // The reply nests its status: the "data" field is parsed again as a JSON object to
                // read code and msg, and msg is toasted whatever the code is.
                String mData = JSON.parseObject(result).getString("data");

                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                GlobalMethod.showToast(mActivity, mMsg);
                DialogUtil.cancelProgressDialog();
                if (mCode.equals("0")) {

                }

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Shown when the request starts; onSuccess, onError and onFinished each call
                // cancelProgressDialog.
                DialogUtil.showProgressDialog(mActivity, "正在获取数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "Zige_Withdrawalsrd onRequst  total:" + total + "    current:" + current);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "获取数据失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.cancelProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // btn_ok and ll_back act directly; the other two cases only pick a target for the shared
        // start below.
        switch (v.getId()) {
            case R.id.btn_ok:
                getData();
                break;
            case R.id.tv_information:
                mIntent = new Intent(WalletActivity.this, InformationActivity.class);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:// 账户明细
                mIntent = new Intent(WalletActivity.this, MingXiActivity.class);
                break;
        }
        if (null != mIntent) {
            startActivity(mIntent);
            // Cleared after each start so that a later tap on btn_ok or back does not relaunch the
            // previous screen.
            mIntent = null;
        }
    }

}
