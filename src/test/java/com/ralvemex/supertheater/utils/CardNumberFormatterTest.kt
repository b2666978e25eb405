/*
 * Attaches CardNumberFormatter to a plain EditText and appends an 11-digit mobile number one
 * character at a time, expecting a space after the third and after the seventh digit.
 */
package com.ralvemex.supertheater.utils

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardNumberFormatterTest {
    @Test
    fun mobileNumberIsGroupedThreeFourFourAsTyped() {
        val editText = EditText(ApplicationProvider.getApplicationContext())
        CardNumberFormatter.attachFormatter(editText)
        "13800138000".forEach { editText.append(it.toString()) }
        assertEquals("138 0013 8000", editText.text.toString())
    }
}
