/*
 * Drives the login screen under Robolectric against TipsService. Each test types into a field,
 * presses the auth button through send, and then waits for text on the screen. The phone test
 * covers requesting a code, rejecting a wrong one and accepting the right one. It then checks that
 * the saved token works with user/me. The other test checks that an unknown phone reveals the
 * register link and leaves the code field hidden.
 */
package ru.elvilia.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.await
import ru.elvilia.app.model.api.UsermeRequest
import ru.elvilia.app.util.Api
import tipsservice.TipsService

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var login: Activity

    @Before
    fun start() {
        Host.start()
        login = Host.launch(Intent(Host.app, LoginActivity::class.java))
    }

    /**
     * The same auth button is pressed for both the phone step and the code step; only the field
     * that gets the text differs.
     */
    private fun send(field: Int, text: String) {
        login.findViewById<EditText>(field).setText(text)
        login.findViewById<View>(R.id.buttonDoAuth).performClick()
    }

    @Test
    fun codeSignsIn() {
        send(R.id.fieldLogin, "+7 (900) 123-45-67")
        Host.waitForText(login, "Код выслан")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fieldCode).visibility)

        // A wrong code, here one too long for a number, keeps step 2; the right one signs in.
        val code = TipsService.users[0].code!!
        // Appending six zeros gives a ten-digit value, so it can never equal the four-digit code
        // (1000 to 9999) that TipsService stores at step 1.
        send(R.id.fieldCode, "${code}000000")
        Host.waitForText(login, "ОШИБКА: Неверный код.")
        assertFalse(login.isFinishing)
        send(R.id.fieldCode, code.toString())
        // The lambda gives null until the activity is finishing, and true once it is.
        Host.waitFor { login.isFinishing.takeIf { it } }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The token saved at sign-in goes to user/me, which answers with the profile id of that
        // token's user; the test expects 7 for the first seeded user.
        val token = Host.config().token
        assertEquals(7, runBlocking { Api.get().user_me(UsermeRequest(token)).await() }.id)
    }

    @Test
    fun unknownPhoneShowsRegisterLink() {
        // No seeded user has these phone digits, so login fails at the phone step with the error
        // text awaited below.
        send(R.id.fieldLogin, "+7 (900) 000-00-00")
        Host.waitForText(login, "Неверный телефон или нет такого пользователя.")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.textViewRegisterForUse).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.fieldCode).visibility)
    }
}
