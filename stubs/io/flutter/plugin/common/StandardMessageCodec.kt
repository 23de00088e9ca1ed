// Stand-in for the Flutter engine's StandardMessageCodec: a small binary encoding of the values
// that cross this project's channels (null, booleans, strings, lists and maps). Each value is a
// type byte, then its content; sizes are four-byte integers. Subclasses add types of their own.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        writeValue(stream, message)
        return ByteBuffer.wrap(stream.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val value = readValue(message)
        if (message.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return value
    }

    /**
     * Only null, booleans, strings, lists and maps are written, and anything else throws;
     * Flutter's codec also writes numbers, byte arrays and typed arrays.
     */
    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            null -> stream.write(NULL.toInt())
            true -> stream.write(TRUE.toInt())
            false -> stream.write(FALSE.toInt())
            is String -> {
                stream.write(STRING.toInt())
                val bytes = value.toByteArray(Charsets.UTF_8)
                writeSize(stream, bytes.size)
                stream.write(bytes)
            }
            is List<*> -> {
                stream.write(LIST.toInt())
                writeSize(stream, value.size)
                value.forEach { writeValue(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP.toInt())
                writeSize(stream, value.size)
                value.forEach { (key, item) -> writeValue(stream, key); writeValue(stream, item) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    protected fun readValue(buffer: ByteBuffer): Any? {
        if (!buffer.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return readValueOfType(buffer.get(), buffer)
    }

    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            NULL -> null
            TRUE -> true
            FALSE -> false
            STRING -> ByteArray(buffer.getInt()).also { buffer.get(it) }.toString(Charsets.UTF_8)
            LIST -> List(buffer.getInt()) { readValue(buffer) }
            MAP -> LinkedHashMap<Any?, Any?>().apply { repeat(buffer.getInt()) { put(readValue(buffer), readValue(buffer)) } }
            else -> throw IllegalArgumentException("Message corrupted")
        }
    }

    /**
     * Always four big-endian bytes here. Flutter writes a size below 254 in one byte, and
     * otherwise a marker byte and two or four more bytes, in the platform's byte order.
     */
    private fun writeSize(stream: ByteArrayOutputStream, size: Int) {
        stream.write(ByteBuffer.allocate(4).putInt(size).array())
    }

    private companion object {
        const val NULL: Byte = 0
        const val TRUE: Byte = 1
        const val FALSE: Byte = 2
        const val STRING: Byte = 7
        const val LIST: Byte = 12
        const val MAP: Byte = 13
    }
}
