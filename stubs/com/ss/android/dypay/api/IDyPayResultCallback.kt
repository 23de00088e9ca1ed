// Stand-in for the Douyin Pay SDK's result callback.
package com.ss.android.dypay.api

interface IDyPayResultCallback {
    fun onResult(map: Map<String, String>)
}
