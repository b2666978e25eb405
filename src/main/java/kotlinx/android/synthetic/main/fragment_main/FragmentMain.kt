// Hand-written replacement for kotlin-android-extensions' synthetic properties of layout fragment_main.
@file:Suppress("unused", "ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_main

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ralvemex.supertheater.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner

/**
 * requireView() throws IllegalStateException when the fragment has no view. That happens before
 * onCreateView returns and after onDestroyView. Read these properties only between those points,
 * for example from onViewCreated, and not from callbacks that may run later.
 */
val Fragment.rl: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.rl)
/**
 * The fragment_movie package declares srlMainPage for the same receiver, but it returns a nullable
 * platform value. Importing both packages makes the name ambiguous, and the two behave differently
 * once the view is gone.
 */
val Fragment.srlMainPage: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.srlMainPage)
val Fragment.iv_cash: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_cash)
val Fragment.tv_cash: TextView get() = requireView().findViewById<TextView>(R.id.tv_cash)
val Fragment.btn_draw_cash: Button get() = requireView().findViewById<Button>(R.id.btn_draw_cash)
val Fragment.tv_gold: TextView get() = requireView().findViewById<TextView>(R.id.tv_gold)
val Fragment.btn_draw_gold: Button get() = requireView().findViewById<Button>(R.id.btn_draw_gold)
val Fragment.iv_main_sign: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_main_sign)
val Fragment.tv_main_signcash: TextView get() = requireView().findViewById<TextView>(R.id.tv_main_signcash)
val Fragment.iv_main_newcomer: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_main_newcomer)
val Fragment.iv_main_tempanim: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_main_tempanim)
/**
 * Like every property here except banner, this throws when the view or id is missing. banner, just
 * below, returns null when the fragment's view is null.
 */
val Fragment.fl_main_banner: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.fl_main_banner)
// Null once the fragment's view is gone, as the plugin gave (a platform type).
val Fragment.banner get() = Banner::class.java.cast(view?.findViewById<View>(R.id.banner))
/**
 * Each read is a fresh lookup from the fragment's root view. Cache the result in a local inside
 * loops or adapters.
 */
val Fragment.ll_main_look: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_main_look)
val Fragment.tv_main_watchmore: TextView get() = requireView().findViewById<TextView>(R.id.tv_main_watchmore)
/**
 * The RecyclerView is found again on every read. An adapter or layout manager set on it stays with
 * the view itself, not with this property.
 */
val Fragment.rv_main_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_main_list)
val Fragment.tablayout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
/**
 * tablayout and vp2 are looked up independently. Nothing here connects the tabs to the pager.
 */
val Fragment.vp2: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.vp2)
