package ru.elvilia.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.elvilia.app.databinding.FragmentStatisticsBinding
import ru.elvilia.app.model.SpsmirWebClient

class StatisticsFragment : Fragment() {
    lateinit var binding: FragmentStatisticsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.showPage("/cabinet", requireActivity() as HomeActivity)
    }
}

/**
 * Loads a page of the tips cabinet into a tab's web view, with the user's token in the headers.
 * The tab screens are hosted by HomeActivity.
 */
fun FragmentStatisticsBinding.showPage(path: String, activity: HomeActivity) {
    statWebview.settings.javaScriptEnabled = true
    val client = SpsmirWebClient(progress, activity)
    statWebview.webViewClient = client
    statWebview.loadUrl("https://tipjar.example$path?noheaders=1", client.getCustomHeaders(activity.config.token))
}
