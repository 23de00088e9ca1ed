/*
 * Implements the pay API with the DyPay SDK on the hosting activity. The install check reports
 * false if the SDK throws. Each payment uses a fresh SDK instance. Its result map becomes a
 * PayResult that is always delivered as a successful Result, so a declined payment reaches Dart as
 * success false, not as an error.
 */
package com.pribevia.shemo

import android.util.Log
import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.api.IDyPayResultCallback
import io.flutter.embedding.android.FlutterActivity

class DouyinPayImpl(private val activity: FlutterActivity) : DouyinPayApi {
    override fun isInstalled(): Boolean {
        return try {
            DyPay.isDypayAppUsable(activity)
        } catch (e: Exception) {
            false
        }
    }

    override fun pay(orderInfo: Map<String, String>, callback: (Result<PayResult>) -> Unit) {
        val dyPay = DyPay(activity)
        dyPay.pay(orderInfo, object : IDyPayResultCallback {
            override fun onResult(map: Map<String, String>) {
                // resultCode: "0" 成功
                // 兼容 key 为 code 的情况
                val rawCode = map["resultCode"] ?: map["code"]
                // Message keys are tried in this order, with fixed text used when none is present.
                val msg = map["errorMsg"] ?: map["msg"] ?: map["message"] ?: "支付完成"
                
                // Trimming and lowercasing let " OK " or "Success" count as success, while a
                // missing code stays null and so fails.
                val code = rawCode?.trim()?.lowercase()
                // 严格判定
                val isSuccess = code == "0" || code == "success" || code == "ok"

                // 复制为 Pigeon 要求的 Map<String?, String?> 类型
                val stringResult: Map<String?, String?> = map.entries.associate { it.key to it.value }

                val payResult = PayResult(
                    success = isSuccess,
                    msg = msg,
                    rawResult = stringResult
                )

                Log.i("DouyinPayPlugin", "Pay Callback Result: success=$isSuccess, code=$code, msg=$msg")
                Log.d("DouyinPayPlugin", "Full Map: $map")

                callback(Result.success(payResult))
            }
        }, true)
    }
}
