// Stand-in for Huawei Mobile Services' availability check (not served by the registries): the
// push service counts as present on this machine.
package com.huawei.hms.api

import android.content.Context
import com.google.android.gms.common.ConnectionResult

class HuaweiApiAvailability private constructor() {
    companion object {
        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }

    fun isHuaweiMobileServicesAvailable(context: Context) = ConnectionResult.SUCCESS
}
