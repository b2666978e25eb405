/*
 * Gives fragments the same launch animation as the activity base class by applying it to the host
 * activity right after each start call; there is no finish hook.
 */
package com.ralvemex.library.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralvemex.supertheater.R;

/**
 * 抽象Fragment，提供启动时动画
 */
public abstract class TransitionFragment extends Fragment {

    /**
     * This uses getActivity(), so the fragment must be attached whenever a start call is made, or
     * the call throws a NullPointerException.
     */
    private void overrideTransitionAnim(boolean rightPair) {
        if (rightPair) {
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else {
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

            // The test is negated, so useSlideAnimation true gives the left pair and false gives
            // the right pair.
            if(!useSlideAnimation())
            overrideTransitionAnim(true);
            else
                overrideTransitionAnim(false);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

            if(!useSlideAnimation())
            overrideTransitionAnim(true);
            else
                overrideTransitionAnim(false);

    }

    /**
     * true：启动时使用 left 动画
     * false：启动时使用 right 动画
     */
    protected abstract boolean useSlideAnimation();

}
