/*
 * Runs the start screen: it shows a login button and, after the login screen returns RESULT_OK,
 * checks the saved session before opening HomeActivity. onCreate creates the job, binding and
 * ConfigDao that the other methods use, so nothing else may run before it. The button hides the
 * login controls behind a progress bar and opens LoginActivity through the result launcher. Its
 * callback runs isAuth in a coroutine on the main thread and either opens the home screen or shows
 * the login controls again. A user counts as signed in only when the saved token is non-empty and
 * the server returns a user with a positive id.
 */
package ru.elvilia.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import retrofit2.await
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.ConfigDao
import ru.elvilia.app.databinding.ActivityIntroBinding
import ru.elvilia.app.model.api.UserMeResponse
import ru.elvilia.app.model.api.UsermeRequest
import ru.elvilia.app.util.Api

class IntroActivity : AppCompatActivity(), CoroutineScope {

    val TAG = "AppDebugLog"

    /**
     * Registered as a field initializer, so it exists before the activity starts. Any result code
     * other than RESULT_OK, such as a cancel, just restores the login controls.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "result ok try to start activity")
                // The coroutine runs in this activity's scope, so await suspends without blocking
                // the main thread, and onDestroy cancels it.
                launch {
                    val isAuth = isAuth()
                    if (isAuth) {
                        Log.i(TAG, "token not empty try to check user and start home  activity")
                        showHomeActivity()
                    } else {
                        Log.i(TAG, "User not auth")
                        showLoginForm()
                    }
                }
            } else {
                showLoginForm()
            }
        }

    internal fun showHomeActivity() {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("param", "value")
        startActivity(intent)
        // finish removes the intro screen, so Back from the home screen does not return here.
        finish()
    }

    private lateinit var job: Job

    /**
     * Each launch here runs on the main thread under job, so job must be created before the first
     * launch.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    val api: Api = Api.get()

    private fun showAuthActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startForResult.launch(intent)
    }

    suspend fun isAuth(): Boolean {
        val cfg = configDao.get()
        // An empty token means no saved session, so no network call is made.
        if (cfg.token == "") {
            return false
        }
        Log.i(TAG, "token found")
        var user: UserMeResponse
        try {
            Log.i(TAG, "try to get user data")
            user = api.user_me(UsermeRequest(cfg.token)).await()
        } catch (e: Throwable) {
            Log.i(TAG, "error getting user info" + e.message)
            user = UserMeResponse()
        }
        if (user.id > 0) {
            Log.i(TAG, "user.id > 0 = true")
        } else {
            Log.i(TAG,"user.id "+user.id)
        }
        return user.id > 0
    }

    fun showLoginForm() {
        binding.imageView.visibility = View.VISIBLE
        binding.buttonLogin.visibility = View.VISIBLE
        binding.textViewRegisterForUse.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    fun hideLoginForm() {
        // INVISIBLE keeps the controls' space in the layout, so the screen does not shift while
        // the progress bar shows.
        binding.imageView.visibility = View.INVISIBLE
        binding.buttonLogin.visibility = View.INVISIBLE
        binding.textViewRegisterForUse.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
    }

    private lateinit var binding: ActivityIntroBinding
    private lateinit var configDao: ConfigDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        binding = ActivityIntroBinding.inflate(layoutInflater)
        // The activity is passed as a coroutine scope, which is why job is created before this
        // call.
        configDao = AppDatabase.getDatabase(applicationContext, this).configDao()
        setContentView(binding.root)
        setupListeners()
    }

    /**
     * Cancels what is still running here, so nothing acts after the user left. The job itself
     * stays active, as the database may still seed its row through this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancelChildren()
    }

    private fun setupListeners() {
        binding.buttonLogin.setOnClickListener {
            hideLoginForm()
            showAuthActivity()
        }
        binding.textViewRegisterForUse.linksClickable = true
        // LinkMovementMethod makes links in the text respond to taps; without it they are drawn
        // but do nothing.
        binding.textViewRegisterForUse.movementMethod = LinkMovementMethod.getInstance()
    }
}
