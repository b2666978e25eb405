/*
 * Serves a guide pager that reports 10000 pages and cycles through the given layouts. Each page
 * maps to the layout at index page mod layout count. Every instantiated page is a fresh inflation.
 * For layout indices 0, 1 and 2, setupGuidePage wires that layout's next button to
 * onItemClickListener and, after 200 ms, starts endless animations. It stores a Runnable that
 * stops them in the view's tag. destroyItem removes the page and runs that Runnable, so the
 * animations last only as long as the page stays in the container.
 */
package com.ralvemex.supertheater.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.supertheater.R

class VPAdapter(context: Context, layoutList: IntArray) : PagerAdapter() {
    /**
     * The page count is fixed and independent of layoutList.size, so the pages repeat the layouts
     * in turn.
     */
    private val count = 10000

    /**
     * Both context and layoutList come from the constructor; the listener is set by the caller.
     */
    private var context: Context = context
    private var layoutList : IntArray = layoutList
    var onItemClickListener: OnItemClickListener? = null
    private var guide1Layout : RelativeLayout? = null
    private var guide2Layout : RelativeLayout? = null
    private var guide3Layout : RelativeLayout? = null

    override fun getCount(): Int = count

    /**
     * Each page's key object is its inflated view, so an identity check is enough to match them.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =  view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example: with three layouts, page 7 maps to index 1. layoutList must not be empty, or
        // the modulo throws ArithmeticException.
        val index = position % layoutList.size
        val view = View.inflate(context, layoutList[index], null)
        setupGuidePage(view,index)
        if (view.parent != null) container.removeView(view)
        container.addView(view)
        return view
    }

    /**
     * Here position is the layout index, not the pager position. Indices above 2 get no click
     * handler, animations or tag.
     */
    private fun setupGuidePage(view:View,position: Int){
        if (position == 0) {
                   guide1Layout = view.findViewById<RelativeLayout>(R.id.rl_guide1)
                    val guide1Top = view.findViewById<TextView>(R.id.tv_guide1_top)
                    val guide1Bottom = view.findViewById<TextView>(R.id.tv_guide1_bottom)
                    val guide1Next = view.findViewById<LinearLayout>(R.id.ll_guide1_next)
                val guide1BgIv: ImageView = view.findViewById(R.id.iv_guide1_bg)
                val guide2BgIv: ImageView = view.findViewById(R.id.iv_guide2_bg)



                    guide1Next.setOnClickListener {
                        // The listener gets the layout index, so pages 0, 3 and 6 of a
                        // three-layout list all report 0.
                        onItemClickListener?.onItemClick(position)
                    }
                    // The 200 ms delay starts the pulse and rotations after the view is attached
                    // and laid out; they repeat without end, until destroyItem stops them.
                    guide1Next.postDelayed({
                        // If the page was destroyed within the 200 ms, it has no parent. Nothing
                        // starts and no tag is set, so destroyItem finds nothing to run.
                        if (view.parent == null) return@postDelayed
                        val pulse = YoYo.with(Techniques.Pulse)
                            .duration(1000)
                            .repeat(YoYo.INFINITE)
                            .playOn(guide1Next)
                        // The two background images spin at different periods (1000 ms and 900
                        // ms), so their rotations drift apart over time.
                        val animator1 = ObjectAnimator.ofFloat(guide1BgIv, "rotation", 0f, 360f).apply {
                            duration = 1000
                            repeatCount = ObjectAnimator.INFINITE
                            interpolator = LinearInterpolator()
                            start()
                        }

                        val animator2 = ObjectAnimator.ofFloat(guide2BgIv, "rotation", 0f, 360f).apply {
                            duration = 900
                            repeatCount = ObjectAnimator.INFINITE
                            interpolator = LinearInterpolator()
                            start()
                        }
                        // The tag is the only handle kept on these three animations; destroyItem
                        // reads it to stop them.
                        view.tag = Runnable { pulse.stop(); animator1.cancel(); animator2.cancel() }
                    },200)
        }else if (position == 1) {
                    guide2Layout = view.findViewById<RelativeLayout>(R.id.rl_guide2)
                    val guide2Next = view.findViewById<LinearLayout>(R.id.ll_guide2_next)
                    guide2Next.setOnClickListener {
                        onItemClickListener?.onItemClick(position)
                    }
                    guide2Next.postDelayed({
                            if (view.parent == null) return@postDelayed
                            val pulse = YoYo.with(Techniques.Pulse)
                                .duration(1000)
                                .repeat(YoYo.INFINITE)
                                .playOn(guide2Next)
                            view.tag = Runnable { pulse.stop() }
                    },200)
        }else if (position == 2){
                    guide3Layout = view.findViewById<RelativeLayout>(R.id.rl_guide3)
                    val guide3Next = view.findViewById<LinearLayout>(R.id.ll_guide3_next)
                    guide3Next.setOnClickListener {
                        onItemClickListener?.onItemClick(position)
                    }
                    guide3Next.postDelayed({
                        if (view.parent == null) return@postDelayed
                        val pulse = YoYo.with(Techniques.Pulse)
                            .duration(1000)
                            .repeat(YoYo.INFINITE)
                            .playOn(guide3Next)
                        view.tag = Runnable { pulse.stop() }
                    },200)
        }

    }

    /**
     * Removes the view and stops the animations setupGuidePage started on it; a page removed
     * before they start never starts them.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        (`object`.tag as? Runnable)?.run()
    }

    interface OnItemClickListener {
        fun onItemClick(position:Int)
    }
}
