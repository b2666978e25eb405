package com.ralvemex.supertheater.mvp.model

import java.io.Serializable

/**
 *
 * @property msg String         风控的时候返回的弹框提示语
 * @property isRiskUser Boolean 是否判定为用户的阅读频次过快的风控，true,展示弹框
 * @property isRiskUserCrash Boolean 用户名风控
 * @property jump Int           用户是否解决风控，1是 0否
 */
data class RiskBean(
    val msg: String = "",
    val isRiskUser: Boolean = false,
    val isRiskUserCrash: Boolean = false,
    val jump: Int = 0,
) : Serializable
