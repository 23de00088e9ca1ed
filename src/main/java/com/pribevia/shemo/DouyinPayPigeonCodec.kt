/*
 * Extends the standard Flutter message codec with one custom type. A PayResult is written as type
 * byte 129 followed by its field list. Reading that byte rebuilds it through fromList, yielding
 * null if the payload is not a list.
 */
package com.pribevia.shemo

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal class DouyinPayPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (129).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PayResult.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is PayResult -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
