/*
 * Shows the detail of one consultation order. It fetches the order by the id and status passed in
 * the starting Intent and rebuilds the screen from the reply. onCreate injects the views and reads
 * those extras once, while onResume calls getData each time the activity returns to the
 * foreground, so the screen reloads each time. A successful reply clears the message list and both
 * image rows, fills the header texts, lays the conversation out as left or right rows with image,
 * voice and video attachments, and adds one tile per non-empty image group. The confirm button
 * reads the last loaded detail and either opens a rating dialog of toggle chips or moves on to
 * ResponseActivity.
 */
package top.inquiry.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.OrderDetailInfo;
import top.inquiry.util.Date_U;
import top.inquiry.util.DensityUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.MediaManager;
import top.inquiry.util.Param;
import top.inquiry.view.FlowLayout;

public class ResponseInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for every log line from this screen; the run of colons only pads the tag.
     */
    private final static String TAG = ResponseInfoActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;//标题
    @ViewInject(R.id.tv_doctor)
    private TextView mDoctorText;//医生信息
    @ViewInject(R.id.tv_name)
    private TextView mNameText;//用户名字
    @ViewInject(R.id.tv_time)
    private TextView mTimeText;//用户名字后的时间
    @ViewInject(R.id.tv_zixun)
    private TextView mZiXunText;
    @ViewInject(R.id.tv_bingqing)
    private TextView mBingQingText;
    @ViewInject(R.id.tv_video_time)
    private TextView mVideoTimeText;//意向视频时间
    @ViewInject(R.id.ll_image1)
    private LinearLayout mImageLayout1;
    @ViewInject(R.id.ll_image2)
    private LinearLayout mImageLayout2;
    @ViewInject(R.id.ll_msg)
    private LinearLayout mMsgLayout;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    /**
     * Scratch holder for each outgoing Intent: every handler assigns it, starts the activity and
     * sets it back to null, so it carries nothing between clicks.
     */
    Intent mIntent;
    /**
     * Parsed reply of the last successful request, whether or not its code was "0". onClick reads
     * it to choose the confirm path, and it stays null until the first reply arrives.
     */
    OrderDetailInfo mOrderDetailInfo;
    /**
     * Labels for the rating chips built in showPingJia; each chip's id is its index in this array.
     */
    String mPingJiaList[] = {"速度快", "资料完整", "拍照再清晰些", "影像胶片发的详细些", "资料完整"};
    /**
     * Chip labels that are currently toggled on in the rating dialog, keyed by the trimmed chip
     * text.
     */
    List<String> mSelectedPingjia = new ArrayList<>();
    /**
     * Both defaults are replaced in initView by the Intent extras before the first getData call.
     */
    String status = "1";
    String order_id = "1";
    /**
     * Time label of the last message row that showed one. getData resets it on each load and hides
     * a row's label when the label matches this value.
     */
    String mMsgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responeseinfo);
        // Injection must follow setContentView, because the annotated ids are looked up in the
        // layout that call inflates.
        x.view().inject(this);
        // initView needs the injected views to exist before it can attach listeners.
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate also refreshes the screen when ResponseActivity
        // or a viewer returns to it.
        getData();
    }
    /**
     * Only the back row and the confirm button get this activity as their listener, so onClick
     * handles just those two ids.
     */
    private void initView() {
        // These extras set both the request parameters in getData and the choices between
        // doctor-line prefix and confirm-button forwarding.
        status = getIntent().getStringExtra("status");
        order_id = getIntent().getStringExtra("id");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    public void getData() {
        // The request goes to Param.Url.ROOT with service, id and status as POST parameters and is
        // sent through HttpHelp.sendPost.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.order_getrorderdetail);
        mParams.addParameter("id", order_id);
        mParams.addParameter("status", status);
        // This string only mirrors the parameters for the log line and is never sent. With status
        // "2" and id "57" it logs ?service=<service>&status=2&id=57.
        String url = "?service=" + Param.Url.order_getrorderdetail + "&status=" + status + "&id=" + order_id;
        LogUtil.d(TAG + "order_getrorderdetail onRequst:" + url);
        // A delivered reply body arrives in onSuccess; a failed request arrives in onError
        // instead.
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "order_getrorderdetail onSuccess:" + result.toString());
                // Parsing runs on every success, so mOrderDetailInfo is replaced even when the
                // code checked below is not "0".
                mOrderDetailInfo = JSON.parseObject(result, OrderDetailInfo.class);
                final OrderDetailInfo.DataBean mData = mOrderDetailInfo.getData();
                // Any other code skips all rendering, and the views keep what the previous load
                // drew.
                if ("0".equals(mData.getCode())) {
                    // Clearing the three containers and mMsgTime first keeps a reload from
                    // stacking rows on top of the previous render, and it lets the first message
                    // show its time label.
                    mImageLayout1.removeAllViews();
                    mImageLayout2.removeAllViews();
                    mMsgLayout.removeAllViews();
                    mMsgTime = "";
                    // Status "1" picks one prefix for the doctor line and every other status picks
                    // the other. Both versions join username, office and hospital with " | ".
                    if (status.equals("1")) {
                        mDoctorText.setText("接诊医生：" + mData.getInfo().getUsername() + " | " + mData.getInfo().getOffice() + " | " + mData.getInfo().getHospital());
                    } else {
                        mDoctorText.setText("发起医生：" + mData.getInfo().getUsername() + " | " + mData.getInfo().getOffice() + " | " + mData.getInfo().getHospital());
                    }
                    mTitleView.setText(mData.getInfo().getUsername() + " " + mData.getInfo().getHospital());
                    String sex;
                    // Sex "1" maps to the first label; any other value, including an empty one,
                    // falls to the second.
                    if (mData.getInfo().getSex().equals("1")) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    mNameText.setText(mData.getInfo().getUser_name() + " | " + sex + " | " + mData.getInfo().getAge() + "岁");
                    // Elements 1 to 4 of the array from Date_U.timestamp are joined as a-b c:d.
                    // For elements "03", "15", "09" and "42" the text reads 03-15 09:42. Each
                    // message time below is formatted the same way.
                    String[] mTime = Date_U.timestamp(mData.getInfo().getOrder_time());
                    mTimeText.setText(mTime[1] + "-" + mTime[2] + " " + mTime[3] + ":" + mTime[4]);
                    mZiXunText.setText("咨询目的：" + mData.getInfo().getZixun_mudi());
                    mBingQingText.setText("病情小结：" + mData.getInfo().getXiaojie());
                    //意向时间判断
                    String video_time = mData.getInfo().getVideo_time();
                    // An empty video time hides the row entirely instead of showing a bare label.
                    if (!video_time.isEmpty()) {
                        mVideoTimeText.setText("意向视频时间：" + video_time);
                        mVideoTimeText.setVisibility(View.VISIBLE);
                    } else {
                        mVideoTimeText.setVisibility(View.GONE);
                    }
                    // One option set serves every image bound in this load. Each image is
                    // stretched to its view, and the head drawable appears when a load fails.
                    ImageOptions mFitXYOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setFailureDrawableId(R.drawable.head).build();
                    //对话加入
                    List<OrderDetailInfo.DataBean.InfoBean.DuihuaBean> mDuiHuaList = mData.getInfo().getDuihua();
                    // Each message becomes one text row followed by one row per attachment, in
                    // list order, so the conversation keeps the server's ordering.
                    for (final OrderDetailInfo.DataBean.InfoBean.DuihuaBean mDuihuaBean : mDuiHuaList) {
                        // Messages from the logged-in user use the right-side layouts and the
                        // avatar URL stored under the "thumb" preference. All other messages go to
                        // the left-side branch, whose condition is just the negation, and use the
                        // order's thumb.
                        if (mDuihuaBean.getSender_id().equals(MyApplication.getUser_ID())) {
                            View mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_text_right, null);
                            TextView mInfo = (TextView) mMsgView.findViewById(R.id.tv_info);
                            TextView mTimeText = (TextView) mMsgView.findViewById(R.id.tv_time);
                            ImageView mHeadImage = (ImageView) mMsgView.findViewById(R.id.iv_head);
                            x.image().bind(mHeadImage, GlobalMethod.getPreferences(mActivity, "thumb"), mFitXYOptions);
                            String info = mDuihuaBean.getInformation();
                            // With no text, both the bubble and the avatar are hidden, so a
                            // message that has only attachments shows no empty bubble.
                            if (info != null && !info.isEmpty()) {
                                mInfo.setText(info);
                                mInfo.setVisibility(View.VISIBLE);
                                mHeadImage.setVisibility(View.VISIBLE);
                            } else {
                                mInfo.setText(info);
                                mInfo.setVisibility(View.GONE);
                                mHeadImage.setVisibility(View.GONE);
                            }
                            String[] mTimes = Date_U.timestamp(mDuihuaBean.getTime());
                            String time = mTimes[1] + "-" + mTimes[2] + " " + mTimes[3] + ":" + mTimes[4];
                            // Example: messages formatted 03-15 09:42, 03-15 09:42 and 03-15 09:50
                            // show labels on the first and third rows only. The comparison is with
                            // the last shown label, so it also spans changes of sender.
                            if (time.equals(mMsgTime)) {
                                mTimeText.setVisibility(View.GONE);
                            } else {
                                mTimeText.setVisibility(View.VISIBLE);
                                mMsgTime = time;
                                mTimeText.setText(mMsgTime);
                            }
                            LogUtil.d(TAG+"time:"+mMsgTime);
                            mMsgLayout.addView(mMsgView);
                            // Attachments are typed by con_status: "1" gives an image row, "2" a
                            // voice row and "3" a video row, and any other value adds no row. The
                            // three checks are separate ifs, but one string can equal at most one
                            // of them.
                            final List<OrderDetailInfo.DataBean.InfoBean.DuihuaBean.FileBean> mFileList = mDuihuaBean.getFile();
                            if (mFileList != null && !mFileList.isEmpty()) {
                                for (final OrderDetailInfo.DataBean.InfoBean.DuihuaBean.FileBean mFileBean : mFileList) {
                                    if (mFileBean.getCon_status().equals("1")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_image_right, null);
                                        TextView mTimeText1 = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        ImageView mHeadImage1 = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage1, GlobalMethod.getPreferences(mActivity, "thumb"), mFitXYOptions);
                                        final ImageView mInfoImage = (ImageView) mMsgView.findViewById(R.id.iv_info);
                                        // The image viewer receives a one-item list holding just
                                        // this attachment's URL, together with type "1".
                                        mInfoImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                                ArrayList<String> mPathList = new ArrayList<String>();
                                                mPathList.add(mFileBean.getInfo_pic());
                                                mIntent.putExtra("type", "1");
                                                mIntent.putStringArrayListExtra("imageList", mPathList);
                                                startActivity(mIntent);
                                                mIntent = null;
                                            }
                                        });
                                        x.image().bind(mInfoImage, mFileBean.getInfo_pic(), mFitXYOptions);
                                        // Attachment rows never show their own time label, because
                                        // the message row above already carries it.
                                        mTimeText1.setVisibility(View.GONE);
                                        mMsgLayout.addView(mMsgView);
                                    }
                                    if (mFileBean.getCon_status().equals("2")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_voice_right, null);
                                        TextView mTimeText1 = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        LinearLayout mInfoLayout = (LinearLayout) mMsgView.findViewById(R.id.ll_info);
                                        ImageView mHeadImage1 = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage1, GlobalMethod.getPreferences(mActivity, "thumb"), mFitXYOptions);
                                        mTimeText1.setVisibility(View.GONE);
                                        // Tapping the voice bubble passes the attachment URL to
                                        // MediaManager.playSound; the completion callback has an
                                        // empty body.
                                        mInfoLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MediaManager.playSound(mFileBean.getInfo_pic(), new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                    }
                                                });
                                            }
                                        });
                                        mMsgLayout.addView(mMsgView);
                                    }
                                    if (mFileBean.getCon_status().equals("3")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_image_right, null);
                                        TextView mTimeText1 = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        ImageView mHeadImage1 = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage1, GlobalMethod.getPreferences(mActivity, "thumb"), mFitXYOptions);
                                        final ImageView mInfoImage = (ImageView) mMsgView.findViewById(R.id.iv_info);
                                        // The right-side video tile sets the video drawable as
                                        // background and video_back as its image, while the
                                        // left-side video row sets only the image.
                                        mInfoImage.setBackgroundResource(R.drawable.video);
                                        mInfoImage.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // VideoPlayActivity receives the attachment URL
                                                // under the "video" extra.
                                                mIntent = new Intent(ResponseInfoActivity.this, VideoPlayActivity.class);
                                                mIntent.putExtra("video", mFileBean.getInfo_pic());
                                                startActivity(mIntent);
                                                mIntent = null;
                                            }
                                        });
                                        mInfoImage.setImageResource(R.drawable.video_back);
                                        mTimeText1.setVisibility(View.GONE);
                                        mMsgLayout.addView(mMsgView);
                                    }
                                }
                            }
                        } else if (!mDuihuaBean.getSender_id().equals(MyApplication.getUser_ID())) {
                            View mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_text_left, null);
                            TextView mInfo = (TextView) mMsgView.findViewById(R.id.tv_info);
                            TextView mTimeText = (TextView) mMsgView.findViewById(R.id.tv_time);
                            ImageView mHeadImage = (ImageView) mMsgView.findViewById(R.id.iv_head);
                            x.image().bind(mHeadImage, mData.getInfo().getThumb(), mFitXYOptions);
                            String info = mDuihuaBean.getInformation();
                            if (info != null && !info.isEmpty()) {
                                mInfo.setText(info);
                                mInfo.setVisibility(View.VISIBLE);
                                mHeadImage.setVisibility(View.VISIBLE);
                            } else {
                                mInfo.setText(info);
                                mInfo.setVisibility(View.GONE);
                                mHeadImage.setVisibility(View.GONE);
                            }
                            String[] mTimes = Date_U.timestamp(mDuihuaBean.getTime());
                            String time = mTimes[1] + "-" + mTimes[2] + " " + mTimes[3] + ":" + mTimes[4];
                            if (time.equals(mMsgTime)) {
                                mTimeText.setVisibility(View.GONE);
                            } else {
                                mMsgTime = time;
                                mTimeText.setVisibility(View.VISIBLE);
                                mTimeText.setText(mMsgTime);
                            }
                            LogUtil.d(TAG+"time:"+mMsgTime);
                            mMsgLayout.addView(mMsgView);
                            final ArrayList<OrderDetailInfo.DataBean.InfoBean.DuihuaBean.FileBean> mFileList = mDuihuaBean.getFile();
                            if (mFileList != null && !mFileList.isEmpty()) {
                                for (final OrderDetailInfo.DataBean.InfoBean.DuihuaBean.FileBean mFileBean : mFileList) {
                                    if (mFileBean.getCon_status().equals("1")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_image_left, null);
                                        TextView mTimeText1 = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        ImageView mHeadImage1 = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage1, mData.getInfo().getThumb(), mFitXYOptions);
                                        final ImageView mInfoImage = (ImageView) mMsgView.findViewById(R.id.iv_info);
                                        mInfoImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                                ArrayList<String> mPathList = new ArrayList<String>();
                                                mPathList.add(mFileBean.getInfo_pic());
                                                mIntent.putExtra("type", "1");
                                                mIntent.putStringArrayListExtra("imageList", mPathList);
                                                startActivity(mIntent);
                                                mIntent = null;
                                            }
                                        });
                                        x.image().bind(mInfoImage, mFileBean.getInfo_pic(), mFitXYOptions);
                                        mTimeText1.setVisibility(View.GONE);
                                        mMsgLayout.addView(mMsgView);
                                    }
                                    if (mFileBean.getCon_status().equals("2")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_voice_left, null);
                                        TextView mTimeText1 = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        final LinearLayout mInfoLayout = (LinearLayout) mMsgView.findViewById(R.id.ll_info);
                                        ImageView mHeadImage1 = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage1, mData.getInfo().getThumb(), mFitXYOptions);
                                        mTimeText1.setVisibility(View.GONE);
                                        mInfoLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MediaManager.playSound(mFileBean.getInfo_pic(), new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                    }
                                                });
                                            }
                                        });
                                        mMsgLayout.addView(mMsgView);
                                    }
                                    if (mFileBean.getCon_status().equals("3")) {
                                        mMsgView = mActivity.getLayoutInflater().inflate(R.layout.item_msg_image_left, null);
                                        // Reassigning the message row's locals here does not
                                        // affect that row, which was already added; from here on
                                        // they point into the attachment row.
                                        mTimeText = (TextView) mMsgView.findViewById(R.id.tv_time);
                                        mHeadImage = (ImageView) mMsgView.findViewById(R.id.iv_head);
                                        x.image().bind(mHeadImage, mData.getInfo().getThumb(), mFitXYOptions);
                                        final ImageView mInfoImage = (ImageView) mMsgView.findViewById(R.id.iv_info);
                                        mInfoImage.setImageResource(R.drawable.video_back);
                                        mInfoImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mIntent = new Intent(ResponseInfoActivity.this, VideoPlayActivity.class);
                                                mIntent.putExtra("video", mFileBean.getInfo_pic());
                                                startActivity(mIntent);
                                                mIntent = null;
                                            }
                                        });
                                        mTimeText.setVisibility(View.GONE);
                                        mMsgLayout.addView(mMsgView);
                                    }
                                }
                            }
                        }
                    }//end 对话加载
                    // Counts the group tiles added so far; only the film group reads it, to choose
                    // its row.
                    int Size = 0;
                    //病情小结
                    List<String> mGroupImages = mData.getInfo().getSummary();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        // The click reads the list from mData again when tapped, so the viewer
                        // gets the whole group and not just the thumbnail URL.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getInfo().getSummary());
                                mIntent.putExtra("type", "1");
                                startActivity(mIntent);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        // Only the first URL of the group is bound on this tile.
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        LogUtil.d(TAG + "小结path：" + mGroupImages.get(0));
                        mName.setText("病情小结");
                        // For a group of 7 URLs the count label reads 共7张.
                        mSize.setText("共" + mGroupImages.size() + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }
                    //咨询目的
                    mGroupImages = mData.getInfo().getConsultation();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getInfo().getConsultation());
                                mIntent.putExtra("type", "1");
                                startActivity(mIntent);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);

                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        LogUtil.d(TAG + "咨询目的path：" + mGroupImages.get(0));
                        mName.setText("咨询目的");
                        mSize.setText("共" + mGroupImages.size() + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }
                    //病历记录
                    mGroupImages = mData.getInfo().getBingcheng();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getInfo().getBingcheng());
                                mIntent.putExtra("type", "1");
                                startActivity(mIntent);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        LogUtil.d(TAG + "病历记录path：" + mGroupImages.get(0));
                        mName.setText("病历记录");
                        mSize.setText("共" + mGroupImages.size() + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }
                    //检查报告
                    mGroupImages = mData.getInfo().getInspect();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getInfo().getInspect());
                                mIntent.putExtra("type", "1");
                                startActivity(mIntent);
                                mIntent = null;
                            }
                        });
                        ImageView mImage = (ImageView) mView.findViewById(R.id.iv_image);
                        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
                        TextView mSize = (TextView) mView.findViewById(R.id.tv_size);
                        x.image().bind(mImage, mGroupImages.get(0), mFitXYOptions);
                        LogUtil.d(TAG + "检查报告path：" + mGroupImages.get(0));
                        mName.setText("检查报告");
                        mSize.setText("共" + mGroupImages.size() + "张");
                        mImageLayout1.addView(mView);
                        Size++;
                    }
                    //影像胶片
                    mGroupImages = mData.getInfo().getFilm();
                    if (mGroupImages != null && !mGroupImages.isEmpty()) {
                        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_responeseinfo_image, null);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntent = new Intent(ResponseInfoActivity.this, ImageListActivity.class);
                                mIntent.putStringArrayListExtra("imageList", mData.getInfo().getFilm());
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
                        mSize.setText("共" + mGroupImages.size() + "张");
                        // Size is above 3 only when all four earlier groups were added, and in
                        // that case the film tile starts the second row. If any earlier group is
                        // missing it joins the first row. Example: with summary, consultation and
                        // inspect present, Size is 3 and the film tile goes to mImageLayout1.
                        if (Size > 3) {
                            mImageLayout2.addView(mView);
                            Size++;
                        } else {
                            mImageLayout1.addView(mView);
                            Size++;
                        }
                    }
                }
                // The server message is toasted after every parsed reply, both for code "0" and
                // for a refusal that skipped rendering.
                GlobalMethod.showToast(mActivity, mData.getMsg());
            }

            // A failure is told. The screen keeps whatever the last successful load rendered.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast text is fixed; the exception is neither logged nor shown.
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
        // Only the back row and the confirm button reach this switch; chips, tiles and attachment
        // rows have their own listeners.
        switch (v.getId()) {
            case R.id.btn_ok:
                // A consultation_shu of "0" opens the rating dialog. Any other value continues to
                // ResponseActivity with the same order id and status, the latter passed as
                // "status2". This reads the last loaded detail, and does nothing while none has
                // loaded or the last load was refused.
                if (mOrderDetailInfo == null || mOrderDetailInfo.getData().getInfo() == null) {
                    break;
                }
                if (mOrderDetailInfo.getData().getInfo().getConsultation_shu().equals("0")) {
                    showPingJia();
                } else {
                    mIntent = new Intent(this, ResponseActivity.class);
                    mIntent.putExtra("id", order_id);
                    mIntent.putExtra("status2", status);
                    startActivity(mIntent);
                    mIntent = null;
                }
                break;
            case R.id.ll_back:
                // Back finishes the activity and returns to the previous screen in the task.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the rating dialog and fills its flow layout with one toggle chip per label in
     * mPingJiaList. The dialog's button listener only cancels the dialog through DialogUtil, and
     * the chosen labels remain in mSelectedPingjia.
     */
    public void showPingJia() {
        // The chips below are built unselected, so the list starts empty with them.
        mSelectedPingjia.clear();
        final Dialog mDialog = DialogUtil.showPingJiaDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
            }
        });
        // fl_pingjia is looked up in the dialog that DialogUtil returned, not in the activity
        // layout.
        FlowLayout mPingJiaLayout = (FlowLayout) mDialog.findViewById(R.id.fl_pingjia);
        for (int i = 0; i < mPingJiaList.length; i++) {
            TextView mTextView = (TextView) mActivity.getLayoutInflater().inflate(R.layout.common_textview_sick_name, null);
            // Each chip gets 10 dp right and bottom margins, converted to pixels by
            // DensityUtil.dip2px.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 10);
            layoutParams.bottomMargin = DensityUtil.dip2px(mActivity, 10);

            mTextView.setText(mPingJiaList[i]);
            // The chip id is its index in mPingJiaList, so the five chips get ids 0 to 4.
            mTextView.setId(i);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip toggles it. If its trimmed text is already in
                    // mSelectedPingjia, it goes back to black_xieyi text on the black drawable and
                    // is removed; otherwise it turns to white text on the blue drawable and is
                    // added.
                    LogUtil.d(TAG + mTextView.getText() + "被点击");
                    String mName = mTextView.getText().toString().trim();
                    if (mSelectedPingjia.contains(mName)) {
                        mTextView.setTextColor(getResources().getColor(R.color.black_xieyi));
                        mTextView.setBackgroundResource(R.drawable.black);
                        mSelectedPingjia.remove(mName);
                    } else {
                        mTextView.setTextColor(getResources().getColor(R.color.white));
                        mTextView.setBackgroundResource(R.drawable.blue);
                        mSelectedPingjia.add(mName);
                    }
                }
            });
            // Chips are added in array order with the margins set above.
            mPingJiaLayout.addView(mTextView, layoutParams);
        }
    }
}
