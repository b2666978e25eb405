package com.ralvemex.supertheater.ui.activitys.base

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.ui.activitys.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** BaseAppCompatActivity's onCreate: layout, then the Intent's extras, then the init hook. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun extrasReachTheExtrasHookBeforeTheInitHookFillsTheLayout() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoadingActivity::class.java)
            .putExtra("TEXT", "正在发放")
        val activity = Robolectric.buildActivity(LoadingActivity::class.java, intent).setup().get()

        assertEquals("正在发放", activity.findViewById<TextView>(R.id.tv_loading_text).text.toString())
    }
}
