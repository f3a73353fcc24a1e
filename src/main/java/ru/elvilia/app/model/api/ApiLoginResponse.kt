/*
 * Pairs the login response data with an isError flag that can be reassigned after construction.
 */
package ru.elvilia.app.model.api

data class ApiLoginResponse(
    val data: ApiLoginResponseData,
    var isError: Boolean
)
