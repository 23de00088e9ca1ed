// Stand-in for the Douyin Pay SDK, a payment service: it takes no money, so every order is
// answered unpaid. Only a test replaces that answer.
package com.ss.android.dypay.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

class DyPay(activity: Activity) {
    fun pay(orderInfo: Map<String, String>, callback: IDyPayResultCallback, showLoading: Boolean) {
        callback.onResult(answer)
    }

    companion object {
        private const val DOUYIN_PACKAGE = "com.ss.android.ugc.aweme"

        var answer = mapOf("resultCode" to "-1", "errorMsg" to "not paid: Douyin Pay stand-in")

        /** Whether the Douyin app is installed, as the context's package manager says. */
        fun isDypayAppUsable(context: Context): Boolean {
            return try {
                context.packageManager.getPackageInfo(DOUYIN_PACKAGE, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
