/*
 * Holds an id and a nufbt flag, which default to zero and false when not passed.
 */
package ru.elvilia.app.model.api

data class UserMeResponse(
    val id: Int = 0,
    val nufbt: Boolean = false
)
