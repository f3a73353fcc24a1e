/*
 * Holds one token string; equality, hashing and copy all follow from it.
 */
package ru.elvilia.app.model.api

data class SimpleRequest(val token: String)
