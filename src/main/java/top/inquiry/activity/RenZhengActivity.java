/*
 * Lets the user view and submit a certification made of a price and two images, which the screen's
 * prompts call a work badge photo and a practice qualification certificate. onCreate wires the
 * click handlers and fetches the saved record, showing its price and binding any stored image URLs
 * into the two previews. Tapping either image row opens a single-image picker tagged with its own
 * request code; onActivityResult keeps the chosen path in workHeadPath or workZigePath and
 * previews it. The OK button calls submitData, which refuses to post until both paths are set and
 * then uploads both files with the user id.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for debug log lines from this screen.
     */
    private static final String TAG = RenZhengActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    /**
     * Holds an Intent between being built and being started; onClick starts it if set and clears
     * it.
     */
    Intent mIntent;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.tv_price)
    private TextView mPriceView;
    @ViewInject(R.id.ll_head)
    private LinearLayout mHeadView;
    @ViewInject(R.id.iv_head)
    private ImageView mHeadImage;
    @ViewInject(R.id.ll_zige)
    private LinearLayout mZigeView;
    @ViewInject(R.id.iv_zige)
    private ImageView mZigeImage;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    /**
     * The two request codes tell onActivityResult which image a picker result belongs to, so they
     * must differ.
     */
    private final int REQUEST_IMAGE_HEAD = 100001;
    private final int REQUEST_IMAGE_ZIGE = 100002;
    /**
     * Empty until a picture is chosen; submitData checks these for emptiness before uploading.
     */
    String workHeadPath = "";
    String workZigePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng);
        x.view().inject(this);
        initView();
        getData();
    }


    private void initView() {
        mTitleView.setText("接诊认证");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
        mZigeView.setOnClickListener(this);
    }

    private void getData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.view_getrenzheng);
        mParams.addParameter("id", MyApplication.getUser_ID());
        // Built only for the log line below; the request sends the parameters set on mParams.
        String url = "?service=" + Param.Url.view_getrenzheng;
        LogUtil.d(TAG + "view_getrenzheng " + "onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The progress dialog shown here is cancelled again in onSuccess, onError and
                // onFinished, so every ending closes it.
                DialogUtil.showProgressDialog(mActivity, "正在获取数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "renzheng_saverenzheng " + "onRequst  " + "total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "view_getrenzheng " + "onSuccess:" + result.toString());
                // The reply nests its payload under "data", which is read as a string and parsed
                // again for code, msg and the other fields.
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                DialogUtil.cancelProgressDialog();
                if (mCode.equals("0")) {
                    String price = JSON.parseObject(mData).getString("money");
                    // A non-empty money value means a saved record: for money "300" the view shows
                    // "300/次" and any stored image URLs are bound. An absent or empty value shows
                    // the fixed "599/次" and binds no images.
                    if (null != price && !price.isEmpty()) {
                        mPriceView.setText(JSON.parseObject(mData).getString("money") + "/次");
                        String path = JSON.parseObject(mData).getString("work_thumb");
                        if (null != path && !path.isEmpty()) {
                            x.image().bind(mHeadImage, path, BitmapHelp.getImageOptions(mActivity));
                        }
                        path = JSON.parseObject(mData).getString("zigezheng");
                        if (null != path && !path.isEmpty()) {
                            x.image().bind(mZigeImage, path, BitmapHelp.getImageOptions(mActivity));
                        }
                    } else {
                        mPriceView.setText("599/次");
                    }
                } else {
                    GlobalMethod.showToast(mActivity, mMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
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
        switch (v.getId()) {
            case R.id.btn_ok:
                submitData();
                break;

            case R.id.ll_head:
                // The result comes back to onActivityResult under REQUEST_IMAGE_HEAD.
                MultiImageSelector.create(mActivity)
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .multi() // 多选模式
                        .origin(null) // 默认已选择图片
                        .start(mActivity, REQUEST_IMAGE_HEAD);
                break;

            case R.id.ll_zige:
                // Same picker setup as the head row, but the result comes back under
                // REQUEST_IMAGE_ZIGE.
                MultiImageSelector.create(mActivity)
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .multi() // 多选模式
                        .origin(null) // 默认已选择图片
                        .start(mActivity, REQUEST_IMAGE_ZIGE);
                break;

            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
        // Starts an Intent left in mIntent, then clears it.
        if (null != mIntent) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    /**
     * 上传认证
     */
    private void submitData() {
        // Checks the head image first, then the certificate; either missing returns before any
        // request is built and prompts for that image.
        if (workHeadPath.isEmpty()) {
            mHeadView.requestFocus();
            GlobalMethod.showToast(mActivity, "请选择工牌照。");
            return;
        }
        if (workZigePath.isEmpty()) {
            mZigeView.requestFocus();
            GlobalMethod.showToast(mActivity, "请选择从医资格证。");
            return;
        }
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.renzheng_saverenzheng);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("status", "2");
        // The two images are added as File objects built from the stored local paths.
        mParams.addParameter("work_thumb", new File(workHeadPath));
        mParams.addParameter("zigezheng", new File(workZigePath));
        String url = "?service=" + Param.Url.renzheng_saverenzheng;
        LogUtil.d(TAG + "renzheng_saverenzheng " + "onRequst:" + url);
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
                // Logs the transfer progress counters reported while the request is sent.
                LogUtil.d(TAG + "renzheng_saverenzheng " + "onRequst  " + "total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "renzheng_saverenzheng " + "onSuccess:" + result.toString());
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                // The server's msg is shown whatever the code, so the user sees the result of both
                // success and failure.
                GlobalMethod.showToast(mActivity, mMsg);
                DialogUtil.cancelProgressDialog();
                if (mCode.equals("0")) {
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
                DialogUtil.cancelProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves the earlier path and preview in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_HEAD) {
                // Get the result list of select image paths
                List<String> path = data.getStringArrayListExtra("select_result");
                // Replaces any earlier choice, so the image submitted is the one shown in the
                // preview.
                workHeadPath = path.get(0);
                if (null != workHeadPath && !workHeadPath.isEmpty()) {
                    x.image().bind(mHeadImage, workHeadPath, BitmapHelp.getImageOptions(this));
                }
            }
            if (requestCode == REQUEST_IMAGE_ZIGE) {
                // Get the result list of select image paths
                List<String> path = data.getStringArrayListExtra("select_result");
                // Same handling as the head image, but stores the certificate path and updates its
                // preview.
                workZigePath = path.get(0);
                if (null != workZigePath && !workZigePath.isEmpty()) {
                    x.image().bind(mZigeImage, workZigePath, BitmapHelp.getImageOptions(this));
                }
            }
        }
    }

}
