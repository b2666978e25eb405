package com.ralvemex.supertheater.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * Fragment container that hands the window insets to every child, not only the first one that
 * consumes them, so each tab fragment can fit the status bar itself.
 */
class WindowInsetsFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
            // A child added later would miss insets already applied, so a new pass is requested.
            override fun onChildViewAdded(parent: View?, child: View?) = requestApplyInsets()
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        for (i in 0 until childCount) {
            // Each child gets its own copy, so one child consuming the insets does not change what
            // the next one sees.
            getChildAt(i).dispatchApplyWindowInsets(WindowInsets(insets))
        }
        return insets
    }
}
