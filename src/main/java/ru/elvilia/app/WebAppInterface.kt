package ru.elvilia.app

import android.content.ClipData
import android.content.ClipboardManager
import android.webkit.JavascriptInterface

/**
 * Registered as "Android" in the employee-registration page, which calls
 * Android.copyToClipboard(text).
 */
class WebAppInterface(private val clipboard: ClipboardManager) {
    @JavascriptInterface
    fun copyToClipboard(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
