/*
 * Holds a result flag that defaults to false and a content string that also has a default.
 */
package ru.elvilia.app.model.api

data class UserImageResponse(
    val result: Boolean = false,
    val content: String = ""
)
