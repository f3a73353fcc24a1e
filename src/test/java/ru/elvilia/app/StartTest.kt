package ru.elvilia.app

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
