/*
 * Confirms a completed payment by showing the order amount from the QR data and leads on to
 * ResponseInfoActivity.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.OrderBackInfo;
import top.inquiry.bean.QRcodeInfo;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = PayResultActivity.class.getSimpleName() + "::::::::::::";

	@ViewInject(R.id.ll_back)
	private LinearLayout mBackView;
	@ViewInject(R.id.tv_title)
	private TextView mTitleView;
	@ViewInject(R.id.tv_price)
	private TextView mPriceView;
	@ViewInject(R.id.btn_ok)
	private Button mOkButton;

	OrderBackInfo mOrderBackInfo;
	QRcodeInfo mQRcodeInfo;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		x.view().inject(this);
		initView();
	}

	private void initView() {
		mIntent = getIntent();
		mOrderBackInfo = (OrderBackInfo) mIntent.getSerializableExtra("order");
		mQRcodeInfo = (QRcodeInfo) mIntent.getSerializableExtra("qrcode");
		// Cleared because onClick starts any non-null mIntent; keeping the launch Intent would
		// start it again on any click.
		mIntent = null;
		// The amount is shown as given, prefixed with ¥.
		mPriceView.setText("¥"+ mQRcodeInfo.getData().getOrder_amount());
		mTitleView.setText("在线支付");
		mOkButton.setOnClickListener(this);
		mBackView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_ok:
			// Passes status "1" and the order id; this screen is then finished below, so Back from
			// there skips the result page.
			mIntent = new Intent(PayResultActivity.this, ResponseInfoActivity.class);
			mIntent.putExtra("status", "1");
			mIntent.putExtra("id", mOrderBackInfo.getData().getId());
			break;
		default:
			break;
		}
		if (mIntent != null) {
			startActivity(mIntent);
			finish();
			mIntent = null;
		}
	}

}
