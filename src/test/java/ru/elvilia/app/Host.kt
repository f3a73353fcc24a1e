package ru.elvilia.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.elvilia.app.database.AppDatabase
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: what a device does and Robolectric
 * doesn't. Each test and the launcher begin with start().
 */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Creates the manifest's content providers, as a device does when the app starts. */
    fun start() {
        // A new test gets a new data folder, but the app's database singleton would outlive it.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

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
