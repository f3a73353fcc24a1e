/*
 * Loads the pay page for the userId stored in preferences, or 0 when unset.
 */
package ru.elvilia.app

import android.content.Context

class PersonalPageFragment : CabinetPageFragment() {
    override fun path() =
        "/pay/" + requireActivity().getSharedPreferences("ElviliaTips", Context.MODE_PRIVATE).getInt("userId", 0)
}
