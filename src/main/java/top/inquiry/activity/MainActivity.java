/*
 * Switches among four home tabs inside one container. initView creates each fragment once, adds
 * all four and hides all but the doctor page. onCheckedChanged then swaps visibility with hide and
 * show, and recolours the tab texts. mCurrentFragment records the visible fragment so the next
 * switch knows what to hide. It must be set before the listener is registered, because check() can
 * call onCheckedChanged at once.
 */
package top.inquiry.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.R;
import top.inquiry.fragment.DoctorFragment;
import top.inquiry.fragment.MineFragment;
import top.inquiry.fragment.ReplyFragment;
import top.inquiry.util.Param;

/**
 * 主页：专家、我的咨询、我的会诊、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_main)
    private RadioGroup mTabGroup;

    /**
     * The four fragment fields are assigned only in initView and then kept for the activity's
     * lifetime; switching tabs never recreates them.
     */
    DoctorFragment mDoctorFragment;
    // 我发出的咨询
    ReplyFragment mAskFragment;
    // 我收到的会诊
    ReplyFragment mReplyFragment;
    MineFragment mMineFragment;

    /**
     * Always one of the four fragment fields, so hide() in onCheckedChanged always gets a fragment
     * that was added.
     */
    Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复系统保存的Fragment，四个页面在下面重新添加（ReplyFragment的类型不会被保存）
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mDoctorFragment = new DoctorFragment();
        mAskFragment = new ReplyFragment();
        // The two ReplyFragment instances are told apart only by the type key set here, before
        // either is added to the manager.
        mAskFragment.setType(Param.Key.ask);
        mReplyFragment = new ReplyFragment();
        mReplyFragment.setType(Param.Key.reply);
        mMineFragment = new MineFragment();
        // 只添加一次，之后用 show/hide 切换
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mDoctorFragment)
                .add(R.id.fl_content, mAskFragment)
                .add(R.id.fl_content, mReplyFragment)
                .add(R.id.fl_content, mMineFragment)
                .hide(mAskFragment)
                .hide(mReplyFragment)
                .hide(mMineFragment)
                .commit();
        mCurrentFragment = mDoctorFragment;
        // When check() changes the selection it runs onCheckedChanged right away, which paints the
        // tab colours; no fragment swap happens because the doctor page is already current.
        mTabGroup.setOnCheckedChangeListener(this);
        mTabGroup.check(R.id.rbtn_doctor);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment mFragment;
        switch (checkedId) {
            case R.id.rbtn_ask:
                mFragment = mAskFragment;
                break;
            case R.id.rbtn_reply:
                mFragment = mReplyFragment;
                break;
            case R.id.rbtn_mine:
                mFragment = mMineFragment;
                break;
            // Any id not listed, including rbtn_doctor itself, falls back to the doctor page.
            default:
                mFragment = mDoctorFragment;
                break;
        }
        // Comparing references skips a needless hide/show transaction when the current tab is
        // selected again.
        if (mFragment != mCurrentFragment) {
            getSupportFragmentManager().beginTransaction()
                    .hide(mCurrentFragment)
                    .show(mFragment)
                    .commit();
            mCurrentFragment = mFragment;
        }
        // 选中的标签用主色
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each direct child is cast to RadioButton, so the group must hold only radio buttons
            // at its top level.
            RadioButton mButton = (RadioButton) group.getChildAt(i);
            mButton.setTextColor(getResources().getColor(
                    mButton.isChecked() ? R.color.colorPrimary : R.color.black));
        }
    }
}
