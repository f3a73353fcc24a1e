/*
 * Acts as the launch screen: it registers the high-importance tip notification channel, opens the
 * local database, then after a fixed wait reads the stored config and routes to either the intro
 * or the home screen. The activity is its own coroutine scope, backed by a job created in onCreate
 * and the main dispatcher, and that scope is handed to the database as well. Routing asks the
 * server whether the stored token still resolves to a user, and any failure sends the user to the
 * intro. Whichever screen opens, this activity finishes, so back does not return to it.
 */
package ru.elvilia.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.await
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.Config
import ru.elvilia.app.database.ConfigDao
import ru.elvilia.app.model.api.UserMeResponse
import ru.elvilia.app.model.api.UsermeRequest
import ru.elvilia.app.util.Api
import kotlin.coroutines.CoroutineContext

class MainActivity : AppCompatActivity(), CoroutineScope {
    val TAG = "AppDebugLog"
    var isReady = false
    private lateinit var job: Job
    val api: Api = Api.get()
    private lateinit var configDao: ConfigDao
    /**
     * Launches run on the main thread; reading this before onCreate assigns job throws, since job
     * is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun suspendLaunchScreen() {
        val content = findViewById<View>(android.R.id.content)
        // Returning false from onPreDraw cancels each frame, so content stays undrawn and the
        // splash remains until isReady turns true; the listener then removes itself and lets
        // drawing resume.
        content.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw() =
                    if (isReady) {
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                        true
                    } else false
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()

        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("ru.elvilia.app.tip.new", "Новые чаевые", importance).apply {
                description = "Уведомления о поступлении новых чаевых"
                enableVibration(true)
                setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        Log.i(TAG, "create")
        job = Job()
        // Must follow the job assignment, because the activity is passed as the scope and its
        // context reads job.
        configDao = AppDatabase.getDatabase(applicationContext, this).configDao()
        suspendLaunchScreen()
        launch {
            delay(2000)
            Log.i(TAG, "launch")
            var config: Config? = configDao.get()
            if (config == null) {
                showIntroActivity()
                return@launch
            } else {
                // A user id of 7, for instance, is reported to Crashlytics as user7.
                if (config.userId > 0) {
                    Firebase.crashlytics.setUserId("user" + config.userId)
                }
                if (isAuth(config)) {
                    Log.i(TAG, "show home")
                    showHomeActivity()
                } else {
                    Log.i(TAG, "show intro")
                    showIntroActivity()
                }
            }
        }
    }

    /**
     * Cancels the pending start of the next screen, so leaving the splash opens nothing. The job
     * itself stays active, as the database may still seed its row through this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancelChildren()
    }

    private fun showIntroActivity() {
        startActivity(Intent(this, IntroActivity::class.java))
        finish();
    }

    private fun showHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish();
    }

    /**
     * An empty token fails without a network call; otherwise the user_me request decides, and any
     * thrown error yields a default response, so a user id of 42 authorizes while 0 or below sends
     * the caller to the intro.
     */
    suspend fun isAuth(config: Config): Boolean {
        if (config.token == "") {
            return false
        }
        val user: UserMeResponse = try {
            Log.i(TAG, "try to get user data")
            api.user_me(UsermeRequest(config.token)).await()
        } catch (e: Throwable) {
            Log.i(TAG, "error getting user info"+e.message)
            UserMeResponse()
        }
        if (user.id > 0) {
            Log.i(TAG, "user.id > 0 = true")
        } else {
            Log.i(TAG, "user.id ${user.id}")
        }
        return user.id > 0
    }
}
