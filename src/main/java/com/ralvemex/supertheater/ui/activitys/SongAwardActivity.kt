/*
 * Shows a reward popup with the red-packet and yuanbao counts passed in as the SONG_REDPACKET and
 * SONG_YUANBAO extras, and fills an ad slot from MyExpressManager. The back key is swallowed, so
 * the screen closes only through its two buttons. Both buttons return result code 12867 and echo
 * the same two counts in the result Intent. The screen opens with the FADE transition mode and
 * leaves with a scale-out exit animation.
 */
package com.ralvemex.supertheater.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import click.ClickFilter
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ad.express.ExpressAdCallback
import com.ralvemex.supertheater.ad.express.MyExpressManager
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.RoundRectLayout
import com.ralvemex.supertheater.utils.ViewUtils

/**
 * 描述 : 听歌奖励弹窗界面，展示获得的红包与元宝
 */
class SongAwardActivity : BaseActivity(), View.OnClickListener {

    companion object {
    }

    private var yuanbao:Int = 0
    private var redPacket:Int = 0

    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode? {
        return BaseAppCompatActivity.TransitionMode.FADE
    }

    override fun usesPrimaryBackground(): Boolean = false

    /**
     * Both counts default to 0 and are read from the Intent's extras.
     */
    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        bundle?.let {
            yuanbao = it.getInt("SONG_YUANBAO",0)
            redPacket = it.getInt("SONG_REDPACKET",0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_song_award
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    /**
     * The pending transition is overridden after super.finish, so this screen exits with scale_out
     * and the screen behind it gets no enter animation.
     */
    override fun finish() {
        super.finish()
        finishTransition()
        overridePendingTransition(0, R.anim.scale_out)
    }


    /**
     * Each delivered ad view is first detached from its current parent, because a View can have
     * only one parent, and then becomes the sole child of fl_ad. A failed load asks the manager to
     * preload again, and a successful render also triggers a preload for the next use.
     */
    private fun loadExpressAd(){
        MyExpressManager.getInstance().notifyLoadResult(object :ExpressAdCallback{
            override fun loadFail() {
                MyExpressManager.getInstance().preload()
            }

            override fun loadSuccess(model: FrameLayout?) {
                model?.run {
                    ViewUtils.removeFromParent(this)
                    this@SongAwardActivity.findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    this@SongAwardActivity.findViewById<RoundRectLayout>(R.id.fl_ad).addView(this)
                }
            }

            override fun renderSuccess(model: FrameLayout?): Boolean {
                model?.run {
                    ViewUtils.removeFromParent(this)
                    this@SongAwardActivity.findViewById<RoundRectLayout>(R.id.fl_ad).removeAllViews()
                    this@SongAwardActivity.findViewById<RoundRectLayout>(R.id.fl_ad).addView(this)
                }
                MyExpressManager.getInstance().preload()
                return false
            }

        })
    }

    override fun initViewsAndEvents() {
        // Counts are shown with a plus prefix: a redPacket of 5 displays +5, and missing extras
        // display +0.
        findViewById<TextView>(R.id.tv_award_redpkg).text = "+$redPacket"
        findViewById<TextView>(R.id.tv_award_yuanbao).text = "+$yuanbao"

        bindClickListeners()
        loadExpressAd()
    }

    private fun bindClickListeners(){
        findViewById<ImageView>(R.id.iv_award_quit).setOnClickListener(this@SongAwardActivity)
        findViewById<Button>(R.id.iv_song_award).setOnClickListener(this@SongAwardActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key keeps the popup open until one of its buttons is pressed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View) {
        if(ClickFilter.isFastClick(v.id))return
        // Both buttons set the same result code and extras, so the caller receives identical data
        // whichever one was tapped.
        val intent = Intent()
        intent.putExtra("SONG_REDPACKET", redPacket)
        intent.putExtra("SONG_YUANBAO", yuanbao)
        when(v.id){
            R.id.iv_award_quit-> {
                setResult(12867, intent)
                finish()
            }
            R.id.iv_song_award->{
                setResult(12867, intent)
                finish()
            }
        }
    }
}
