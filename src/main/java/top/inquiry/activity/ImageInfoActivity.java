/*
 * Shows a list of images as swipeable pages with an "n/total" counter. The paths come from the
 * "imageList" string-list extra. Each becomes an ImageTouchView loaded asynchronously by xUtils,
 * and the views go to ImageInfoAdapter in the same order. The page listener keeps the counter in
 * step with the selected page.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.adapter.ImageInfoAdapter;
import top.inquiry.view.ImageTouchView;

/**
 * 图片详情
 */
public class ImageInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ImageInfoActivity.class.getSimpleName()+"::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.tv_index)
    private TextView mIndexView;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * Holds the page views, one per path and in path order, so adapter positions match indices in
     * mImagePathList.
     */
    List<ImageView> mListViews = new ArrayList<>();
    ArrayList<String> mImagePathList = new ArrayList<>();

    ImageInfoAdapter mImageInfoAdapter;

    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageinfo);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // The extra is required. The loop below iterates it directly, so a missing list throws
        // before any view is built.
        mImagePathList = getIntent().getStringArrayListExtra("imageList");

        mTitleView.setText("图片详情");

        mBackView.setOnClickListener(this);

        for (String path :mImagePathList) {
            ImageTouchView imageView = new ImageTouchView(this);
            // The view uses MATRIX while the loader is asked for FIT_XY. The loader's scale type
            // is part of its options, not this view's setting.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            x.image().bind(imageView,path,new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build());
            mListViews.add(imageView);
        }

        mImageInfoAdapter = new ImageInfoAdapter(mListViews);
        mViewPager.setAdapter(mImageInfoAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions are zero-based, so the third of five pages shows "3/5".
                mIndexView.setText((position+1)+"/"+mListViews.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener does not fire for the page shown at start, so the counter is set here for
        // the first page.
        mIndexView.setText("1/"+mListViews.size());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }


        // Launches and then clears any pending intent after handling the click, so the same intent
        // is never started twice.
        if (mIntent != null){
            startActivity(mIntent);
            mIntent = null;
        }

    }
}
