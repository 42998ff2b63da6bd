/*
 * Builds the screen where a user answers a doctor's request on an order: it shows the order's
 * existing image groups and collects a reply made of text, picked images, one video thumbnail and
 * recorded voice clips. On start it reads the order id and status2 from the Intent, then fetches
 * the order's image groups and lays them out as tappable cards. Picker and recorder results pile
 * up in mReplyList, which the grid adapter shows. On submit the list is uploaded one item per
 * POST, chained through upIndex, and the screen closes once the last item is accepted. The voice
 * dialog is driven by status_voice, which onClick and the dialog's dismiss listener both change.
 */
package top.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.adapter.ReplyBackImageAdapter;
import top.inquiry.bean.HuiFuBackInfo;
import top.inquiry.bean.ReplyBackInfo;
import top.inquiry.bean.VideoBean;
import top.inquiry.util.AudioManager;
import top.inquiry.util.CachePathUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.MediaManager;
import top.inquiry.util.Param;
import top.inquiry.view.MyGridView;

public class ResponseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every LogUtil line here, so this screen's logs can be filtered together.
     */
    private static final String TAG = ResponseActivity.class.getSimpleName() + "::::::::::::";
    /**
     * Request codes for the image picker and the video screen. Image group viewers use
     * Param.RequestCode.Image_Edit, which onActivityResult handles separately.
     */
    private final int REQUEST_IMAGE = 100001;
    private final int REQUEST_VIDEO = 100002;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.ll_image1)
    private LinearLayout mImageLayout1;
    @ViewInject(R.id.ll_image2)
    private LinearLayout mImageLayout2;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.gv_image)
    private MyGridView mImageListView;
    @ViewInject(R.id.ed_info)
    private TextView mInfoText;
    @ViewInject(R.id.ll_paizhao)
    private LinearLayout mPaiZhaoLayout;
    @ViewInject(R.id.ll_yuyin)
    private LinearLayout mYuYinLayout;
    @ViewInject(R.id.ll_shipin)
    private LinearLayout mShiPinLayout;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    /**
     * Both are found inside the voice dialog each time it opens, so they are only usable after the
     * R.id.ll_yuyin branch has run.
     */
    private LinearLayout mBtnLayout;
    private LinearLayout mRecordLayout;
    /**
     * The last video returned by the video screen; only its thumbnail path reaches mReplyList.
     */
    VideoBean mVideoBean;
    Dialog mLuYinDialog;
    Intent mIntent;
    /**
     * Kept so that picking another video can take the old entry out of the list before adding the
     * new one.
     */
    ReplyBackInfo mVideoBackInfo;
    ReplyBackInfo mVoiceBackInfo;
    /**
     * Reply items in display and upload order; the grid adapter is given this same list, so every
     * change is followed by notifyDataSetChanged.
     */
    private List<ReplyBackInfo> mReplyList = new ArrayList<ReplyBackInfo>();
    ReplyBackImageAdapter mReplyBackImageAdapter;
    /**
     * Order id from the launching Intent, sent as "id" by both getData and submitData.
     */
    String order_id;
    /**
     * Its default is replaced in initView by the Intent's "status2" extra before any request uses
     * it.
     */
    String status2 = "1";
    AudioManager mAudioManager;
    String mAudioPath;
    /**
     * Voice dialog state: 0 idle, 1 recording, 2 clip recorded, 3 clip playing. The iv_icon taps
     * step through it and the dismiss listener resets it to 0.
     */
    int status_voice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before initView, which uses the injected views, and initView must
        // come before getData, since it sets order_id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        x.view().inject(this);
        initView();
        getData();
    }

    String mTestFilePath = "mnt/sdcard/test.txt";

    /**
     * Sends the reply item at upIndex as one POST and, on success, calls itself for the next one.
     * For three items it sends item 0 with the text, then items 1 and 2 alone, and closes after
     * the third success. With an empty list one request carries only the text, upIndex becomes 1,
     * 1 is not below 0, and the screen closes.
     */
    public void submitData() {
        String mInfo = mInfoText.getText().toString().trim();
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Reply_reply);
        mParams.addParameter("id", order_id);
        mParams.addParameter("sender_id", MyApplication.getUser_ID());
        // The text goes only with the first request of the chain, so the server gets it once
        // however many items follow.
        if (upIndex == 0) {
            mParams.addParameter("information", mInfo);
        }
        // An item can carry an image path, an audio path or both; each file goes under a key
        // numbered by the item, and info_pic or info_audio names that key.
        if (mReplyList != null && !mReplyList.isEmpty()) {
            ReplyBackInfo mReplyBackInfo = mReplyList.get(upIndex);
            String imagePath = mReplyBackInfo.getImagePath();
            if (imagePath != null && !imagePath.isEmpty()) {
                File mFile = new File(imagePath);
                String mKeys = "thumb" + upIndex;
                mParams.addParameter("thumb" + upIndex, mFile);
                mParams.addParameter("info_pic", mKeys);
                LogUtil.d(TAG + "info_pic:" + mKeys);
            }
            String mAudio = mReplyBackInfo.getAudioPath();
            if (mAudio != null && !mAudio.isEmpty()) {
                File mFile = new File(mAudio);
                String mKeys = "audio" + upIndex;
                mParams.addParameter("audio" + upIndex, mFile);
                mParams.addParameter("info_audio", mKeys);
                LogUtil.d(TAG + "info_audio:" + mKeys);
            }
        }
        // status is fixed at 1 for every request; status2 is whatever initView read from the
        // Intent.
        mParams.addParameter("status", 1);
        mParams.addParameter("status2", status2);
        // writeFileSdcardFile catches its own exceptions, so this catch only sees failures from
        // building the parameter. The file goes only if it was written; the request is still
        // sent either way.
        try {
            writeFileSdcardFile();
            if (new File(mTestFilePath).isFile()) {
                mParams.addParameter("audiocesi", new File(mTestFilePath));
            }
        } catch (Exception e) {
            LogUtil.d(TAG + e.toString());
        }
        String url = "?service=" + Param.Url.Reply_reply + "&id=" + order_id;
        LogUtil.d(TAG + "Reply_reply onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Reply_reply onSuccess:" + result.toString());
                // The reply is parsed the same way as getData's; code "0" means the item was
                // accepted.
                HuiFuBackInfo mHuiFuBackInfo = JSON.parseObject(result, HuiFuBackInfo.class);
                HuiFuBackInfo.DataBean mData = mHuiFuBackInfo.getData();
                if ("0".equals(mData.getCode())) {
                    // Upload the reply items one per request until all are sent
                    upIndex++;
                    // upIndex has already moved past the item just accepted, so equality with the
                    // size means none are left.
                    if (upIndex < mReplyList.size()) {
                        submitData();
                    } else {
                        GlobalMethod.showToast(mActivity, mData.getMsg());
                        DialogUtil.cancelProgressDialog();
                        ResponseActivity.this.finish();
                    }
                } else {
                    // On a refusal upIndex is not advanced, so pressing the button again resends
                    // the same item and goes on from there.
                    GlobalMethod.showToast(mActivity, mData.getMsg());
                    DialogUtil.cancelProgressDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onError also leaves upIndex where it was, so a retry starts with the item that
                // failed rather than from the first.
                DialogUtil.cancelProgressDialog();
                LogUtil.d(TAG + "Reply_reply onError" + ex.toString());
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after every request, success or failure, so the dialog is closed between
                // the steps of a chain too.
                DialogUtil.cancelProgressDialog();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Each request of the chain opens the progress dialog again, since the one before
                // closed it when it finished.
                DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "Reply_reply onRequst  total:" + total + "    current:" + current);
            }
        });
    }

    /**
     * Index of the next reply item to upload. It is never reset here, so after a partial failure
     * the next submit resumes at the failed item and does not send the text again.
     */
    int upIndex = 0;

    /**
     * Asks the server for the order's picture groups and adds one card per non-empty group to the
     * layouts. A card shows the group's first picture and its count, and tapping it opens
     * ImageListActivity with the whole list.
     */
    public void getData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Reply_reply_pic);
        mParams.addParameter("id", order_id);
        String url = "?service=" + Param.Url.Reply_reply_pic + "&id=" + order_id;
        LogUtil.d(TAG + "Reply_reply_pic onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Reply_reply_pic onSuccess:" + result.toString());
                HuiFuBackInfo mHuiFuBackInfo = JSON.parseObject(result, HuiFuBackInfo.class);
                final HuiFuBackInfo.DataBean mData = mHuiFuBackInfo.getData();
                if ("0".equals(mData.getCode())) {
                    // Only the first row is cleared, so cards from an earlier load do not pile up
                    // there.
                    mImageLayout1.removeAllViews();
                    ImageOptions mFitXYOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.drawable.head).build();
                    // Counts the cards placed so far; only the film group uses it to choose a row.
                    int Size = 0;
                    List<String> mGroupImages = mData.getXiaojie_pic();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getXiaojie_pic());
                                // Opened for a result so that a picture the viewer sends back
                                // under "image" is added to the reply list in onActivityResult.
                                startActivityForResult(mIntent, Param.RequestCode.Image_Edit);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        mName.setText("病情小结");
                        mSize.setText("共" + (mGroupImages.size()) + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }

                    mGroupImages = mData.getMudi_pic();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getMudi_pic());
                                startActivityForResult(mIntent, Param.RequestCode.Image_Edit);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        mName.setText("咨询目的");
                        mSize.setText("共" + (mGroupImages.size()) + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }

                    mGroupImages = mData.getBingli_pic();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getBingli_pic());
                                startActivityForResult(mIntent, Param.RequestCode.Image_Edit);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        mName.setText("病历记录");
                        mSize.setText("共" + (mGroupImages.size()) + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }

                    mGroupImages = mData.getJiancha_pic();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getJiancha_pic());
                                startActivityForResult(mIntent, Param.RequestCode.Image_Edit);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        mName.setText("检查报告");
                        mSize.setText("共" + (mGroupImages.size()) + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }

                    mGroupImages = mData.getFilm_pic();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getFilm_pic());
                                // Film pictures open with type "1" and without a result code, so a
                                // picture chosen there is not added to the reply.
                                mIntent.putExtra("type", "1");
                                startActivity(mIntent);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        LogUtil.d(TAG + "影像胶片path：" + mGroupImages.get(0));
                        mName.setText("影像胶片");
                        mSize.setText("共" + (mGroupImages.size()) + "张");
                        // The film card goes to the second row only when all four groups before it
                        // were shown: with Size 4 it lands in mImageLayout2, with 3 or fewer in
                        // mImageLayout1.
                        if (Size > 3) {
                            mImageLayout2.addView(mView);
                        } else {
                            mImageLayout1.addView(mView);
                        }
                        Size++;
                    }
                }
                // The server's message is shown whether or not the code was "0"; on a non-zero
                // code no cards are built.
                GlobalMethod.showToast(mActivity, mData.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures leave both layouts as they were.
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
     * Writes a short fixed text to mTestFilePath using the platform's default charset. Any failure
     * is printed and swallowed, so submitData learns of it only by checking whether the file
     * exists.
     */
    private void writeFileSdcardFile() throws IOException {
        try {
            FileOutputStream fout = new FileOutputStream(mTestFilePath);
            byte[] bytes = "我是测试".getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Both extras are read before getData and any submit, since both requests depend on them.
        order_id = getIntent().getStringExtra("id");
        status2 = getIntent().getStringExtra("status2");
        mTitleView.setText("回复医生");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mPaiZhaoLayout.setOnClickListener(this);
        mYuYinLayout.setOnClickListener(this);
        mShiPinLayout.setOnClickListener(this);
        // The adapter shares mReplyList with this screen; setCanShowClose lets its grid items show
        // a close control.
        mReplyBackImageAdapter = new ReplyBackImageAdapter(ResponseActivity.this, mReplyList);
        mReplyBackImageAdapter.setCanShowClose(true);
        mImageListView.setAdapter(mReplyBackImageAdapter);

    }

    /**
     * Handles the screen's own buttons and, because DialogUtil.showYuYinDialog is given this
     * listener, the voice dialog's buttons as well.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_paizhao:
                // Results come back as a path list under "select_result" with REQUEST_IMAGE, and
                // each path becomes its own reply item.
                MultiImageSelector.create(mActivity)
                        .showCamera(true) // show camera
                        .count(100) // max select image size
                        .single() // single mode
                        .multi() // multi mode
                        .origin(null) // original select data set
                        .start(mActivity, REQUEST_IMAGE);
                break;
            case R.id.ll_shipin:
                // The video screen returns a VideoBean under "video" with REQUEST_VIDEO.
                mIntent = new Intent(ResponseActivity.this, VideoScanActivity.class);
                startActivityForResult(mIntent, REQUEST_VIDEO);
                mIntent = null;
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_yuyin:
                // A new dialog and a new dismiss listener are made on each open, and mBtnLayout
                // and mRecordLayout are looked up again inside it.
                mLuYinDialog = DialogUtil.showYuYinDialog(mActivity, this);
                mLuYinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog in any way stops a recording or a playing clip and
                        // returns the recorder state to idle for the next time it opens.
                        if (status_voice == 1) {
                            mAudioManager.release();
                        } else if (status_voice == 3) {
                            MediaManager.pause();
                        }
                        status_voice = 0;
                    }
                });
                // These stay hidden until a recording is stopped, and are hidden again by
                // R.id.ll_record to record anew.
                mBtnLayout = (LinearLayout) mLuYinDialog.findViewById(R.id.ll_btn);
                mRecordLayout = (LinearLayout) mLuYinDialog.findViewById(R.id.ll_record);
                break;
            case R.id.iv_icon:
                switch (status_voice) {
                    // Starts recording into the image cache directory and changes the icon so the
                    // next tap stops it.
                    case 0:
                        mAudioManager = AudioManager.getInstance(CachePathUtil.getImgCachePath(mActivity));
                        mAudioManager.prepareAudio();
                        status_voice++;
                        ((ImageView) v).setImageResource(R.drawable.tzly);
                        break;
                    case 1:
                        // Stopping keeps the file's path for playback and for the reply item made
                        // by R.id.btn_queren.
                        mAudioManager.release();
                        mAudioPath = mAudioManager.getCurrentFilePath();
                        status_voice++;
                        ((ImageView) v).setImageResource(R.drawable.djst);
                        mBtnLayout.setVisibility(View.VISIBLE);
                        mRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // When playback ends on its own, the completion callback drops the state
                        // from 3 back to 2, just as a tap in case 3 does, so the clip can be
                        // played again.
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
                        MediaManager.pause();
                        ((ImageView) v).setImageResource(R.drawable.djst);
                        status_voice--;
                        break;
                }
                break;
            case R.id.ll_record:
                // Sets the state to idle and hides the replay and confirm controls so the next
                // icon tap starts a new recording; mAudioPath keeps the old path until that
                // recording is stopped.
                status_voice = 0;
                mBtnLayout.setVisibility(View.GONE);
                mRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                mLuYinDialog.dismiss();
                break;
            case R.id.btn_queren:
                // Dismissing first runs the listener, which resets status_voice; the clip is then
                // added as an audio-only item.
                mLuYinDialog.dismiss();
                mVoiceBackInfo = new ReplyBackInfo();
                mVoiceBackInfo.setAudioPath(mAudioPath);
                mReplyList.add(mVoiceBackInfo);
                mReplyBackImageAdapter.notifyDataSetChanged();
                break;
        }
        // Starts any Intent a branch left in mIntent. The video branch clears mIntent after its
        // own start, so the screen is not opened a second time here.
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    /**
     * All three results only append to mReplyList; nothing is uploaded until submitData runs. A
     * cancelled screen or any other result code leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Param.RequestCode.Image_Edit && resultCode == RESULT_OK) {
            ReplyBackInfo mReplyBackInfo = (ReplyBackInfo) data.getSerializableExtra("image");
            mReplyList.add(mReplyBackInfo);
            mReplyBackImageAdapter.notifyDataSetChanged();
        } else if (REQUEST_IMAGE == requestCode && resultCode == RESULT_OK) {
            // One item per selected path, so choosing four pictures adds four items and, on
            // submit, four requests after the text.
            List<String> mImageList = data.getStringArrayListExtra("select_result");
            for (String path : mImageList) {
                ReplyBackInfo mReplyBackInfo = new ReplyBackInfo();
                mReplyBackInfo.setImagePath(path);
                mReplyList.add(mReplyBackInfo);
                mReplyBackImageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                mVideoBean = (VideoBean) data.getSerializableExtra("video");
                if (mVideoBean != null) {
                    // A new video replaces the earlier one instead of sitting beside it; the
                    // replacement is added at the end of the list.
                    if (mVideoBackInfo != null) {
                        mReplyList.remove(mVideoBackInfo);
                    }
                    mVideoBackInfo = new ReplyBackInfo();
                    mVideoBackInfo.setImagePath(mVideoBean.getVideoImagePath());
                    mReplyList.add(mVideoBackInfo);
                    mReplyBackImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
