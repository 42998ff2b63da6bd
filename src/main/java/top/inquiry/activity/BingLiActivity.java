/*
 * Collects a patient case form for the doctor passed in by the launching intent, lets the user
 * attach images in five grids and one optional video, and posts everything as a single order
 * request through HttpHelp.sendPost. Each grid's picker click records which grid was tapped in
 * mClickId and then starts the image selector. onActivityResult reads mClickId to decide which
 * path list receives the returned paths. Each path list is the same instance its adapter was built
 * with, so adding to it and calling notifyDataSetChanged refreshes that grid. submitData validates
 * the text fields in order, turns every path list into numbered file fields, and on a server code
 * of "0" opens OrderActivity and closes this screen.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.adapter.TiJiaoImageAdapter;
import top.inquiry.adapter.TiJiaoImageAdapter_1;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.OrderBackInfo;
import top.inquiry.bean.VideoBean;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;
import top.inquiry.view.MyGridView;

public class BingLiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Prefix for every debug log line written by this screen.
     */
    private static final String TAG = BingLiActivity.class.getSimpleName() + "::::::::::::";
    /**
     * The two request codes let onActivityResult tell a returning image selector from a returning
     * video screen.
     */
    private final int REQUEST_IMAGE = 100001;
    private final int REQUEST_VIDEO = 100002;
    /**
     * Shared scratch intent; every branch that builds one nulls it again right after starting the
     * activity.
     */
    Intent mIntent;
    //    是否是视频问诊
    private boolean isShiPin = false;
    @ViewInject(R.id.rg_sex)
    private RadioGroup mSexGroup;
    @ViewInject(R.id.rbtn_nv)
    private RadioButton mNvBtn;
    /**
     * Sex code sent as "sex": 1 unless the female radio button is checked, then 2.
     */
    int mSexInt = 1;
    @ViewInject(R.id.et_name)
    private EditText mNameEdit;
    @ViewInject(R.id.et_age)
    private EditText mAgeEdit;
    @ViewInject(R.id.et_phone)
    private EditText mPhoneEdit;
    @ViewInject(R.id.gv_bingqing)
    private MyGridView mBingQingGrid;
    @ViewInject(R.id.edt_bingqing)
    private EditText mBingQingEdit;
    @ViewInject(R.id.edt_zixun)
    private EditText mZiXunEdit;
    @ViewInject(R.id.gv_zixun)
    private MyGridView mZiXunGrid;
    @ViewInject(R.id.gv_bingli)
    private MyGridView mBingLiGrid;
    @ViewInject(R.id.gv_jiancha)
    private MyGridView mJianChaGrid;
    @ViewInject(R.id.gv_yingxiang)
    private MyGridView mYingXiangGrid;
    @ViewInject(R.id.ll_shipin)
    private LinearLayout mShiPinView;
    @ViewInject(R.id.et_time)
    private EditText mTimeEdit;
    @ViewInject(R.id.iv_photo_binghuan)
    private ImageView mBingHuanImage;
    @ViewInject(R.id.tv_name_price)
    private TextView mNamePriceText;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_change)
    private TextView mChangeText;
    TiJiaoImageAdapter mBingQingAdapter;
    TiJiaoImageAdapter mZiXunAdapter;
    TiJiaoImageAdapter mBingLiAdapter;
    TiJiaoImageAdapter mJianChaAdapter;
    TiJiaoImageAdapter_1 mYingXiangAdapter;
    /*
病人姓名
   */
    String mName;
    /*
    年龄
     */
    String mAge;
    /*
    手机号
     */
    String mPhone;
    /*
    病情小结
     */
    String mBingQing;
    /*
    咨询目的
     */
    String mZiXun;
    /*
    用户点击的是哪个图片列表
     */
    int mClickId;
    /**
     * Read from the "doctor" extra and dereferenced in initView without a null check, so the
     * launching intent must supply it.
     */
    DoctorInfo mDoctorInfo;
    /*
    选择图片集合
     */
    ArrayList<String> mBingQingPath = new ArrayList<>();
    /**
     * Besides mBingQingPath, there are four more lists, one per grid, fed by the same merge in
     * onActivityResult; in submitData a path's index i becomes the numeric suffix of its upload
     * field.
     */
    ArrayList<String> mZiXunPath = new ArrayList<>();
    ArrayList<String> mBingLiPath = new ArrayList<>();
    ArrayList<String> mJianChaPath = new ArrayList<>();
    ArrayList<String> mYingXiangPath = new ArrayList<>();
    /*
   视频bean
     */
    VideoBean mVideoBean;
    /**
     * Price picked once in initView (video price or regular price); it is both shown on screen and
     * sent as order_amount.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingli);
        // Injection must follow setContentView, because the @ViewInject fields are looked up in
        // the inflated layout, and initView then uses them.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mIntent = getIntent();
        // The video flag drives four things: whether the video section is shown, which price is
        // used, the order type sent, and whether the video time is required.
        isShiPin = mIntent.getBooleanExtra("is_shipin", false);
        mDoctorInfo = (DoctorInfo) mIntent.getSerializableExtra("doctor");
        mIntent = null;
        // For example, with the flag true the doctor's video price is shown next to the name,
        // separated by three spaces.
        money = isShiPin ? mDoctorInfo.getVideomoney() : mDoctorInfo.getMoney();
        mNamePriceText.setText(mDoctorInfo.getUsername() + "   " + money);
        mTitleView.setText("填写病例");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mChangeText.setOnClickListener(this);
        mBingHuanImage.setOnClickListener(this);
        if (isShiPin) {
            mShiPinView.setVisibility(View.VISIBLE);
        } else {
            mShiPinView.setVisibility(View.GONE);
        }
        // Keeps mSexInt in sync with the radio group; any checked id other than the female button
        // maps back to 1.
        mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == mNvBtn.getId()) {
                    mSexInt = 2;
                } else {
                    mSexInt = 1;
                }
            }
        });
        mBingQingGrid.setOnItemClickListener(this);
        // Each adapter is given the live path list, not a copy of it; onActivityResult appends to
        // that list and then notifies this adapter.
        mBingQingAdapter = new TiJiaoImageAdapter(mActivity, mBingQingPath);
        mBingQingGrid.setAdapter(mBingQingAdapter);
        mZiXunGrid.setOnItemClickListener(this);
        mZiXunAdapter = new TiJiaoImageAdapter(mActivity, mZiXunPath);
        mZiXunGrid.setAdapter(mZiXunAdapter);
        mBingLiGrid.setOnItemClickListener(this);
        mBingLiAdapter = new TiJiaoImageAdapter(mActivity, mBingLiPath);
        mBingLiGrid.setAdapter(mBingLiAdapter);
        mJianChaGrid.setOnItemClickListener(this);
        mJianChaAdapter = new TiJiaoImageAdapter(mActivity, mJianChaPath);
        mJianChaGrid.setAdapter(mJianChaAdapter);
        // Unlike the other four grids, the imaging grid has no sample image cell: position 0 opens
        // the picker directly and every other position is ignored.
        mYingXiangGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    mClickId = R.id.gv_yingxiang;
                    showPhoto();
                }
            }
        });
        mYingXiangAdapter = new TiJiaoImageAdapter_1(mActivity, mYingXiangPath);
        mYingXiangGrid.setAdapter(mYingXiangAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Dispatches on which grid was tapped. Position 0 opens ImageActivity with that grid's
        // sample drawable under "thumb". Position 1 remembers the grid and opens the picker. Any
        // higher position, such as an already added image, does nothing.
        switch (adapterView.getId()) {
            case R.id.gv_bingqing:
                if (position == 0) {
                    mIntent = new Intent(this, ImageActivity.class);
                    mIntent.putExtra("thumb", R.drawable.bqxjsl);
                    startActivity(mIntent);
                    mIntent = null;
                } else if (position == 1) {
//                    显示多图选择器
                    mClickId = R.id.gv_bingqing;
                    showPhoto();
                }
                break;
            case R.id.gv_zixun:
                if (position == 0) {
                    mIntent = new Intent(this, ImageActivity.class);
                    mIntent.putExtra("thumb", R.drawable.zxmdsl);
                    startActivity(mIntent);
                    mIntent = null;
                } else if (position == 1) {
//                    显示多图选择器
                    mClickId = R.id.gv_zixun;
                    showPhoto();
                }
                break;
            case R.id.gv_bingli:
                if (position == 0) {
                    mIntent = new Intent(this, ImageActivity.class);
                    mIntent.putExtra("thumb", R.drawable.bcsmsl);
                    startActivity(mIntent);
                    mIntent = null;
                } else if (position == 1) {
//                    显示多图选择器
                    mClickId = R.id.gv_bingli;
                    showPhoto();
                }
                break;
            case R.id.gv_jiancha:
                if (position == 0) {
                    mIntent = new Intent(this, ImageActivity.class);
                    mIntent.putExtra("thumb", R.drawable.jcbgsl);
                    startActivity(mIntent);
                    mIntent = null;
                } else if (position == 1) {
//                    显示多图选择器
                    mClickId = R.id.gv_jiancha;
                    showPhoto();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // "Change" and back both just finish, returning to whichever screen launched this one.
        switch (v.getId()) {
//            重新选择
            case R.id.tv_change:
                finish();
                break;
            case R.id.iv_photo_binghuan:
                // Started for a result; the chosen video comes back in the REQUEST_VIDEO branch of
                // onActivityResult.
                mIntent = new Intent(this, VideoScanActivity.class);
                startActivityForResult(mIntent, REQUEST_VIDEO);
                mIntent = null;
                break;
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    /**
     * 显示图片选择器
     */
    private void showPhoto() {
        // Opens the multi-image selector with the camera entry shown, up to 100 picks, and
        // REQUEST_IMAGE as the request code; the chosen paths come back under "select_result".
        MultiImageSelector.create(mActivity)
                // 显示相机
                .showCamera(true)
                // 最大选取图片数量
                .count(100)
                // 单选模式 多选模式
                .single().multi()
                // 原始图片
                .origin(null)
                .start(mActivity, REQUEST_IMAGE);
    }

    /**
     * 上传图片、视频等数据
     */
    private void submitData() {
        // Checks run in screen order. The first failing field gets focus and a toast, and the
        // method returns before any request is built.
        mName = mNameEdit.getText().toString().trim();
        if (mName.isEmpty()) {
            mNameEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "未填写患者姓名");
            return;
        }
        mAge = mAgeEdit.getText().toString().trim();
        if (mAge.isEmpty()) {
            mAgeEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入年龄");
            return;
        }
