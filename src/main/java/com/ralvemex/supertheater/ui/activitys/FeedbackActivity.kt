/*
 * Collects a feedback category and a text body and hands them to FeedbackPresenter, which reports
 * back through the FeedbackView callback onSubmitSuccess. The text box is capped while typing, and
 * a live counter shows the current length against the cap. Submitting trims the text and checks it
 * against the length bounds before calling the presenter. The presenter is attached once the views
 * are bound and detached in onDestroy.
 */
package com.ralvemex.supertheater.ui.activitys

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import app.presenter.FeedbackPresenter
import app.video.view.FeedbackView

import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.base.BaseActivity
import click.ClickFilter
import kotlinx.android.synthetic.main.activity_feekback.*

class FeedbackActivity : BaseActivity(), View.OnClickListener, FeedbackView {
    // 使用懒加载初始化P层
    private val feedbackPresenter: FeedbackPresenter by lazy { FeedbackPresenter() }

    // 调整类型（默认第一个）
    private var opinionType = "界面"

    // Shared by the typing cap, the counter text and the submit check.
    private  val maxLength = 150

    // The submit check rejects trimmed text shorter than this, so four characters fail and five
    // pass.
    private  val minLength = 5

    override fun getLayoutId(): Int = R.layout.activity_feekback

    override fun usesPrimaryBackground(): Boolean = false

    override fun initViewsAndEvents() {
        tv_title.text = "意见反馈"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        etFeedbackContent.isFocusable = true
        etFeedbackContent.isFocusableInTouchMode = true
        etFeedbackContent.requestFocus()
        // 绑定事件监听器
        bindListeners()
        // Attached only after the listeners are in place. It is paired with detachView in
        // onDestroy.
        feedbackPresenter.attachView(this)
    }

    /**
     * 绑定所有事件监听器，集中管理
     */
    private fun bindListeners() {
        // 返回按钮
        iv_left_icon.setOnClickListener(this)
        // 提交按钮
        btn_feedback_next.setOnClickListener(this)
        // 调整类型单选组
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            opinionType = when (checkedId) {
                // Any unlisted id keeps the previous category, and the default stays "界面" until
                // the user picks another.
                R.id.btn_opinion_type_1 -> "界面"
                R.id.btn_opinion_type_2 -> "体验"
                R.id.btn_opinion_type_3 -> "功能"
                R.id.btn_opinion_type_4 -> "其他"
                else -> opinionType // 保持原类型
            }
        }
        // 反馈内容编辑框文本监听
        etFeedbackContent.addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 取出输入框的 字符串,并去空格计算字符串长度
                //如果输入的长度大于 最大可输入字数
                if (s.toString().trim { it <= ' ' }.length > maxLength) {
                    //删除超出最大可输入长度限制的内容，（截取原字符串）
                    val newStr = s.toString().substring(0, maxLength)
                    // Calling setText fires this watcher again. The new text is at most 150
                    // characters, so the cut does not repeat.
                    etFeedbackContent.setText(newStr)
                    // Moves the cursor to the end of the shortened text.
                    etFeedbackContent.setSelection(maxLength)
                    showToast("您最多能输入150个字")
                }
                // The counter shows the untrimmed length, so spaces count toward it.
                tvFeedbackCount.text =
                    "${etFeedbackContent.text.toString().length}/$maxLength"
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onSubmitSuccess() {
        showToast("提交成功")
        // Clearing the box fires the watcher, which resets the counter to 0/150.
        etFeedbackContent.setText("")
    }

    override fun onClick(view: View?) {
        if (ClickFilter.isFastClick(view?.id)) {
            return
        }
        when (view?.id) {
            R.id.iv_left_icon -> finish()
            R.id.btn_feedback_next -> {
                // 取内容并去空格
                val feedbackContent = etFeedbackContent.text.toString().trim { it <= ' ' }

                when {
                    // The checks run in order, so blank input gets the empty message rather than
                    // the too-short one.
                    TextUtils.isEmpty(feedbackContent) -> showToast("请输入反馈内容")
                    feedbackContent.length < minLength -> showToast("字数太少")
                    feedbackContent.length > maxLength -> showToast("字数太多")
                    else -> {
                        // 提交反馈（调用P层）
                        feedbackPresenter.submitFeedback(opinionType, feedbackContent)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackPresenter.detachView()
    }
}
