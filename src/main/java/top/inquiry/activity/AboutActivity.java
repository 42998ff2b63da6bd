/*
 * Shows the about screen. xUtils injection fills its view fields, and then initView registers this
 * activity as their click listener. onClick either finishes the screen or prepares an intent for
 * the agreement screen or the phone dialer, and then starts whatever intent was prepared.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    // 协议
    @ViewInject(R.id.tv_xieyi)
    private TextView mXieYiText;

    // 电话
    @ViewInject(R.id.tv_dianhua)
    private TextView mPhoneText;

    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // xutils
        x.view().inject(this);

        // This must come after the injection call, because the listeners are set on the injected
        // fields.
        initView();
    }

    private void initView() {
        mBackView.setOnClickListener(this);
        mXieYiText.setOnClickListener(this);
        mPhoneText.setOnClickListener(this);

        mTitleView.setText("关于示例");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_xieyi:
                mIntent = new Intent(this, XieYiActivity.class);
                mIntent.putExtra("type", "type_xuke");

                break;
            case R.id.tv_dianhua:
                // ACTION_DIAL opens the dialer with the number filled in, and the user still has
                // to place the call.
                mIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                mIntent.setData(data);

            default:
                break;
        }

        if (mIntent != null) {
            startActivity(mIntent);
            // The field is cleared after starting, so that a later back click, which prepares no
            // intent, does not start the previous one again.
            mIntent = null;
        }
    }

}
