/*
 * Runs the subclass's onLoadData at most once per created view. The call comes once the view
 * exists and the visible hint is true, whichever of onViewCreated or setUserVisibleHint happens
 * second. Outside a ViewPager the hint keeps its default of true, so onViewCreated loads directly.
 * onDestroyView resets isLoaded, so a rebuilt view loads again.
 */
package top.inquiry.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：页面可见且视图已创建时调用一次 onLoadData
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    /**
     * 当前视图是否已经调用过 onLoadData
     */
    private boolean isLoaded = false;

    public abstract void onLoadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached at attach so subclasses can use it inside callbacks; nothing here clears it on
        // detach.
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager 中的页面：切换到该页时加载
        if (isVisibleToUser && getView() != null) {
            loadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后需要重新加载
        isLoaded = false;
    }

    private void loadOnce() {
        if (!isLoaded) {
            isLoaded = true;
            onLoadData();
        }
    }
}
