/*
 * Exposes the install check and payment to Dart over two Flutter basic message channels that share
 * one codec. setUp binds each channel to the given implementation, or clears it when the
 * implementation is null. Every reply is a list: the value alone on success, or the three fields
 * from wrapError on failure.
 */
package com.pribevia.shemo

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

@Suppress("UNCHECKED_CAST")
interface DouyinPayApi {
    fun isInstalled(): Boolean

    fun pay(orderInfo: Map<String, String>, callback: (Result<PayResult>) -> Unit)

    companion object {
        /** The codec used by DouyinPayApi. */
        val codec: MessageCodec<Any?> by lazy {
            DouyinPayPigeonCodec()
        }

        /** Sets up an instance of `DouyinPayApi` to handle messages through the `binaryMessenger`. */

        @JvmOverloads
        fun setUp(
            binaryMessenger: BinaryMessenger,
            api: DouyinPayApi?,
            messageChannelSuffix: String = ""
        ) {
            // A non-empty suffix is joined with a dot, so "main" gives a name ending
            // "isInstalled.main"; an empty suffix keeps the base names.
            val separatedMessageChannelSuffix =
                if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            run {
                val channel =
                    BasicMessageChannel<Any?>(
                        binaryMessenger,
                        "dev.flutter.pigeon.she_mo_app.DouyinPayApi.isInstalled$separatedMessageChannelSuffix",
                        codec
                    )

                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        val wrapped: List<Any?> =
                            try {
                                listOf(api.isInstalled())
                            } catch (exception: Throwable) {
                                DouyinPayPigeonUtils.wrapError(exception)
                            }
                        reply.reply(wrapped)
                    }
                } else {
                    // A null implementation removes any handler set earlier on this channel name.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any?>(
                        binaryMessenger,
                        "dev.flutter.pigeon.she_mo_app.DouyinPayApi.pay$separatedMessageChannelSuffix",
                        codec
                    )

                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        // Dart sends the arguments as a list, and index 0 holds the order map.
                        val orderInfoArg = args[0] as Map<String, String>

                        // No reply is sent until the implementation calls back, which may be after
                        // this handler returns; a failed Result becomes the error envelope.
                        api.pay(orderInfoArg) { result: Result<PayResult> ->
                            val error = result.exceptionOrNull()
                            if (error != null) {
                                reply.reply(DouyinPayPigeonUtils.wrapError(error))
                            } else {
                                val data = result.getOrNull()
                                reply.reply(DouyinPayPigeonUtils.wrapResult(data))
                            }
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
