/*
 * Checks how the intro screen reacts to the result of the login screen it starts for a result.
 * Setup launches the intro, taps login, captures the started intent and asserts that it targets
 * LoginActivity. Each test then feeds a result back to the intro. An OK result with a known stored
 * token leads on to HomeActivity, while a cancel, or OK with an unknown token, leaves the login
 * button visible.
 */
package ru.elvilia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tipsservice.TipsService

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    private lateinit var intro: Activity
    private lateinit var login: Intent

    @Before
    fun start() {
        Host.start()
        intro = Host.launch(Intent(Host.app, IntroActivity::class.java))
        intro.findViewById<View>(R.id.buttonLogin).performClick()
        // The captured intent is reused by receiveResult, so the result matches the request the
        // intro made.
        login = shadowOf(intro).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
    }

    @Test
    fun signedInResultOpensHome() {
        Host.signIn(TipsService.issueToken(TipsService.users[0]))
        shadowOf(intro).receiveResult(login, Activity.RESULT_OK, null)
        Host.started { it.component?.className == HomeActivity::class.java.name }
    }

    @Test
    fun cancelledOrUnknownResultShowsFormAgain() {
        shadowOf(intro).receiveResult(login, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.buttonLogin).visibility)

        // A result of OK whose token the service doesn't know shows the form too.
        intro.findViewById<View>(R.id.buttonLogin).performClick()
        Host.signIn("no-such-token")
        shadowOf(intro).receiveResult(login, Activity.RESULT_OK, null)
        // Here the button's return is awaited by running the main looper in steps, not read right
        // after receiveResult.
        Host.waitFor { intro.findViewById<View>(R.id.buttonLogin).visibility.takeIf { it == View.VISIBLE } }
    }
}
