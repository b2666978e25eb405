/*
 * Base for bottom-sheet fragments that open fully expanded with the app's BottomDialog theme. In
 * onStart it finds the Material sheet container and lets it wrap its content. It then sets the
 * peek height from getHeight and forces the expanded state. Subclasses change the height by
 * overriding getHeight.
 */
package com.ralvemex.supertheater.ui.widgets.bottomsheet

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.R

open class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var bottomSheet: FrameLayout? = null

    /**
     * Defaults to the full display height in pixels, so the peek covers the whole screen.
     */
    protected open fun getHeight(): Int = resources.displayMetrics.heightPixels

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheet = bottomSheetDialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // If the sheet container is not found, the layout and behavior stay untouched.
        bottomSheet?.let {
            val params = it.layoutParams as CoordinatorLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bottomSheet!!.layoutParams = params
            behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior!!.setPeekHeight(getHeight())
            behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun getTheme(): Int {
        return com.ralvemex.supertheater.R.style.BottomDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
