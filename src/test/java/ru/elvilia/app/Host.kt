package ru.elvilia.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.Config
import tipsservice.TipsService
import tipsservice.User
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: what a device does and Robolectric
 * doesn't. Each test and the launcher begin with start().
 */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Starts the tips service's stand-in and creates the manifest's content providers. */
    fun start() {
        TipsService.start(BuildConfig.API_URL)
        // A new test gets a new data folder, but the app's database singleton would outlive it.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** The app's stored config, read as the app reads it. */
    fun config(): Config = runBlocking { AppDatabase.getDatabase(app, this).configDao().get() }

    /** Stores a token in the app's config, as a login does. */
    fun signIn(token: String) = runBlocking {
        AppDatabase.getDatabase(app, this).configDao().run {
            insert(Config(id = 1, userId = 0))
            update(Config(id = 1, token = token, userId = 0))
        }
    }

    /** Signs the user in and opens HomeActivity, once its menu is there. */
    fun home(user: User): HomeActivity {
        signIn(TipsService.issueToken(user))
        val home = launch(Intent(app, HomeActivity::class.java)) as HomeActivity
        waitFor { nav(home).menu.size().takeIf { it > 0 } }
        return home
    }

    fun nav(activity: Activity) = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)

    /** Starts the activity that an intent names, as the system does for startActivity. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the app from its launcher intent and follows it to the screen it ends on. */
    fun launchApp(): Activity {
        // MainActivity's splash screen holds back its frames until it is left, so it is not made
        // visible: with native graphics each held frame would ask for the next one at once.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).create().start().resume()
        return launch(waitFor { shadowOf(app).nextStartedActivity })
    }

    /** The next activity intent that matches, skipping others. */
    fun started(matches: (Intent) -> Boolean): Intent =
        waitFor { shadowOf(app).nextStartedActivity?.takeIf(matches) }

    /** Waits until the activity shows a view with the text, a snackbar's among them. */
    fun waitForText(activity: Activity, text: String) = waitFor {
        ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .takeIf { it.isNotEmpty() }
    }

    /** Runs the main looper, with the clock, until check gives a value; other threads go on. */
    fun <T> waitFor(check: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            check()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