//        输入手机号
        mPhone = mPhoneEdit.getText().toString().trim();
        // Only the length is checked: a phone number must be exactly 11 characters, so a 10-digit
        // entry such as 1380013800 is rejected, while digits versus other characters are not
        // checked.
        if (mPhone.isEmpty() || mPhone.length() != 11) {
            mPhoneEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请正确输入手机号");
            return;
        }
//        病情小结
        mBingQing = mBingQingEdit.getText().toString().trim();
        if (mBingQing.isEmpty()) {
            mBingQingEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入病情小结");
            return;
        }
//        咨询目的
        mZiXun = mZiXunEdit.getText().toString().trim();
        if (mZiXun.isEmpty()) {
            mZiXunEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入咨询目的");
            return;
        }
//        意向视频时间
        String mTime = mTimeEdit.getText().toString().trim();
        // The intended video time is required only for video consultations; text orders pass with
        // it empty.
        if (isShiPin && mTime.isEmpty()) {
            mTimeEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入意向视频时间");
            return;
        }
        // Every field goes to the single ROOT endpoint, with the "service" parameter selecting the
        // order operation.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.order_order);
//        付款人id
        mParams.addParameter("buyer_id", MyApplication.getUser_ID());
//        收款人id
        mParams.addParameter("seller_id", mDoctorInfo.getId());
