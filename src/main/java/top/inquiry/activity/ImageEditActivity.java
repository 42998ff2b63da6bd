/*
 * Lets the user paint on an image, erase strokes, zoom, undo and redo, and attach an optional
 * voice note, then returns both file paths to the caller. The image path arrives in the "image"
 * extra and is drawn by a DrawZoomImageView. That view holds the mode, the stroke widths and
 * colour, and the edit history. A single onClick serves the toolbar and also the voice dialog's
 * buttons, because the dialog is built with this activity as its listener. The integer
 * status_voice drives the recording flow. On "done" the edited image is saved to a fresh cache
 * path and a ReplyBackInfo goes back as RESULT_OK.
 */
package top.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.bean.ReplyBackInfo;
import top.inquiry.util.AudioManager;
import top.inquiry.util.CachePathUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.MediaManager;
import top.inquiry.view.DrawZoomImageView;

/**
 * 图片编辑
 */
public class ImageEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every debug log line in this class.
     */
    private static final String TAG = ImageEditActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_right)
    private TextView mRightText;
    @ViewInject(R.id.tv_title)
    private TextView mTitleText;


    /**
     * 涂抹图片
     */
    @ViewInject(R.id.iv_photo)
    private DrawZoomImageView mPhotoImage;
    /**
     * 画笔操作
     */
    @ViewInject(R.id.tv_red)
    private TextView mRedText;
    @ViewInject(R.id.tv_brown)
    private TextView mBrownText;
    @ViewInject(R.id.tv_yellow)
    private TextView mYellowText;
    /**
     * 编辑颜色模式
     */
    @ViewInject(R.id.ll_color)
    private LinearLayout mColorLayout;

    @ViewInject(R.id.btn_tuya)
    private RadioButton mTuYaBtn;
    @ViewInject(R.id.btn_xiangpi)
    private RadioButton mXiangPiBtn;
    @ViewInject(R.id.btn_suofang)
    private RadioButton mSuoFangBtn;
    @ViewInject(R.id.btn_revoke)
    private RadioButton mRevokeBtn;
    @ViewInject(R.id.btn_recovery)
    private RadioButton mRecoveryBtn;
    @ViewInject(R.id.btn_luyin)
    private RadioButton mLuYinBtn;
    /**
     * Created anew each time the record button is pressed. The btn_queren case dismisses it, and
     * that runs the dismiss listener set in onClick.
     */
    Dialog mLuYinDialog;

    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;

    /**
     * 录音管理
     */
    AudioManager mAudioManager;
    /**
     * 录音文件路径
     */
    String mAudioPath;
    /**
     * 图片路径
     */
    String mImagePath;
    /**
     * 编辑后保存的图片路径
     */
    String mImageSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        x.view().inject(this);
        initView();
    }

    private void initView() {

        // Also used as the xUtils load URI below, so it may be a local path or a URL.
        mImagePath = getIntent().getStringExtra("image");

        mTitleText.setText("图片涂抹");

        mBackView.setOnClickListener(this);

        mRightText.setText("完成");
        mRightText.setOnClickListener(this);
        mRightText.setVisibility(View.VISIBLE);

        // Starts in paint mode. This matches the colour row being shown and the seek bar being set
        // up for the paint stroke below.
        mPhotoImage.setMode(DrawZoomImageView.ModeEnum.TY);

        // Max is set before progress because SeekBar clamps progress to the current max. Reversing
        // the order could cut the paint width down to the old max.
        seekBar.setMax(mPhotoImage.lineStrokeWidthMax);
        seekBar.setProgress(mPhotoImage.getTyStrokeWidth());
        // Writes the possibly clamped progress back, so the view's paint width and the bar agree
        // from the start.
        mPhotoImage.setTyStrokeWidth(seekBar.getProgress());

        mColorLayout.setVisibility(View.VISIBLE);

        mRedText.setOnClickListener(this);
        mBrownText.setOnClickListener(this);
        mYellowText.setOnClickListener(this);

        mTuYaBtn.setOnClickListener(this);
        mXiangPiBtn.setOnClickListener(this);
        mSuoFangBtn.setOnClickListener(this);
        mRevokeBtn.setOnClickListener(this);
        mRecoveryBtn.setOnClickListener(this);
        mLuYinBtn.setOnClickListener(this);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar always edits the width of the current mode. In zoom mode (SF) it changes
                // nothing.
                if (mPhotoImage.getMode() == DrawZoomImageView.ModeEnum.TY) {
                    mPhotoImage.setTyStrokeWidth(seekBar.getProgress());
                } else if (mPhotoImage.getMode() == DrawZoomImageView.ModeEnum.XP) {
                    mPhotoImage.setXpStrokeWidth(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // CacheCallback shows a cached copy at once. Returning false from onCache lets the network
        // or file load still run, and onSuccess then replaces the image. A failure is silent and
        // leaves the view empty.
        x.image().loadDrawable(mImagePath, new ImageOptions.Builder().build(), new Callback
                .CacheCallback<Drawable>() {
            @Override
            public boolean onCache(Drawable result) {
                LogUtil.d(TAG + "loadDrawable onCache");
                mPhotoImage.setImageDrawable(result);
                return false;
            }

            @Override
            public void onSuccess(Drawable result) {
                LogUtil.d(TAG + "loadDrawable onSuccess");
                mPhotoImage.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
            // Each mode switch swaps the bar's max and progress to that mode's own stored width.
            // Widths are kept per mode, so moving the bar in eraser mode leaves the paint width
            // alone.
            case R.id.btn_tuya:
                mPhotoImage.setMode(DrawZoomImageView.ModeEnum.TY);
                mColorLayout.setVisibility(View.VISIBLE);
                seekBar.setMax(mPhotoImage.lineStrokeWidthMax);
                seekBar.setProgress(mPhotoImage.getTyStrokeWidth());
                break;
            case R.id.btn_xiangpi:
                mPhotoImage.setMode(DrawZoomImageView.ModeEnum.XP);
                mColorLayout.setVisibility(View.GONE);
                seekBar.setMax(mPhotoImage.xpStrokeWidthMax);
                seekBar.setProgress(mPhotoImage.getXpStrokeWidth());
                break;
            // Zoom mode leaves the bar showing whatever width the last drawing mode had.
            case R.id.btn_suofang:
                mPhotoImage.setMode(DrawZoomImageView.ModeEnum.SF);
                mColorLayout.setVisibility(View.GONE);
                break;
            // The three swatches only change the paint colour, each from a colour resource. Eraser
            // and zoom ignore it until the user goes back to paint mode.
            case R.id.tv_red:
                mPhotoImage.setTyColor(mActivity.getResources().getColor(R.color.red));
                break;
            case R.id.tv_brown:
                mPhotoImage.setTyColor(mActivity.getResources().getColor(R.color.yellow));
                break;
            case R.id.tv_yellow:
                mPhotoImage.setTyColor(mActivity.getResources().getColor(R.color.blue_17));
                break;
            case R.id.btn_revoke:
                mPhotoImage.revoke();
                break;
            case R.id.btn_recovery:
                mPhotoImage.recovery();
                break;
            case R.id.btn_luyin:
                // The dialog gets this activity as its click listener. That is how iv_icon,
                // ll_record and btn_queren inside it end up in this switch.
                mLuYinDialog = DialogUtil.showYuYinDialog(mActivity, this);
                mLuYinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A recording or a playing clip stops with the dialog.
                        if (status_voice == 1) {
                            mAudioManager.release();
                        } else if (status_voice == 3) {
                            MediaManager.pause();
                        }
                        status_voice = 0;
                    }
                });
                // Looked up from the new dialog on every open. The iv_icon case 1 and ll_record
                // cases need them, so these cases depend on the dialog having been opened here
                // first.
                mBtnLayout = (LinearLayout) mLuYinDialog.findViewById(R.id.ll_btn);
                mRecordLayout = (LinearLayout) mLuYinDialog.findViewById(R.id.ll_record);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:

                // mAudioPath stays null unless a recording has been stopped (case 1 below), so the
                // result may carry an image with no audio.
                ReplyBackInfo mReplyBackInfo = new ReplyBackInfo();

                // The save path is the cache directory plus millis plus five random digits, with
                // no file extension. e.g. ".../1700000000000" + "48213".
                mImageSavePath = CachePathUtil.getImgCachePath(mActivity) + "/" + System.currentTimeMillis() + GlobalMethod.get5RandomNo();
                mPhotoImage.saveImageFile(mImageSavePath);
                mReplyBackInfo.setImagePath(mImageSavePath);

                mReplyBackInfo.setAudioPath(mAudioPath);

                // Reuses the launching intent as the result carrier, so its original extras travel
                // back too, with "image" now replaced by the ReplyBackInfo.
                Intent intent = getIntent();
                intent.putExtra("image", mReplyBackInfo);

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_icon:
                // Voice states are 0 idle, 1 recording, 2 recorded and 3 playing. Each tap moves
                // one step: 0 to 1 to 2 to 3, and back to 2 on pause or when playback ends. So
                // after recording, taps toggle playback until ll_record resets to 0.
                switch (status_voice) {
                    case 0:
                        // A fresh manager is fetched for the cache directory on each new
                        // recording. prepareAudio starts the capture that case 1 then releases.
                        mAudioManager = AudioManager.getInstance(CachePathUtil.getImgCachePath(mActivity));
                        mAudioManager.prepareAudio();
                        status_voice++;
                        ((ImageView) v).setImageResource(R.drawable.tzly);
                        break;
                    case 1:
                        mAudioManager.release();
                        // The path is read after release, and that path is what "done" returns.
                        mAudioPath = mAudioManager.getCurrentFilePath();
                        status_voice++;
                        ((ImageView) v).setImageResource(R.drawable.djst);
                        mBtnLayout.setVisibility(View.VISIBLE);
                        mRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // The completion listener returns the state to 2 and restores the play
                        // icon, so a finished clip can be replayed without an extra tap.
                        MediaManager.playSound(mAudioPath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                ((ImageView) v).setImageResource(R.drawable.djst);
                                status_voice--;
                            }
                        });
                        ((ImageView) v).setImageResource(R.drawable.tzst);
                        status_voice++;
                        break;
                    case 3:
                        // Pausing drops back to state 2, and the next tap restarts playback from
                        // case 2.
                        MediaManager.pause();

                        ((ImageView) v).setImageResource(R.drawable.djst);
                        status_voice--;
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ll_record:
                // Discard-and-re-record. This returns to idle and hides the playback controls, but
                // mAudioPath keeps the old path until the next recording is stopped.
                status_voice = 0;
                mBtnLayout.setVisibility(View.GONE);
                mRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_queren:
                mLuYinDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置缩放比例，解析获得最终优化后的显示图片并返回设置好的Options对象
     *
     * @param file
     * @param width
     * @param height
     * @return
     */
    private BitmapFactory.Options setBitmapOption(String file, int width, int height) {
        // First pass: with inJustDecodeBounds set, decodeFile reads only the size into outWidth
        // and outHeight and allocates no pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            // Averages the two integer ratios. e.g. a 4000x3000 file at 1000x1000 gives (4+3)/2 =
            // 3. A smaller file, e.g. 800x600 at 1000x1000, gives 0, and BitmapFactory treats any
            // value below 1 as 1. If any size is 0 the sample size stays at 1.
            int sampleSize = (outWidth / width + outHeight / height) / 2;
            opt.inSampleSize = sampleSize;
        }
        // Cleared so that a later decode with these options produces real pixels at the chosen
        // sample size.
        opt.inJustDecodeBounds = false;
        return opt;
    }


    /**
     * Voice state shared by the click handler, the playback completion listener and the dialog's
     * dismiss listener. See the iv_icon case for its values.
     */
    int status_voice = 0;
    private LinearLayout mBtnLayout;
    private LinearLayout mRecordLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPhotoImage.recovery();
    }
}
