package com.pribevia.shemo

import android.content.pm.PackageInfo
import com.ss.android.dypay.api.DyPay
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class DouyinPayTest {
    private val prefix = "dev.flutter.pigeon.she_mo_app.DouyinPayApi"
    private val codec = DouyinPayApi.codec
    /**
     * Read before the test body runs, so restoreAnswer can undo any assignment a test makes.
     */
    private val unpaidAnswer = DyPay.answer

    @After
    fun restoreAnswer() {
        DyPay.answer = unpaidAnswer
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun ask(messenger: BinaryMessenger, channel: String, message: Any?): Any? {
        // Returned if the callback has not run when send returns, so a missing reply shows as "no
        // reply", unlike null, which here means no handler on the channel.
        var answer: Any? = "no reply"
        messenger.send(channel, codec.encodeMessage(message)) { answer = codec.decodeMessage(it) }
        return answer
    }

    /**
     * A lambda lets a test make isInstalled throw; pay ignores orderInfo and calls back at once
     * with paid.
     */
    private class FakeApi(val installed: () -> Boolean, val paid: Result<PayResult>) : DouyinPayApi {
        override fun isInstalled() = installed()
        override fun pay(orderInfo: Map<String, String>, callback: (Result<PayResult>) -> Unit) = callback(paid)
    }

    @Test
    fun startAnswersIsInstalledFromThePackageManager() {
        val activity = start()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        assertEquals("com.pribevia.shemo", activity.packageName)
        // The shadow package manager starts without the Douyin package, and installing it makes
        // the next reply true.
        assertEquals(listOf(false), ask(messenger, "$prefix.isInstalled", null))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.ss.android.ugc.aweme" })
        assertEquals(listOf(true), ask(messenger, "$prefix.isInstalled", null))
    }

    @Test
    fun payTurnsTheSdkAnswerIntoAPayResult() {
        val messenger = start().flutterEngine!!.dartExecutor.binaryMessenger
        val order = listOf(mapOf("out_order_no" to "42"))
        // The default answer has no code key, so the expected result is unpaid, with errorMsg and
        // the whole answer as a HashMap.
        assertEquals(listOf(PayResult(false, unpaidAnswer["errorMsg"], HashMap<String?, String?>(unpaidAnswer))), ask(messenger, "$prefix.pay", order))

        // With code " OK ", spaces kept, the expected result is paid with a fixed message; with
        // only msg, msg becomes the message.
        DyPay.answer = mapOf("code" to " OK ")
        assertEquals(listOf(PayResult(true, "支付完成", mapOf("code" to " OK "))), ask(messenger, "$prefix.pay", order))
        DyPay.answer = mapOf("msg" to "cancelled")
        assertEquals(listOf(PayResult(false, "cancelled", mapOf("msg" to "cancelled"))), ask(messenger, "$prefix.pay", order))
    }

    @Test
    fun setUpServesSuffixedChannelsAndRemovesThem() {
        val messenger = FlutterEngine().dartExecutor.binaryMessenger
        // The "x" suffix registers channels ending in ".x", so the bare name gets the messenger's
        // null reply; a null api removes both.
        DouyinPayApi.setUp(messenger, FakeApi({ true }, Result.success(PayResult(true))), "x")
        assertEquals(listOf(true), ask(messenger, "$prefix.isInstalled.x", null))
        assertEquals(listOf(PayResult(true)), ask(messenger, "$prefix.pay.x", listOf(mapOf<String, String>())))
        assertNull(ask(messenger, "$prefix.isInstalled", null))
        DouyinPayApi.setUp(messenger, null, "x")
        assertNull(ask(messenger, "$prefix.isInstalled.x", null))
        assertNull(ask(messenger, "$prefix.pay.x", listOf(mapOf<String, String>())))
    }

    @Test
    fun errorsAnswerAsThreeElementLists() {
        val messenger = FlutterEngine().dartExecutor.binaryMessenger
        val flutterError = FlutterError("denied", "no access", "details")
        // A FlutterError replies with its code, message and details; another exception gives its
        // class name, its toString and a string with its cause and stack trace.
        DouyinPayApi.setUp(messenger, FakeApi({ throw flutterError }, Result.failure(flutterError)))
        assertEquals(listOf("denied", "no access", "details"), ask(messenger, "$prefix.isInstalled", null))
        assertEquals(listOf("denied", "no access", "details"), ask(messenger, "$prefix.pay", listOf(mapOf<String, String>())))

        DouyinPayApi.setUp(messenger, FakeApi({ throw IllegalStateException("boom") }, Result.success(PayResult())))
        val error = ask(messenger, "$prefix.isInstalled", null) as List<*>
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), error.take(2))
        assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
    }

    @Test
    fun payResultCrossesTheWireAndComparesByContent() {
        val result = PayResult(true, "ok", mapOf("a" to "1", "b" to null))
        assertEquals(result, codec.decodeMessage(codec.encodeMessage(result)))

        val text = codec.encodeMessage("not a list")!!
        // The codec must decode a string behind byte 129 to null, not throw; flip() needs the cast
        // where it is declared to return Buffer.
        val tagged = ByteBuffer.allocate(text.remaining() + 1).put(129.toByte()).put(text).flip() as ByteBuffer
        assertNull(codec.decodeMessage(tagged))

        // Same entries in the other order, so equality and hashCode must not depend on order.
        val reordered = PayResult(true, "ok", linkedMapOf("b" to null, "a" to "1"))
        assertEquals(result, reordered)
        assertEquals(result.hashCode(), reordered.hashCode())
    }
}
