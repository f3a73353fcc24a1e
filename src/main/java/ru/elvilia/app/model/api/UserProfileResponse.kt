/*
 * Holds profile fields under snake_case names, and every field has a default, so Kotlin also
 * generates a no-argument constructor.
 */
package ru.elvilia.app.model.api

data class UserProfileResponse(
    val id: Int = 0,
    val status: String = "",
    val type: Int = 0,
    val last_name: String = "",
    val first_name: String = "",
    val phone: String = "",
    val patronymic: String = "",
    val sign: String = "",
    val avatar: String = "",
    val birth_date: String = "",
    val persondoc_number: String = "",
    val persondoc_issdate: String = "",
    val balance: Int = 0
)
