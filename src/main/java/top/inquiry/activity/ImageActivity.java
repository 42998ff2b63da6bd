/*
 * Shows a single image full screen and lets the user save it as a PNG. The image comes from one of
 * two intent extras: an int drawable id under "thumb", shown straight away with a title picked by
 * id, or a URL or path under "image", loaded asynchronously through xUtils. Only the "image" load
 * fills mDrawable. The long-press handler checks mDrawable before offering to save, so saving
 * works only for loaded images, and only after the load has succeeded.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.util.CachePathUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.view.ImageTouchView;

/**
 * 图片详情
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every debug log line in this class.
     */
    private static final String TAG = ImageActivity.class.getSimpleName()+"::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.iv_image)
    private ImageTouchView mImageView;

    /**
     * Set only in the load callback's onSuccess. Stays null for "thumb" images and for failed or
     * pending loads, which disables the save dialog.
     */
    Drawable mDrawable;

    /**
     * 图片ID
     */
    int thumbResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        Intent mIntent = getIntent();
        // "thumb" wins when both extras are present, because the "image" branch is only an
        // else-if.
        if (mIntent.hasExtra("thumb")) {
            // The default of 0 is never a real drawable id, so a bad extra matches no title case
            // and fails at setImageResource instead.
            thumbResId = mIntent.getIntExtra("thumb", 0);

            // Switch on resource ids to title the known sample drawables. Any other id falls to
            // default and keeps the title from the layout.
            switch (thumbResId) {
                case R.drawable.bcsmsl:
                    //病程示例
                    mTitleView.setText("病历记录示例");
                    break;
                case R.drawable.bqxjsl:
                    //病情小结
                    mTitleView.setText("病情小结示例");
                    break;
                case R.drawable.jcbgsl:
                    //检查报告
                    mTitleView.setText("检查报告示例");
                    break;
                case R.drawable.zxmdsl:
                    //咨询目的
                    mTitleView.setText("咨询目的示例");
                    break;
                default:
                    break;
            }

            mImageView.setImageResource(thumbResId);
        } else if (mIntent.hasExtra("image")) {
            // Scale type MATRIX leaves positioning to the touch view. The error, cancel and finish
            // callbacks are empty, so a failed load leaves the view blank and mDrawable null.
            x.image().loadDrawable(mIntent.getStringExtra("image"), new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.MATRIX).build(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    mImageView.setImageDrawable(result);
                    mDrawable = result;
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

        mBackView.setOnClickListener(this);

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Guards the save path. saveDrawable converts mDrawable and would have nothing to
                // work with while it is null.
                if (mDrawable != null){

                // The dialog's single action closes the dialog first, then writes the file on the
                // UI thread.
                DialogUtil.showCommonDialog(mActivity, "保存到本地", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.cancelDialog();
                        saveDrawable();
                    }
                });
                }

                // Returning false does not consume the long press, so other listeners on the view
                // still get it.
                return false;
            }
        });

    }

    /**
     * 保存Dawable对象到本地
     */
    private void saveDrawable() {
        Bitmap mBitmap = GlobalMethod.drawableToBitmap(mDrawable);
        LogUtil.d(TAG+"drawableToBitmap");
        // The target folder sits under the app's image cache path. mkdirs creates it on first save
        // and does nothing when it already exists.
        String path = CachePathUtil.getImgCachePath(mActivity)+"/A演示诊所";
        File mFile = new File(path);
        mFile.mkdirs();
        // Name is millis plus five random digits plus ".png", e.g. 1700000000000 + 48213 gives
        // "170000000000048213.png", so two saves in the same millisecond rarely collide.
        path+= "/"+System.currentTimeMillis()+ GlobalMethod.get5RandomNo()+".png";
        File f = new File(path);
        // A clash with an existing file is resolved by deleting it, so the new image overwrites
        // it.
        if (f.exists()) {
            f.delete();
        }
        LogUtil.d(TAG+"ffff");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            LogUtil.d(TAG+"FileOutputStream");
            // PNG is lossless, so Bitmap.compress ignores the quality value of 50.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();
            LogUtil.d(TAG+"compress");
            GlobalMethod.showToast(mActivity, "保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException from opening, writing or closing the stream reaches here and is
            // reported with a retry toast.
            GlobalMethod.showToast(mActivity, "保存失败，请重试。");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
