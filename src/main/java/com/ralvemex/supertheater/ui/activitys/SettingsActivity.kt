/*
 * Builds the settings screen from a layout whose rows each reuse the same tv_title, tv_right and
 * iv_right child ids, and fills each row's label, left icon and right-hand widget in
 * bindSettingsItems. The invite-code and cache rows show a right-hand value in place of the arrow
 * icon, while the other rows show the arrow and hide the value. One shared onClick handles every
 * bound view after a fast-click check. It routes each click to a confirm dialog, to WebActivity
 * with a web_title and web_url bundle, or to another activity. Confirming logout clears the stored
 * user through the lazily fetched UserPrefs singleton and closes the screen; confirming the cache
 * dialog clears the cache and resets the size label.
 */
package com.ralvemex.supertheater.ui.activitys

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import click.ClickFilter
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.ui.widgets.CustomDialogAsApple
import com.ralvemex.supertheater.ui.widgets.DialogListener
import com.ralvemex.supertheater.ui.widgets.DialogUtils
import com.ralvemex.supertheater.utils.CacheUtils
import com.ralvemex.supertheater.utils.SpanUtils
import com.ralvemex.supertheater.utils.ToastUtil
import config.AgreementUrls
import app.launch.UserPrefs

/**
 * 描述 : "设置"主界面
 */
class SettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Fetched from the UserPrefs singleton on first use, then reused for the invite code and for
     * logout.
     */
    private val userManager: UserPrefs by lazy {
        UserPrefs.getInstance()
    }

    override fun initViewsAndEvents() {
        bindSettingsItems()
    }

    /**
     * Confirmation sits on the left button here (labelled 确定), the reverse of the cache dialog
     * where it sits on the right. Confirming clears the saved user and closes this screen, and any
     * other button only dismisses the dialog.
     */
    private fun showLogoutDialog() {
        val dialog = CustomDialogAsApple(getContext(), object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                // Dismissed before the id check, so every button closes the dialog whether or not
                // it acts.
                dialog?.dismiss()
                when (view?.id) {
                    R.id.dialog_btn_left -> {
                        userManager.clearUser()
                        finish()
                    }
                }
            }
        })
        dialog.setContent("确定要退出登录吗？")
        dialog.setLeft("确定")
        dialog.setRight("取消")
        dialog.show()
    }

    /**
     * Lint's CutPasteId check is suppressed because the same child ids are looked up again and
     * again, each time scoped to a different row container.
     */
    @SuppressLint("CutPasteId")
    private fun bindSettingsItems() {
        // Searched from the activity root, so this sets the first tv_title found in the view tree,
        // not one scoped to a row.
        findViewById<TextView>(R.id.tv_title).text = "设置"

        findViewById<ImageView>(R.id.iv_left_icon).apply {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.ic_arrow_back)
            // Shares the activity's onClick, which maps this id to onBackPressed.
            setOnClickListener(this@SettingsActivity)
        }

        // Every row and the logout button route to the single onClick below; item_invitedCode gets
        // no listener, so that row is display-only.
        findViewById<View>(R.id.item_cleanCache).setOnClickListener(this)
        findViewById<View>(R.id.item_userAgree).setOnClickListener(this)
        findViewById<View>(R.id.item_privacyAgree).setOnClickListener(this)
        findViewById<View>(R.id.item_aboutUs).setOnClickListener(this)
        findViewById<View>(R.id.item_cancel).setOnClickListener(this)
        findViewById<Button>(R.id.btn_switch).setOnClickListener(this)
        findViewById<View>(R.id.item_back).setOnClickListener(this)
        findViewById<View>(R.id.item_phone).setOnClickListener(this)

        findViewById<View>(R.id.item_invitedCode).findViewById<TextView>(R.id.tv_title).apply {
            text = "超好看剧场ID"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_invite)
            // setCompoundDrawables draws nothing without bounds, so each icon is given an explicit
            // 56 x 56 pixel box. If getDrawable returns null, the label is simply left without an
            // icon.
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_invitedCode).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            // The invite code from UserPrefs is shown as the right-hand value, and the arrow is
            // hidden below.
            text = userManager.getCodeId()
        }
        findViewById<View>(R.id.item_invitedCode).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.GONE
        }


        findViewById<View>(R.id.item_phone).findViewById<TextView>(R.id.tv_title).apply {
            text = "问题反馈"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_user)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_phone).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_phone).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }


        findViewById<View>(R.id.item_cleanCache).findViewById<TextView>(R.id.tv_title).apply {
            text = "清理缓存"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_clean)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_cleanCache).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            // The cache size is read once during setup and is not refreshed later. After a
            // confirmed clear it is overwritten with 0KB rather than recomputed.
            text = CacheUtils.getCacheSize(this@SettingsActivity)
        }
        findViewById<View>(R.id.item_cleanCache).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.GONE
        }

        findViewById<View>(R.id.item_userAgree).findViewById<TextView>(R.id.tv_title).apply {
            text = "服务协议"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_user)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_userAgree).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_userAgree).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }

        findViewById<View>(R.id.item_privacyAgree).findViewById<TextView>(R.id.tv_title).apply {
            text = "隐私协议"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_privacy)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_privacyAgree).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_privacyAgree).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }

        findViewById<View>(R.id.item_aboutUs).findViewById<TextView>(R.id.tv_title).apply {
            text = "关于我们"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_about)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_aboutUs).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_aboutUs).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }

        findViewById<View>(R.id.item_cancel).findViewById<TextView>(R.id.tv_title).apply {
            text = "注销账号"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_cancel)
            // Bounds from 1 to 55 give a 54 x 54 pixel icon offset by one pixel, so it sits inside
            // the same 56 pixel area as the other rows' icons.
            drawable?.setBounds(1, 1, 55, 55)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_cancel).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_cancel).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }

        findViewById<View>(R.id.item_back).findViewById<TextView>(R.id.tv_title).apply {
            text = "申请退款"
            var drawable = ContextCompat.getDrawable(this@SettingsActivity,R.mipmap.icon_settings_about)
            drawable?.setBounds(0, 0, 56, 56)
            setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<View>(R.id.item_back).findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.item_back).findViewById<ImageView>(R.id.iv_right).apply {
            visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Clicks that ClickFilter.isFastClick flags for this id are dropped before dispatch; a
        // null view passes a null id.
        if (ClickFilter.isFastClick(v?.id)) return
        when (v?.id) {
            R.id.item_cleanCache ->showClearCacheDialog()
            R.id.btn_switch -> {
                showLogoutDialog()
            }

            R.id.iv_left_icon -> onBackPressed()

            R.id.item_userAgree -> {
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.register_name))
                // The page title comes from a string resource and the URL from AgreementUrls at
                // click time, both under the keys web_title and web_url.
                bundle.putString("web_url", AgreementUrls.getRegisterUrl())
                openActivityWithBundle(WebActivity::class.java, bundle)
            }

            R.id.item_privacyAgree -> {
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.privacy_name))
                bundle.putString("web_url", AgreementUrls.getPrivacyUrl())
                openActivityWithBundle(WebActivity::class.java, bundle)
            }

            R.id.item_aboutUs -> {
                openActivity(AboutusActivity::class.java)
            }

            R.id.item_cancel -> showCancelAccountDialog()
            R.id.item_phone -> {
                openActivity(FeedbackActivity::class.java)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun usesPrimaryBackground(): Boolean = false

    /**
     * The prompt is styled with the tv_message_recente_money colour via SpanUtils. The listener
     * does not check which view was clicked: it dismisses the dialog, shows a toast saying the
     * request was sent, and closes the screen 200 ms later.
     */
    private fun showCancelAccountDialog() {
        val spanStr = SpanUtils().append("确认注销账户？").setForegroundColor(
            ContextCompat.getColor(
                    this, R.color.tv_message_recente_money
            )
        ).create()
        DialogUtils.showDialog(this, spanStr, "提示", "确定", object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
                ToastUtil.showShort(this@SettingsActivity, "注销账户申请已发起!")
                Handler(Looper.getMainLooper()).postDelayed({
                    // Skips finish if the screen already began finishing during the 200 ms delay,
                    // for example after a back press.
                    if(isFinishing)return@postDelayed
                    finish()
                },200L)
            }
        })
    }

    /**
     * Here the right button (确定) confirms and the left button (取消) only dismisses, the reverse of
     * the logout dialog.
     */
    private fun showClearCacheDialog(){
        val dialog = CustomDialogAsApple(getContext(), object : DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
                when (view?.id) {
                    R.id.dialog_btn_left -> {
                    }

                    R.id.dialog_btn_right -> {
                        CacheUtils.clearCache()
                        // The label is set straight to 0KB instead of calling
                        // CacheUtils.getCacheSize again.
                        findViewById<View>(R.id.item_cleanCache).findViewById<TextView>(R.id.tv_right).setText("0KB")
                    }
                }
            }
        })
        dialog.setTitle("提示")
        dialog.setContent("确定清除缓存吗?")
        dialog.setLeft("取消")
        dialog.setRight("确定")
        dialog.show()
    }
}
