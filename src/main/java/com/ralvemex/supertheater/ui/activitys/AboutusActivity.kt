/*
 * Builds the about screen from the base activity's layout hooks: it fills in the version line and
 * the title bar, then wires tap and long-press handlers. Taps go through one onClick that first
 * filters fast clicks, then finishes on back or opens WebActivity with a title and URL bundle for
 * the service or privacy agreement. Long presses on the icon and the version text show diagnostic
 * toasts with the channel names and the package name.
 */
package com.ralvemex.supertheater.ui.activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.hume.readapk.HumeSDK
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import com.ralvemex.supertheater.utils.PackageUtil
import com.ralvemex.supertheater.utils.ToastUtil

import logging.VersionUtil

import click.ClickFilter

import config.AgreementUrls

@SuppressLint("SetTextI18n")
class AboutusActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_aboutus
    override fun usesPrimaryBackground(): Boolean = false

    override fun initViewsAndEvents() {
        // Joins the app name and the version name, so name X with version 2.0 reads "X v2.0".
        this.findViewById<TextView>(R.id.tvAboutasVersion).text =
            "${getString(R.string.app_name)} v${VersionUtil.getVersionName(getContext())}"
        this.findViewById<TextView>(R.id.tv_title).text = "关于我们"
        this.findViewById<ImageView>(R.id.iv_left_icon).apply {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.ic_arrow_back)
        }
        this.findViewById<ImageView>(R.id.ivAboutasIcon)
            .setOnLongClickListener { onChannelLongClick(it) }

        findViewById<TextView>(R.id.tvAboutasVersion).setOnLongClickListener {
            onPackageNameLongClick(it)
        }

        bindClickListeners()
    }

    /**
     * Back, service and policy share this activity as listener and are told apart by id in
     * onClick; the address text gets only a long-press handler.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutasService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutasPolicy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_about_address).setOnLongClickListener { onAddressLongClick(it) }
    }

    override fun onClick(v: View?) {
        // Taps the filter flags are dropped before any action runs.
        if (ClickFilter.isFastClick(v?.id)) {
            return
        }

        when (v?.id) {
            R.id.iv_left_icon -> {
                finish()
            }
            R.id.tvAboutasService -> {
                // WebActivity gets the page title under web_title and the agreement URL from
                // AgreementUrls under web_url.
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.register_name))
                bundle.putString("web_url", AgreementUrls.registerUrl())
                openActivity(WebActivity::class.java, bundle)
            }
            R.id.tvAboutasPolicy -> {
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.privacy_name))
                bundle.putString("web_url", AgreementUrls.privacyUrl())
                openActivity(WebActivity::class.java, bundle)
            }
        }
    }

    private fun onAddressLongClick(view: View): Boolean{
        // Returning true marks the long press as handled.
        return true
    }
    private fun onPackageNameLongClick(view: View): Boolean{
        // The package name is fixed text here, not read from the running context.
        ToastUtil.showLong(this@AboutusActivity, "包名：com.ralvemex.supertheater")
        return true
    }
    private fun onChannelLongClick(view: View): Boolean {
        // The first line is the CHANNEL_NAME manifest meta-data read through the application
        // context, and the second is the channel HumeSDK reports.
        ToastUtil.showLong(this@AboutusActivity, "自有渠道：${PackageUtil.getMetaDataString(MintsApplication.getContext(), "CHANNEL_NAME")}\n" +
                " 头条渠道：${HumeSDK.getChannel(getContext())}")
        return true
    }
}
