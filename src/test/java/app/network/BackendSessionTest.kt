package app.network

import androidx.test.core.app.ApplicationProvider
import app.launch.UserPrefs
import backend.BackendStandIn
import com.google.gson.Gson
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.mvp.model.UserBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The signed, encrypted client against the backend stand-in: logout on 401. */
@RunWith(RobolectricTestRunner::class)
class BackendSessionTest {
    private lateinit var app: MintsApplication

    @Before
    fun setUp() {
        BackendStandIn.start()
        app = ApplicationProvider.getApplicationContext()
        // Clears whatever user an earlier test saved, because Robolectric keeps static state
        // between tests.
        UserPrefs.getInstance().clearUser()
    }

    @Test
    fun unknownTokenAnswers401AndTheAppForgetsItsUser() {
        UserPrefs.getInstance().saveUser(Gson().fromJson("""{"userMsg":{"token":"stale","pk_id":7}}""", UserBean::class.java))

        // toBlocking().first() waits on this thread for the answer, so the logout has run by the
        // time the asserts are reached.
        val answer = app.vcashApi.mostMsg.toBlocking().first()

        assertEquals(401, answer.status)
        // The 401 is passed back to the caller, and the stored token and user id are also reset to
        // empty.
        assertEquals("", UserPrefs.getInstance().tokenId)
        assertEquals("", UserPrefs.getInstance().userId)
    }
}
