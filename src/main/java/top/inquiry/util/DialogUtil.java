/*
 * Shows app dialogs through two static slots: one for a progress dialog and one, commonDialog, for
 * whichever prompt was shown last. Each show method first dismisses a visible prompt. It then
 * returns null with nothing shown when the context is null or an activity that is finishing.
 * Otherwise it builds a Dialog in the common_dialog style, wires the buttons, shows the dialog,
 * stores it in commonDialog and returns it. Buttons that close the dialog call cancelDialog, which
 * acts on commonDialog, so it must already hold the new dialog before any click arrives.
 */
package top.inquiry.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.activity.RenZhengActivity;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.fragment.SpecialFragment;

public class DialogUtil {

    /**
     * Holds the one progress dialog that may be open, kept apart from commonDialog so a prompt and
     * a spinner can coexist.
     */
    private static Dialog loadingDialog;

    /**
     * Overwritten by every show method, so cancelDialog only ever reaches the most recently shown
     * prompt.
     */
    public static Dialog commonDialog = null;

    public static void showProgressDialog(Activity mActivity, String msg) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // If a spinner is already visible, the new message is ignored rather than replacing it. A
        // stored dialog that is no longer showing is cancelled and dropped before a new one is
        // made.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.cancel();
            loadingDialog = null;
        }
        // Creates and shows the dialog in one call, with a fixed title and msg as its body.
        loadingDialog = ProgressDialog.show(mActivity, "加载。。。", msg);
    }

    /**
     * The reference is dropped with the dialog, so that it keeps no activity.
     */
    public static void cancelProgressDialog() {
        // A dialog that was hidden some other way stays referenced until showProgressDialog
        // replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public static void cancelDialog() {
        // Only a visible dialog is cancelled and cleared. A stored dialog that is hidden stays in
        // commonDialog.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.cancel();
            commonDialog = null;
        }
    }

    public static Dialog showCommonDialog(final Context mContext, String mInfoString, final View.OnClickListener btnListener) {
        // Passes 0 as the image, which the four-argument version treats as no header image.
        return showCommonDialog(mContext, mInfoString, 0, btnListener);
    }

    public static Dialog showCommonDialog(final Context mContext, int mInfoStringResource, final View.OnClickListener btnListener) {
        // Resolves the string before delegating, so mContext must be non-null here even though the
        // delegate checks for null.
        return showCommonDialog(mContext, mContext.getString(mInfoStringResource), 0, btnListener);
    }

    public static Dialog showCommonDialog(final Context mContext, int mInfoStringResource, int mImageResource, final View.OnClickListener btnListener) {
        return showCommonDialog(mContext, mContext.getString(mInfoStringResource), mImageResource, btnListener);
    }

    public static Dialog showCommonDialog(final Context mContext, String mInfoString, int mImageResource, final View.OnClickListener btnListener) {
        // The old dialog is dismissed, not cancelled, so its cancel listeners do not run. This
        // happens before the checks below, so the old dialog closes even when null is returned.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null) {
            return null;
        }
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        // Assigned before the listeners are wired so that cancelDialog in the Cancel handler
        // closes this dialog.
        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_common_hint);

        TextView mInfoView = (TextView) commonDialog.findViewById(R.id.tv_info);
        ImageView mHeadView = (ImageView) commonDialog.findViewById(R.id.iv_head);
        Button mOkBtn = (Button) commonDialog.findViewById(R.id.btn_ok);
        Button mCancelBtn = (Button) commonDialog.findViewById(R.id.btn_cancel);
        // The message is parsed as HTML, so markup such as line-break or font tags formats it.
        mInfoView.setText(Html.fromHtml(mInfoString));
        // With 0 the header image is left at whatever visibility the layout gives it.
        if (mImageResource != 0) {
            mHeadView.setVisibility(View.VISIBLE);
            mHeadView.setImageResource(mImageResource);
        }
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
            }
        });
        // OK does not close the dialog by itself. The listener must call cancelDialog if it
        // should, and a null listener leaves OK doing nothing.
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onClick(v);
                }
            }
        });
        commonDialog.show();

        return commonDialog;
    }

    /**
     * Same flow as the version above, but sets a custom label on OK, shows the message as plain
     * text, and shows no image.
     */
    public static Dialog showCommonDialog(final Context mContext, String mInfoString, String btnName, final View.OnClickListener btnListener) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null) {
            return null;
        }
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_common_hint);

        final TextView mInfoView = (TextView) commonDialog.findViewById(R.id.tv_info);
        Button mOkBtn = (Button) commonDialog.findViewById(R.id.btn_ok);
        Button mCancelBtn = (Button) commonDialog.findViewById(R.id.btn_cancel);
        mOkBtn.setText(btnName);
        // Set as plain text, unlike the other variant, so any HTML tags appear literally.
        mInfoView.setText(mInfoString);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onClick(v);
                }
            }
        });
        commonDialog.show();

        return commonDialog;
    }

    /**
     * Offers the image-text and video consultation choices with their fees for one doctor. A click
     * is reported back with the group and child positions it was opened for.
     */
    public static Dialog showAskTypeDialog(final Context mContext, DoctorInfo mDoctorInfo, int group, int child, final SpecialFragment.MyListOnClickListener btnListener) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null) {
            return null;
        }
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_ask_type);

        Button mTuWenBtn = (Button) commonDialog.findViewById(R.id.btn_tuwen);
        Button mShiPinBtn = (Button) commonDialog.findViewById(R.id.btn_shipin);

        TextView mImageText = (TextView) commonDialog.findViewById(R.id.tv_image);
        TextView mVideoText = (TextView) commonDialog.findViewById(R.id.tv_video);

        // The video fee and button appear only when is_video is exactly "1". For "0", empty or
        // null, only the image-text fee line is shown.
        String is_video = mDoctorInfo.getIs_video();
        if (is_video != null && !is_video.isEmpty() && is_video.equals("1")) {
            mImageText.setText("该专家图文咨询费用为" + mDoctorInfo.getMoney() + "元，\n");
            mVideoText.setText("视频会诊咨询费用为" + mDoctorInfo.getVideomoney() + "元。");
        } else {
            mShiPinBtn.setVisibility(View.GONE);
            mImageText.setText("该专家图文咨询费用为" + mDoctorInfo.getMoney() + "元");
            mVideoText.setVisibility(View.GONE);
        }

        // A stored is_doctor value that is non-empty and not "2" (for example "1") shows a toast,
        // opens RenZhengActivity and returns null. The dialog was already created and stored in
        // commonDialog but is never shown. A missing or empty value falls through as if verified.
        String is_doctor = GlobalMethod.getPreferences(mContext, "is_doctor");
        if (is_doctor != null && !is_doctor.isEmpty() && !is_doctor.equals("2")) {
            mShiPinBtn.setVisibility(View.GONE);
            mTuWenBtn.setVisibility(View.GONE);
            GlobalMethod.showToast(mContext, "认证后方可参与会诊");
            Intent mIntent = new Intent(mContext, RenZhengActivity.class);
            mContext.startActivity(mIntent);
            return null;
        }

        // When status2 is "2", or the doctor is the current user, both buttons are hidden and the
        // dialog shows only the fees. getStatus2 and getId must be non-null here.
        if (mDoctorInfo.getStatus2().equals("2") || mDoctorInfo.getId().equals(MyApplication.getUser_ID())) {
            mShiPinBtn.setVisibility(View.GONE);
            mTuWenBtn.setVisibility(View.GONE);
        }

        // Both buttons close the dialog first and then pass the same group and child. The listener
        // tells the two choices apart by the clicked view.
        mTuWenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
                if (btnListener != null) {
                    btnListener.onClick(v, group, child);
                }
            }
        });
        mShiPinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
                if (btnListener != null) {
                    btnListener.onClick(v, group, child);
                }
            }
        });
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Shows agreement text as HTML in a scrollable view, with one button that closes it.
     */
    public static Dialog showXieYiDialog(final Context mContext, String mInfoString) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null)
            return null;
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_register_xieyi);

        TextView mInfoView = (TextView) commonDialog.findViewById(R.id.tv_info);
        Button mOkBtn = (Button) commonDialog.findViewById(R.id.btn_ok);
        mInfoView.setText(Html.fromHtml(mInfoString));
        // Lets the TextView scroll within its own bounds, so long text past its height can still
        // be reached.
        mInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
            }
        });
        commonDialog.show();

        return commonDialog;
    }

    /**
     * Every control in this voice dialog forwards to the same listener, which tells them apart by
     * the view passed in.
     */
    public static Dialog showYuYinDialog(final Context mContext, final View.OnClickListener mOnClickListener) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null)
            return null;
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_edit_yuyin);

        final ImageView mIconImage = (ImageView) commonDialog.findViewById(R.id.iv_icon);
        LinearLayout mRecordLayout = (LinearLayout) commonDialog.findViewById(R.id.ll_record);
        Button mCancelBtn = (Button) commonDialog.findViewById(R.id.btn_cancel);
        Button mQueRenBtn = (Button) commonDialog.findViewById(R.id.btn_queren);
        // Cancel dismisses directly instead of calling cancelDialog, so commonDialog keeps
        // referring to the dismissed dialog. It then calls the listener without a null check, so
        // mOnClickListener must be non-null.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                mOnClickListener.onClick(v);
            }
        });
        // The icon and confirm button get the listener as is and stay open after a click.
        mIconImage.setOnClickListener(mOnClickListener);
        mQueRenBtn.setOnClickListener(mOnClickListener);
        // Tapping the record area swaps the icon to the recording image before forwarding the
        // click. Nothing in this method swaps it back.
        mRecordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIconImage.setImageResource(R.drawable.djly);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        commonDialog.show();

        return commonDialog;
    }

    /**
     * Same shape as showCommonDialog but uses the rating layout, with no message or image to set.
     */
    public static Dialog showPingJiaDialog(final Context mContext, final View.OnClickListener btnListener) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (mContext == null) {
            return null;
        }
        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing()) {
                return null;
            }
        }

        commonDialog = new Dialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.dialog_pingjia);

        Button mOkBtn = (Button) commonDialog.findViewById(R.id.btn_ok);
        Button mCancelBtn = (Button) commonDialog.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialog();
            }
        });
        // OK only forwards the click, so the dialog stays open unless the listener closes it.
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onClick(v);
                }
            }
        });
        commonDialog.show();

        return commonDialog;
    }

}