//        金额
        mParams.addParameter("order_amount", money);
//        类型 1.图文 2.视频
        int order_amount_status;
        // Order type sent to the server: 1 for an image-and-text consultation, 2 for a video one.
        if (isShiPin) {
            order_amount_status = 2;
        } else {
            order_amount_status = 1;
        }
        mParams.addParameter("order_amount_status", order_amount_status);
//        手机号
        mParams.addParameter("order_phone", mPhone);
//        赋值参数
        mParams.addParameter("user_name", mName);
        mParams.addParameter("sex", mSexInt);
        mParams.addParameter("age", mAge);
        mParams.addParameter("xiaojie", mBingQing);
        mParams.addParameter("zixun_mudi", mZiXun);
        // video_time is added only when the field has text, so an empty time sends no key at all
        // rather than an empty value.
        if (!mTime.isEmpty()) {
            mParams.addParameter("video_time", mTime);
        }
        mParams.addParameter("status", 1);

//        病情小结附件
        String url = "?service=" + Param.Url.order_order + "&buyer_id=" + MyApplication.getUser_ID()
                + "&seller_id=" + "&order_amount_status=" + order_amount_status;
        // Each image becomes a file field named prefix plus index, and the prefix field itself
        // carries the comma-joined list of those names. For example, two summary images give files
        // under xiaojie_thumb0 and xiaojie_thumb1, and xiaojie_thumb is set to
        // "xiaojie_thumb0,xiaojie_thumb1". With no images, xiaojie_thumb is sent as an empty
        // string.
        String mKeys = "";
        for (int i = 0; i < mBingQingPath.size(); i++) {
            File mFile = new File(mBingQingPath.get(i));
            if (i == 0) {
                mKeys += "xiaojie_thumb" + i;
            } else {
                mKeys += ",xiaojie_thumb" + i;
            }
            mParams.addParameter("xiaojie_thumb" + i, mFile);
        }
        LogUtil.d(TAG + "xiaojie_thumb:" + mKeys);
        mParams.addParameter("xiaojie_thumb", mKeys);
