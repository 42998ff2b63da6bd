/*
 * Plays the video whose path comes in the "video" intent extra. initView() attaches a
 * MediaController for on-screen play, pause and seek controls, sets the path, starts playback and
 * gives the view focus.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;

public class VideoPlayActivity extends BaseActivity {
    private static final String TAG = VideoPlayActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.video_view)
    private VideoView mVideoView;
    Intent mIntent;
    String mPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mPath=getIntent().getStringExtra("video");
        // Looked up again by id; this is the same R.id.video_view view that x.view().inject put
        // into mVideoView.
        final VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(mPath);
        videoView.start();
        videoView.requestFocus();
    }
}
