/*
 * Drives HomeActivity under Robolectric against the tips service that Host starts, checking what
 * the home screen does for a signed-in user. Host.home signs a user in and opens the activity once
 * its bottom menu has items. open selects a tab and polls until the shown screen's web view has
 * loaded a URL, and tests then read that URL through the web view's shadow. The tests cover the
 * stored config and preferences, an unknown token, each tab's page and Authorization header, the
 * chat tab, link routing in the web client, the clipboard bridge, and a tips-list row.
 */
package ru.elvilia.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.elvilia.app.model.SpsmirWebClient
import ru.elvilia.app.statList.StatItemAdapter
import tipsservice.TipsService

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Host.start runs before every test so that each one gets a fresh service and database
     * singleton.
     */
    @Before
    fun start() = Host.start()

    /**
     * The nav host's first child fragment is the current tab's screen. The !! throws if the
     * container has no fragment.
     */
    private fun shown(home: HomeActivity): Fragment =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]

    /**
     * Tries the three web view ids in turn and returns the first one present. firstNotNullOf
     * throws NoSuchElementException if the fragment has none of them.
     */
    private fun webView(fragment: Fragment) = listOf(R.id.stat_webview, R.id.addperson_webview, R.id.mysettings_webview)
        .firstNotNullOf { fragment.requireView().findViewById<WebView>(it) }

    /** Selects a tab and waits until its screen has loaded its page. */
    private fun open(home: HomeActivity, tab: Int): Fragment {
        Host.nav(home).selectedItemId = tab
        // The current screen counts as ready only once its web view has loaded some URL. Until
        // then, waitFor keeps running the main looper, and it fails after 20 seconds.
        return Host.waitFor { shown(home).takeIf { shadowOf(webView(it)).lastLoadedUrl != null } }
    }

    @Test
    fun readsUserAndSendsPushToken() {
        val user = TipsService.users[0]
        val home = Host.home(user)
        val config = Host.config()
        // users[0] is stored with userId 7 and userType 1, and the same pair is mirrored into the
        // ElviliaTips preferences below.
        assertEquals(listOf(7, "Анна", 1), listOf(config.userId, config.userName, config.userType))
        val preferences = home.getSharedPreferences("ElviliaTips", Context.MODE_PRIVATE)
        assertEquals(listOf(7, 1), listOf(preferences.getInt("userId", 0), preferences.getInt("userType", 0)))
        assertTrue(Host.nav(home).menu.findItem(R.id.qrcodeFragment) != null)
        // Checks that the service's user record ends up holding the push token the app sent at
        // startup.
        assertEquals("h|YOUR_HMS_APP_ID:HCM:ru.elvilia.app", user.fcmToken)
    }

    @Test
    fun unknownTokenSaysUserNotFound() {
        Host.signIn("no-such-token")
        val home = Host.launch(Intent(Host.app, HomeActivity::class.java))
        Host.waitForText(home, "Пользователь не найден")
        // With an unknown token, the bottom menu stays empty.
        assertEquals(0, Host.nav(home).menu.size())
    }

    @Test
    fun tabsOpenTheirPagesWithToken() {
        // Maps a user index to tab ids, each paired with its expected fragment class and page
        // path. The "/pay/7" path comes from users[0]'s stored userId of 7.
        val pages = mapOf(
            0 to mapOf(
                R.id.qrcodeFragment to (QrcodeFragment::class.java to "/cabinet/qrcode"),
                R.id.personalPageFragment to (PersonalPageFragment::class.java to "/pay/7"),
                R.id.mysettingsFragment to (MySettingsFragment::class.java to "/cabinet/profile"),
                R.id.statisticsFragment to (StatisticsFragment::class.java to "/cabinet"),
            ),
            1 to mapOf(
                R.id.personsFragment to (PersonsFragment::class.java to "/cabinet/employees"),
                R.id.addPersonFragment to (AddPersonFragment::class.java to "/cabinet/employee-registration"),
            ),
        )
        for ((user, tabs) in pages) {
            // Restarting between users gives the second user a fresh database and service, so no
            // earlier config remains.
            Host.start()
            val home = Host.home(TipsService.users[user])
            for ((tab, page) in tabs) {
                val fragment = open(home, tab)
                assertEquals(page.first, fragment.javaClass)
                val web = shadowOf(webView(fragment))
                assertEquals("https://tipjar.example${page.second}?noheaders=1", web.lastLoadedUrl)
                // Every page load carries the config's token as a Bearer Authorization header.
                assertEquals("Bearer ${home.config.token}", web.lastAdditionalHttpHeaders["Authorization"])
            }
        }
    }

    @Test
    fun chatTabOpensLinkAndStays() {
        val home = Host.home(TipsService.users[0])
        Host.nav(home).selectedItemId = R.id.chatFragment
        // Selecting the chat tab starts a view intent instead of showing a screen, and the
        // selection falls back to the statistics tab.
        val chat = Host.started { it.action == Intent.ACTION_VIEW }
        assertEquals("https://wa.me/message/EXAMPLECHAT01", chat.dataString)
        assertEquals(R.id.statisticsFragment, Host.nav(home).selectedItemId)
        assertTrue(shown(home) is StatisticsFragment)
    }

    @Test
    fun webClientRoutesLinks() {
        val home = Host.home(TipsService.users[0])
        val web = webView(open(home, R.id.statisticsFragment))
        // The client is taken from the web view's shadow so that its routing can be called
        // directly.
        val client = shadowOf(web).webViewClient as SpsmirWebClient
        // A cabinet link switches tabs; the current tab's page and other hosts load in place.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://tipjar.example/cabinet/qrcode"))
        assertTrue(open(home, R.id.qrcodeFragment) is QrcodeFragment)
        assertFalse(client.shouldOverrideUrlLoading(web, "https://tipjar.example/cabinet/qrcode"))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://tipjar.example/cabinet/sms"))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.example/page"))
        // Print pages, others' pay pages and unknown pages open in a browser.
        for (url in listOf("https://tipjar.example/user/blank", "https://tipjar.example/pay/8", "https://tipjar.example/faq")) {
            assertTrue(client.shouldOverrideUrlLoading(web, url))
            assertEquals(url, Host.started { it.action == Intent.ACTION_VIEW }.dataString)
        }
        // The user's own pay page is a tab for type 1.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://tipjar.example/pay/7"))
        assertTrue(open(home, R.id.personalPageFragment) is PersonalPageFragment)
    }

    @Test
    fun registrationPageCopiesToClipboard() {
        val home = Host.home(TipsService.users[1])
        val web = webView(open(home, R.id.addPersonFragment))
        (shadowOf(web).getJavascriptInterface("Android") as WebAppInterface).copyToClipboard("https://tipjar.example/r/42")
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://tipjar.example/r/42", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun tipsListShowsDateAndAmount() {
        val home = Host.home(TipsService.users[0])
        val adapter = StatItemAdapter {}
        // observeStat is a suspend call, so runBlocking waits for the list before it is submitted.
        adapter.submitList(runBlocking { home.observeStat() })
        val holder = adapter.onCreateViewHolder(FrameLayout(home), 0)
        // Position 1 binds the second stat item. Its date reads day.month.year, then "в", then
        // hours:minutes, and its amount is shown with the ruble sign.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("28.11.2026 в 09:05", holder.itemView.findViewById<TextView>(R.id.stat_item_date).text)
        assertEquals("250 ₽", holder.itemView.findViewById<TextView>(R.id.stat_item_amount).text)
    }
}
