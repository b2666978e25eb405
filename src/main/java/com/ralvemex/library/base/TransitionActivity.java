/*
 * Picks a slide animation for every activity start and finish, based on what the subclass's
 * useSlideAnimation returns. Each override calls the superclass first and then
 * overridePendingTransition, because Android applies that override only to the transition that was
 * just requested. With true, opening uses the left pair and closing uses the right pair; with
 * false, the two swap.
 */
package com.ralvemex.library.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvemex.supertheater.R;

/**
 * 抽象Acitivty，提供切换时动画
 */
public abstract class TransitionActivity extends AppCompatActivity {

    /**
     * true selects the right_in/right_out pair and false selects the left_in/left_out pair.
     */
    private void overrideTransitionAnim(boolean rightPair) {
       if(rightPair){
           overridePendingTransition(R.anim.right_in, R.anim.right_out);
       }else{
           overridePendingTransition(R.anim.left_in, R.anim.left_out);
       }
    }

    @Override
    public void finish() {
        // super.finish() has to run before the override so that the animation attaches to this
        // closing transition.
        super.finish();
            if(useSlideAnimation()) {
                overrideTransitionAnim(true);

            }
            else {
                overrideTransitionAnim(false);

            }


    }

    @Override
    public void startActivity(Intent intent) {
        // Opening uses the reverse of finish: true picks the left pair here.
        super.startActivity(intent);

            if(useSlideAnimation()) {
                overrideTransitionAnim(false);

            }else {
                overrideTransitionAnim(true);

            }


    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
            if(useSlideAnimation()) {
                overrideTransitionAnim(false);

            }else {
                overrideTransitionAnim(true);

            }


    }

    /**
     * true：启动时使用 left 动画，关闭时使用 right 动画
     * false：启动时使用 right 动画，关闭时使用 left 动画
     */
    protected abstract boolean useSlideAnimation();

}
