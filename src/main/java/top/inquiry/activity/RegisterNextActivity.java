/*
 * Collects a registering doctor's workplace details (province, city, hospital, office, title) and
 * a work badge photo, then submits them to the server in two posts. Each of the five rows in
 * mLayouts opens a drop-down list through initPopupWindow. On a tap, the province, hospital,
 * office and title rows first fetch their data over HTTP if it is absent, and the success callback
 * opens the list; later taps reuse the cached bean and adapter. Picks are kept as list indexes in
 * the selected_* fields, and changing the province or city clears the picks that depend on it.
 * submitData checks the picks in chain order and posts the profile; on code "0", renZheng uploads
 * the photo and moves on to MainActivity.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;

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
 * Serves as the click listener for every tappable view; the views are bound by xUtils injection in
 * onCreate.
 */
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix added to every LogUtil line so request and response logs from this screen can be
     * filtered together.
     */
    private static final String TAG = RegisterNextActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.tv_right)
    private TextView mRightView;

    @ViewInject(R.id.iv_head)
    private ImageView mHeadImage;

    @ViewInject(R.id.btn_ok)
    private Button mOkButton;

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;

    @ViewInject(R.id.ll_head)
    private LinearLayout mHeadView;

    @ViewInject(R.id.ll_zhicheng)
    private LinearLayout mZhiChengView;

    @ViewInject(R.id.ll_keshi)
    private LinearLayout mKeShiView;

    @ViewInject(R.id.ll_yiyuan)
    private LinearLayout mYiYuanView;

    @ViewInject(R.id.ll_shi)
    private LinearLayout mShiView;

    @ViewInject(R.id.ll_sheng)
    private LinearLayout mShengView;

    /**
     * Index order is province, city, hospital, office, title. The same index is passed as
     * `selected` to initPopupWindow and to clearRow, so it must match the switch cases there. Each
     * row's child 0 is cast to TextView (the shown value) and child 1 to ImageView (the arrow).
     */
    private LinearLayout[] mLayouts = new LinearLayout[5];

    /**
     * Matched in onActivityResult to recognise the result of the image picker started from the
     * head row.
     */
    private final int REQUEST_IMAGE = 100001;   // 头像请求码

    /**
     * Set by a click case that should navigate away; onClick starts it, finishes this screen and
     * resets it to null.
     */
    Intent mIntent;

    /**
     * Empty means no badge photo is chosen yet. submitData refuses to post while it is empty, and
     * renZheng sends this path as a file.
     */
    private String workHeadPath = "";   // 工牌照片路径

    // adapter
    ShengJiAdapter mShengJiAdapter;     // 省级
    /**
     * Rebuilt from the chosen province's child list on every city tap, so it always follows the
     * current province.
     */
    ShiQuAdapter mShiQuAdapter;           // 市区级
    /**
     * Built in the hospital fetch callback and reused while mHospitalNameInfo stays non-null.
     */
    HospitalNameAdapter mHospitalNameAdapter;       // 医院名
    /**
     * Built once after a successful office fetch and reused on later taps.
     */
    OfficeNameAdapter mOfficeNameAdapter;     // 科室名
    /**
     * Built once after a successful title fetch and reused on later taps.
     */
    DoctorTitleAdapter mDoctorTitleAdapter;   // 职称

    // javabean
    ShengShiInfo mShengShiInfo;
    /**
     * Null means the data is not loaded, or was cleared because the city changed or the server
     * returned a non-zero code.
     */
    HospitalNameInfo mHospitalNameInfo;
    /**
     * Null until a successful office fetch; reset to null when the server answers with a non-zero
     * code.
     */
    OfficeNameInfo mOfficeNameInfo;
    /**
     * Null until a successful title fetch; reset to null when the server answers with a non-zero
     * code.
     */
    DoctorTitleInfo mDoctorTitleInfo;

    /**
     * Holds only the most recent popup. It is replaced on every open, and its showing state makes
     * initPopupWindow act as a toggle.
     */
    PopupWindow mPopupWindow;

    /**
     * Each value is a position in the list shown by the matching popup, and -1 means nothing is
     * picked. selected_shi indexes the child list of the province at selected_sheng.
     */
    int selected_sheng = -1, selected_shi = -1, selected_hospital = -1
            , selected_office = -1, selected_title = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registernext);
        // Must run before initView, because the @ViewInject fields stay null until injection.
        x.view().inject(this);
        initView();
    }

    private void initView() {

        // The array is filled before the loop below walks it; otherwise the loop would meet null
        // entries.
        mLayouts[0] = mShengView;
        mLayouts[1] = mShiView;
        mLayouts[2] = mYiYuanView;
        mLayouts[3] = mKeShiView;
        mLayouts[4] = mZhiChengView;

        mTitleView.setText("注册账号");
        // The right-hand title text becomes a skip link; its click opens MainActivity without
        // submitting anything.
        mRightView.setText("跳过");
        mRightView.setVisibility(View.VISIBLE);

        mHeadView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        for (LinearLayout mView : mLayouts) {
            mView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Fetch-or-show cases open the list at once when data is cached. Otherwise the fetch
        // callback opens it, so a first tap can show the list only after the network reply.
        switch (v.getId()) {
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_sheng:
                // Passes type 0 so the fetch callback opens the province list instead of the city
                // list.
                if (mShengShiInfo != null) {
                    initPopupWindow(0, mShengJiAdapter);
                } else {
                    getShengShiData(0);
                }
                break;
            case R.id.ll_shi:
                // There is no separate city fetch. The city list comes from the province data
                // already loaded, so this tap does nothing until a province is picked.
                if (mShengShiInfo != null && selected_sheng != -1) {
                    mShiQuAdapter = new ShiQuAdapter(mActivity, mShengShiInfo.getData().getAddress().
                            get(selected_sheng).getChild());
                    initPopupWindow(1, mShiQuAdapter);
                }
                break;
            case R.id.ll_yiyuan:
                // Also refetches when the cached list is empty. clearHospital nulls the bean when
                // the province or city changes, so the next tap loads hospitals for the new city.
                if (mHospitalNameInfo != null && !mHospitalNameInfo.getData().getInfo().isEmpty()) {
                    initPopupWindow(2, mHospitalNameAdapter);
                } else {
                    getHospitalData();
                }
                break;
            case R.id.ll_keshi:
                if (mOfficeNameInfo != null) {
                    initPopupWindow(3, mOfficeNameAdapter);
                } else {
                    getOfficeData();
                }
                break;
            case R.id.ll_zhicheng:
                if (mDoctorTitleInfo != null) {
                    initPopupWindow(4, mDoctorTitleAdapter);
                } else {
                    getDoctortitleData();
                }
                break;
            case R.id.tv_forget:
                mIntent = new Intent(this, FindPswActivity.class);
                break;
            case R.id.ll_head:  // 头像
                // Opens the picker limited to one image; the chosen path comes back in
                // onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create(mActivity)
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .multi() // 多选模式
                        .origin(null) // 默认已选择图片
                        .start(mActivity, REQUEST_IMAGE);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                mIntent = new Intent(this, MainActivity.class);
                break;
        }
        // Of the cases reaching here, only tv_forget and tv_right set mIntent. Finishing removes
        // this screen from the back stack, and the reset stops a later click from reusing the
        // intent.
        if (mIntent != null) {
            startActivity(mIntent);
            finish();
            mIntent = null;
        }
    }

    /**
     * @Title: submitData
     * @Condition: 提交数据
     */
    private void submitData() {
        // Checks the picks in chain order: province, city, hospital, office, title, then photo.
        // The first missing one shows its own toast and nothing is sent. Each index must also lie
        // inside its list. For example, selected_sheng 3 with only 2 provinces loaded fails the
        // first check and asks for a province.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.User_information_uploade);
        mParams.addParameter("id", MyApplication.getUser_ID());
        // Sex is always sent as 1 from this screen.
        mParams.addParameter("sex", 1);
        if (selected_sheng != -1 && selected_sheng < mShengShiInfo.getData().getAddress().size()) {
            mParams.addParameter("province_id", mShengShiInfo.getData().getAddress().get(selected_sheng).getRegion_id());
            if (selected_shi != -1 && selected_shi < mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().size()) {
                mParams.addParameter("city_id", mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().get(selected_shi).getRegion_id());
                // The -1 test runs before the bean is touched, so an unpicked hospital never
                // reaches getData().
                if (selected_hospital != -1 && selected_hospital < mHospitalNameInfo.getData().getInfo().size()){
                    mParams.addParameter("hospital_id",mHospitalNameInfo.getData().getInfo().get(selected_hospital).getId());
                    if (selected_office != -1 && selected_office < mOfficeNameInfo.getData().getOffice().size()){
                        mParams.addParameter("office_id",mOfficeNameInfo.getData().getOffice().get(selected_office).getId());
                        if (selected_title != -1 && selected_title < mDoctorTitleInfo.getData().getDoctortitle().size()) {
                            // The photo is checked last, so its toast appears only after all five
                            // rows are filled.
                            if (workHeadPath.isEmpty()){
                                mHeadView.requestFocus();
                                GlobalMethod.showToast(mActivity, "请选择工牌照。");
                            } else {
                                // The chosen title's id is sent under "biaoqian".
                                mParams.addParameter("biaoqian",mDoctorTitleInfo.getData().getDoctortitle().get(selected_title).getId());
                                mParams.addParameter("status","2");

                                String url = "?service=" + Param.Url.User_information_uploade;
                                LogUtil.d(TAG + "User_information_uploade onRequst:" + url);
                                HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.d(TAG + "User_information_uploade onSuccess:" + result.toString());

                                        // The reply nests a JSON string under "data", so it is
                                        // parsed a second time to read code and msg.
                                        String mData = JSON.parseObject(result).getString("data");
                                        String mCode = JSON.parseObject(mData).getString("code");
                                        String msg = JSON.parseObject(mData).getString("msg");
                                        
                                        // Only code "0" moves on to the photo upload; any other
                                        // code shows the server's msg and leaves the form as it
                                        // is, so the user can tap OK again.
                                        if ("0".equals(mCode)){
                                            renZheng();
                                        } else {
                                            GlobalMethod.showToast(mActivity, msg);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        GlobalMethod.showToast(mActivity, "上传失败，请重试。");
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        } else {
                            GlobalMethod.showToast(mActivity, "请选择职称");
                        }
                    } else {
                        GlobalMethod.showToast(mActivity, "请选择科室");
                    }
                } else {
                    GlobalMethod.showToast(mActivity, "请选择医院");
                }
            } else {
                GlobalMethod.showToast(mActivity, "请选择城市");
            }
        } else {
            GlobalMethod.showToast(mActivity, "请选择省份");
        }

    }

    /**
     * @Title: renZheng
     * @Condition: 认证
     */
    private void renZheng() {
        // This is the second post, reached only after the profile post returns code "0". It sends
        // the badge photo as a multipart file under both work_thumb and work_thumb1, with the same
        // status "2".
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.renzheng_saverenzheng);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("status","2");
        mParams.addParameter("work_thumb", new File(workHeadPath));
        mParams.addParameter("work_thumb1", new File(workHeadPath));

        String url = "?service=" + Param.Url.renzheng_saverenzheng;
        LogUtil.d(TAG + "renzheng_saverenzheng onRequst:" + url);
        // Uses a ProgressCallback so onStarted can show a progress dialog and onLoading can log
        // upload progress.
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "renzheng_saverenzheng onSuccess:" + result.toString());

                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");

                // The server's msg is shown whether the code is "0" or not.
                GlobalMethod.showToast(mActivity, mMsg);

                // The dialog is also closed in onError and onFinished, so every outcome of the
                // request removes it.
                DialogUtil.cancelProgressDialog();
                // On success, this screen is replaced by MainActivity; any other code keeps the
                // user here with the server's message shown.
                if (mCode.equals("0")) {
                    mIntent = new Intent(RegisterNextActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();
                    mIntent = null;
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

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "renzheng_saverenzheng onRequst " + " total:" + total + "    current:" + current);
            }
        });
    }

    /**
     * @Title: getShengShiData
     * @Condition: 获取省级信息
     */
    private void getShengShiData(final int type) {
        // Loads the whole province list, whose entries also carry their city children. After
        // success, `type` picks what opens: 0 opens the province list, and any other value opens
        // the city list of selected_sheng.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getaddress);

        String url = "?service=" + Param.Url.View_getaddress;
        LogUtil.d(TAG + "View_getaddress onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "View_getaddress onSuccess:" + result.toString());

                // The bean is stored before the code is checked, and it is nulled again on failure
                // so the next province tap retries the fetch.
                mShengShiInfo = JSON.parseObject(result, ShengShiInfo.class);
                ShengShiInfo.DataBean mData = mShengShiInfo.getData();

                if ("0".equals(mData.getCode())) {

                    if (type == 0) {
                        mShengJiAdapter = new ShengJiAdapter(mActivity, mShengShiInfo.getData().getAddress());
                        initPopupWindow(0, mShengJiAdapter);
                    } else {
                        // This branch indexes with selected_sheng, so it needs a province to be
                        // picked already.
                        mShiQuAdapter = new ShiQuAdapter(mActivity, mShengShiInfo.getData().getAddress().
                                get(selected_sheng).getChild());
                        initPopupWindow(1, mShiQuAdapter);
                    }

                } else {
                    mShengShiInfo = null;
                    GlobalMethod.showToast(mActivity, mData.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * @Title: getHospitalData
     * @Condition: 获取医院信息
     */
    private void getHospitalData() {
        // Hospitals are looked up per city, so both indexes must be set. The chosen city's
        // region_id is sent as "id"; for example, selected_sheng 0 and selected_shi 2 send the
        // third city of the first province.
        if (selected_sheng == -1 || selected_shi == -1) {
            GlobalMethod.showToast(mActivity, "请先选择城市");
        } else {
            String chengshiId = mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().get(selected_shi).getRegion_id();
            RequestParams mParams = new RequestParams(Param.Url.ROOT);
            mParams.addParameter("service", Param.Url.View_gethospital);
            mParams.addParameter("id", chengshiId);

            String url = "?service=" + Param.Url.View_gethospital + "&id=" + chengshiId;
            LogUtil.d(TAG + "View_gethospital onRequst:" + url);
            HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(TAG + "View_gethospital onSuccess:" + result.toString());

                    // Overwrites any earlier hospital list; a non-zero code nulls it so the row
                    // refetches on the next tap.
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
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * @Title: getOfficeData
     * @Condition: 获取科室信息
     */
    private void getOfficeData() {
        // The office list takes no parameters and does not depend on the chosen location, so one
        // successful load serves the rest of the screen.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getoffice);

        String url = "?service=" + Param.Url.View_getoffice;
        LogUtil.d(TAG + "View_getoffice onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "View_getoffice onSuccess:" + result.toString());

                // The bean is nulled on a non-zero code, which makes the next office tap fetch
                // again.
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @Title: getDoctortitleData
     * @Condition: 获取职称信息
     */
    private void getDoctortitleData() {
        // The title list also takes no parameters; after one successful load, later taps reuse
        // mDoctorTitleAdapter.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getdoctortitle);

        String url = "?service=" + Param.Url.View_getdoctortitle;
        LogUtil.d(TAG + "View_getdoctortitle onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "View_getdoctortitle onSuccess:" + result.toString());

                // As with the other lists, a non-zero code drops the bean so the row retries on
                // its next tap.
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 初始化弹出框
     */
    private void initPopupWindow(int selected, BaseAdapter mAdapter) {
        // Acts as a toggle. If a popup is showing, this call only dismisses it and ignores the
        // adapter; otherwise it builds a new popup for row `selected`.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Inflated without a parent because the view is hosted by the PopupWindow, not by the
            // activity layout.
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_list_select, null);
            ListView mListView = (ListView) contentView.findViewById(R.id.lv_list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String mName = "";

                    // 设置选中项的属性
                    ((TextView) mLayouts[selected].getChildAt(0)).setTextColor(Color.BLACK);
                    // Records the tapped position in the selected_* field for this row and reads
                    // the name to show from the matching bean.
                    switch (selected) {
                        case 0:
                            // Picking a different province clears the city and hospital; picking
                            // the same one keeps them. For example, moving from province 2 to
                            // province 5 sets selected_shi to -1, shows the city hint again and
                            // clears the hospital. Office and title are left alone.
                            if (position != selected_sheng) {
                                selected_shi = -1;
                                clearRow(1, "请选择城市");
                                clearHospital();
                            }
                            selected_sheng = position;
                            mName = mShengShiInfo.getData().getAddress().get(selected_sheng).getRegion_name();
                            break;
                        case 1:
                            // A different city makes the loaded hospital list stale, so it is
                            // cleared and refetched on the next hospital tap.
                            if (position != selected_shi) {
                                clearHospital();
                            }
                            selected_shi = position;
                            mName = mShengShiInfo.getData().getAddress().get(selected_sheng).getChild().
                                    get(selected_shi).getRegion_name();
                            break;
                        case 2:
                            selected_hospital = position;
                            mName = mHospitalNameInfo.getData().getInfo().get(position).getHospital();
                            break;
                        case 3:
                            selected_office = position;
                            mName = mOfficeNameInfo.getData().getOffice().get(position).getOffice();
                            break;
                        case 4:
                            selected_title = position;
                            mName = mDoctorTitleInfo.getData().getDoctortitle().get(position).getDoctortitle();
                            break;
                    }

                    // 设置item
                    ((TextView) mLayouts[selected].getChildAt(0)).setText(mName);
                    // Dismissing fires the OnDismissListener below, which restores the window
                    // alpha and the arrow icon.
                    mPopupWindow.dismiss();
                }
            });

            // Fills the screen, and the popup is focusable so it takes key and touch input while
            // open.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            // Together with the background drawable, this lets a touch outside the list dismiss
            // the popup.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Undoes both visual changes made when the popup opened: the dimmed window and the up
            // arrow on the row.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    mActivity.getWindow().setAttributes(lp);
                    ((ImageView) mLayouts[selected].getChildAt(1)).setImageResource(R.drawable.bottommore);
                }
            });

            // Dims the activity to 0.7 alpha while the list is open; onDismiss sets it back to
            // 1.0.
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);

            // The list drops down anchored under the tapped row.
            mPopupWindow.showAsDropDown(mLayouts[selected]);
            ((ImageView) mLayouts[selected].getChildAt(1)).setImageResource(R.drawable.topmore);
        }

    }

    /**
     * 省份或城市改变后，清除其下级的选择，行恢复提示文字
     */
    private void clearRow(int index, String hint) {
        // Resets the row to its hint text in gray; onItemClick sets the text to black when a value
        // is chosen.
        TextView mText = (TextView) mLayouts[index].getChildAt(0);
        mText.setText(hint);
        mText.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Clears the index and the bean together, so a hospital picked for an old city cannot be
     * submitted, and the next hospital tap fetches for the current city.
     */
    private void clearHospital() {
        selected_hospital = -1;
        mHospitalNameInfo = null;
        clearRow(2, "请选择医院");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image picker returns its result here; any other request code or a cancelled result
        // is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取头像
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Takes the first path from the picker's "select_result" list; the picker was limited
            // to one image.
            workHeadPath = data.getStringArrayListExtra("select_result").get(0);
            if (workHeadPath != null && !workHeadPath.isEmpty()) {
                // Previews the chosen photo in the head image using the options from BitmapHelp.
                x.image().bind(mHeadImage, workHeadPath, BitmapHelp.getImageOptions(RegisterNextActivity.this));
            }
        }
    }
}
