/*
 * Declares the backend's HTTP endpoints as a Retrofit service and lazily builds one shared
 * instance of it. Callers get the service through Api.get(), then call an endpoint method to
 * receive a Call that they must execute or enqueue themselves. Gson converts every request and
 * response body, reading and writing dates in the server's "yyyy-MM-dd HH:mm:ss" pattern. All
 * paths resolve under api/v1/ of the configured API_URL.
 */
package ru.elvilia.app.util

import com.google.gson.GsonBuilder
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import ru.elvilia.app.BuildConfig
import ru.elvilia.app.model.StatItem
import ru.elvilia.app.model.api.ApiLoginBody
import ru.elvilia.app.model.api.ApiLoginResponse
import ru.elvilia.app.model.api.SimpleRequest
import ru.elvilia.app.model.api.UserImageResponse
import ru.elvilia.app.model.api.UserMeResponse
import ru.elvilia.app.model.api.UserProfileRequest
import ru.elvilia.app.model.api.UserProfileResponse
import ru.elvilia.app.model.api.UserProfileUpdateRequest
import ru.elvilia.app.model.api.UserUdidResponse
import ru.elvilia.app.model.api.UsermeRequest

interface Api {

    companion object Factory {
        /**
         * Cached service, created on the first get() call and returned on every later call.
         */
        private var instance: Api? = null

        fun get(): Api {
            val i = instance
            if (i != null) {
                return i
            }
            // Gson applies this pattern to java.util.Date fields during both serialization and
            // parsing.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
            // The trailing slash of "api/v1/" lets relative paths such as "user/login" be appended
            // under it instead of replacing its last segment.
            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BuildConfig.API_URL + "api/v1/")
                .build()

            // Retrofit generates the implementation from the annotations declared below.
            val service = retrofit.create(Api::class.java)
            instance = service
            return service
        }
    }

    @POST("user/login")
    fun user_login(@Body body: ApiLoginBody): Call<ApiLoginResponse>

    @POST("user/me")
    fun user_me(@Body userMeBody: UsermeRequest): Call<UserMeResponse>

    @POST("user/profile")
    fun user_profile(@Body request: UserProfileRequest): Call<UserProfileResponse>

    /**
     * Shares its path with user_profile and differs only by using the PATCH method.
     */
    @PATCH("user/profile")
    fun user_profile_update(@Body request: UserProfileUpdateRequest): Call<UserProfileResponse>

    @POST("user/tips")
    fun user_tips(@Body request: SimpleRequest): Call<List<StatItem>>

    /**
     * Reuses the UsermeRequest body type that user_me sends.
     */
    @POST("user/udid")
    fun user_udid(@Body userUdidBody: UsermeRequest): Call<UserUdidResponse>

    /**
     * Sent as a multipart form: the image part carries its own name and headers from
     * MultipartBody.Part, while the token is sent as a separate part named "token".
     */
    @Multipart
    @POST("user/image")
    fun user_image(@Part image: MultipartBody.Part, @Part("token") token: RequestBody): Call<UserImageResponse>
}
