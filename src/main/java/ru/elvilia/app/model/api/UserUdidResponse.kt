/*
 * Holds a single fid string, and its default gives the class a no-argument constructor.
 */
package ru.elvilia.app.model.api

data class UserUdidResponse(
    val fid: String = ""
)
