/*
 * Loads the cabinet's qrcode path through the shared cabinet page tab.
 */
package ru.elvilia.app

class QrcodeFragment : CabinetPageFragment() {
    override fun path() = "/cabinet/qrcode"
}
