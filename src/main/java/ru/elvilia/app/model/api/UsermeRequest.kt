/*
 * Request body holding a user token and an optional push token.
 */
package ru.elvilia.app.model.api

data class UsermeRequest(val token: String, val fcmToken: String = "")
