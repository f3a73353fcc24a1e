/*
 * Checks which screen launching the app leads to. A first start shows the intro with its login
 * button. A token that TipsService issued opens home, and an unknown token shows the intro.
 * Pressing back during the splash must start nothing at all.
 */
package ru.elvilia.app

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tipsservice.TipsService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun start() = Host.start()

    @Test
    fun firstStartShowsIntro() {
        val shown = Host.launchApp()
        assertTrue(shown is IntroActivity)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.buttonLogin).visibility)
    }

    @Test
    fun knownTokenOpensHome() {
        // issueToken stores a fresh UUID for the user, so the token is known only to this run of
        // the service.
        Host.signIn(TipsService.issueToken(TipsService.users[0]))
        assertTrue(Host.launchApp() is HomeActivity)
    }

    @Test
    fun unknownTokenShowsIntro() {
        Host.signIn("no-such-token")
        assertTrue(Host.launchApp() is IntroActivity)
    }

    @Test
    fun backDuringSplashOpensNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        main.get().onBackPressedDispatcher.onBackPressed()
        main.pause().stop().destroy()
        // Runs about 4 seconds of main-looper time (40 steps of 100 ms) with short real sleeps
        // between them. Any start still pending from the destroyed splash would then appear as a
        // started activity.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        assertNull(shadowOf(Host.app).nextStartedActivity)
    }
}
