/*
 * Wraps one token string, with equality, hashing and copy taken from it.
 */
package ru.elvilia.app.model.api

data class UserProfileRequest(val token: String)
