package ru.elvilia.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.elvilia.app.databinding.FragmentStatisticsBinding
import ru.elvilia.app.model.SpsmirWebClient

/**
 * A tab that loads a page of the tips cabinet into its web view, with the user's token in the
 * headers. The tab screens are hosted by HomeActivity.
 */
abstract class CabinetPageFragment : Fragment() {
    lateinit var binding: FragmentStatisticsBinding

    /** The page's path on the cabinet's site. */
    abstract fun path(): String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as HomeActivity
        binding.statWebview.settings.javaScriptEnabled = true
        val client = SpsmirWebClient(binding.progress, activity)
        binding.statWebview.webViewClient = client
        binding.statWebview.loadUrl("https://tipjar.example${path()}?noheaders=1", client.getCustomHeaders(activity.config.token))
    }
}
