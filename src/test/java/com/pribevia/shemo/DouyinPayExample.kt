/*
 * Robolectric builds MainActivity, and its engine messenger then gets two calls: isInstalled with
 * a null message, and pay with a one-element list holding the order map. Each message is encoded
 * and each reply decoded with DouyinPayApi.codec.
 */
package com.pribevia.shemo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The program's start: Android (Robolectric) launches MainActivity, then this does the Dart side's
 * part. It asks isInstalled, pays the order given as -Dorder="key=value,key=value" and prints each
 * reply.
 */
@RunWith(RobolectricTestRunner::class)
class DouyinPayExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // Parts without '=' are dropped, each part splits at its first '=', and both sides are
        // trimmed. So "a=1, b = 2,x" gives {a=1, b=2}, and an unset property gives an empty map.
        val order = System.getProperty("order", "").split(',').filter { it.contains('=') }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
        val prefix = "dev.flutter.pigeon.she_mo_app.DouyinPayApi"
        for ((method, message) in listOf("isInstalled" to null, "pay" to listOf(order))) {
            messenger.send("$prefix.$method", DouyinPayApi.codec.encodeMessage(message)) { reply ->
                println("$method: ${DouyinPayApi.codec.decodeMessage(reply)}")
            }
        }
    }
}
