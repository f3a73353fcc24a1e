/*
 * Holds the login request fields: phone and step are required, while fcmToken and code default to
 * null.
 */
package ru.elvilia.app.model.api

data class ApiLoginBody(
    val phone: Long?,
    val step: Int,
    val fcmToken: String? = null,
    val code: Int? = null
) {
}
