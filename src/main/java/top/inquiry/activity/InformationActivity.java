/*
 * Shows the user's withdrawal details (name, 18-character ID number, bank card and bank) and lets
 * them edit and resubmit them. On create it posts the user ID to fetch stored details and fills
 * the fields. Tapping the bank row loads the bank list once, caches it and shows it in a dropdown
 * popup; picking an entry sets selected_bank_id. The OK button validates the fields in order and
 * posts them together with selected_bank_id. That id is shared state: either the prefill or the
 * popup sets it, and submitData reads it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.adapter.BankNameAdapter;
import top.inquiry.bean.BankNameInfo;
import top.inquiry.util.DialogUtil;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class InformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix added to every log message from this screen.
     */
    private static final String TAG = InformationActivity.class.getSimpleName() + "::::::::::::";

    /**
     * Pending navigation that onClick starts and then clears after its switch has run.
     */
    Intent mIntent;

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.tv_name)
    private EditText mNameText;
    @ViewInject(R.id.tv_number)
    private EditText mNumberText;
    @ViewInject(R.id.tv_card)
    private EditText mCardText;
    @ViewInject(R.id.btn_ok)
    private Button mOkButton;
    /**
     * The code reaches into this row by child index: child 0 must be the TextView showing the bank
     * name and child 1 the arrow ImageView, or the casts below fail.
     */
    @ViewInject(R.id.ll_bank)
    private LinearLayout mBankView;

    String mName;
    String mNumber;
    String mCard;
    /**
     * Cached bank-list response. Null means the list was never loaded or the last load returned a
     * non-"0" code, so the next tap on the bank row fetches it again.
     */
    BankNameInfo mBankNameInfo;

    PopupWindow mPopupWindow;
    /**
     * Built once from the cached list and reused each time the popup opens.
     */
    BankNameAdapter mBankNameAdapter;
    /**
     * Id of the chosen bank, taken from the prefill or from a popup tap. submitData refuses to
     * send while it is null or empty.
     */
    String selected_bank_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Injection must come before initView, because the annotated view fields stay null until
        // it runs.
        x.view().inject(this);
        initView();
        // Prefills the form from the server as soon as the screen opens.
        getData();
    }

    private void initView() {
        mBackView.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mBankView.setOnClickListener(this);

        mTitleView.setText("提现资料");
    }

    /**
     * Posts the service name and user ID. The response's "data" value is itself a JSON string, so
     * it is parsed again for code, msg and each field. Only code "0" fills the form.
     */
    private void getData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.view_gettxinfo);
        mParams.addParameter("id", MyApplication.getUser_ID());

        String url = "?service=" + Param.Url.view_gettxinfo;

        LogUtil.d(TAG + "view_gettxinfo onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "Zige_savetixian onRequst" + "  total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                // The message shown to the user and the dialog dismissal happen whatever the code
                // is.
                LogUtil.d(TAG + "view_gettxinfo onSuccess:" + result.toString());
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                GlobalMethod.showToast(mActivity, mMsg);
                DialogUtil.cancelProgressDialog();
                // On code "0" the three EditTexts, the bank id and the bank label are all filled
                // from the same payload.
                if (mCode.equals("0")) {
                    mNameText.setText(JSON.parseObject(mData).getString("membername"));
                    mNumberText.setText(JSON.parseObject(mData).getString("card"));
                    mCardText.setText(JSON.parseObject(mData).getString("bankcard"));
                    // A prefilled bank id lets the user submit without ever opening the bank
                    // popup.
                    selected_bank_id = JSON.parseObject(mData).getString("bank_id");
                    ((TextView) mBankView.getChildAt(0)).setText(JSON.parseObject(mData).getString("bank_name"));
                    ((TextView) mBankView.getChildAt(0)).setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the progress dialog is dismissed on every
                // outcome.
                DialogUtil.cancelProgressDialog();
            }
        });
    }

    /**
     * Checks the fields in form order and stops at the first failure, focusing that field and
     * showing a toast. The request is sent only when all four checks pass.
     */
    private void submitData() {
        mName = mNameText.getText().toString().trim();
        if (mName.isEmpty()) {
            mNameText.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入您的姓名");
            return;
        }
        mNumber = mNumberText.getText().toString().trim();
        // Only exactly 18 characters pass. For example, a 17-character entry is rejected here
        // before the card field is checked.
        if (mNumber.isEmpty() || mNumber.length() != 18) {
            mNumberText.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入您的身份证号码");
            return;
        }

        mCard = mCardText.getText().toString().trim();
        if (mCard.isEmpty()) {
            mCardText.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入您的银行卡号");
            return;
        }
        // The bank has no text field; its id only comes from the prefill or a popup selection.
        if (selected_bank_id == null || selected_bank_id.isEmpty()) {
            GlobalMethod.showToast(mActivity, "请输入您的银行");
            return;
        }

        // Sends the trimmed values plus the user ID and the selected bank id to the save service.
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Zige_savetixian);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("membername", mName);
        mParams.addParameter("card", mNumber);
        mParams.addParameter("bankcard", mCard);
        mParams.addParameter("bank_id", selected_bank_id);

        // This string is used only in the log line below; the request itself is built from
        // mParams.
        String url = "?service=" + Param.Url.User_Wallet_password;

        LogUtil.d(TAG + "Zige_savetixian onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                DialogUtil.showProgressDialog(mActivity, "正在上传数据，请稍后。");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.d(TAG + "Zige_savetixian onRequst" + "  total:" + total + "    current:" + current);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Zige_savetixian onSuccess:" + result.toString());
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String mMsg = JSON.parseObject(mData).getString("msg");
                GlobalMethod.showToast(mActivity, mMsg);
                DialogUtil.cancelProgressDialog();
                if (mCode.equals("0")) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.cancelProgressDialog();
                GlobalMethod.showToast(mActivity, "上传失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each handled view id maps to one action.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.ll_bank:
                // With the list already cached the popup opens directly; otherwise getBankData
                // fetches the list and opens the popup on success.
                if (mBankNameInfo != null) {
                    initPopupWindow(mBankNameAdapter);
                } else {
                    getBankData();
                }
                break;
        }

        // Starts any navigation a branch queued, then clears it so a later click does not relaunch
        // it.
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

    /**
     * Unlike the other requests this one shows no progress dialog. The whole response is parsed
     * into BankNameInfo. On code "0" it builds the adapter and opens the popup.
     */
    private void getBankData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Zige_bank);

        String url = "?service=" + Param.Url.Zige_bank;

        LogUtil.d(TAG + "Zige_bank onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Zige_bank onSuccess:" + result.toString());
                mBankNameInfo = JSON.parseObject(result, BankNameInfo.class);
                BankNameInfo.DataBean mData = mBankNameInfo.getData();
                if ("0".equals(mData.getCode())) {
                    mBankNameAdapter = new BankNameAdapter(mActivity, mBankNameInfo.getData().getBank());
                    initPopupWindow(mBankNameAdapter);
                } else {
                    // Clears the cache so the next tap retries instead of opening an empty list.
                    mBankNameInfo = null;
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
        });
    }

    /**
     * Works as a toggle: if the popup is showing, a call just dismisses it and returns. Otherwise
     * it inflates a fresh list view and popup on every call.
     */
    private void initPopupWindow(BaseAdapter mAdapter) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_list_select, null);
        ListView mListView = (ListView) contentView.findViewById(R.id.lv_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) mBankView.getChildAt(0)).setTextColor(Color.BLACK);
                // The position indexes the same bank list the adapter was built from, so the name
                // and id come from the tapped row.
                String mBankName = mBankNameInfo.getData().getBank().get(position).getBank_name();
                selected_bank_id = mBankNameInfo.getData().getBank().get(position).getId();
                ((TextView) mBankView.getChildAt(0)).setText(mBankName);
                // Dismissing fires the dismiss listener, which restores the window alpha and the
                // down arrow.
                mPopupWindow.dismiss();
            }
        });
        // Full-size and focusable, so the popup takes input while it is open.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied when the popup opens.
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
                ((ImageView) mBankView.getChildAt(1)).setImageResource(R.drawable.bottommore);
            }
        });
        // Dim the window while the bank list is showing
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Stays dimmed until the dismiss listener resets alpha to 1.0.
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
        // Anchored below the bank row; the arrow then flips to its "up" image until dismissal.
        mPopupWindow.showAsDropDown(mBankView);

        ((ImageView) mBankView.getChildAt(1)).setImageResource(R.drawable.topmore);
    }


}
