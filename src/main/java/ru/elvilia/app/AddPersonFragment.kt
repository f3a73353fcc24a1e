/*
 * Shows an employee registration web page inside a fragment. onCreateView inflates the layout into
 * binding, and onViewCreated then sets up the web view, so binding must be set before that runs.
 * The web view is set to follow night mode, gets JavaScript with a clipboard bridge and a
 * SpsmirWebClient that drives the progress view, then loads the page with headers built from the
 * host HomeActivity's stored token.
 */
package ru.elvilia.app

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import ru.elvilia.app.databinding.FragmentAddPersonBinding
import ru.elvilia.app.model.SpsmirWebClient

class AddPersonFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() =
            AddPersonFragment()
    }

    lateinit var binding: FragmentAddPersonBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddPersonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Follow the system night mode inside the web view
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Forced dark is set only where the installed web view supports it; otherwise the page
            // keeps its own colours.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(binding.addpersonWebview.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
        val clipboard: ClipboardManager =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        binding.addpersonWebview.settings.javaScriptEnabled = true
        // Page scripts reach the WebAppInterface through the global name Android.
        binding.addpersonWebview.addJavascriptInterface(WebAppInterface(clipboard), "Android")
        val client = SpsmirWebClient(binding.progress, activity)
        binding.addpersonWebview.webViewClient = client
        // This cast throws if the fragment is hosted by any activity other than HomeActivity, so
        // this fragment can only live there.
        val activity = requireActivity() as HomeActivity
        binding.addpersonWebview.loadUrl(
            "https://tipjar.example/cabinet/employee-registration?noheaders=1",
            client.getCustomHeaders(activity.config.token)
        )
    }
}
