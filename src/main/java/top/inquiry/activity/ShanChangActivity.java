/*
 * Lets a doctor edit two text fields (mZhuanChangEdit and mLvLiEdit) and a set of illnesses, then
 * save all of them. On start, getData() loads the saved texts and the saved illness ids into
 * list_sicks. getSickData() builds one collapsible row per illness category. Expanding a row calls
 * initSickFlow, which lays out that category's illnesses as tappable chips, marks those already
 * chosen, and switches a chip's selection on each tap. submitData() checks both texts, joins the
 * selected ids with the saved ids still in list_sicks, and posts them; a code of "0" closes the
 * screen.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.DoctorSickInfo;
import top.inquiry.bean.ShangChangSick;
import top.inquiry.util.DensityUtil;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;
import top.inquiry.view.FlowLayout;

public class ShanChangActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShanChangActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    Intent mIntent;
    @ViewInject(R.id.ll_root)
    private LinearLayout mRootView;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    @ViewInject(R.id.edt_lvli)
    private EditText mLvLiEdit;
    @ViewInject(R.id.edt_zhuanchang)
    private EditText mZhuanChangEdit;
    String mZhuangChang;
    String mLvLi;
    /**
     * Chips currently selected across all categories. It lasts for the whole screen, so choices
     * survive collapsing and re-expanding a category.
     */
    ArrayList<ShangChangSick.ChildBean> mSelectedList;
    /**
     * Scratch field shared by the chip loop and the chip click handlers. It is reassigned on every
     * loop step and every tap, so a handler cannot rely on the value it had when the chip was
     * built.
     */
    ShangChangSick.ChildBean mSickInfo;
    /**
     * Comma-joined ids sent as the ids parameter; it is rebuilt from scratch on every submit.
     */
    String selected_ids = "";
    /**
     * Ids of illnesses already saved for this doctor, filled by getData(); empty until it answers.
     * Chips whose id appears here start out selected.
     */
    List<String> list_sicks = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shanchang);
        x.view().inject(this);
        initView();
        // Must exist before any chip is built, because initSickFlow reads from it and adds to it.
        mSelectedList=new ArrayList<>();
        // Chips are built only when a category is expanded, and list_sicks is read at that moment.
        // Saved ids therefore mark chips only if getData() has answered before the expand.
        getData();
        getSickData();
    }

    private void initView() {
        mTitleView.setText("擅长病症");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    private void submitData() {
        // The first field is checked first, and the second only when the first has text. The
        // request is sent only when both have text.
        mZhuangChang = mZhuanChangEdit.getText().toString().trim();
        if (mZhuangChang.isEmpty()) {
            mZhuanChangEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入您的专长");
        } else {
            mLvLi = mLvLiEdit.getText().toString().trim();
            if (mLvLi.isEmpty()) {
                mLvLiEdit.requestFocus();
                GlobalMethod.showToast(mActivity, "请输入您的履历");
            } else {
                RequestParams mParams = new RequestParams(Param.Url.ROOT);
                mParams.addParameter("service", Param.Url.View_savesick);
                mParams.addParameter("id", MyApplication.getUser_ID());
                mParams.addParameter("description", mZhuangChang);
                mParams.addParameter("content", mLvLi);
                // Example: selected ids 3, 7 and 12 give "3,7,12". With no selection the ids are
                // empty.
                selected_ids = "";
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if (i == 0) {
                        selected_ids = mSelectedList.get(i).getId();
                    } else {
                        selected_ids = selected_ids + "," + mSelectedList.get(i).getId();
                    }
                }
                // Saved ids of categories never opened are not in mSelectedList, and are kept.
                for (String sickId : list_sicks) {
                    // Example: a selection of "3,7" and saved ids 7 and 9 give "3,7,9"; 7 is
                    // skipped because it is already present.
                    if (!Arrays.asList(selected_ids.split(",")).contains(sickId)) {
                        selected_ids = selected_ids.isEmpty() ? sickId : selected_ids + "," + sickId;
                    }
                }
                mParams.addParameter("ids", selected_ids);
                String url = "?service=" + Param.Url.View_savesick;
                LogUtil.d(TAG + "View_savesick onRequst:" + url);
                HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        // The dialog is shown here and cancelled in onSuccess, in onError, and
                        // again in onFinished.
                        DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        LogUtil.d(TAG + "View_savesick onRequst" + "  total:" + total + "    current:" + current);
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG + "View_savesick onSuccess:" + result.toString());
                        String mData = JSON.parseObject(result).getString("data");
                        String mCode = JSON.parseObject(mData).getString("code");
                        String mMsg = JSON.parseObject(mData).getString("msg");
                        // The server's msg is shown whatever the code. Only code "0" closes the
                        // screen; any other code leaves the form open for another try.
                        GlobalMethod.showToast(mActivity, mMsg);
                        DialogUtil.cancelProgressDialog();
                        if (mCode.equals("0")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        DialogUtil.cancelProgressDialog();
                        GlobalMethod.showToast(mActivity, "上传失败，请重试。");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        DialogUtil.cancelProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_ok saves the form; ll_back closes the screen without saving.
        switch (v.getId()) {
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    /**
     * Rebuilds one category's chips in mSickFlow from mSickList, then shows the flow and switches
     * the row's arrow image. Each chip gets right and bottom margins of 10dp, converted to pixels
     * with DensityUtil.
     */
    private void initSickFlow(final LinearLayout mSickLayout, final FlowLayout mSickFlow, final ArrayList<ShangChangSick.ChildBean> mSickList) {
        mSickFlow.removeAllViews();
        for (int i = 0; i < mSickList.size(); i++) {
            mSickInfo = mSickList.get(i);
            final TextView mTextView = (TextView) mActivity.getLayoutInflater().inflate(R.layout.common_textview_sick_name, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 10);
            layoutParams.bottomMargin = DensityUtil.dip2px(mActivity, 10);
            String mName = mSickInfo.getSickname();
            mTextView.setText(mName);
            // A chip is drawn as selected when it is already in mSelectedList from an earlier
            // expand, or when its id is in list_sicks. In the second case the chip is also added
            // to mSelectedList, once.
            if (mSelectedList.contains(mSickInfo)) {
                mTextView.setTextColor(getResources().getColor(R.color.white));
                mTextView.setBackgroundResource(R.drawable.blue);
            }
            for(String sickId : list_sicks){
                if(sickId.equals(mSickInfo.getId())){
                    if(!mSelectedList.contains(mSickInfo)){
                        mTextView.setTextColor(getResources().getColor(R.color.white));
                        mTextView.setBackgroundResource(R.drawable.blue);
                        mSelectedList.add(mSickInfo);
                    }

                }
            }
            // The view id is set to the chip's index so the click handler can find the item in
            // mSickList; it is not a resource id.
            mTextView.setId(i);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item by index instead of using mSickInfo, which by now holds
                    // whatever the loop or the last tap left in it.
                    mSickInfo = mSickList.get(v.getId());
                    if (mSelectedList.contains(mSickInfo)) {
                        mTextView.setTextColor(getResources().getColor(R.color.black_xieyi));
                        mTextView.setBackgroundResource(R.drawable.black);
                        mSelectedList.remove(mSickInfo);
                        // Also removed from list_sicks, because submitData() adds back every saved
                        // id that is still there. Without this step, a deselected saved illness
                        // would still be sent.
                        list_sicks.remove(mSickInfo.getId());
                    } else {
                        mTextView.setTextColor(getResources().getColor(R.color.white));
                        mTextView.setBackgroundResource(R.drawable.blue);
                        mSelectedList.add(mSickInfo);
                    }
                }
            });
            mSickFlow.addView(mTextView, layoutParams);
        }

        mSickFlow.setVisibility(View.VISIBLE);
        ((ImageView) mSickLayout.getChildAt(1)).setImageResource(R.drawable.topmore);
    }
    /**
     * Loads all illness categories and adds one row per category to mRootView. Each row stays
     * collapsed until it is tapped.
     */
    private void getSickData() {
        //addParameter（）中参数为自己接口参数
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.view_getsick);
        mParams.addParameter("id", MyApplication.getUser_ID());
        String url = "?service=" + Param.Url.view_getsick;
        LogUtil.d(TAG + "view_getsick onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                DialogUtil.showProgressDialog(mActivity, "正在获取数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "view_getsick onRequst" + "  total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "view_getsick onSuccess:" + result.toString());
                // Response: data holds code, msg and sick. sick is an array of categories, each
                // with a sickname and a child list of illnesses.
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                DialogUtil.cancelProgressDialog();
                if (mCode.equals("0")) {
                    // Old rows are cleared first so that another answer does not add the
                    // categories twice.
                    mRootView.removeAllViews();
                    String mSick = JSON.parseObject(mData).getString("sick");
                    List<ShangChangSick> mList = JSON.parseArray(mSick, ShangChangSick.class);
                    for (int i = 0; i < mList.size(); i++) {
                        //添加到科室下面
                        final ShangChangSick mShangChangSick = mList.get(i);
                        LinearLayout mLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.item_spcial_shanchang_list, null);
                        final LinearLayout mSickLayout = (LinearLayout) mLayout.findViewById(R.id.ll_sick);
                        TextView mName = (TextView) mLayout.findViewById(R.id.tv_name);
                        final FlowLayout mSickFlow = (FlowLayout) mLayout.findViewById(R.id.fl_sicklist);
                        mSickLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collapsing removes the chips, and expanding rebuilds them
                                // through initSickFlow.
                                if (mSickFlow.getVisibility() == View.VISIBLE) {
                                    mSickFlow.setVisibility(View.GONE);
                                    mSickFlow.removeAllViews();
                                    ((ImageView) mSickLayout.getChildAt(1)).setImageResource(R.drawable.bottommore);
                                } else {

                                    initSickFlow(mSickLayout, mSickFlow, mShangChangSick.getChild());
                                }
                            }
                        });
                        mName.setText(mShangChangSick.getSickname());
                        mRootView.addView(mLayout);
                    }
                } else {
                    // For any code other than "0", no rows are built and msg is shown.
                    GlobalMethod.showToast(mActivity, mMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.cancelProgressDialog();
            }
        });
    }

    /**
     * Loads the doctor's saved texts and saved illness ids by parsing the whole response into
     * DoctorSickInfo.
     */
    private void getData() {
        //addParameter（）中参数为自己接口参数
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.view_getdoctorsick);
        mParams.addParameter("id", MyApplication.getUser_ID());
        String url = "?service=" + Param.Url.view_getdoctorsick;
        LogUtil.d(TAG + "view_getdoctorsick onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                DialogUtil.showProgressDialog(mActivity, "正在获取数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "view_getdoctorsick onRequst" + "  total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "view_getdoctorsick onSuccess:" + result.toString());
                DoctorSickInfo mDoctorSickInfo = JSON.parseObject(result, DoctorSickInfo.class);
                DialogUtil.cancelProgressDialog();
                if (mDoctorSickInfo.getData().getCode().equals("0")) {
                    mZhuanChangEdit.setText(mDoctorSickInfo.getData().getShanchang());
                    mLvLiEdit.setText(mDoctorSickInfo.getData().getLvli());
                    // Replaces list_sicks with the server's list. Categories that are already
                    // expanded keep their chips, because only later expands read this list.
                    list_sicks=mDoctorSickInfo.getData().getSick_ids();
                } else {
                    GlobalMethod.showToast(mActivity, mDoctorSickInfo.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.cancelProgressDialog();
            }
        });
    }
}
