package ru.elvilia.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.elvilia.app.databinding.FragmentStatisticsBinding
import ru.elvilia.app.model.SpsmirWebClient

class PersonalPageFragment : Fragment() {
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
        binding.statWebview.settings.javaScriptEnabled = true
        val activity = requireActivity() as HomeActivity
        val client = SpsmirWebClient(binding.progress, activity)
        binding.statWebview.webViewClient = client
        val userId = activity.getSharedPreferences("ElviliaTips", Context.MODE_PRIVATE).getInt("userId", 0)
        binding.statWebview.loadUrl(
            "https://tipjar.example/pay/$userId?noheaders=1",
            client.getCustomHeaders(activity.config.token)
        )
    }
}
