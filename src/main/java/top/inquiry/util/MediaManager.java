/*
 * Plays one local file or URL at a time through a single static MediaPlayer. The player is created
 * on first use and reset before each new source, so starting a sound stops the previous one.
 */
package top.inquiry.util;

import android.media.MediaPlayer;

import org.xutils.common.util.LogUtil;

import java.io.IOException;

/**
 * 语音播放：同一时间只播一个
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    private MediaManager() {
    }

    /**
     * 播放本地文件或网络地址；异步准备，不卡主线程。
     * 播完（或出错）时回调 listener。
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Playback starts only once the asynchronous prepare has finished.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(listener);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("MediaManager playSound " + path, e);
            // Resetting after a failed setDataSource or prepareAsync returns the player to its
            // idle state, so the next playSound can set a source again.
            mMediaPlayer.reset();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
