/*
 * Shows the payment QR code and amount for an order and polls the server until the order is
 * reported paid, then opens PayResultActivity. initView fills the screen from the order and QR
 * data passed in and queues the first poll five seconds later; mHandler then calls checkPayStatus
 * and requeues itself. paySuccess and checkTimes are shared between the poll callback and the
 * handler, and onDestroy drops any queued poll.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.OrderBackInfo;
import top.inquiry.bean.QRcodeInfo;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param.Url;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = PayActivity.class.getSimpleName() + "::::::::::::";

	@ViewInject(R.id.ll_back)
	private LinearLayout mBackView;
	@ViewInject(R.id.tv_title)
	private TextView mTitleView;
	@ViewInject(R.id.tv_hint)
	private TextView mHintText;
	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_price)
	private TextView mPriceText;
	@ViewInject(R.id.tv_right)
	private TextView mRightView;
	@ViewInject(R.id.iv_head)
	private ImageView mQRcodeImage;

	OrderBackInfo mOrderBackInfo;
	QRcodeInfo mQRcodeInfo;
	Intent mIntent;
	/**
	 * Message code only used to tag, match and remove poll messages on mHandler.
	 */
	private final int continue_what = 1000001;
	boolean paySuccess = false;
	int checkTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		x.view().inject(this);
		initView();
	}

	private void checkPayStatus() {

		// Counted when the request is sent, so the cap in mHandler limits requests even if replies
		// never arrive.
		checkTimes++;
		RequestParams mParams = new RequestParams(Url.ROOT);
		mParams.addParameter("service", Url.Order_checkpay);
		mParams.addParameter("id", mOrderBackInfo.getData().getId());

		String url = "?service=" + Url.Order_checkpay + "&id=" + mOrderBackInfo.getData().getId();
		LogUtil.d(TAG + "Order_checkpay onRequst:" + url);
		HttpHelp.sendPost(mParams, new org.xutils.common.Callback.ProgressCallback<String>() {

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG + "Order_checkpay onSuccess:" + result.toString());

				String mData = JSON.parseObject(result).getString("data");
				String mCode = JSON.parseObject(mData).getString("code");
				String mMsg = JSON.parseObject(mData).getString("msg");
				String status = JSON.parseObject(mData).getString("status");

				// Only code "0" with status "2" ends polling; any other reply is ignored and the
				// next scheduled poll tries again.
				if (mCode.equals("0")) {
					if (status.equals("2")) {
						GlobalMethod.showToast(mActivity, mMsg);
						mIntent = new Intent(PayActivity.this, PayResultActivity.class);
						mIntent.putExtra("order", mOrderBackInfo);
						mIntent.putExtra("qrcode", mQRcodeInfo);
						startActivity(mIntent);
						// Set in the reply callback, so the handler sees it only at the poll after
						// this one; finish() then runs onDestroy, which removes that queued
						// message.
						paySuccess = true;
						finish();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DialogUtil.cancelProgressDialog();
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				DialogUtil.cancelProgressDialog();
			}

		});

	}

	private void initView() {
		mIntent = getIntent();
		mOrderBackInfo = (OrderBackInfo) mIntent.getSerializableExtra("order");
		mQRcodeInfo = (QRcodeInfo) mIntent.getSerializableExtra("qrcode");
		mIntent = null;
		mTitleView.setText("在线支付");
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mRightView.setVisibility(View.GONE);
		String qrcode = mQRcodeInfo.getData().getQrcode();
		// With an empty QR URL nothing is bound and the image keeps its layout default.
		if (!qrcode.isEmpty()) {
			x.image().bind(mQRcodeImage, qrcode, BitmapHelp.getImageOptions(mActivity));
		}
		mPriceText.setText(mQRcodeInfo.getData().getOrder_amount());
		// Only zhifu_status "1" changes the hint and name texts; other values leave the layout's
		// text.
		if (mQRcodeInfo.getData().getZhifu_status().equals("1")) {
			mHintText.setText("使用手机微信扫描完成支付");
			mNameText.setText("微信扫码支付");
		}
		// First poll five seconds after the screen opens.
		mHandler.sendEmptyMessageDelayed(continue_what, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	// Polls the payment status every 5 seconds, at most 100 times, until paid
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case continue_what:
					checkPayStatus();
					// checkTimes is already incremented here, so the 100th call stops requeueing;
					// with 5000 ms gaps the last poll runs about 500 seconds after the screen
					// opens.
					if (!paySuccess && checkTimes < 100) {
						mHandler.sendEmptyMessageDelayed(continue_what, 5000);
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pending poll when the screen closes by Back or after payment, so no request
		// runs for a finished screen.
		mHandler.removeMessages(continue_what);
	}
}
