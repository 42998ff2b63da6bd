/*
 * Shows and submits a doctor's profile edit form. onCreate fills the rows from the DoctorInfo
 * passed in the intent and loads the province/city tree, whose results map the stored ids back to
 * list positions. Tapping a row either fetches its list from the server or opens the cached list
 * in a drop-down PopupWindow. Picking an item writes both a list position (selected_*) and a
 * server id (*_id), and changing province or city clears the rows below it. submitData checks that
 * every id is set, then posts the form together with any newly picked head image.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.adapter.DoctorTitleAdapter;
import top.inquiry.adapter.HospitalNameAdapter;
import top.inquiry.adapter.OfficeNameAdapter;
import top.inquiry.adapter.ShengJiAdapter;
import top.inquiry.adapter.ShiQuAdapter;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.DoctorTitleInfo;
import top.inquiry.bean.HospitalNameInfo;
import top.inquiry.bean.OfficeNameInfo;
import top.inquiry.bean.ShengShiInfo;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * Each row layout is expected to hold a TextView as child 0 and an arrow ImageView as child 1;
 * clearRow, initView and the popup code cast those children directly.
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix added to every LogUtil message written by this screen.
     */
    private static final String TAG = EditInfoActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.iv_head)
    private ImageView mHeadView;

    @ViewInject(R.id.rbtn_nan)
    private RadioButton mNanButton;

    @ViewInject(R.id.rbtn_nv)
    private RadioButton mNvButton;

    @ViewInject(R.id.ll_sheng)
    private LinearLayout mShengView;
    @ViewInject(R.id.ll_shi)
    private LinearLayout mShiView;

    @ViewInject(R.id.ll_yiyuan)
    private LinearLayout mYiYuanView;

    @ViewInject(R.id.ll_keshi)
    private LinearLayout mKeShiView;

    @ViewInject(R.id.ll_zhicheng)
    private LinearLayout mZhiChengView;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;

    /**
     * Rows in a fixed order: 0 province, 1 city, 2 hospital, 3 office, 4 title. The same index is
     * passed to initPopupWindow and clearRow, so the order must match the switch cases there.
     */
    private LinearLayout mLayouts[] = new LinearLayout[5];

    /**
     * Local path of a newly picked head image. It stays empty unless the picker returns one, and
     * only then does submitData attach a file.
     */
    String mHeadPath = "";
    /**
     * List positions of the current choices, where -1 means nothing is chosen. selected_sheng and
     * selected_shi index into mShengShiInfo, and getHospitalData needs both of them.
     */
    int selected_sheng = -1;
    int selected_shi = -1;
    int selected_hospital = -1;
    int selected_office = -1;
    int selected_title = -1;
    /**
     * Server ids sent by submitData. An empty string means the row is unset and blocks submission.
     */
    String sheng_id = "";
    String shi_id = "";
    String hospital_id = "";
    String office_id = "";
    String title_id = "";

    Intent mIntent;
    PopupWindow mPopupWindow;

    /**
     * Server lists cached after a successful fetch. Each is reset to null when the response code
     * is not "0", so the next tap on its row fetches again.
     */
    ShengShiInfo mShengShiInfo;
    HospitalNameInfo mHospitalNameInfo;
    OfficeNameInfo mOfficeNameInfo;
    DoctorTitleInfo mDoctorTitleInfo;
    HospitalNameAdapter mHospitalNameAdapter;
    OfficeNameAdapter mOfficeNameAdapter;
    DoctorTitleAdapter mDoctorTitleAdapter;
    ShengJiAdapter mShengJiAdapter;
    ShiQuAdapter mShiQuAdapter;

    DoctorInfo mDoctorInfo;

    /**
     * Request code that onActivityResult uses to recognise the image picker's result.
     */
    private final int REQUEST_IMAGE = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initView, because initView reads every injected field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        x.view().inject(this);
        initView();
        // Passing -1 makes the success handler open no popup. Instead it searches for the
        // positions of the province and city ids that initView copied in.
        getShengShiData(-1);//获取城市数据
    }

    private void initView() {
        // The activity requires a "doctor" extra, since every field read below comes from it.
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctor");

        mHeadPath = mDoctorInfo.getThumb();
        // Shows the current server avatar as a preview only.
        if (mHeadPath != null && !mHeadPath.isEmpty())
            x.image().bind(mHeadView, mHeadPath, BitmapHelp.getImageOptions(this));

        // Cleared after binding so the remote thumb URL is never uploaded as a file. Only a path
        // returned by the picker makes submitData attach an image.
        mHeadPath = "";

        String name = mDoctorInfo.getProvince();
        TextView mText;
        // All five rows and the sex choice are copied only when a province name exists. A profile
        // without a province keeps the layout's hint texts and empty ids, so each row must be
        // picked before submitting.
        if (name != null && !name.isEmpty()) {
            mText = (TextView) mShengView.getChildAt(0);
            mText.setText(name);
            mText.setTextColor(Color.BLACK);
            sheng_id = mDoctorInfo.getProvince_id();

            name = mDoctorInfo.getCity();
            mText = (TextView) mShiView.getChildAt(0);
            mText.setText(name);
            mText.setTextColor(Color.BLACK);
            shi_id = mDoctorInfo.getCity_id();

            name = mDoctorInfo.getHospital();
            mText = (TextView) mYiYuanView.getChildAt(0);
            mText.setText(name);
            mText.setTextColor(Color.BLACK);
            hospital_id = mDoctorInfo.getHospital_id();

            name = mDoctorInfo.getOffice();
            mText = (TextView) mKeShiView.getChildAt(0);
            mText.setText(name);
            mText.setTextColor(Color.BLACK);
            office_id = mDoctorInfo.getOffice_id();

            name = mDoctorInfo.getTitle();
            mText = (TextView) mZhiChengView.getChildAt(0);
            mText.setText(name);
            mText.setTextColor(Color.BLACK);
            // The title row's id comes from getBiaoqian, which is the same key submitData sends
            // back as "biaoqian".
            title_id = mDoctorInfo.getBiaoqian();

            // Only "2" selects the second sex button. Any other value leaves whichever button the
            // layout checks by default.
            if (mDoctorInfo.getSex().equals("2"))
                mNvButton.setChecked(true);
        }
        mLayouts[0] = mShengView;
        mLayouts[1] = mShiView;
        mLayouts[2] = mYiYuanView;
        mLayouts[3] = mKeShiView;
        mLayouts[4] = mZhiChengView;

        // All five rows share this activity as listener, and onClick tells them apart by view id.
        for (LinearLayout mView : mLayouts)
            mView.setOnClickListener(this);

        mTitleView.setText("编辑资料");
        mOkButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Rows whose data is already cached open a popup
        // straight away, while the others trigger a fetch whose success handler opens the popup.
        switch (v.getId()) {
            case R.id.iv_head:
                // Opens the image picker limited to one image. The chosen path comes back through
                // onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create(mActivity)
                        .showCamera(true) // show camera or not. true by default
                        .count(1) // max select image size, 9 by default. used width #.multi()
                        .single() // single mode
                        .multi() // multi mode (default mode)
                        .origin(null) // original select data set, used width #.multi()
                        .start(mActivity, REQUEST_IMAGE);
                break;
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_sheng:
                // The province list is re-wrapped in a new adapter on every tap. If the initial
                // load failed, a fetch with type 0 opens the list once it arrives.
                if (mShengShiInfo != null) {
                    mShengJiAdapter = new ShengJiAdapter(mActivity, mShengShiInfo.getData().getAddress());
                    initPopupWindow(0, mShengJiAdapter);
                } else getShengShiData(0);//获取城市数据
                break;

            case R.id.ll_shi:
                // The city row does nothing until a province position is known, because the city
                // list is that province's child list.
                if (mShengShiInfo != null && selected_sheng != -1) {
                    mShiQuAdapter = new ShiQuAdapter(mActivity, mShengShiInfo.getData().getAddress().get(selected_sheng).getChild());
                    initPopupWindow(1, mShiQuAdapter);
                }
                break;
            case R.id.ll_yiyuan:
                // The hospital list is refetched when it is missing or empty. It is also reset by
                // clearHospital whenever the province or city changes, so it always belongs to the
                // current city.
                if (mHospitalNameInfo == null || mHospitalNameInfo.getData().getInfo().isEmpty())
                    getHospitalData();
                else
                    initPopupWindow(2, mHospitalNameAdapter);
                break;
            case R.id.ll_keshi:
                // The office and title lists do not depend on location, so once fetched they are
                // reused for the life of the screen.
                if (mOfficeNameInfo == null)
                    getOfficeData();
                else
                    initPopupWindow(3, mOfficeNameAdapter);
                break;
            case R.id.ll_zhicheng:
                if (mDoctorTitleInfo == null)
                    getDoctortitleData();
                else
                    initPopupWindow(4, mDoctorTitleAdapter);
                break;
            case R.id.ll_back:
                finish();
                break;
        }

        // A pending intent is started once and then cleared, so a later click does not launch it
        // again.
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    private void submitData() {
        // The base fields are added before validation. Validation then runs in row order, and the
        // first empty id shows its prompt and returns without sending anything.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_information_uploade);
        mParams.addParameter("id", MyApplication.getUser_ID());
        // Sex is sent as 1 when the first button is checked and 2 otherwise.
        mParams.addParameter("sex", mNanButton.isChecked() ? 1 : 2);
        if (sheng_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请选择您所在的省份");
            return;
        }
        mParams.addParameter("province_id", sheng_id);
        if (shi_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请选择您所在的市");
            return;
        }
        mParams.addParameter("city_id", shi_id);
        if (hospital_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请选择您所在的医院");
            return;
        }
        mParams.addParameter("hospital_id", hospital_id);
        if (office_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请选择您所在的科室");
            return;
        }
        mParams.addParameter("office_id", office_id);
        if (title_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请选择您的职称");
            return;
        }
        mParams.addParameter("biaoqian", title_id);
        if (!mHeadPath.isEmpty()) {//修改头像才需要上传头像
            // The same picked file is attached under both "thumb" and "thumb11".
            mParams.addParameter("thumb", new File(mHeadPath));
            mParams.addParameter("thumb11", new File(mHeadPath));
        }
        mParams.addParameter("status", "2");
        String url = "?service=" + Param.Url.User_information_uploade;
        LogUtil.d(TAG + "User_information_uploade onRequst:" + url);
        // The callback manages the progress dialog: it is shown in onStarted and cancelled on
        // success, error, cancel and finish, so repeated cancels must be harmless.
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG + "User_information_uploade onSuccess:" + result.toString());
                        // The response nests a "data" JSON string that holds msg. The server's msg
                        // is shown whatever the code is.
                        String mData = JSON.parseObject(result).getString("data");
                        String msg = JSON.parseObject(mData).getString("msg");
                        GlobalMethod.showToast(mActivity, msg);
                        DialogUtil.cancelProgressDialog();//上传成功后 销毁进度条
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        LogUtil.d(TAG + "User_information_uploade onRequst  total:" + total + "    current:" + current);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        DialogUtil.cancelProgressDialog();
                        LogUtil.d(TAG + "User_information_uploade onError" + ex.toString());
                        GlobalMethod.showToast(mActivity, "上传失败，请重试。");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        DialogUtil.cancelProgressDialog();
                    }

                    @Override
                    public void onFinished() {
                        DialogUtil.cancelProgressDialog();
                    }
                }

        );
    }

    /**
     * Fetches the whole province/city tree. type chooses what happens on success: 0 opens the
     * province list, 1 opens the city list of selected_sheng, and any other value only restores
     * saved positions.
     */
    private void getShengShiData(final int type) {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getaddress);
        String url = "?service=" + Param.Url.View_getaddress;
        LogUtil.d(TAG + "View_getaddress onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG + "View_getaddress onSuccess:" + result.toString());
                        mShengShiInfo = JSON.parseObject(result, ShengShiInfo.class);
                        ShengShiInfo.DataBean mData = mShengShiInfo.getData();

                        // A response counts as good only when data.code is the string "0".
                        if ("0".equals(mData.getCode())) {
                            if (type == 0) {
                                mShengJiAdapter = new ShengJiAdapter(mActivity, mShengShiInfo.getData().getAddress());
                                initPopupWindow(0, mShengJiAdapter);
                            } else if (type == 1) {
                                mShiQuAdapter = new ShiQuAdapter(mActivity, mShengShiInfo.getData().getAddress().get(selected_sheng).getChild());
                                initPopupWindow(1, mShiQuAdapter);
                            } else {
                                // 根据已有的省市id找出对应的选中位置
                                List<ShengShiInfo.DataBean.AddressBean> mShengList = mShengShiInfo.getData().getAddress();
                                for (int i = 0; i < mShengList.size(); i++) {
                                    if (mShengList.get(i).getRegion_id().equals(sheng_id))
                                        for (int j = 0; j < mShengList.get(i).getChild().size(); j++) {
                                            selected_sheng = i;
                                            if (mShengList.get(i).getChild().get(j).getRegion_id().equals(shi_id)) {
                                                selected_shi = j;
                                                return;
                                            }

                                        }
                                }
                            }
                        } else {
                            // Clearing the cache makes the next province tap fetch again instead
                            // of opening a stale or failed list.
                            mShengShiInfo = null;
                            GlobalMethod.showToast(mActivity, mData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }

        );
    }

    /**
     * 省份或城市改变后，清除其下级的选择，行恢复提示文字
     */
    private void clearRow(int index, String hint) {
        // Restores a row's hint text in gray. Only the text changes; the caller resets the
        // matching id and position.
        TextView mText = (TextView) mLayouts[index].getChildAt(0);
        mText.setText(hint);
        mText.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Resets the hospital choice and drops the cached hospital list, so the next tap on the
     * hospital row fetches hospitals for the newly chosen city.
     */
    private void clearHospital() {
        selected_hospital = -1;
        hospital_id = "";
        mHospitalNameInfo = null;
        clearRow(2, "请选择医院");
    }

    private void getHospitalData() {
        // Hospitals are requested per city, so both the province and city positions must be known
        // first.
        if (selected_sheng == -1 || selected_shi == -1)
            GlobalMethod.showToast(mActivity, "请先选择城市");
        else {
            // Reads the city's region id from the cached tree by position, which is why the
            // positions must stay in step with mShengShiInfo.
            final String chengshiId = mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().get(selected_shi).getRegion_id();
            RequestParams mParams = new RequestParams(Param.Url.ROOT);
            mParams.addParameter("service", Param.Url.View_gethospital);
            mParams.addParameter("id", chengshiId);
            String url = "?service=" + Param.Url.View_gethospital + "&id=" + chengshiId;
            LogUtil.d(TAG + "View_gethospital onRequst:" + url);
            HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {

                            LogUtil.d(TAG + "View_gethospital onSuccess:" + result.toString());
                            // On success the hospital list opens straight away; on a non-"0" code
                            // the cache is dropped so the next tap retries.
                            mHospitalNameInfo = JSON.parseObject(result, HospitalNameInfo.class);
                            HospitalNameInfo.DataBean mData = mHospitalNameInfo.getData();

                            if ("0".equals(mData.getCode())) {
                                mHospitalNameAdapter = new HospitalNameAdapter(mActivity, mHospitalNameInfo.getData().getInfo());
                                initPopupWindow(2, mHospitalNameAdapter);
                            } else {
                                mHospitalNameInfo = null;
                                GlobalMethod.showToast(mActivity, mData.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }

            );
        }
    }

    private void getOfficeData() {
        // Fetches the office list, which takes no location argument. A good response caches it and
        // opens row 3's popup.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getoffice);
        String url = "?service=" + Param.Url.View_getoffice;
        LogUtil.d(TAG + "View_getoffice onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG + "View_getoffice onSuccess:" + result.toString());
                        mOfficeNameInfo = JSON.parseObject(result, OfficeNameInfo.class);
                        OfficeNameInfo.DataBean mData = mOfficeNameInfo.getData();

                        if ("0".equals(mData.getCode())) {
                            mOfficeNameAdapter = new OfficeNameAdapter(mActivity, mOfficeNameInfo.getData().getOffice());
                            initPopupWindow(3, mOfficeNameAdapter);
                        } else {
                            mOfficeNameInfo = null;
                            GlobalMethod.showToast(mActivity, mData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }

        );
    }

    private void getDoctortitleData() {
        // Fetches the doctor title list and, on a "0" code, caches it and opens row 4's popup.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getdoctortitle);
        String url = "?service=" + Param.Url.View_getdoctortitle;
        LogUtil.d(TAG + "View_getdoctortitle onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG + "View_getdoctortitle onSuccess:" + result.toString());
                        mDoctorTitleInfo = JSON.parseObject(result, DoctorTitleInfo.class);
                        DoctorTitleInfo.DataBean mData = mDoctorTitleInfo.getData();

                        if ("0".equals(mData.getCode())) {
                            mDoctorTitleAdapter = new DoctorTitleAdapter(mActivity, mDoctorTitleInfo.getData().getDoctortitle());
                            initPopupWindow(4, mDoctorTitleAdapter);
                        } else {
                            mDoctorTitleInfo = null;
                            GlobalMethod.showToast(mActivity, mData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }

        );
    }

    /**
     * selected is the row index into mLayouts and decides which list's ids are written on a pick.
     * The call acts as a toggle: if a popup is already showing, it is only dismissed and nothing
     * new is built.
     */
    private void initPopupWindow(final int selected, BaseAdapter mAdapter) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) { // 如果窗口存在，先隐藏
            mPopupWindow.dismiss();
        } else {
            // 获取自定义布局文件pop_list_select.xml的视图
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_list_select, null);
            ListView mListView = (ListView) contentView.findViewById(R.id.lv_list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row text turns black on any pick, replacing the gray hint color.
                    String mName = "";
                    ((TextView) mLayouts[selected].getChildAt(0)).setTextColor(Color.BLACK);
                    switch (selected) {
                        case 0:
                            // Picking a different province clears everything below it. For
                            // example, with province 3 and city 5 chosen, picking province 7 sets
                            // selected_shi to -1, empties shi_id, restores the city hint and
                            // clears the hospital. Picking province 3 again keeps the city.
                            if (position != selected_sheng) {
                                selected_shi = -1;
                                shi_id = "";
                                clearRow(1, "请选择城市");
                                clearHospital();
                            }
                            selected_sheng = position;//-1表示未选择过任何省市
                            mName = mShengShiInfo.getData().getAddress().get(selected_sheng).getRegion_name();
                            sheng_id = mShengShiInfo.getData().getAddress().get(selected_sheng).getRegion_id();
                            break;
                        case 1:
                            // A new city invalidates only the hospital, because hospitals are
                            // fetched per city. Office and title are left alone.
                            if (position != selected_shi) {
                                clearHospital();
                            }
                            selected_shi = position;
                            mName = mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().get(selected_shi).getRegion_name();
                            shi_id = mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().get(selected_shi).getRegion_id();
                            break;
                        // Hospital, office and title picks read the name and id at the clicked
                        // position of their cached list. The selected_* value is stored, but
                        // submission relies only on the id.
                        case 2:
                            selected_hospital = position;
                            mName = mHospitalNameInfo.getData().getInfo().get(position).getHospital();
                            hospital_id = mHospitalNameInfo.getData().getInfo().get(position).getId();
                            break;
                        case 3:
                            selected_office = position;
                            mName = mOfficeNameInfo.getData().getOffice().get(position).getOffice();
                            office_id = mOfficeNameInfo.getData().getOffice().get(position).getId();
                            break;
                        case 4:
                            selected_title = position;
                            mName = mDoctorTitleInfo.getData().getDoctortitle().get(position).getDoctortitle();
                            title_id = mDoctorTitleInfo.getData().getDoctortitle().get(position).getId();
                            break;
                    }
                    ((TextView) mLayouts[selected].getChildAt(0)).setText(mName);
                    // Dismissing triggers the dismiss listener below, which restores the window
                    // and the arrow.
                    mPopupWindow.dismiss();
                }
            });
            // 创建PopupWindow实例
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // 设置触摸外部时消失
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);

            // Gives the window a background, which PopupWindow needs on older Android versions to
            // react to outside touches and the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Undoes the dimming and flips the row arrow back whichever way the popup closes: by a
            // pick, an outside touch or the toggle path above.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    mActivity.getWindow().setAttributes(lp);
                    ((ImageView) mLayouts[selected].getChildAt(1)).setImageResource(R.drawable.bottommore);

                }
            });
            // Dims the activity to 70% opacity while the list is shown below the tapped row.
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);

            mPopupWindow.showAsDropDown(mLayouts[selected]);
            ((ImageView) mLayouts[selected].getChildAt(1)).setImageResource(R.drawable.topmore);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker request, and only when it returns RESULT_OK; cancelling keeps
        // the previous head image and path.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns its paths under "select_result". The first path becomes
            // mHeadPath, so the next submit uploads it, and it is shown as the new preview.
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            if (path != null && !path.isEmpty()) {
                mHeadPath = path.get(0);
                x.image().bind(mHeadView, mHeadPath, BitmapHelp.getImageOptions(this));
            }
        }
    }
}
