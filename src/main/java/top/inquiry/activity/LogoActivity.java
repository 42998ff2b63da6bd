/*
 * Splash screen. After three seconds, or at once when the logo is tapped, it opens the guide
 * screen on first run. Otherwise it opens the login screen when no user ID is stored, or the main
 * screen when one is, and then finishes. Handler message 0 is the timer: a tap removes it, and so
 * does onDestroy, so that only one navigation happens.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.util.GlobalMethod;

public class LogoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogoActivity.class.getSimpleName() + "::::::::::::";

    Intent mIntent;

    @ViewInject(R.id.iv_logo)
    private ImageView mLogoView;

    /**
     * Defaults to true, and the preference read replaces it with the same default when the
     * "isFirst" key is absent.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        isFirst = GlobalMethod.getPreferences(mActivity, "isFirst", true);
        mLogoView.setOnClickListener(this);
        // Message 0 is the three-second timer; the handler navigates when it arrives.
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFirst) {
                mIntent = new Intent(LogoActivity.this, YinDaoActivity.class);
            } else {
                String User_id = MyApplication.getUser_ID();
                // An empty user ID is treated as logged out and leads to the login screen.
                if (User_id.isEmpty()) {
                    mIntent = new Intent(LogoActivity.this, LoginActivity.class);
                } else {
                    mIntent = new Intent(LogoActivity.this, MainActivity.class);
                }
            }
            startActivity(mIntent);
            finish();
            mIntent = null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo:
                if (isFirst) {
                    mIntent = new Intent(this, YinDaoActivity.class);
                } else {
                    String User_id = MyApplication.getUser_ID();
                    if (User_id.isEmpty()) {
                        mIntent = new Intent(this, LoginActivity.class);
                    } else {
                        mIntent = new Intent(this, MainActivity.class);
                    }
                }
                // Cancels the timer so the handler cannot start a second activity after this tap.
                mHandler.removeMessages(0);
                break;
        }

        if (mIntent != null) {
            startActivity(mIntent);
            finish();
            mIntent = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timer if the screen closes within three seconds, so no activity is started
        // after destruction.
        mHandler.removeMessages(0);
    }
}
