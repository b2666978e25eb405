package com.ralvemex.supertheater

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.launch.UserPrefs
import app.presenter.RiskPresenter
import backend.BackendStandIn
import click.ClickFilter
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.ui.widgets.VideoLockDialog
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.ui.activitys.MobileLoginActivity
import com.ralvemex.supertheater.ui.fragment.draw.DrawCashDialog
import com.ralvemex.supertheater.ui.fragment.draw.DrawCashFragment
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import com.ralvemex.supertheater.utils.TraySingleton
import com.ralvemex.supertheater.video.tx.NewTxVideoActivity
import com.ralvemex.supertheater.video.tx.SuperShortVideoView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * Robolectric gives each test a new Application but keeps static state: the activity tracker of an
 * earlier test would stay registered on that test's Application. Registers it anew, as a process start does.
 */
fun freshActivityTracker() {
    // Clearing the static instance first makes getInstance register a tracker on this test's
    // Application, not return one tied to an earlier test's.
    ActivityTracker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ActivityTracker.getInstance(ApplicationProvider.getApplicationContext<Application>())
}

fun app(): MintsApplication = ApplicationProvider.getApplicationContext()

/** A fresh install in a fresh process: no device id, settings or tap left from an earlier test; the backend up. */
fun freshProcess() {
    // The tracker goes first, so that every activity the test builds later is tracked.
    freshActivityTracker()
    BackendStandIn.start()
    // These statics are nulled so that no device id, tray instance or last tap carries over from
    // an earlier test.
    for ((cls, field) in listOf(DeviceUuidFactory::class.java to "uuid", TraySingleton::class.java to "trayInstance", ClickFilter::class.java to "lastId")) {
        cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}

/** The app started again after the first start: consent given, first video seen, so the SDKs start. */
fun returningUser() {
    TraySingleton.getTray().put("loan_permission_flag", false)
    TraySingleton.getTray().put("first_vedio", false)
    app().initSdks()
}

/** Signs in as the app's visitor login does, and lets the device report that follows go out. */
fun signIn() {
    RiskPresenter().apply { bindApplication(app()) }.registerDevice()
    // The token is set on the main looper once the registration answer arrives from another
    // thread.
    waitFor { UserPrefs.getInstance().tokenId.isNotEmpty() }
    // Twenty rounds of 50 ms, each draining the main looper, give the device report about one
    // second to go out and come back.
    repeat(20) { Thread.sleep(50); idle() }
}

/**
 * Robolectric keeps static state between tests: each test starts, and leaves, a fresh install past the
 * consent dialog with no SDK started. Server answers still on their way land first, in the test that asked for them.
 */
fun freshInstall() {
    // Answers an earlier test left in flight are drained before its statics are reset, so they
    // land on the state they were asked for.
    repeat(20) { Thread.sleep(50); idle() }
    freshProcess()
    TraySingleton.getTray().put("loan_permission_flag", true)
    TraySingleton.getTray().put("first_splash", true)
    TraySingleton.getTray().put("first_vedio", true)
    // Setting both flags to false leaves no SDK counted as started.
    for ((cls, field) in listOf(TTAdSdk::class.java to "started", AdSdkHelper::class.java to "initialized")) {
        cls.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, false)
    }
}

/** The dialog on screen, if any. */
fun latestDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Taps the view [id] of the dialog on screen. */
fun tap(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()

/**
 * With 0 only tasks already due run; a positive value moves the paused looper clock that far and
 * runs whatever falls due on the way.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Lets the app run until [done] holds (server answers come on other threads), for [maxMs] at most; its
 * clock moves [step] ms a round (0 holds it).
 */
fun waitFor(maxMs: Long = 20_000, step: Long = 20, done: () -> Boolean) {
    // The deadline is in wall-clock time because answers come from real threads. Each round sleeps
    // at least 20 ms, so the default 20 000 ms allows at most about 1000 rounds.
    val end = System.currentTimeMillis() + maxMs
    while (!done() && System.currentTimeMillis() < end) {
        idle(step)
        // The real sleep gives background threads time to post; without it the looper clock would
        // race ahead of them.
        Thread.sleep(20)
    }
}

/** Lets the app run for about [ms], at about real pace. */
fun runFor(ms: Long) = repeat((ms / 20).toInt()) { Thread.sleep(10); idle(20) }

/** A new user on a fresh install, with the ad SDK started as the app's start does once the user has agreed. */
fun newUser() {
    freshProcess()
    UserPrefs.getInstance().clearUser()
    AdSdkHelper.init(app())
}

/** A new user whose visitor login has succeeded. */
fun signedIn(): MintsApplication {
    newUser()
    signIn()
    return app()
}

/** A fresh install's main screen, once the app has signed its visitor in. */
fun signedInMain(): MainActivity {
    freshProcess()
    UserPrefs.getInstance().clearUser()
    return mainScreen()
}

/** MainActivity as the app opens it, once its visitor sign-in has come back. */
fun mainScreen(): MainActivity {
    // setup() takes the activity through create, start and resume, so its visitor sign-in is
    // already under way here.
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { UserPrefs.getInstance().userId.isNotEmpty() }
    return main
}

/** The latest dialog of type [T] on screen, once one other than [not] shows. */
inline fun <reified T : Dialog> shownDialog(not: Dialog? = null): T {
    var dialog: T? = null
    // lastOrNull picks the newest match. The identity check skips [not], so a second dialog of the
    // same type can be awaited.
    waitFor { dialog = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing && it !== not }; dialog != null }
    return dialog ?: throw AssertionError("no ${T::class.java.simpleName} shown")
}

