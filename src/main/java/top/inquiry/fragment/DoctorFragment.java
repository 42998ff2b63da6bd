/*
 * Shows a two-page pager, with a SpecialFragment page and a HospitalFragment page, kept in step
 * with a two-button radio group, and a filter icon that opens a popup of sickness choices. The
 * radio group moves the pager through setCurrentItem, and the pager's listener checks the matching
 * button in return. The filter icon is visible only on page 0. The sickness list is fetched over
 * HTTP on a filter click while mSickList is empty, then cached with mAllSick inserted at index 0,
 * and later clicks reuse it. Picking an entry passes it to the SpecialFragment and closes the
 * popup.
 */
package top.inquiry.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.adapter.DoctorPageAdapter;
import top.inquiry.bean.SickList;
import top.inquiry.util.DensityUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;
import top.inquiry.view.FlowLayout;

/**
 * 医生类Fragment
 *
 */
public class DoctorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Serves both as the log prefix and as the page name reported to the analytics calls in
     * onResume and onPause.
     */
    private static final String TAG = DoctorFragment.class.getSimpleName() + ":::::";

    @ViewInject(R.id.rdg_doctor)
    private RadioGroup mGroupView;
    @ViewInject(R.id.rbtn_zhuanjia)
    private RadioButton mZhuanJiaBtn;
    @ViewInject(R.id.rbtn_yiyuan)
    private RadioButton mYiYuanBtn;
    @ViewInject(R.id.iv_shuaixuan)
    private ImageView mMoreView;
    @ViewInject(R.id.vp_doctor)
    private ViewPager mViewPager;

    DoctorPageAdapter mDoctorPageAdapter;

    ArrayList<Fragment> mFragmentList;

    SpecialFragment mSpecialFragment;

    /**
     * Inserted at index 0 of each fetched list. The popup gives that slot fixed text instead of
     * reading its name, so picking the first chip hands this value to SpecialFragment.setSick.
     */
    SickList.DataBean.SickBean mAllSick;

    /**
     * Starts empty, so the first filter click triggers a fetch. After a fetch that returns code
     * "0", it is replaced by the server's list and later clicks skip the network.
     */
    List<SickList.DataBean.SickBean> mSickList = new ArrayList<>();

    /**
     * A new window is built each time the popup opens. The close button and the chip clicks
     * dismiss whichever instance was built last.
     */
    PopupWindow mPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a theme wrapper makes this layout inflate under AppTheme,
        // whatever theme the host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_doctor, container, false);
        // Injection has to run before initView, which uses the injected views straight away.
        x.view().inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        mMoreView.setOnClickListener(this);
        mFragmentList = new ArrayList<Fragment>();
        mSpecialFragment = new SpecialFragment();
        mFragmentList.add(mSpecialFragment);
        mFragmentList.add(new HospitalFragment());
        mDoctorPageAdapter = new DoctorPageAdapter(getFragmentManager());
        mDoctorPageAdapter.setFragmentList(mFragmentList);
        mViewPager.setAdapter(mDoctorPageAdapter);
        // The two listeners call each other without looping. Selecting page 1 checks mYiYuanBtn,
        // and checking a button that is already checked fires no further change event.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 offers filtering, so the icon is hidden while the hospital page is
                // shown.
                if (position == 0) {
                    mZhuanJiaBtn.setChecked(true);
                    mMoreView.setVisibility(View.VISIBLE);
                } else {
                    mMoreView.setVisibility(View.GONE);
                    mYiYuanBtn.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_zhuanjia:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rbtn_yiyuan:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 筛选
            case R.id.iv_shuaixuan:
                // An empty cache means no successful fetch yet. In that case the popup is opened
                // later from the fetch's success callback instead of here.
                if (mSickList == null || mSickList.isEmpty()) {
                    getSickList();
                } else {
                    initPopupWindow();
                }

                break;
            // This close button lives inside the popup layout and has this fragment as its
            // listener, which initPopupWindow sets up.
            case R.id.btn_close:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onLoadData() {

    }

    /**
     * 获取病症列表
     */
    private void getSickList() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.view_getzisick);
        // This string is built only for the log line. The request itself carries the service as a
        // parameter.
        String url = "?service=" + Param.Url.view_getzisick;
        LogUtil.d(TAG + "view_getzisick onRequst:" + url);
        // A failed request only tells so: it opens no popup and leaves the list empty for the
        // next click to retry.
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "view_getzisick onSuccess:" + result.toString());
                // 成功获取网络数据
                SickList mSickListInfo = JSON.parseObject(result, SickList.class);
                SickList.DataBean mData = mSickListInfo.getData();
                // When the code is not "0", the cache stays as it was, and the popup below still
                // opens with whatever it held.
                if ("0".equals(mData.getCode())) {
                    mSickList = mData.getSick();
                    // This shifts the server's entries one place along. For example, three
                    // sicknesses end up at indexes 1 to 3 with mAllSick at 0, which matches the i
                    // == 0 branch in initPopupWindow.
                    mSickList.add(0, mAllSick);
                }
                initPopupWindow();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * 显示筛选框
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_sickness, null);
        FlowLayout mSickListView = (FlowLayout) contentView.findViewById(R.id.fl_sicklist);
        Button mCloseBtn = (Button) contentView.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);
        // Each entry becomes a text chip with 10dp right and bottom margins converted to pixels,
        // so the FlowLayout leaves gaps between chips.
        for (int i = 0; i < mSickList.size(); i++) {
            TextView mTextView = (TextView) mActivity.getLayoutInflater().inflate(
                    R.layout.common_textview_sick_name, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 10);
            layoutParams.bottomMargin = DensityUtil.dip2px(mActivity, 10);
            final SickList.DataBean.SickBean mSickInfo = mSickList.get(i);
            mTextView.setId(i);
            // Index 0 gets the highlighted white-on-blue style and a fixed label, and its name is
            // never read.
            if (i == 0) {
                mTextView.setText("全部");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setBackgroundResource(R.drawable.blue);
            } else {
                mTextView.setText(mSickInfo.getSickname());
            }
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG + mTextView.getText() + "被点击");
                    // mSickInfo is a fresh final local on each pass, so every chip hands over its
                    // own entry.
                    mSpecialFragment.setSick(mSickInfo);
                    mPopupWindow.dismiss();
                }
            });
            mSickListView.addView(mTextView, layoutParams);
        }
        // The width is 80% of the screen width truncated to int; for example, a 1080-pixel screen
        // gives 864 pixels. The final true makes the window focusable.
        mPopupWindow = new PopupWindow(contentView, (int) (GlobalMethod.getScreenWidth(mActivity) * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow退出事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        // Dims the whole activity window to 70% while the popup is up.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
        mPopupWindow.showAsDropDown(mMoreView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same TAG is used for start and end so the analytics calls pair up.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
