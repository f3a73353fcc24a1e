/*
 * Loads the cabinet's employees path through the shared cabinet page tab.
 */
package ru.elvilia.app

class PersonsFragment : CabinetPageFragment() {
    override fun path() = "/cabinet/employees"
}