//        咨询目的附件
        mKeys = "";
        for (int i = 0; i < mZiXunPath.size(); i++) {
            File mFile = new File(mZiXunPath.get(i));
            if (i == 0) {
                mKeys += "zixun_mudi_thumb" + i;
            } else {
                mKeys += ",zixun_mudi_thumb" + i;
            }
            mParams.addParameter("zixun_mudi_thumb" + i, mFile);
        }
        LogUtil.d(TAG + "zixun_mudi_thumb:" + mKeys);
        mParams.addParameter("zixun_mudi_thumb", mKeys);
//        病理文件
        mKeys = "";
        for (int i = 0; i < mBingLiPath.size(); i++) {
            File mFile = new File(mBingLiPath.get(i));
            if (i == 0) {
                mKeys += "bingli_thumb" + i;
            } else {
                mKeys += ",bingli_thumb" + i;
            }
            mParams.addParameter("bingli_thumb" + i, mFile);
        }
        LogUtil.d(TAG + "bingli_thumb:" + mKeys);
        mParams.addParameter("bingli_thumb", mKeys);
//        检查报告
        mKeys = "";
        for (int i = 0; i < mJianChaPath.size(); i++) {
            File mFile = new File(mJianChaPath.get(i));
            if (i == 0) {
                mKeys += "jiancha_thumb" + i;
            } else {
                mKeys += ",jiancha_thumb" + i;
            }
            mParams.addParameter("jiancha_thumb" + i, mFile);
        }
        LogUtil.d(TAG + "jiancha_thumb:" + mKeys);
        mParams.addParameter("jiancha_thumb", mKeys);
//        影像学片子
        mKeys = "";
        // Imaging files use the same scheme with the prefix "film".
        for (int i = 0; i < mYingXiangPath.size(); i++) {
            File mFile = new File(mYingXiangPath.get(i));
            if (i == 0) {
                mKeys += "film" + i;
            } else {
                mKeys += ",film" + i;
            }
            mParams.addParameter("film" + i, mFile);
        }
        LogUtil.d(TAG + "film:" + mKeys);
        mParams.addParameter("film", mKeys);
//        视频  path
        if (mVideoBean != null) {
            mParams.addParameter("video", new File(mVideoBean.getVideoPath()));
            LogUtil.d(TAG + "video:" + mVideoBean.getVideoPath());
        }
        LogUtil.d(TAG + "order_order onRequst:" + url);

        // Total count of images across all five grids.
        int size_pic = mBingQingPath.size() + mZiXunPath.size()
                + mBingLiPath.size() + mJianChaPath.size() + mYingXiangPath.size();
//        只有一张图片时，另外以 ceshi 字段上传该图片
        if (size_pic == 1) {
            String ceshiPath = "";
            if (mBingQingPath.size() == 1) {
                ceshiPath = mBingQingPath.get(0);
            }
            if (mZiXunPath.size() == 1) {
                ceshiPath = mZiXunPath.get(0);
            }
            if (mBingLiPath.size() == 1) {
                ceshiPath = mBingLiPath.get(0);
            }
            if (mJianChaPath.size() == 1) {
                ceshiPath = mJianChaPath.get(0);
            }
            if (mYingXiangPath.size() == 1) {
                ceshiPath = mYingXiangPath.get(0);
            }
            mParams.addParameter("ceshi", new File(ceshiPath));
        }
        // Callback order as used here: onStarted shows the progress dialog, onLoading logs byte
        // progress, then onSuccess or onError runs, and onFinished dismisses the dialog again.
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "order_order onSuccess:" + result.toString());
//                解析
                OrderBackInfo mOrderBackInfo = JSON.parseObject(result, OrderBackInfo.class);
