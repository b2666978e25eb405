package com.ralvemex.supertheater.utils

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds styled text piece by piece: each setter styles the piece appended last. Built with
 * [with], create() also puts the text into that TextView (and makes its links tappable).
 */
class SpanUtils {
    private var textView: TextView? = null
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        // start marks where this piece begins. A setter called before any append spans zero
        // characters.
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = span(ForegroundColorSpan(color))

    /** size in px, or in sp when isSp is true. */
    @JvmOverloads
    fun setFontSize(size: Int, isSp: Boolean = false): SpanUtils = span(AbsoluteSizeSpan(size, isSp))

    /**
     * Takes pixels; use setFontSize with isSp for sp.
     */
    fun size(px: Int): SpanUtils = setFontSize(px)

    fun color(@ColorInt color: Int): SpanUtils = setForegroundColor(color)

    /**
     * Same as create, so with a TextView it also sets that view's text.
     */
    fun build(): SpannableStringBuilder = create()

    fun setBold(): SpanUtils = span(StyleSpan(Typeface.BOLD))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils = span(clickSpan)

    fun create(): SpannableStringBuilder {
        textView?.let {
            // ClickableSpan pieces receive taps only with this movement method.
            it.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the tapped link's background.
            it.highlightColor = Color.TRANSPARENT
            it.text = builder
        }
        return builder
    }

    private fun span(what: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps this span from growing over text appended later, so each piece
        // keeps only its own style.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils().also { it.textView = textView }
    }
}
