/*
 * Runs the signed-in home screen. On creation it reads the stored config row from the local
 * database, then inflates the layout and wires the bottom navigation. On a background coroutine it
 * then registers the push token with the server and loads the user profile. The config token
 * authenticates every API call, so config must be loaded before setupProfile, uploadImage,
 * observeStat or getprofile run; onCreate ensures this by calling the setup steps from the same
 * coroutine after the read. Cropped avatars arrive in onActivityResult, are copied to a private
 * file and uploaded as multipart data, and then the settings fragment is refreshed.
 */
package ru.elvilia.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.await
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.Config
import ru.elvilia.app.database.ConfigDao
import ru.elvilia.app.databinding.ActivityHomeBinding
import ru.elvilia.app.model.StatItem
import ru.elvilia.app.model.api.SimpleRequest
import ru.elvilia.app.model.api.UserImageResponse
import ru.elvilia.app.model.api.UserMeResponse
import ru.elvilia.app.model.api.UserProfileRequest
import ru.elvilia.app.model.api.UserProfileResponse
import ru.elvilia.app.model.api.UserUdidResponse
import ru.elvilia.app.model.api.UsermeRequest
import ru.elvilia.app.util.Api
import ru.elvilia.app.util.PushServices

class HomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHomeBinding
    /**
     * Set by the coroutine in onCreate and set again by observeStat; because it is lateinit,
     * reading it before the first database read completes throws.
     */
    lateinit var config: Config;

    private lateinit var configDao: ConfigDao
    lateinit var api: Api
    /**
     * Starts as a default-constructed response and is replaced by each getprofile call, so readers
     * may see default values until a fetch finishes.
     */
    var profile: UserProfileResponse = UserProfileResponse()
    val TAG = "AppDebugLog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This DAO is kept for writing the changed config back in setupProfile; the read below
        // fetches a DAO again from the same database.
        configDao = AppDatabase.getDatabase(applicationContext, lifecycleScope).configDao()
        api = Api.get()
        // The three setup steps wait for the config read, so the layout is only inflated after the
        // database returns; setupProfile needs both config and binding.
        lifecycleScope.launch {
            config = AppDatabase.getDatabase(
                this@HomeActivity,
                lifecycleScope
            ).configDao().get()

            setupView()
            setupTabBar()
            setupProfile()

        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop is uploaded; a result that is neither RESULT_OK nor
        // UCrop.RESULT_ERROR, such as a cancelled crop, falls through with no message.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            uploadImage(UCrop.getOutput(data!!))
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val error = UCrop.getError(data!!)
            error?.let { Firebase.crashlytics.recordException(it) }
            // Обработка исключения при обработке изображения
            Toast.makeText(baseContext, "Ошибка при обработке фото", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Copies the content behind the uri into a new file in the app's data directory, named by the
     * current time in milliseconds, and returns its absolute path. It returns null when there is
     * no resolver or stream or when any read or write throws. uploadImage needs this real File to
     * build the request body.
     */
    fun createCopyAndReturnRealPath(uri: Uri): String? {
        val contentResolver = this.contentResolver ?: return null

        // Create file path inside app's data dir
        val filePath = applicationInfo.dataDir + File.separator + System.currentTimeMillis()
        val file = File(filePath)
        try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            inputStream.use {
                FileOutputStream(file).use { outputStream: OutputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // The copy moves 1024-byte chunks until read returns a value that is not
                    // positive, which includes -1 at end of stream.
                    while ((inputStream.read(buf).also { len = it }) > 0) outputStream.write(buf, 0, len)
                }
            }
        } catch (ignore: IOException) {
            return null
        }

        return file.absolutePath
    }

    /**
     * Returns null when the provider reports no type; uploadImage then falls back to image/jpeg.
     */
    fun getMimeTypeFromUri(uri: Uri): String? {
        return contentResolver.getType(uri)
    }

    // Функция для загрузки данных профиля с сервера
    fun updateProfileFromServer() {
        // Запускаем корутин
        lifecycleScope.launch {
            // Only the child at index 0 of the nav host's fragment manager is checked, and its
            // fields are refilled only when it is the settings screen.
            profile = getprofile()
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            val currentFragment =
                navHostFragment?.childFragmentManager?.fragments?.get(0)
            if (currentFragment is MySettingsFragment) {
                currentFragment.setupFieldsFromProfileData(this@HomeActivity);
            }
        }
    }

    /**
     * A null crop output or a failed copy ends the upload quietly, with no message shown.
     */
    private fun uploadImage(resultUri: Uri?) {
        if (resultUri == null) return
        // Файл для загрузки
        val path: String? = createCopyAndReturnRealPath(resultUri)
        if (path == null) return
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

        val file = File(path)
        // For example, a provider reporting image/png sends the part as image/png, and a provider
        // reporting nothing sends it as image/jpeg.
        val mimeType = getMimeTypeFromUri(resultUri) ?: "image/jpeg"
        val requestFile =
            RequestBody.create(MediaType.parse(mimeType), file)
        // The server receives the image under the form field avatar, and the file name is the
        // millisecond timestamp chosen in createCopyAndReturnRealPath.
        val imagePart =
            MultipartBody.Part.createFormData("avatar", file.name, requestFile)

        // The session token travels as a separate multipart part next to the image, not as a
        // header.
        val accessTokenRequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), config.token
        )
        lifecycleScope.launch {
            // A request that fails to send becomes an error result with its own text.
            val response: UserImageResponse = try {
                api.user_image(
                    imagePart,
                    accessTokenRequestBody
                ).await()
            } catch (e: Throwable) {
                // The exception is recorded before being turned into a failed response, so the
                // snackbar below shows the fixed error text.
                Firebase.crashlytics.recordException(e)
                UserImageResponse(content = "Ошибка во время отправки запроса")
            }

            // On failure, content holds the error text. On success, it is handed to the
            // settings fragment as the new image.
            if (!response.result) {
                Snackbar.make(binding.root, "Ошибка загрузки: ${response.content}", Snackbar.LENGTH_SHORT)
                    .show();
                return@launch
            }
            // Вызов успешно завершен, получаем ответ
            profile = getprofile()
            // navHostFragment is captured before the request, but its child is looked up only
            // after the upload and profile reload, so whichever screen is first at that point
            // receives the new image.
            val currentFragment =
                navHostFragment?.childFragmentManager?.fragments?.get(0)

            (currentFragment as? MySettingsFragment)?.updateProfileImage(response.content)
        }
    } // uploadImage

    /**
     * Reloads config from the database on every call before posting its token to user_tips.
     * Exceptions from await are not caught here, so they reach the caller.
     */
    suspend fun observeStat(): List<StatItem> = coroutineScope {
        // Получение конфигурации из базы данных

        config = AppDatabase.getDatabase(this@HomeActivity, lifecycleScope).configDao().get()

        // Вызов API
        // Ожидание завершения вызова
        return@coroutineScope api.user_tips(SimpleRequest(config.token)).await()
    }

    private fun setupProfile() {

        // Runs on Dispatchers.Default, so every view change below switches to Main through
        // withContext.
        lifecycleScope.launch(Dispatchers.Default) {

        if (config != null) {

            // All WebView cookies are removed each time the profile is set up, and flush writes
            // the removal to persistent storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();

            // The device push token is sent with the session token, both to user_me and to
            // user_udid if the token needs updating.
            val pushService = PushServices.get()
            val token =
                pushService.getToken(
                    this@HomeActivity
                )

            val response =
                try {
                    api.user_me(UsermeRequest(config.token, token)).await()
                } catch (e: Throwable) {
                    Firebase.crashlytics.recordException(e)
                    // A failed request becomes a default-constructed response, which then goes
                    // through the same id check as any other reply.
                    UserMeResponse()
                }

            // An id of zero or below stops setup with a snackbar, and config, preferences and the
            // menu are left untouched.
            if (response.id <= 0
            ) {
                withContext(Dispatchers.Main) {
                    Snackbar.make(
                        binding.navHostFragment,
                        "Пользователь не найден",
                        Snackbar.LENGTH_SHORT
                    )
                        .show();
                }
                return@launch;
            }

            // When nufbt is set, the push token is sent again through user_udid. Only fid equal to
            // "ok" counts as success, and both outcomes are only logged, so setup goes on either
            // way.
            if (!response.nufbt)
                Log.d(TAG, "== TOKEN OK");
            else {
                Log.d(TAG, "NEED UPDATE TOKEN");
                // нужно вызвать начальное обновление токена
                val responseUpdateToken = try {
                    api.user_udid(
                        UsermeRequest(
                            config.token,
                            token
                        )
                    ).await()
                } catch (e: Throwable) {
                    Firebase.crashlytics.recordException(e)
                    UserUdidResponse()
                }

                if (responseUpdateToken.fid != "ok")
                    Log.d(TAG, "FCMTOKEN UPDATE ERROR");
                else
                    Log.d(TAG, "FCMTOKEN UPDATE SUCCESS");
            }

            // Обновление идентификатора пользователя в конфигурации
            config.userId = response.id

            // получаем имя пользователя
            profile = getprofile()

            // The user's id, name and type are written back to the database so they persist
            // between launches. A profile that failed to load (id 0) keeps the stored name and type.
            if (profile.id > 0) {
                config.userName = profile.first_name;
                config.userType = profile.type;
            }
            // The whole row is written back, including userId from user_me, even when the profile
            // load failed.
            configDao.update(config)

            // сохраняем информацию о тепущем пользователе в настройках
            val preferences = getSharedPreferences("ElviliaTips", MODE_PRIVATE)
            val editor = preferences.edit()
            // userId is always written to the ElviliaTips preferences. userType is written only
            // for a loaded profile, so a failed load keeps the previously stored type.
            editor.putInt("userId", response.id)
            if (profile.id > 0) editor.putInt("userType", profile.type)
            editor.apply()
            // меняем меню
            withContext(Dispatchers.Main) {

                // The menu is inflated once, after setup. A type of 2 selects the alternate menu;
                // any other value, including the default type from a failed load, selects the
                // standard one.
                if (profile.type == 2)
                    binding.bottomNavigationView.inflateMenu(R.menu.bottom_navigation_bar_r)
                else
                    binding.bottomNavigationView.inflateMenu(R.menu.bottom_navigation_bar)
            }

            Log.i(TAG, "token received")
        } else {
            withContext(Dispatchers.Main) {

                // Отображение сообщения об ошибке
                Snackbar.make(
                    binding.navHostFragment,
                    "Ошибка чтения конфигурации",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        }

    }

    // загружаем полноценный профиль пользователя
    suspend fun getprofile(): UserProfileResponse {

        try {
            // Ожидание завершения вызова
            return api.user_profile(UserProfileRequest(config.token)).await()

        } catch (throwable: Throwable) {
            // Обработка ошибки
            Firebase.crashlytics.recordException(throwable)
            return UserProfileResponse()

        }

    }

    /**
     * The custom listener replaces the one set by setupWithNavController, so every other item
     * navigates by its own item id, and those ids must match destination ids in the graph.
     */
    private fun setupTabBar() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        binding.bottomNavigationView.setupWithNavController(navController)
        // переопределяем обработчик нажатия на чат
        binding.bottomNavigationView.setOnItemSelectedListener { item ->

            when (item.itemId) {
                R.id.chatFragment -> {
                    // The chat item opens its link in an external app, and returning false keeps
                    // the previously selected item highlighted.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://wa.me/message/EXAMPLECHAT01")
                    startActivity(intent)
                    false // Возвращаем false, чтобы не было перехода на R.id.chatFragment
                }

                else -> {
                    navController.navigate(item.itemId)
                    true
                }
            }
        }
    }

    private fun setupView() {
        // binding is assigned only here, so any code that touches binding must run after
        // setupView.
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
