package top.inquiry.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有页面的基类。子类在 super.onCreate 之后自己 setContentView 和注入。
 * 一个普通的 Activity：页面用 100001 这样的请求码（超过16位），support 的 FragmentActivity 不接受。
 */
public class BaseActivity extends Activity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
}
