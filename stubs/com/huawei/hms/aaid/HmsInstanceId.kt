// Stand-in for Huawei Mobile Services' push token source (not served by the registries): the
// token is made from the app id, the scope and the package name, and is never empty.
package com.huawei.hms.aaid

import android.content.Context

class HmsInstanceId private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context) = HmsInstanceId(context)
    }

    fun getToken(appId: String, scope: String) = "$appId:$scope:${context.packageName}"
}