//          设置信息
                OrderBackInfo.DataBean mDataBean = mOrderBackInfo.getData();
                // A code of "0" means the order was created. The doctor, the video flag and the
                // parsed order are handed to OrderActivity, and this screen finishes so back does
                // not return to the filled form.
                if (mDataBean.getCode().equals("0")) {
                    mIntent = new Intent(BingLiActivity.this, OrderActivity.class);
                    mIntent.putExtra("doctor", mDoctorInfo);
                    mIntent.putExtra("is_shipin", isShiPin);
                    mIntent.putExtra("order", mOrderBackInfo);
                    startActivity(mIntent);
                    finish();
                    mIntent = null;
                }
                // The server message is toasted for every parsed response, whether or not the
                // order succeeded.
                GlobalMethod.showToast(mActivity, mDataBean.getMsg());
                DialogUtil.cancelProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                LogUtil.d(TAG + "order_order onError" + ex.toString());
                // A failed upload keeps all entered text and chosen files, so the user can tap
                // submit again.
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.cancelProgressDialog();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The blocking dialog appears as soon as the upload starts.
                DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "order_order onRequst  total:" + total + "    current:" + current);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by this screen are routed by request code; a result
        // other than RESULT_OK changes nothing.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mList;
                // mClickId, set just before the selector opened, picks which grid's list receives
                // the chosen paths.
                switch (mClickId) {
                    case R.id.gv_bingqing:
                        //                    获取返回图片
                        mList = data.getStringArrayListExtra("select_result");
                        // Merges the returned paths into the existing list, skipping any path
                        // already present and keeping the order. For example, [a, b] plus a result
                        // of [b, c] becomes [a, b, c]. A null or empty result leaves the list and
                        // the grid untouched.
                        if (mList != null && !mList.isEmpty()) {
                            for (String mPath : mList) {
                                if (!mBingQingPath.contains(mPath)) {
                                    mBingQingPath.add(mPath);
                                }
                            }
                            mBingQingAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.gv_zixun:
                        //                    获取返回图片
                        mList = data.getStringArrayListExtra("select_result");
                        if (mList != null && !mList.isEmpty()) {
                            for (String mPath : mList) {
                                if (!mZiXunPath.contains(mPath)) {
                                    mZiXunPath.add(mPath);
                                }
                            }
                            mZiXunAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.gv_bingli:
                        //                    获取返回图片
                        mList = data.getStringArrayListExtra("select_result");
                        if (mList != null && !mList.isEmpty()) {
                            for (String mPath : mList) {
                                if (!mBingLiPath.contains(mPath)) {
                                    mBingLiPath.add(mPath);
                                }
                            }
                            mBingLiAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.gv_jiancha:
                        //                    获取返回图片
                        mList = data.getStringArrayListExtra("select_result");
                        if (mList != null && !mList.isEmpty()) {
                            for (String mPath : mList) {
                                if (!mJianChaPath.contains(mPath)) {
                                    mJianChaPath.add(mPath);
                                }
                            }
                            mJianChaAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.gv_yingxiang:
                        //                    获取返回图片
                        mList = data.getStringArrayListExtra("select_result");
                        if (mList != null && !mList.isEmpty()) {
                            for (String mPath : mList) {
                                if (!mYingXiangPath.contains(mPath)) {
                                    mYingXiangPath.add(mPath);
                                }
                            }
                            mYingXiangAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } else if (requestCode == REQUEST_VIDEO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The chosen video is kept in mVideoBean for submitData, and its preview image
                    // is loaded into the tapped ImageView with center-crop scaling.
                    mVideoBean = (VideoBean) data.getSerializableExtra("video");
                    if (mVideoBean != null) {
                        x.image().bind(mBingHuanImage, mVideoBean.getVideoImagePath(),
                                new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
                    }
                }
            }
        }
    }
}
