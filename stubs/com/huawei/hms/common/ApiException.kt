// Stand-in for Huawei Mobile Services' ApiException (not served by the registries): only what
// PushServices uses.
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
