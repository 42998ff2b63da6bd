/*
 * Shows the signed-in user's own profile page. onCreateView inflates and injects the views and
 * wires each menu item to onClick. onLoadData posts a personal-info request and fills the name and
 * avatar from the reply, keeping the parsed DoctorInfo in mDoctorInfo so the edit entry can pass
 * it on. Until that data arrives, tapping the edit entry starts another load instead. BaseFragment
 * runs the first load, and each later onResume reloads, so changes made on other pages show up.
 */
package top.inquiry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.activity.AboutActivity;
import top.inquiry.activity.ChangePswActivity;
import top.inquiry.activity.EditInfoActivity;
import top.inquiry.activity.FeedbackActivity;
import top.inquiry.activity.PasswordActivity;
import top.inquiry.activity.RemindActivity;
import top.inquiry.activity.RenZhengActivity;
import top.inquiry.activity.ShanChangActivity;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 功能说明:我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MineFragment.class.getSimpleName() + ":::::::::";

    @ViewInject(R.id.iv_head)
    private ImageView mHeadImage;
    @ViewInject(R.id.tv_name)
    private TextView mNameText;
    @ViewInject(R.id.tv_mine_editinfo)
    private TextView mEditInfoView;
    @ViewInject(R.id.tv_mine_shanchang)
    private TextView mShanChangView;
    @ViewInject(R.id.tv_mine_renzheng)
    private TextView mRenZhengView;
    @ViewInject(R.id.tv_mine_wallet)
    private TextView mWalletView;
    @ViewInject(R.id.tv_mine_remind)
    private TextView mRemindView;
    @ViewInject(R.id.tv_mine_changepsw)
    private TextView mChangePswView;
    @ViewInject(R.id.tv_mine_feedback)
    private TextView mFeedbackView;
    @ViewInject(R.id.tv_mine_about)
    private TextView mAboutView;

    /**
     * Set by the switch in onClick and cleared right after startActivity, so a tap that sets
     * nothing starts nothing.
     */
    Intent mIntent;

    /**
     * 自己的资料，编辑资料页需要
     */
    DoctorInfo mDoctorInfo;

    /**
     * 第一次由 BaseFragment 加载，之后每次回到本页时重新加载
     */
    private boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Injection must run before initView, because the @ViewInject fields stay null until then
        // and setOnClickListener would throw.
        x.view().inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        mEditInfoView.setOnClickListener(this);
        mShanChangView.setOnClickListener(this);
        mRenZhengView.setOnClickListener(this);
        mWalletView.setOnClickListener(this);
        mRemindView.setOnClickListener(this);
        mChangePswView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
    }

    @Override
    public void onLoadData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter(Param.Key.service, Param.Url.User_personal);
        mParams.addParameter(Param.Key.id, MyApplication.getUser_ID());

        // Only mirrors the parameters for the log line; the request itself is built from mParams.
        String url = "?service=" + Param.Url.User_personal + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "User_personal onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "User_personal onSuccess:" + result.toString());
                // The reply nests its payload: the outer object's data key is read as a string,
                // parsed again for code and msg, and the same string is then mapped onto
                // DoctorInfo, so the reply must carry a data object for any of these steps to find
                // values.
                final String mData = JSON.parseObject(result).getString("data");
                final String mCode = JSON.parseObject(mData).getString("code");
                final String msg = JSON.parseObject(mData).getString("msg");
                // "0" marks success; comparing from the literal side sends a missing code to the
                // toast branch instead of throwing.
                if ("0".equals(mCode)) {
                    mDoctorInfo = JSON.parseObject(mData, DoctorInfo.class);
                    mNameText.setText(mDoctorInfo.getUsername());
                    final String mPath = mDoctorInfo.getThumb();
                    // A null or empty thumb falls back to the bundled head image, so an avatar
                    // from an earlier load is replaced rather than left on screen.
                    if (mPath != null && !mPath.isEmpty()) {
                        x.image().bind(mHeadImage, mPath, BitmapHelp.getImageOptions(mActivity));
                    } else {
                        mHeadImage.setImageResource(R.drawable.head);
                    }
                } else {
                    GlobalMethod.showToast(mActivity, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error shows one fixed message, and mDoctorInfo keeps whatever an
                // earlier successful load set.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_editinfo:
                // Null means no successful load yet; the tap retries the load and leaves mIntent
                // null, so no page opens this time.
                if (mDoctorInfo == null) {
                    // 资料还没取到
                    GlobalMethod.showToast(mActivity, "正在获取资料，请稍后");
                    onLoadData();
                } else {
                    mIntent = new Intent(mActivity, EditInfoActivity.class);
                    // Passing the bean as an extra requires DoctorInfo to be Serializable or
                    // Parcelable, as putExtra accepts nothing else here.
                    mIntent.putExtra("doctor", mDoctorInfo);
                }
                break;
            case R.id.tv_mine_shanchang:
                mIntent = new Intent(mActivity, ShanChangActivity.class);
                break;
            case R.id.tv_mine_renzheng:
                mIntent = new Intent(mActivity, RenZhengActivity.class);
                break;
            case R.id.tv_mine_wallet:
                mIntent = new Intent(mActivity, PasswordActivity.class);
                break;
            case R.id.tv_mine_remind:
                mIntent = new Intent(mActivity, RemindActivity.class);
                break;
            case R.id.tv_mine_changepsw:
                mIntent = new Intent(mActivity, ChangePswActivity.class);
                break;
            case R.id.tv_mine_feedback:
                mIntent = new Intent(mActivity, FeedbackActivity.class);
                break;
            case R.id.tv_mine_about:
                mIntent = new Intent(mActivity, AboutActivity.class);
                break;
            default:
                break;
        }
        // Cleared after use so a later tap that matches no case cannot reopen the previous page.
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从编辑资料等页面返回后刷新
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            onLoadData();
        }
    }
}
