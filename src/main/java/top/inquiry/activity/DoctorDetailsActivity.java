/*
 * Shows one doctor's profile and lets the user start a text or video consultation. onCreate reads
 * the DoctorInfo passed as the "doctor" extra. initView decides which buttons to show from the
 * doctor's is_video flag and the stored is_doctor preference, and it may send an uncertified user
 * away. loadData then fetches the full profile and fills the text views, the avatar and the button
 * state. Either consultation button opens BingLiActivity with the doctor and an is_shipin flag,
 * then closes this screen.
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

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class DoctorDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DoctorDetailsActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.iv_head)
    private ImageView mHeadImage;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.btn_tuwen)
    private Button mTuWenBtn;
    @ViewInject(R.id.btn_shipin)
    private Button mShiPinBtn;

    @ViewInject(R.id.tv_name)
    private TextView mNameText;
    @ViewInject(R.id.tv_title_doctor)
    private TextView mTitleText;
    @ViewInject(R.id.tv_hospital)
    private TextView mHospitalText;
    @ViewInject(R.id.tv_keshi)
    private TextView mKeShiText;
    @ViewInject(R.id.tv_shanchang)
    private TextView mShanChangText;
    @ViewInject(R.id.tv_lvli)
    private TextView mLvLiText;

    /**
     * Pending navigation target; it is set in onClick or initView, started, and set back to null
     * right away.
     */
    Intent mIntent;

    DoctorInfo mDoctorInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctordetails);
        x.view().inject(this);
        // Must be read before initView and loadData, since both read mDoctorInfo; the extra is
        // expected to hold a DoctorInfo.
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctor");
        initView();
        loadData();
    }

    private void loadData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_personal);
        // The profile is looked up by the viewed doctor's id, not by the current user's id.
        mParams.addParameter("id", mDoctorInfo.getId());

        String url = "?service=" + Param.Url.User_personal + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "User_personal onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "User_personal onSuccess:" + result.toString());
                // The reply is parsed in two layers. The "data" field is taken out as a string and
                // parsed again for code and msg, and that same string is also mapped onto a
                // DoctorInfo.
                final String mData = JSON.parseObject(result).getString("data");
                final String mCode = JSON.parseObject(mData).getString("code");
                final String msg = JSON.parseObject(mData).getString("msg");
                DoctorInfo mDoctorDetail = JSON.parseObject(mData, DoctorInfo.class);
                if ("0".equals(mCode)) {
                    mNameText.setText(mDoctorDetail.getUsername());
                    mTitleText.setText(mDoctorDetail.getTitle());
                    mHospitalText.setText(mDoctorDetail.getHospital());
                    mKeShiText.setText(mDoctorDetail.getOffice());
                    mShanChangText.setText(mDoctorDetail.getDescription());
                    mLvLiText.setText(mDoctorDetail.getContent());
                    final String mPath = mDoctorDetail.getThumb();
                    // A null or empty thumb path falls back to the bundled head drawable instead
                    // of loading an image.
                    if (mPath != null && !mPath.isEmpty()) {
                        x.image().bind(mHeadImage, mPath, BitmapHelp.getImageOptions(mActivity));
                    } else {
                        mHeadImage.setImageResource(R.drawable.head);
                    }
                    // When status2 is "2" or the doctor is the current user, both buttons get the
                    // anniu background and stop taking clicks but stay visible. This reply arrives
                    // after initView has set the listeners, which make the views clickable, so
                    // setClickable(false) here wins.
                    if (mDoctorDetail.getStatus2().equals("2") || mDoctorDetail.getId().equals(MyApplication.getUser_ID())) {
                        mShiPinBtn.setBackgroundResource(R.drawable.anniu);
                        mTuWenBtn.setBackgroundResource(R.drawable.anniu);
                        mShiPinBtn.setClickable(false);
                        mTuWenBtn.setClickable(false);
                    }
                } else {
                    // A non-"0" code leaves the views empty and shows the server's msg.
                    GlobalMethod.showToast(mActivity, msg);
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

    private void initView() {
        final String is_video = mDoctorInfo.getIs_video();
        // The video button stays visible only when is_video is exactly "1"; null, empty or any
        // other value hides it.
        if (is_video == null || is_video.isEmpty() || !is_video.equals("1")) {
            mShiPinBtn.setVisibility(View.GONE);
        }
        final String is_doctor = GlobalMethod.getPreferences(mActivity, "is_doctor");
        // Any non-empty is_doctor value other than "2" hides both buttons, opens RenZhengActivity
        // and finishes this screen. A missing or empty value lets the page continue. finish() does
        // not return early, so the rest of initView still runs and onCreate still calls loadData.
        if (is_doctor != null && !is_doctor.isEmpty() && !is_doctor.equals("2")) {
            mShiPinBtn.setVisibility(View.GONE);
            mTuWenBtn.setVisibility(View.GONE);
            GlobalMethod.showToast(mActivity, "认证后方可参与会诊");
            mIntent = new Intent(mActivity, RenZhengActivity.class);
            mActivity.startActivity(mIntent);
            mIntent = null;
            finish();
        }
        mTitleView.setText("专家详情");
        mBackView.setOnClickListener(this);
        mTuWenBtn.setOnClickListener(this);
        mShiPinBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tuwen:
                // A text consultation passes is_shipin false; the video branch below differs only
                // in passing true.
                mIntent = new Intent(this, BingLiActivity.class);
                mIntent.putExtra("doctor", mDoctorInfo);
                mIntent.putExtra("is_shipin", false);
                break;
            case R.id.btn_shipin:
                mIntent = new Intent(this, BingLiActivity.class);
                mIntent.putExtra("doctor", mDoctorInfo);
                mIntent.putExtra("is_shipin", true);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
        // Only the two consultation buttons set mIntent. After BingLiActivity starts, this screen
        // finishes, so it is not left underneath it.
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
            finish();
        }
    }

}
