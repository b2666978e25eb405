package app.network

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.launch.UserPrefs
import app.presenter.RiskPresenter
import backend.BackendStandIn
import com.google.gson.Gson
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.UserBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The signed, encrypted client against the backend stand-in: session and logout on 401. */
@RunWith(RobolectricTestRunner::class)
class BackendSessionTest {
    private lateinit var app: MintsApplication

    @Before
    fun setUp() {
        BackendStandIn.start()
        app = ApplicationProvider.getApplicationContext()
        UserPrefs.getInstance().clearUser()
    }

    @Test
    fun visitorLoginSavesUserWhoseTokenTheNextRequestCarries() {
        RiskPresenter().apply { bindApplication(app) }.registerDevice()
        val end = System.currentTimeMillis() + 10_000
        while (UserPrefs.getInstance().tokenId.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(UserPrefs.getInstance().tokenId.isNotEmpty())

        val me = app.dbHelper.mostMsg.toBlocking().first()
        assertEquals(200, me.status)
        assertEquals(UserPrefs.getInstance().userId, me.data.userMsg.pk_id.toString())
    }

    @Test
    fun unknownTokenAnswers401AndTheAppForgetsItsUser() {
        UserPrefs.getInstance().saveUser(Gson().fromJson("""{"userMsg":{"token":"stale","pk_id":7}}""", UserBean::class.java))

        val answer = app.dbHelper.mostMsg.toBlocking().first()

        assertEquals(401, answer.status)
        assertEquals("", UserPrefs.getInstance().tokenId)
        assertEquals("", UserPrefs.getInstance().userId)
    }
}
