/*
 * Loads local videos through LocalVideoUtil into a three-column grid and hands the one the user
 * taps back to the calling activity. onCreate builds the view first and the data second, because
 * initData configures the grid that initView looks up.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import top.inquiry.R;
import top.inquiry.adapter.VideoGridViewAdapter;
import top.inquiry.bean.VideoBean;
import top.inquiry.util.LocalVideoUtil;

/**
 *  视频扫描
 */
public class VideoScanActivity extends BaseActivity {
    private static final String TAG = VideoScanActivity.class.getSimpleName() + "::::::::::::";
    private GridView gridVideo;
    Intent mIntent;
    ArrayList<VideoBean> videoBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scan);
        // 初始化布局
        initView();
        // Must run after initView, since it calls setNumColumns and setAdapter on gridVideo, which
        // is only assigned there.
        initData();
        // 设置点击事件
        setWidgetListener();
    }
    /**
     * 初始化布局
     */
    private void initView() {
        // 显示视频缩略图的
        gridVideo = (GridView) findViewById(R.id.main_gridVideo);

    }
    /**
     * 初始化数据
     */
    private void initData() {
        // videoBeans is non-null even when the util returns null or an empty list, so the adapter
        // then gets an empty list and the grid shows no cells.
        videoBeans = new ArrayList<VideoBean>();
        ArrayList<VideoBean> mList = LocalVideoUtil.getVideoBeansThumbnail(this, getContentResolver());
        if (null != mList && !mList.isEmpty()) {
            videoBeans.addAll(mList);
        }

        // The same count goes to the grid and to the adapter, so both agree on three cells per
        // row.
        int gridColumns = 3;
        gridVideo.setNumColumns(gridColumns);
        VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(this,
                videoBeans, gridColumns);
        gridVideo.setAdapter(gridViewAdapter);

        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reuses the intent that started this activity, adds the tapped bean as the
                // "video" extra and finishes with RESULT_OK, so the caller receives the bean in
                // its result.
                mIntent = getIntent();
                mIntent.putExtra("video", videoBeans.get(position));
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }
    /**
     * 设置点击事件
     */
    private void setWidgetListener() {
    }

}
