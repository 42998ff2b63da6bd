/*
 * Runs the guide screens: three full images in a ViewPager, with a button that appears only on the
 * last page. Tapping the button stores isFirst as false in preferences, starts LoginActivity and
 * closes this screen.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.adapter.ImageInfoAdapter;
import top.inquiry.util.GlobalMethod;

/**
 * app引导页
 */

public class YinDaoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = YinDaoActivity.class.getSimpleName() + "::::::::::::";
    /**
     * Page views in display order. The adapter reads this list, so its size of three fixes the
     * last index checked in onPageSelected.
     */
    List<ImageView> mListViews = new ArrayList<>();

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.btn_ok)
    private Button mOkView;

    // 存放引导页的图片顺序
    ImageInfoAdapter mImageInfoAdapter;

    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mOkView.setOnClickListener(this);
        ImageView mImageView1 = new ImageView(this);
        // Each image is set as a background, so it is stretched to the page size instead of being
        // scaled by an ImageView scale type.
        mImageView1.setBackgroundResource(R.drawable.yd1);
        mListViews.add(mImageView1);// 添加图片控件到数据源

        ImageView mImageView2 = new ImageView(this);
        mImageView2.setBackgroundResource(R.drawable.yd2);
        mListViews.add(mImageView2);

        ImageView mImageView3 = new ImageView(this);
        mImageView3.setBackgroundResource(R.drawable.yd3);
        mListViews.add(mImageView3);

        mImageInfoAdapter = new ImageInfoAdapter(mListViews);
        mViewPager.setAdapter(mImageInfoAdapter);// 设置适配器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The hard-coded 2 is the last index of mListViews, so adding or removing pages
                // means changing it. Every other page hides the button again when the user swipes
                // back.
                if (position == 2) {// 当滑到第三个引导页时显示成为按钮

                    mOkView.setVisibility(View.VISIBLE);
                } else {
                    mOkView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * 事件的监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:

                mIntent = new Intent(this, LoginActivity.class);

                // 从现在开始进入app,不再显示引导页了
                GlobalMethod.savePreference(mActivity, "isFirst", false);

                break;
            default:
                break;
        }
        // Only btn_ok sets an intent. Calling finish after the start removes the guide from the
        // back stack, so pressing back from login does not return to it.
        if (null != mIntent) {
            startActivity(mIntent);
            finish();
            mIntent = null;
        }

    }
}
