/*
 * Runs a two-step phone login. In step 1 the phone number is sent so the server sends a code. In
 * step 2 the phone and that code are sent, and the returned token is stored. The button handler
 * reads the fields on the main thread, then runs the request in a background coroutine of the
 * activity's own scope, and switches back to Main for every view change. The step field selects
 * both the request body and the UI state, and only setupUIstep1 and setupUIstep2 change it.
 */
package ru.elvilia.app

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.await
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.ConfigDao
import ru.elvilia.app.databinding.ActivityLoginBinding
import ru.elvilia.app.model.api.ApiLoginBody
import ru.elvilia.app.model.api.ApiLoginResponseData
import ru.elvilia.app.util.Api
import ru.elvilia.app.util.PushServices

class LoginActivity: AppCompatActivity(), CoroutineScope {

    /**
     * Created in onCreate, so coroutineContext must not be read before then; coroutines launched
     * here run on the main thread unless given another dispatcher.
     */
    private lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    val api = Api.get()

    val TAG = "AppDebugLog"
    lateinit var binding: ActivityLoginBinding
    var step = 1
    lateinit var configDao: ConfigDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passes the activity itself, which is also a CoroutineScope, along with the application
        // context.
        configDao = AppDatabase.getDatabase(applicationContext, this).configDao()

        binding = ActivityLoginBinding.inflate(layoutInflater)
        // The job must exist before any click launches work in this scope, since coroutineContext
        // reads it.
        job = Job()

        setContentView(binding.root)

        setupListeners()
        setupUIstep1()

        binding.fieldLogin.setKeepHint(true)
    }

    /**
     * Cancels what is still running here, so nothing acts after the user left. The job itself
     * stays active, as the database may still seed its row through this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancelChildren()
    }

    /**
     * The code field and its label are shown or hidden together; requesting focus lets the user
     * type the code straight away.
     */
    private fun toggleCodeInput(visible: Boolean) {
        if (visible) {
            binding.fieldCode.visibility = View.VISIBLE
            binding.labelPassword.visibility = View.VISIBLE
            binding.fieldCode.requestFocus()
        } else {
            binding.fieldCode.visibility = View.GONE
            binding.labelPassword.visibility = View.GONE
        }
    }

    private fun setupUIstep1() {
        step = 1
        binding.fieldLogin.isEnabled = true
        toggleCodeInput(false)

        binding.buttonDoAuth.text = "Выслать код"
        binding.buttonDoAuth.isEnabled = true
    }

    /**
     * Called from the coroutine after step 1 succeeds. The disabled login field keeps the phone
     * unchanged, because step 2 reads it again from that field.
     */
    internal fun setupUIstep2() {
        step = 2
        binding.fieldLogin.isEnabled = false
        toggleCodeInput(true)

        binding.buttonDoAuth.text = "Подтвердить"
        binding.buttonDoAuth.isEnabled = true
    }

    private fun setupListeners() {

        // Both settings are needed for links in this text to react to taps. It is made visible
        // when the server reports the unknown-phone error.
        binding.textViewRegisterForUse.linksClickable = true
        binding.textViewRegisterForUse.movementMethod = LinkMovementMethod.getInstance()

        // The button is disabled while the request runs, so a second tap cannot send a parallel
        // request. It is enabled again on error or when step 2 is set up.
        binding.buttonDoAuth.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            binding.buttonDoAuth.isEnabled = false
            binding.fieldLogin.isEnabled = false

            // Strips every non-digit before parsing, e.g. "+7 (912) 345-67-89" gives 79123456789.
            // Empty input or more digits than a Long holds gives null, which is still sent.
            val phone: Long? = binding.fieldLogin.text?.replace(Regex("[^0-9]"), "")?.toLongOrNull()
            var code: Int? = null
            // An empty code field leaves code null, which is what step 1 sends. So does a code with
            // no digits or too many for an Int.
            if (binding.fieldCode.text.toString() != "") {
                code = binding.fieldCode.text.replace(Regex("[^0-9]"), "").toIntOrNull()
            }

            Log.i(TAG, "do auth")

            // The Default dispatcher keeps database and network work off the main thread.
            launch(Dispatchers.Default) {

                // Read before the request, so step 2 can write the token into this same row.
                var config = configDao.get()

                val pushServices = PushServices.get()
                val token = pushServices.getToken(this@LoginActivity)
                Log.i(TAG, "phone: $phone token: $token")

                // Any failure during the call becomes a synthetic error response, so the single
                // result check below handles both server and transport errors.
                val result = try {

                    // Вызов запроса через Retrofit и приведение типов
                    api.user_login(
                        ApiLoginBody(
                            phone = phone,
                            step = step,
                            fcmToken = token,
                            code = code
                        )
                    ).await().data

                } catch (e: Throwable) {

                    Log.e(TAG, e.message.toString())

                    Firebase.crashlytics.recordException(e)

                    ApiLoginResponseData(
                        error = "Ошибка во время отправки запроса",
                        result = "error"
                    )
                }

                // Anything other than the exact string "success" counts as failure, the synthetic
                // response included.
                if (result.result != "success") {

                    // вывести ошибку
                    withContext(Dispatchers.Main) {
                        val sb = Snackbar.make(binding.root, "ОШИБКА: ${result.error}", Snackbar.LENGTH_LONG)
                        sb.anchorView = binding.labelLogin
                        sb.show()

                        // Exact text match against the server's message; any change in its wording
                        // stops the register link from appearing.
                        if (result.error == "Неверный телефон или нет такого пользователя.") {
                            binding.textViewRegisterForUse.visibility = View.VISIBLE
                        }

                        // Step is left as it was, so a retry repeats the same step. Step 2 keeps
                        // the login field disabled.
                        binding.buttonDoAuth.isEnabled = true
                        binding.fieldLogin.isEnabled = step == 1
                    }

                } else {

                    if (step == 1) { // Запрос кода

                        // Показать, что код был отправлен
                        withContext(Dispatchers.Main) {
                            val sb = Snackbar.make(binding.root, "Код выслан", Snackbar.LENGTH_SHORT)
                            sb.show()

                            setupUIstep2()
                        }


                    } else if (step == 2) { // Если пользователь ввёл код (в step 2)

                        // сохраняем полученные данные (токен авторизации)
                        config.token = result.token
                        // Saved before the activity reports RESULT_OK and closes.
                        configDao.update(config) // БД

                        // закрываем окно
                        withContext(Dispatchers.Main) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                }

                // Runs on every path, including after finish() on success.
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }
        }
    }

}