/** Brings up the screen the app started last, as the system would. */
fun next(): Activity {
    // nextStartedActivity takes the intent off the queue, so a second call returns the one after
    // it, or null.
    val intent = shadowOf(app()).nextStartedActivity ?: throw AssertionError("no screen was started")
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}

/** The views a user can see under [view]. */
fun shown(view: View): List<View> = if (!view.isShown) emptyList() else
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { shown(view.getChildAt(it)) } else emptyList()

fun texts(view: View) = shown(view).filterIsInstance<TextView>().map { it.text.toString() }

/** Taps the text [text] under [root]: the tap reaches the clickable view that holds it. */
fun tap(root: View, text: String) {
    var view: View = shown(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
        ?: throw AssertionError("\"$text\" is not on screen: " + texts(root))
    // Climbs to the nearest clickable view, which is the text itself if that is clickable.
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}

/** Opens the me tab's withdraw sheet, as its button does; gives its page of a draw type, once that page has a view. */
fun openWithdrawSheet(main: MainActivity): (Int) -> View? {
    main.findViewById<View>(R.id.tab_rl_my).performClick()
    idle(100)
    main.findViewById<View>(R.id.btn_my_draw).performClick()
    idle(100)
    // single() fails the test if the taps opened no sheet, or more than one.
    val sheet = main.supportFragmentManager.fragments.filterIsInstance<DrawCashDialog>().single()
    // The pages are looked up on each call because the sheet creates them later. The result is
    // null until a page of that draw type has a view.
    return { drawType -> sheet.childFragmentManager.fragments.filterIsInstance<DrawCashFragment>().firstOrNull { it.arguments?.getInt("DRAW_TYPE") == drawType }?.view }
}

/** Taps a withdraw-sheet page's "立即赚钱", [times] at most, while it shows: each plays the page's video; the page reloads with the reward, then toasts it. */
fun earnOnSheetPage(page: () -> View?, times: Int) {
    val balance = { page()!!.findViewById<TextView>(R.id.tv_cash).text.toString() }
    repeat(times) {
        // Stops early once the button shows any other text.
        if (page()!!.findViewById<TextView>(R.id.tv_draw_next).text.toString() != "立即赚钱") return
        val before = balance()
        page()!!.findViewById<View>(R.id.btn_draw).performClick()
        // Five seconds on the app clock let the video play out before the wait for the new
        // balance.
        idle(5_000)
        waitFor(step = 100) { balance() != before }
        // The reward's toast follows the reload.
        idle(1_000)
    }
}

/** The phone-bind screen as the app opens it, with [mobile] typed in and the agreement ticked. */
fun openPhoneBind(mobile: String): MobileLoginActivity {
    val bind = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
    // Each character is appended on its own, so text watchers see one change per keystroke.
    mobile.forEach { bind.findViewById<EditText>(R.id.etLoginMobile).append(it.toString()) }
    bind.findViewById<View>(R.id.mobileloginCheck).performClick()
    return bind
}

/** The code the stand-in "sends" by printing it, read off its output as a phone would show it. */
fun smsCodeSentBy(send: () -> Unit): String {
    val console = System.out
    val printed = ByteArrayOutputStream()
    // Autoflush pushes each printed line into the buffer at once, so the wait below can see it.
    System.setOut(PrintStream(printed, true))
    try {
        send()
        waitFor { printed.toString().contains("SMS code") }
    } finally {
        System.setOut(console)
    }
    // Takes the first four-digit code printed. The !! fails the test if none appeared before the
    // wait ended.
    return Regex("SMS code for \\d+: (\\d{4})").find(printed.toString())!!.groupValues[1]
}

/** The signed-in user as the server holds it. */
fun serverUser() = app().vcashApi.mostMsg.toBlocking().first().data.userMsg

/** The app's toasts are TextViews of their own. */
fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Opens a drama in its player as VideoLauncher does, and waits for its episodes. */
fun openPlayer(vedioId: Int): NewTxVideoActivity {
    // The drama is passed as JSON with only its vedioId set.
    val intent = Intent(app(), NewTxVideoActivity::class.java).putExtra("VEDIO_BEAN", """{"vedioId":$vedioId}""")
    val player = Robolectric.buildActivity(NewTxVideoActivity::class.java, intent).setup().get()
    waitFor { episodes(player).data.isNotEmpty() }
    return player
}

fun episodes(player: NewTxVideoActivity): SuperShortVideoView = player.findViewById(R.id.super_short_video_view)

/** Swipes to the first locked episode, which shows the lock dialog, and taps its unlock. */
fun unlockFirstLockedEpisode(player: NewTxVideoActivity) {
    val pages = episodes(player)
    // The first row of item type 2 is taken as the first locked episode.
    pages.scrollToPosition(pages.data.indexOfFirst { it.itemType == 2 })
    idle()
    (ShadowDialog.getLatestDialog() as VideoLockDialog).findViewById<View>(R.id.unlock).performClick()
}

/**
 * Lets the app run [ms] on its clock (real time passes too, for the backend's answers) and brings up
 * each screen it starts, as the system would, until [until] holds for one. Returns the screens brought up.
 */
fun followScreens(ms: Long, until: (Activity) -> Boolean = { false }): List<Activity> {
    val screens = mutableListOf<Activity>()
    // Each round is 100 ms on the app clock and 50 ms of real time: followScreens(5_000) is 50
    // rounds, about 2.5 s of real time.
    repeat((ms / 100).toInt()) {
        Thread.sleep(50)
        idle(100)
        val next = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // A started intent with no component is dropped, not brought up.
        if (next?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            screens += Robolectric.buildActivity(cls, next).setup().get()
            // Returns at the first screen that matches, so that screen is the list's last element.
            if (until(screens.last())) return screens
        }
    }
    return screens
}
