/*
 * Shows a fixed web page in a WebView, with the title and address chosen from the "type" extra,
 * and a back row that closes the screen.
 */
package top.inquiry.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;

/**
 *  其它内置浏览器
 */
public class XieYiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = XieYiActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;// 返回按钮

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;// 顶部标题

    @ViewInject(R.id.web_xieyi)
    private WebView mXieYiWeb;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // The extra must be present, since equals is called on it. A type that matches none of the
        // three values leaves the page unloaded under the default title.
        type = getIntent().getStringExtra("type");
        // Default title, replaced below for the registration and consent types.
        mTitleView.setText("许可协议");
        mBackView.setOnClickListener(this);
        if(type.equals("type_xuke")){
            mXieYiWeb.loadUrl("http://portal.example/index.php?g=home&m=about&a=state");
        }
        // The registration case loads the same address as the licence case and differs only in its
        // title.
        if(type.equals("type_zhuce")){
            mTitleView.setText("注册协议");
            mXieYiWeb.loadUrl("http://portal.example/index.php?g=home&m=about&a=state");
        }
        if(type.equals("type_zhifu")){
            mTitleView.setText("安和同意函");
            mXieYiWeb.loadUrl("http://portal.example/index.php?g=home&m=about&a=tongyi");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                finish();
                break;
        }
    }

}
