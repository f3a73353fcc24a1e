/*
 * Holds nullable result and error strings, and a token that takes its default when not passed.
 */
package ru.elvilia.app.model.api

data class ApiLoginResponseData(
    val result: String?,
    val error: String?,
    val token: String = ""
)
