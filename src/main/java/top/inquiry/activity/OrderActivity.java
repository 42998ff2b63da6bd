/*
 * Collects a pay-type choice, agreement consent and a hand-drawn signature for an order, then
 * uploads them and moves on to PayActivity. initView reads the doctor, the isShiPin flag and the
 * order from the launching Intent, shows the name and one of two prices, and wires the overlay so
 * mGesture follows the strokes drawn so far. submitData checks consent and signature, writes the
 * signature to a PNG in the image cache through saveMyBitmap, and posts it with the order id and
 * pay type. Only a reply code of "0" leaves this screen.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.OrderBackInfo;
import top.inquiry.bean.QRcodeInfo;
import top.inquiry.util.CachePathUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param.Url;

public class OrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private final static String TAG = OrderActivity.class.getSimpleName() + "::::::::::::";

	@ViewInject(R.id.ll_back)
	private LinearLayout mBackView;
	@ViewInject(R.id.tv_title)
	private TextView mTitleView;
	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_price)
	private TextView mPriceText;
	@ViewInject(R.id.ll_zhifubao)
	private LinearLayout mZhiFuBaoLayout;
	@ViewInject(R.id.ll_weixin)
	private LinearLayout mWeiXinLayout;
	@ViewInject(R.id.cb_zhifubao)
	private CheckBox mZfbCheck;
	@ViewInject(R.id.cb_weixin)
	private CheckBox mWeiXinCheck;
	@ViewInject(R.id.cb_xieyi)
	private CheckBox mXieYiCheck;
	@ViewInject(R.id.tv_xieyi)
	private TextView mXieYiText;
	@ViewInject(R.id.gesture_qianming)
	private GestureOverlayView mDrawGestureView;
	@ViewInject(R.id.btn_ok)
	private Button mOkButton;
	@ViewInject(R.id.ll_hint)
	private LinearLayout mHintLayout;

	/**
	 * Latest strokes read from the overlay; null from the touch that starts a stroke until that
	 * stroke ends.
	 */
	Gesture mGesture;

	DoctorInfo mDoctorInfo;
	OrderBackInfo mOrderBackInfo;
	QRcodeInfo mQRcodeInfo;
	Intent mIntent;
	/**
	 * Chooses getVideomoney over getMoney for the displayed price.
	 */
	boolean isShiPin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		x.view().inject(this);
		initView();
	}

	private void initView() {
		mIntent = getIntent();
		mDoctorInfo = (DoctorInfo) mIntent.getSerializableExtra("doctor");
		isShiPin = mIntent.getBooleanExtra("is_shipin", false);
		mOrderBackInfo = (OrderBackInfo) mIntent.getSerializableExtra("order");
		// Cleared because onClick starts any non-null mIntent; leaving the launch Intent here
		// would restart this activity on the first click.
		mIntent = null;
		mTitleView.setText("支付咨询费");

		mNameText.setText(mDoctorInfo.getUsername());
		mPriceText.setText(isShiPin ? mDoctorInfo.getVideomoney() : mDoctorInfo.getMoney());

		mOkButton.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mWeiXinLayout.setOnClickListener(this);
		mXieYiText.setOnClickListener(this);
		mZhiFuBaoLayout.setOnClickListener(this);

		mZfbCheck.setOnCheckedChangeListener(this);
		mWeiXinCheck.setOnCheckedChangeListener(this);

		// Multiple-stroke mode lets a signature made of several separate strokes build up into one
		// Gesture instead of each lift of the finger starting a new one.
		mDrawGestureView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		mDrawGestureView.setGestureColor(Color.BLUE);// 设置画笔颜色
		mDrawGestureView.setUncertainGestureColor(Color.BLUE);
		mDrawGestureView.setGestureStrokeWidth(4);// 设置画笔粗细
		// 60 * 60 * 1000 ms is one hour, so the strokes effectively stay on screen while the user
		// finishes the form.
		mDrawGestureView.setFadeOffset(60 * 60 * 1000);// 设置淡出
		mDrawGestureView.setSaveEnabled(true);// 自动保存屏幕所画图的的属性
		mDrawGestureView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {

			public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				mGesture = overlay.getGesture();
			}
		});
		mDrawGestureView.addOnGesturingListener(new GestureOverlayView.OnGesturingListener() {

			public void onGesturingStarted(GestureOverlayView overlay) {
			}

			public void onGesturingEnded(GestureOverlayView overlay) {
			}
		});

		mDrawGestureView.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
			public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
				// The first touch hides the hint for good; submitData treats a visible hint as no
				// signature.
				mHintLayout.setVisibility(View.GONE);
				mGesture = null;
			}

			public void onGesture(GestureOverlayView overlay, MotionEvent event) {

			}

			public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
				mGesture = overlay.getGesture();
			}

			public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
			}
		});

	}

	private void submitData() {
		if (!mXieYiCheck.isChecked()) {
			mXieYiCheck.requestFocus();
			GlobalMethod.showToast(mActivity, "请仔细阅读晨曦同意函，并选择同意。");
			return;
		}
		
		// The hint hides at the first touch, but a stroke that the pad cancels leaves mGesture
		// null, and saveMyBitmap reads mGesture.
		if(mHintLayout.getVisibility()==View.VISIBLE || mGesture == null){
			mDrawGestureView.requestFocus();
			GlobalMethod.showToast(mActivity, "请手写签名");
			return;
		}
		
		String path = CachePathUtil.getImgCachePath(mActivity);
		File mFile = new File(path);
		mFile.mkdirs();
		// File name is the current time in milliseconds followed by get5RandomNo(), with no
		// separator or extension.
		path += "/" + System.currentTimeMillis()+GlobalMethod.get5RandomNo();

		// Writes the PNG that signFile points at; the upload reads it from this same path.
		saveMyBitmap(path);
		final File signFile = new File(path);

		RequestParams mParams = new RequestParams(Url.ROOT);
		mParams.addParameter("service", Url.Order_Qr_code);
		mParams.addParameter("id", mOrderBackInfo.getData().getId());
		mParams.addParameter("status", "1");
		int payType;
		// A checked mWeiXinCheck sends 1; any other state, including neither box checked, sends 2.
		if (mWeiXinCheck.isChecked()) {
			payType = 1;
		} else {
			payType = 2;
		}
		mParams.addParameter("zhifu_status", payType);
		// The same signature file is sent under both field names.
		mParams.addParameter("qianming_pic", signFile);
		mParams.addParameter("qianming_pic1", signFile);
		LogUtil.d(TAG + "签名 path:" + path + "mFile.length" + signFile.length());

		// Built only for the log line below; the request itself carries its parameters in mParams.
		String url = "?service=" + Url.Order_Qr_code + "&zhifu_status=" + payType;
		LogUtil.d(TAG + "Order_Qr_code onRequst:" + url);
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
				LogUtil.d(TAG + "Order_Qr_code onRequst  total:" + total + "    current:" + current);
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG + "Order_Qr_code onSuccess:" + result.toString());
				mQRcodeInfo = JSON.parseObject(result, QRcodeInfo.class);
				// The server message is shown whatever the code; only code "0" moves on.
				GlobalMethod.showToast(mActivity, mQRcodeInfo.getData().getMsg());
				DialogUtil.cancelProgressDialog();
				if (mQRcodeInfo.getData().getCode().equals("0")) {
					mIntent = new Intent(OrderActivity.this, PayActivity.class);
					mIntent.putExtra("order", mOrderBackInfo);
					mIntent.putExtra("qrcode", mQRcodeInfo);
					startActivity(mIntent);
					// Finished so Back from PayActivity does not return to this already submitted
					// form.
					finish();
					mIntent = null;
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
				// Runs after success, error or cancel, so the dialog also closes on the cancelled
				// path, which does nothing itself.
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
			case R.id.ll_zhifubao:
				mZfbCheck.setChecked(true);
				break;
			case R.id.ll_weixin:
				mWeiXinCheck.setChecked(true);
				break;
			case R.id.tv_xieyi:
				mIntent = new Intent(this, XieYiActivity.class);
				mIntent.putExtra("type", "type_zhifu");
				break;
			default:
				break;
		}
		// Only the tv_xieyi branch sets mIntent; it is started here and cleared so a later click
		// does not reopen it.
		if (mIntent != null) {
			startActivity(mIntent);
			mIntent = null;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked matters; the setChecked(false) calls below re-enter this
		// method with isChecked false and stop here, so the two boxes never trigger each other in
		// a loop.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.cb_zhifubao:
					mWeiXinCheck.setChecked(false);
					break;
				case R.id.cb_weixin:
					mZfbCheck.setChecked(false);
					break;
				default:
					break;
			}
		}
	}

	private void saveMyBitmap(String name) {

		// Renders the strokes at the overlay's current size, inset by 12 pixels and drawn in red,
		// whatever colour the overlay used on screen.
		Bitmap bitmap = mGesture.toBitmap(mDrawGestureView.getWidth(), mDrawGestureView.getHeight(), 12, Color.RED);
		File f = new File(name);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			// PNG is lossless, so the quality value 50 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
