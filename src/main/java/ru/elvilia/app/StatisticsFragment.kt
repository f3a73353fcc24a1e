/*
 * Loads the cabinet's root path through the shared cabinet page tab.
 */
package ru.elvilia.app

class StatisticsFragment : CabinetPageFragment() {
    override fun path() = "/cabinet"
}
