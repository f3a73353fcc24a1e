package ru.elvilia.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.elvilia.app.databinding.FragmentStatisticsBinding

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
        val userId = requireActivity().getSharedPreferences("ElviliaTips", Context.MODE_PRIVATE).getInt("userId", 0)
        binding.showPage("/pay/$userId", requireActivity() as HomeActivity)
    }
}
