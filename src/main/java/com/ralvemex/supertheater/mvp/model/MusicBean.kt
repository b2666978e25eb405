package com.ralvemex.supertheater.mvp.model

/**
 *
 * @property completeCount Int     完成进度
 * @property nextIsAd Boolean      下一集是否看广告
 * @property openCash Boolean      是否提现开放（true显示开启中，按钮点击到提现页面；false显示未开启，按钮点击为吐司提示）
 * @property turnNeedCount Int     离转盘出现差几集
 * @property unitId String         看过的最新一集id
 * @property cash String           可提现金额
 * @property userMsg UserMsgBean?  用户信息
 */
data class MusicBean(
    val completeCount: Int,
    val nextIsAd: Boolean,
    val openCash: Boolean,
    val turnNeedCount: Int,
    val unitId: String,
    val cash: String,
    val userMsg: UserBean.UserMsgBean? = null,
)
