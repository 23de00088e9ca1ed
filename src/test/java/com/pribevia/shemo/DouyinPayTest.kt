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
    private val unpaidAnswer = DyPay.answer

    @After
    fun restoreAnswer() {
        DyPay.answer = unpaidAnswer
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun ask(messenger: BinaryMessenger, channel: String, message: Any?): Any? {
        var answer: Any? = "no reply"
        messenger.send(channel, codec.encodeMessage(message)) { answer = codec.decodeMessage(it) }
        return answer
    }

    private class FakeApi(val installed: () -> Boolean, val paid: Result<PayResult>) : DouyinPayApi {
        override fun isInstalled() = installed()
        override fun pay(orderInfo: Map<String, String>, callback: (Result<PayResult>) -> Unit) = callback(paid)
    }

    @Test
    fun startAnswersIsInstalledFromThePackageManager() {
        val activity = start()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        assertEquals("com.pribevia.shemo", activity.packageName)
        assertEquals(listOf(false), ask(messenger, "$prefix.isInstalled", null))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.ss.android.ugc.aweme" })
        assertEquals(listOf(true), ask(messenger, "$prefix.isInstalled", null))
    }
}
