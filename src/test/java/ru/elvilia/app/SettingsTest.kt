/*
 * Checks the settings tab of HomeActivity against TipsService. It covers showing and saving the
 * profile, hiding the balance for another user type, and refreshing from the server. It also
 * follows the avatar path: picker dialog, then gallery, then uCrop, then upload, and finally the
 * shown bitmap. Each test opens the tab through settings, which waits until the name field holds
 * the user's first name, so later reads see loaded values. Gallery and crop results are handed
 * back through Robolectric's shadow, so neither screen really runs.
 */
package ru.elvilia.app

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.elvilia.app.util.Api
import tipsservice.TipsService
import tipsservice.User
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var home: HomeActivity

    @Before
    fun start() = Host.start()

    /** Opens the settings tab and waits until its fields show the user's name. */
    private fun settings(user: User) {
        home = Host.home(user)
        Host.nav(home).selectedItemId = R.id.mysettingsFragment
        // The view is looked up as nullable because the tab's fields may not exist yet right after
        // switching; the lambda stays null until the name matches.
        Host.waitFor { home.findViewById<TextView?>(R.id.fieldName)?.text?.toString()?.takeIf { it == user.profile.first_name } }
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun fieldsShowProfileAndSaveChangesIt() {
        val user = TipsService.users[0]
        settings(user)
        // The expected values are those of the first seeded user; the balance is shown with a
        // space before the ruble sign.
        assertEquals(listOf("Анна", "1250 ₽", "Спасибо за чаевые!"), listOf(text(R.id.userName), text(R.id.userBalance), text(R.id.fieldSignature)))

        home.findViewById<EditText>(R.id.fieldName).setText("Мария")
        home.findViewById<EditText>(R.id.fieldSignature).setText("Благодарю!")
        home.findViewById<View>(R.id.buttonSave).performClick()
        // The tab is left while the save runs; its result is still shown.
        Host.nav(home).selectedItemId = R.id.statisticsFragment
        Host.waitForText(home, "Профиль обновлён")
        // The service's stored profile and the activity's own copy must both hold the new name.
        assertEquals(listOf("Мария", "Благодарю!"), listOf(user.profile.first_name, user.profile.sign))
        assertEquals("Мария", home.profile.first_name)
    }

    @Test
    fun balanceIsHiddenForOtherTypes() {
        // The second seeded user is of another type, so the balance view must be GONE.
        settings(TipsService.users[1])
        assertEquals(View.GONE, home.findViewById<View>(R.id.userBalance).visibility)
    }

    @Test
    fun profileRefreshShowsServerChanges() {
        val user = TipsService.users[0]
        settings(user)
        // Only the service's copy changes here, so the new name can reach the screen only through
        // updateProfileFromServer.
        user.profile = user.profile.copy(first_name = "Ольга")
        home.updateProfileFromServer()
        Host.waitFor { text(R.id.userName).takeIf { it == "Ольга" } }
    }

    @Test
    fun avatarIsCroppedUploadedAndShown() {
        val user = TipsService.users[0]
        settings(user)
        home.findViewById<View>(R.id.imageAvatar).performClick()
        val dialog = Host.waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        // Position 1 in the dialog's list is the gallery item.
        dialog.listView.performItemClick(null, 1, 1) // "Выбрать из галлереи"
        // The picker was started for a result, so the test answers it with receiveResult and the
        // same intent.
        val gallery = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)

        val picture = Uri.parse("content://media/external/images/1")
        // A picked image must start UCropActivity with that image as its input, as the next checks
        // assert.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picture))
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.component!!.className)
        assertEquals(picture, crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))

        // uCrop writes the cropped picture to the output it was given.
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // The app logo becomes the crop result; it is the 96-pixel picture that the last wait
        // looks for.
        File(output.path!!).writeBytes(File("src/main/res/drawable/app_logo.png").readBytes())
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        Host.waitFor { user.profile.avatar.takeIf { it != "" } }
        // The placeholder is 72 pixels wide, the uploaded picture 96.
        Host.waitFor { (home.findViewById<ImageView>(R.id.imageAvatar).drawable as BitmapDrawable).bitmap.width.takeIf { it == 96 } }
    }

    @Test
    fun failedUploadsShowError() {
        settings(TipsService.users[0])
        // A zero-byte file: the service rejects an empty avatar part with "Пустой файл", which the
        // app shows after "Ошибка загрузки: ".
        val output = Uri.fromFile(File(home.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) })
        fun upload(error: String) {
            // UCrop.start records a started activity; its intent is taken back and answered as if
            // cropping had finished with the same file.
            UCrop.of(output, output).start(home)
            val crop = shadowOf(home).nextStartedActivityForResult.intent
            shadowOf(home).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
            Host.waitForText(home, "Ошибка загрузки: $error")
        }
        upload("Пустой файл")
        // With the service out of reach the upload can't be sent.
        home.api = Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
        // Only this second upload uses the replaced api on port 1, so it fails at sending rather
        // than at the service.
        upload("Ошибка во время отправки запроса")
    }
}
