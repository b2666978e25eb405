/*
 * Binds a chat-style list with two row kinds, type 1 text messages and type 2 red-packet image
 * messages, both read from the MsgBean inside each MSGMultiItemEntity. convert picks the bind
 * method by view type, and each bind method puts the avatar, name and bubble on the left for
 * received messages and on the right for sent ones. Tapping an enabled packet hides its finger
 * animation and passes the view and position to the registered listener. markRedpkgReceived then
 * updates the shared data list, moves the finger hint to the last unopened packet and rebinds
 * every row.
 */
package com.ralvemex.supertheater.ui.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.MSGMultiItemEntity
import com.ralvemex.supertheater.mvp.model.MsgBean
import logging.ImageLoader
import com.chad.library.adapter.base.module.UpFetchModule

class MsgAdapter :
    BaseMultiItemQuickAdapter<MSGMultiItemEntity, BaseViewHolder>(null),
    UpFetchModule {

    /**
     * Null until setOnCustomChildClickListener is called; the click lambda reads it at click time,
     * so a listener set after binding still gets clicks.
     */
    private var customChildClickListener: OnCustomChildClickListener? = null

    interface OnCustomChildClickListener {
        fun onChildClick(view: View, position: Int)
    }

    /** 绑定图片消息（红包）的视图逻辑 */
    private fun bindImageMessage(helper: BaseViewHolder, item: MsgBean) {
        val ivHeadLeft = helper.getView<ImageView>(R.id.iv_head_left)
        val ivHeadRight = helper.getView<ImageView>(R.id.iv_head_right)
        val llContainer = helper.getView<LinearLayout>(R.id.ll_content)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivContent = helper.getView<ImageView>(R.id.iv_content)
        val dragImageView = helper.getView<LottieAnimationView>(R.id.drag_image_view)

        // 区分左右头像
        ivHeadLeft.visibility = if (item.isReceive) View.VISIBLE else View.GONE
        // Both avatars are set on every bind because holders are recycled between received and
        // sent rows; setting only one would leave the previous row's avatar showing.
        ivHeadRight.visibility = if (item.isReceive) View.GONE else View.VISIBLE

        // A null avatar falls back to a local mipmap resource id, so ImageLoader gets either the
        // bean's value or an Int.
        val avatarImg: Any = item.avatarImg ?: R.mipmap.ic_my_avat

        // 根据消息方向设置布局
        if (item.isReceive) {
            ImageLoader.loadImageCircle(context, avatarImg, ivHeadLeft)
            // This needs ll_content to sit inside a FrameLayout and tv_name inside a LinearLayout;
            // see setFrameGravity and setLinearGravity.
            setFrameGravity(llContainer, Gravity.START)
            setLinearGravity(tvName, Gravity.START)
        } else {
            ImageLoader.loadImageCircle(context, avatarImg, ivHeadRight)
            setFrameGravity(llContainer, Gravity.END)
            setLinearGravity(tvName, Gravity.END)
        }

        // 点击红包时隐藏手指动画并回调
        ivContent.setOnClickListener {
            // The finger is hidden at once on this view only; the bean's showFinger flag changes
            // later, in markRedpkgReceived.
            dragImageView.visibility = View.GONE
            customChildClickListener?.onChildClick(it, helper.adapterPosition)
        }

        if (item.isGetRedpkg) {
            ImageLoader.loadImageSrc(context, R.mipmap.bg_redpkg_unenable, ivContent)
            // A disabled view does not fire its click listener, so an opened packet cannot trigger
            // the callback again.
            ivContent.isEnabled = false
        } else {
            ImageLoader.loadImageSrc(context, R.mipmap.bg_redpkg_enable, ivContent)
            ivContent.isEnabled = true
        }

        tvName.text = item.name

        if (item.showFinger) {
            dragImageView.visibility = View.VISIBLE
            loadFingerAnimation(dragImageView)
        } else {
            dragImageView.visibility = View.GONE
        }
    }

    /** 绑定文本消息的视图逻辑 */
    private fun bindTextMessage(helper: BaseViewHolder, item: MsgBean) {
        val ivHeadLeft = helper.getView<ImageView>(R.id.iv_head_left)
        val ivHeadRight = helper.getView<ImageView>(R.id.iv_head_right)
        val llContainer = helper.getView<LinearLayout>(R.id.ll_content)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvContent = helper.getView<TextView>(R.id.tv_content)

        ivHeadLeft.visibility = if (item.isReceive) View.VISIBLE else View.GONE
        ivHeadRight.visibility = if (item.isReceive) View.GONE else View.VISIBLE

        val avatarImg: Any = item.avatarImg ?: R.mipmap.ic_my_avat

        if (item.isReceive) {
            ImageLoader.loadImageCircle(context, avatarImg, ivHeadLeft)
            setFrameGravity(llContainer, Gravity.START)
            setLinearGravity(tvName, Gravity.START)
            tvContent.setTextColor(Color.BLACK)
            tvContent.setBackgroundResource(R.drawable.shape_msg_left)
        } else {
            ImageLoader.loadImageCircle(context, avatarImg, ivHeadRight)
            setFrameGravity(llContainer, Gravity.END)
            setLinearGravity(tvName, Gravity.END)
            tvContent.setTextColor(Color.WHITE)
            tvContent.setBackgroundResource(R.drawable.shape_msg_right)
        }

        tvName.text = item.name
        tvContent.text = item.content

    }

    /**
     * 加载 Lottie 动画视图
     */
    private fun loadFingerAnimation(dragImageView: LottieAnimationView) {
        dragImageView.visibility = View.VISIBLE
        val lottieDrawable = LottieDrawable()

        // A new drawable is attached on every bind. The composition from home_shouzhi.json is
        // applied only inside the callback passed to addListener.
        LottieCompositionFactory.fromAsset(context, "home_shouzhi.json")
            .addListener { composition ->
                onFingerAnimationLoaded(lottieDrawable, composition)
            }

        // The drawable is attached while still empty and shows nothing until the asynchronous load
        // hands the composition to onFingerAnimationLoaded.
        dragImageView.setImageDrawable(lottieDrawable)
    }

    private fun onFingerAnimationLoaded(
        lottieDrawable: LottieDrawable,
        composition: LottieComposition
    ) {
        // The images folder is set before the composition, so image layers in home_shouzhi.json
        // resolve against the home_shouzhi/ asset directory.
        lottieDrawable.setImagesAssetsFolder("home_shouzhi/")
        lottieDrawable.setComposition(composition)
        lottieDrawable.loop(true)
        lottieDrawable.playAnimation()
    }

    private fun setFrameGravity(view: View, gravity: Int) {
        // The cast is unchecked, so a parent other than FrameLayout throws ClassCastException; the
        // existing params object is changed in place, not replaced.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = gravity
    }

    private fun setLinearGravity(view: View, gravity: Int) {
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.gravity = gravity
    }

    /** 多类型 item 绑定入口 */
    override fun convert(helper: BaseViewHolder, item: MSGMultiItemEntity) {
        // View types 1 and 2 match the layouts registered in init; any other value falls through
        // without binding.
        when (helper.itemViewType) {
            1 -> bindTextMessage(helper, item.data)   // 普通文本消息
            2 -> bindImageMessage(helper, item.data)  // 图片消息（拆红包）
        }
    }

    init {
        // 注册多类型布局（类型 -> 布局资源ID）
        addItemType(1, R.layout.item_msg_text)
        addItemType(2, R.layout.item_msg_pic)
    }

    /**
     * 注册自定义子点击监听器
     */
    fun setOnCustomChildClickListener(listener: OnCustomChildClickListener) {
        customChildClickListener = listener
    }

    /**
     * 通知适配器数据变化，标记红包被拆并更新状态
     */
    fun markRedpkgReceived(position: Int) {
        // A position outside data throws IndexOutOfBoundsException. Example: with data [text,
        // packet A, text, packet B], opening B at position 3 marks B as taken. The reverse scan
        // then skips B and the text at position 2 and sets showFinger on A at position 1. If every
        // packet is taken, no row gets the finger.
        data[position].data.isGetRedpkg = true
        data[position].data.showFinger = false

        // 找到最后一个未领取的红包并显示手指动画
        for (i in data.size - 1 downTo 0) {
            if (data[i].itemType == 2 && !data[i].data.isGetRedpkg) {
                data[i].data.showFinger = true
                break
            }
        }

        // Every row is rebound because both the opened packet and the newly hinted one may have
        // changed.
        notifyDataSetChanged()
    }
}
