/*
 * Holds an update payload in which token is required and first_name and sign fall back to their
 * defaults.
 */
package ru.elvilia.app.model.api

data class UserProfileUpdateRequest(
    val token: String,
    val first_name: String = "",
    val sign: String = ""
)
