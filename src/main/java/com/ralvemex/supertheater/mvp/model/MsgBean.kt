package com.ralvemex.supertheater.mvp.model

import java.io.Serializable

/**
 * 对话聊天项数据
 * @property type MsgItemTypeReceive 接收，可access对话内容 <br />
 *  MsgItemTypeSend              发送，不可access对话内容
 * @property isReceive Boolean  是否接收消息
 * @property name String?       姓名
 * @property content String?    内容
 * @property avatarImg Any?     头像
 * @property contentImg Any?    内容图片
 * @property showFinger Boolean 显示手势放大提示
 * @property isGetRedpkg Boolean 接收到红包是否领取红包
 */
class MsgBean(
    var type: Int,
    var isReceive: Boolean,
    var name: String? = "",
    var content: String? = "",
    var avatarImg: Any? = null,
    var contentImg: Any? = null,
    var showFinger: Boolean = false,
    var isGetRedpkg: Boolean = false,
) : Serializable
