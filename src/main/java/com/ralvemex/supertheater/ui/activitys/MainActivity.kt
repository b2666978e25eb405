/*
 * Hosts four tabs that share one content_layout. Each tab's LinearLayout click goes through
 * onClick to a selectXTab method. That method records the tab in AppConfig.tabIndex, creates its
 * fragment on first use and calls switchFragment to hide the current fragment and add or show the
 * target. It then marks just that tab's icon and label as selected. initViewsAndEvents must run
 * first, because it initializes DPSdkManager, wires the listeners and adds MainFragment as
 * currentFragment. Fragments are hidden rather than replaced, so each keeps its state between
 * switches; the back key needs two presses to exit, and the volume keys drive the music stream.
 */
package com.ralvemex.supertheater.ui.activitys

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.fragment.MainFragment
import com.ralvemex.supertheater.ui.fragment.MusicFragment
import com.ralvemex.supertheater.ui.fragment.MyFragment
import com.ralvemex.supertheater.ui.fragment.RedpkgFragment
import com.ralvemex.supertheater.ui.widgets.WindowInsetsFrameLayout
import com.ralvemex.supertheater.utils.ViewUtils
import com.ralvemex.supertheater.video.csj.DPSdkManager
import config.AppConfig

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in initViewsAndEvents and cleared in onDestroy, so the volume-key branches check it for
     * null before use.
     */
    private var audioManager: AudioManager? = null
    /**
     * Each tab fragment stays null until its tab is first chosen, then one instance is reused for
     * every later switch.
     */
    private var mainFragment: Fragment? = null
    private var musicFragment: Fragment? = null
    private var redpkgFragment: Fragment? = null
    private var myFragment: Fragment? = null
    /**
     * The fragment now visible; switchFragment compares the target to it by identity and hides it
     * before showing the target.
     */
    private var currentFragment: Fragment? = null
    /**
     * Starts at 0, so the first back press always falls outside the two-second window and only
     * shows the toast.
     */
    private var lastBackPressTime = 0L

    /**
     * Assumes currentFragment is non-null; initViewsAndEvents sets it when the first fragment is added, and
     * a tab switch before that would throw.
     */
    private fun switchFragment(transaction: FragmentTransaction, targetFragment: Fragment) {
        if (currentFragment === targetFragment) {
            return
        }
        // On the first visit the fragment is added to content_layout; on later visits the existing
        // instance is shown, so nothing is added twice.
        if (!targetFragment.isAdded) {
            // commitAllowingStateLoss does not throw when the activity's state has already been
            // saved; the change may then be lost on recreation.
            transaction.hide(currentFragment!!).add(R.id.content_layout, targetFragment).commitAllowingStateLoss()
        } else {
            transaction.hide(currentFragment!!).show(targetFragment).commitAllowingStateLoss()
        }
        // Updated right after committing, so the next switch hides this fragment.
        currentFragment = targetFragment
    }

    fun clearBottomMargin() {
        // The cast requires content_layout's layout params to be RelativeLayout.LayoutParams,
        // meaning its parent is a RelativeLayout.
        val layoutParams = findViewById<WindowInsetsFrameLayout>(R.id.content_layout).layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = 0
        // Changing the margin field alone does not lay the view out again; assigning the params
        // back requests a new layout.
        findViewById<WindowInsetsFrameLayout>(R.id.content_layout).layoutParams = layoutParams
    }

    fun applyBottomMargin() {
        val layoutParams = findViewById<WindowInsetsFrameLayout>(R.id.content_layout).layoutParams as RelativeLayout.LayoutParams
        // Leaves 50 dp at the bottom, turned into pixels for this screen by ViewUtils.dpToPx.
        layoutParams.bottomMargin = ViewUtils.dpToPx(this, 50f)
        findViewById<WindowInsetsFrameLayout>(R.id.content_layout).layoutParams = layoutParams
    }

    override fun initViewsAndEvents() {
        val application = MintsApplication.getContext()
        // Runs on every creation of this activity, with the application context rather than the
        // activity.
        DPSdkManager.init(application)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        findViewById<LinearLayout>(R.id.tab_rl_main).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tab_rl_music).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tab_rl_redpkg).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tab_rl_my).setOnClickListener(this)
        // Marks the main tab as selected to match the fragment added below; the other three tabs
        // keep their layout defaults.
        findViewById<ImageView>(R.id.tab_iv_main).setSelected(true)
        findViewById<TextView>(R.id.tab_tv_main).setSelected(true)
        // Tab indexes used across this class are 0 main, 1 music, 2 redpkg and 3 my.
        AppConfig.tabIndex = 0
        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        // currentFragment is set only in this branch, so a MainFragment that is already added
        // leaves currentFragment unchanged.
        if (!mainFragment!!.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_layout, mainFragment!!).commitAllowingStateLoss()
            currentFragment = mainFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun usesPrimaryBackground(): Boolean {
        return false
    }

    override fun onClick(view: View) {
        // Any id other than the four tab containers goes to the empty else branch and does
        // nothing.
        when (view.id) {
            R.id.tab_rl_main -> {
                selectMainTab()
            }
            R.id.tab_rl_music -> {
                selectMusicTab()
            }
            R.id.tab_rl_redpkg -> {
                selectRedpkgTab()
            }
            R.id.tab_rl_my -> {
                selectMyTab()
            }
            else -> {
            }
        }
    }

    /**
     * Left empty so no fragment state is saved; after recreation initViewsAndEvents builds a fresh
     * MainFragment instead of restoring stale ones.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the current-fragment and audio references; the four tab fragment fields are left
        // as they are.
        currentFragment = null
        audioManager = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val newTime = System.currentTimeMillis()
                // Example: a press at 10000 ms shows the toast and records 10000; a press at 11500
                // differs by 1500, which is under 2000, so the exit broadcast goes out. A press at
                // 12500 would instead show the toast again and restart the window.
                if (newTime - lastBackPressTime < 2000) {
                    getMintsApplication().sendExitBroadcast()
                } else {
                    showToast("再次点击退出" + getString(R.string.app_name))
                    lastBackPressTime = newTime
                }
                // Returning true on both paths keeps the default back handling, which would finish
                // the activity, from running.
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (audioManager != null) {
                    // Lowers STREAM_MUSIC by one step, and FLAG_SHOW_UI shows the system volume
                    // panel; returning true keeps the default handling from also changing a
                    // volume.
                    audioManager!!.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (audioManager != null) {
                    audioManager!!.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                }
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Each select method follows the same order: set tabIndex, create the fragment if needed,
     * switch to it, then select its own icon and label and clear the other three pairs, so only
     * one tab shows as selected.
     */
    fun selectMainTab() {
        AppConfig.tabIndex = 0
        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        switchFragment(transaction, mainFragment!!)
        findViewById<ImageView>(R.id.tab_iv_main).setSelected(true)
        findViewById<TextView>(R.id.tab_tv_main).setSelected(true)
        findViewById<ImageView>(R.id.tab_iv_music).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_music).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_redpkg).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_redpkg).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_my).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_my).setSelected(false)
    }

    /**
     * Music tab, index 1; its fragment is built on the first selection only.
     */
    fun selectMusicTab() {
        AppConfig.tabIndex = 1
        if (musicFragment == null) {
            musicFragment = MusicFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        switchFragment(transaction, musicFragment!!)
        findViewById<ImageView>(R.id.tab_iv_main).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_main).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_music).setSelected(true)
        findViewById<TextView>(R.id.tab_tv_music).setSelected(true)
        findViewById<ImageView>(R.id.tab_iv_redpkg).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_redpkg).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_my).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_my).setSelected(false)
    }

    /**
     * Redpkg tab, index 2; its fragment is built on the first selection only.
     */
    fun selectRedpkgTab() {
        AppConfig.tabIndex = 2
        if (redpkgFragment == null) {
            redpkgFragment = RedpkgFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        switchFragment(transaction, redpkgFragment!!)
        findViewById<ImageView>(R.id.tab_iv_main).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_main).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_music).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_music).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_redpkg).setSelected(true)
        findViewById<TextView>(R.id.tab_tv_redpkg).setSelected(true)
        findViewById<ImageView>(R.id.tab_iv_my).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_my).setSelected(false)
    }

    /**
     * My tab, index 3, also reached through refreshData and onReturnFromVideo.
     */
    fun selectMyTab() {
        AppConfig.tabIndex = 3
        if (myFragment == null) {
            myFragment = MyFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        switchFragment(transaction, myFragment!!)
        findViewById<ImageView>(R.id.tab_iv_main).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_main).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_music).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_music).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_redpkg).setSelected(false)
        findViewById<TextView>(R.id.tab_tv_redpkg).setSelected(false)
        findViewById<ImageView>(R.id.tab_iv_my).setSelected(true)
        findViewById<TextView>(R.id.tab_tv_my).setSelected(true)
    }

    /**
     * The video screens' cash-out buttons close the player and come back here to the "my" tab,
     * where cash-out is (as the home and music tabs' cash-out buttons do).
     */
    fun refreshData() = selectMyTab()

    /**
     * Returning from video lands on the my tab, in the same way as refreshData.
     */
    fun onReturnFromVideo() = selectMyTab()

    /**
     * The my tab must have been opened at least once, because while myFragment is null the
     * non-null cast throws.
     */
    fun refreshMyFragment() {
        (myFragment as MyFragment).dismissDrawCashDialog()
    }
}
