package com.ralvemex.supertheater.mvp.model

//支付
const val VEDIO3DOS_PAY = "pay"

//广告
const val VEDIO3DOS_AD = "ad"

//试看
const val VEDIO3DOS_FREE = "free"
