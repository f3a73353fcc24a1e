/*
 * Decides for each link inside the app's WebView whether it loads in place, switches a
 * bottom-navigation tab, or opens in an external viewer. It uses the user id and type stored in
 * shared preferences to build the user's own payment path. Links that map to a tab are sent to
 * changeTab, which cancels the load only when the tab actually changes. A progress layout is shown
 * when a page starts loading and hidden when it finishes.
 */
package ru.elvilia.app.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.elvilia.app.R

class SpsmirWebClient(
    private val progressLayout: ConstraintLayout? = null,
    private val activity: FragmentActivity? = null
): WebViewClient() {
    val TAG = "AppDebugLog"

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        val urlHost = Uri.parse(url).host
        val path = Uri.parse(url).path




        // The id and type default to 0 when they are absent. If there is no activity, both are
        // null.
        val sharedPref = activity?.getSharedPreferences("ElviliaTips", Context.MODE_PRIVATE)
        val userId = sharedPref?.getInt("userId",0)
        val userType = sharedPref?.getInt("userType",0)

        // For a userId of 42 this is "/pay/42". With no activity it becomes "/pay/null", which no
        // real path matches.
        val personalPath = "/pay/$userId"

        Log.d(TAG, "load url $url")


        // Only this host gets routing by path. wa.me links open externally, and every other host
        // falls through and loads in place.
        if (urlHost == "tipjar.example") {


            // Printable-material and QR download links open externally. Any /pay link other than
            // the user's own also opens externally: with userId 42, "/pay/7" and "/pay/42/x" leave
            // the app, but "/pay/42" goes on to the when below.
            if ((path?.startsWith("/user/blank") == true ||
                        path?.startsWith("/user/cutaway") == true ||
                        path?.startsWith("/user/table-tent") == true ||
                        path?.startsWith("/download/qrcode") == true) ||
                path?.startsWith("/pay") == true && path != personalPath //todo рассмотреть ссылки от сотрудников с enabled == false
            ){
                Log.d(TAG, "Show in chrome $url")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity?.startActivity(intent)
                return true
            }

            Log.d(TAG, "load url $url")



            // Uri.path excludes the query string, so "/cabinet?tab=1" still matches "/cabinet".
            when (path) {
                "/cabinet" -> { //выбираем вкладку статистика
                    Log.d(TAG, "load url /cabinet")
                    return changeTab(R.id.statisticsFragment)
                }
                "/cabinet/profile" -> { //выбираем вкладку настройки
                    Log.d(TAG, "load url /cabinet/profile")
                    return changeTab(R.id.mysettingsFragment)
                }
                "/cabinet/sms" -> { //загружаем страницу на месте
                    Log.d(TAG, "load url /cabinet/sms")
                    return false
                }
                "/cabinet/employees" -> { //выбираем вкладку сотрудники
                    Log.d(TAG, "load url /cabinet/employees")
                    return changeTab(R.id.personsFragment)
                }
                "/cabinet/employee-registration" -> { //выбираем вкладку регистрация сотрудника
                    Log.d(TAG, "load url /cabinet/employee-registration")
                    return changeTab(R.id.addPersonFragment)
                }
                "/cabinet/qrcode" -> { //выбираем вкладку qrcode
                    Log.d(TAG, "load url /cabinet/qrcode")
                    return changeTab(R.id.qrcodeFragment)
                }
                personalPath -> {
                    Log.d(TAG, "change tab to personalPage")
                    // Only a userType of 1 gets the in-app personal page. Any other value,
                    // including the default 0, opens the link externally.
                    return if (userType == 1) {
                        changeTab(R.id.personalPageFragment)
                    } else { //иначе открываем во внешнем браузере
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        activity?.startActivity(intent)
                        true
                    }
                }
                else -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    activity?.startActivity(intent)
                    return true
                }
            }
        } else if (urlHost == "wa.me") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity?.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Returns true, which cancels the WebView load, when the tab had to be selected. Returns false
     * when the tab is already checked, so the URL loads in place. With no activity, isChecked is
     * null, so the method returns true without changing any tab.
     */
    fun changeTab(tabId:Int):Boolean{
        val bottomNavigation = activity?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        val isChecked = bottomNavigation?.menu?.findItem(tabId)?.isChecked

        if(isChecked != true){
            bottomNavigation?.menu?.findItem(tabId)?.isChecked = true
            bottomNavigation?.selectedItemId = tabId
            Log.d(TAG, "need change tab. cancel load current")
            return true
        } else {
            Log.d(TAG, "tab selected no need to change tab. allow load url in place")
            return false
        }

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        progressLayout?.visibility = View.VISIBLE
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        progressLayout?.visibility = View.GONE
        super.onPageFinished(view, url)
    }

    /**
     * Produces a bearer Authorization header for the caller to pass to a loadUrl overload that
     * takes headers.
     */
    fun getCustomHeaders(token: String): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"
        return headers
    }

}
