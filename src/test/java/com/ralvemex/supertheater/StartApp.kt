package com.ralvemex.supertheater

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start command (README): Robolectric is the host. It boots the real MintsApplication
 * and the manifest's launcher activity with the backend stand-in running, lets the app run,
 * follows the screens it opens, prints what is on screen and saves a PNG of it.
 * Run: mvn -B test -Dtest=StartApp   (how long to run: -Dstart.seconds=N, default 6)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("=== backend stand-in: " + BackendStandIn.start())
        val app = ApplicationProvider.getApplicationContext<MintsApplication>()
        // The !! fails the run if the manifest declares no launcher activity for the package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        var activity: Activity = Robolectric.buildActivity(launcher, launch).setup().get()

        // Let the app run on its own clock; whatever a screen starts is created and brought up.
        // Server answers come on background threads in real time, so real time passes too.
        val seconds = System.getProperty("start.seconds", "6").toLong()
        // Ten rounds per app second: the default of 6 gives 60 rounds, 6 s on the app clock and
        // about 3 s of real time.
        repeat((seconds * 10).toInt()) {
            Thread.sleep(50)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                // Only the latest screen is kept; it is the one printed and drawn.
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
        }

        // Only dialogs still showing are printed and drawn.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        println("=== on screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView, "  ")
        dialogs.forEach {
            println("=== dialog: ${it.javaClass.simpleName}")
            printTexts(it.window!!.decorView, "  ")
        }
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        png.outputStream().use { screenshot(activity, dialogs).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: ${png.absolutePath}")
    }

    private fun printTexts(view: View, indent: String) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    /** The activity's window, then each dialog dimmed over it and laid out as its window asks. */
    private fun screenshot(activity: Activity, dialogs: List<Dialog>): Bitmap {
        val metrics = activity.resources.displayMetrics
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The window is given the screen's exact height; dialogs get AT_MOST so they keep their
        // own height.
        draw(activity.window.decorView, canvas, w, h, View.MeasureSpec.EXACTLY, 0f)
        for (dialog in dialogs) {
            // Alpha 150 of 255, about 59 % black, dims everything drawn before each dialog.
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            val decor = dialog.window!!.decorView
            // The dialog is measured here to learn its height for centring; draw measures it again
            // with the same specs.
            decor.measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
            )
            // Centres the dialog vertically: on the 960 px tall hdpi screen, a 400 px dialog
            // starts at 280.
            draw(decor, canvas, w, h, View.MeasureSpec.AT_MOST, (h - decor.measuredHeight) / 2f)
        }
        return bitmap
    }

    private fun draw(view: View, canvas: Canvas, w: Int, h: Int, hMode: Int, top: Float) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, hMode)
        )
        // Laid out at the origin at its measured size; the canvas translation places it.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        canvas.save()
        canvas.translate(0f, top)
        view.draw(canvas)
        canvas.restore()
    }
}
