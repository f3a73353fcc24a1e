/*
 * Obtains a device push token from Firebase Cloud Messaging, or from Huawei HMS push when Google
 * Play services is unavailable, and tags the token with its source. getToken suspends: the
 * Firebase branch awaits the messaging task, while the HMS branch calls its getToken directly.
 * Which branch ran and any HMS failure are recorded in Crashlytics. A single instance is shared
 * through get().
 */
package ru.elvilia.app.util

import android.content.Context
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import kotlinx.coroutines.tasks.await

class PushServices {
    val TAG = "AppDebugLog"

    companion object Factory {
        private var instance: PushServices? = null

        fun get(): PushServices {
            val i = instance
            if (i != null) {
                return i
            }
            val u = PushServices()
            instance = u
            return u
        }
    }

    fun isGmsAvailable(context: Context): Boolean {
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS)
    }
    fun isHmsAvailable(context: Context): Boolean {
        return (HuaweiApiAvailability
            .getInstance()
            .isHuaweiMobileServicesAvailable(context) ==
                ConnectionResult.SUCCESS)
    }

    suspend fun getToken(context: Context): String {
        // Only Google availability decides the branch; isHmsAvailable is never consulted here.
        if (!isGmsAvailable(context)) {
            Firebase.crashlytics.log("gms NOT available")
            // Get token for HMS (Huawei Mobile Services)
            var token = ""
            try {
                token = HmsInstanceId.getInstance(context)
                    .getToken("YOUR_HMS_APP_ID", "HCM")
                // The "h|" prefix marks an HMS token, distinguishing it from the "g|" prefix given
                // to Firebase tokens below.
                token = "h|$token"
            } catch (e: ApiException) {
                Log.e(TAG, "get token failed, $e")
                Firebase.crashlytics.recordException(e)
            }
            // After an ApiException the token is returned empty and unprefixed; any other
            // exception propagates to the caller.
            return token
        }
        // await() suspends until the Firebase task completes and rethrows its failure, so no token
        // is returned in that case.
        val result = "g|" + FirebaseMessaging.getInstance().getToken().await()
        Firebase.crashlytics.log("gms available")
        return result
    }
}
