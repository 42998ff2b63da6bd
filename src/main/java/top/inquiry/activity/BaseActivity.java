package top.inquiry.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类。子类在 super.onCreate 之后自己 setContentView 和注入。
 */
public class BaseActivity extends FragmentActivity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
}
