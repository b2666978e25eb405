/*
 * Turns several lifecycle signals (activity created, hidden changes, pause and resume, and the
 * user-visible hint) into one visible flag. When the flag turns on it calls onFirstVisible, then
 * onLazyLoad and onVisible; when it turns off it calls onInvisible. setVisibleState is the single
 * gate: it ignores repeated states, will not turn visible while a LazyLoadBaseFragment parent is
 * invisible, and passes each change on to child LazyLoadBaseFragments. Hiding reaches the children
 * right away, while showing is posted to the main looper. onDestroyView resets firstLoad, so a
 * recreated view gets onFirstVisible again.
 */
package com.ralvemex.supertheater.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * des: 实现懒加载及延时加载
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {

    /**
     * 第一次加载
     */
    private boolean firstLoad = true;
    /**
     * View是否初始化完成
     */
    private boolean viewCreated = false;

    /**
     * 当前是否可见状态
     */
    private boolean visible = false;

    /**
     * 是否是可见状态
     *
     * @return
     */
    private boolean isVisibleState() {
        return visible;
    }


    private void setVisibleState(boolean visible) {
        //如果是可见状态判断父布局是否可见，如果不可见则返回
        if (visible && isParentInvisible()) return;
        // Drops repeated signals, so the callbacks fire once per real change even when several
        // lifecycle events report the same state.
        if (this.visible == visible) return;
        this.visible = visible;
        if (visible) {
            if (!isAdded()) {
                return;
            }
            // On the first visible change the order is onFirstVisible, onLazyLoad, onVisible;
            // after that it is only onLazyLoad, then onVisible.
            if (firstLoad) {
                onFirstVisible();
                onLazyLoad();
                firstLoad = false;
            } else {
                onLazyLoad();
            }
            onVisible();
            //分发可见状态给子 Fragment
            dispatchChildrenVisibleLater();
        } else {
            // Children are told to hide before this fragment's own onInvisible runs.
            dispatchVisibleToChildren(false);
            onInvisible();
        }

    }

    /**
     * 对子 Fragment 分发可见状态
     *
     * @param visible
     */
    private void dispatchVisibleToChildren(boolean visible) {
        //若当前 Fragment 已经被 removed or detached, 则直接返回
        if (!isAdded()) return;
        FragmentManager fragmentManager = getChildFragmentManager();
        //获取所有子 Fragment
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment child : fragments) {
            // Only attached, non-hidden children whose user-visible hint is set receive the state;
            // the others keep their own flag.
            if (child instanceof LazyLoadBaseFragment && child.isAdded()) {
                if (!child.isHidden() && child.getUserVisibleHint()) {
                    ((LazyLoadBaseFragment) child).setVisibleState(visible);
                }
            }
        }
    }

    /**
     * 延时去分发可见状态
     */
    private void dispatchChildrenVisibleLater() {
        // Runs on a later pass of the main looper instead of inside the current lifecycle
        // callback; by then this fragment's flag is already true, so the children's parent check
        // passes.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchVisibleToChildren(true);
            }
        });
    }

    private Handler mainHandler;

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 当正准备加载时调用
     */
    public void onFirstVisible() {

    }

    /**
     * 当界面不可见时调用
     */
    public void onInvisible() {

    }

    /**
     * 当界面可见时调用
     */
    public void onVisible() {

    }

    /**
     * 注意主动调用此方法可以预加载界面数据 bool isFirstLoad 是否是第一次加载
     */
    public void onLazyLoad() {

    }

    private boolean isParentInvisible() {
        Fragment fragment = getParentFragment();
        // Only a LazyLoadBaseFragment parent can block visibility; any other parent, or none,
        // counts as visible.
        if (fragment instanceof LazyLoadBaseFragment) {
            //父 Fragment 不可见时返回 true
            return !((LazyLoadBaseFragment) fragment).isVisibleState();
        }
        return false;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this point setUserVisibleHint only records the hint; the recorded hint is applied
        // here.
        viewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            setVisibleState(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // The visible flag itself is left as it was; only the first-load state and the view flag
        // are reset.
        firstLoad = true;
    }

    /**
     * 不要用此方法处理显示隐藏
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setVisibleState(false);
        } else {
            setVisibleState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause hides the fragment only if it is visible and its hint says it is shown to the
        // user.
        if (visible && getUserVisibleHint()) {
            setVisibleState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While firstLoad is still true, the first show is left to onActivityCreated; resume only
        // restores visibility after that first load.
        if (!firstLoad && !isHidden() && !visible && getUserVisibleHint()) {
            setVisibleState(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !visible) {
                setVisibleState(true);
            } else if (!isVisibleToUser && visible) {
                setVisibleState(false);
            }
        }
    }

}
