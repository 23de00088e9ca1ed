/*
 * Helpers shared by the channel code and PayResult: building reply envelopes, plus equality and
 * hashing that compare arrays, lists and maps by content. deepEquals and deepHash are written to
 * agree, so both treat NaN as equal to itself and 0.0 as equal to -0.0. PayResult builds its
 * equals and hashCode on them.
 */
package com.pribevia.shemo

import android.util.Log

object DouyinPayPigeonUtils {
    fun wrapResult(result: Any?): List<Any?> {
        return listOf(result)
    }

    /**
     * A throwable that is not a FlutterError takes the same three-field shape. Its class simple
     * name becomes the code, and its cause plus full stack trace become the details.
     */
    fun wrapError(exception: Throwable): List<Any?> {
        return if (exception is FlutterError) {
            listOf(
                exception.code,
                exception.message,
                exception.details
            )
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }
    }
    /**
     * Unlike plain ==, NaN matches NaN here, so lists holding NaN can still compare equal.
     */
    fun doubleEquals(a: Double, b: Double): Boolean = a == b || (a.isNaN() && b.isNaN())
    fun floatEquals(a: Float, b: Float): Boolean = a == b || (a.isNaN() && b.isNaN())
    fun doubleHash(d: Double): Int {
        // Because -0.0 == 0.0 is true, -0.0 is replaced by 0.0 before its bits are taken, giving
        // both zeros one hash as doubleEquals requires. The high and low 32 bits are then xored
        // together.
        val bits = java.lang.Double.doubleToLongBits(if (d == 0.0) 0.0 else d)
        return (bits xor (bits ushr 32)).toInt()
    }
    fun floatHash(f: Float): Int {
        return java.lang.Float.floatToIntBits(if (f == 0f) 0f else f)
    }

    fun deepEquals(a: Any?, b: Any?): Boolean {
        if (a === b) return true
        if (a == null || b == null) return false
        return when {
            a is ByteArray && b is ByteArray -> a.contentEquals(b)
            a is IntArray && b is IntArray -> a.contentEquals(b)
            a is LongArray && b is LongArray -> a.contentEquals(b)
            a is DoubleArray && b is DoubleArray ->
                if (a.size != b.size) false else a.indices.all { doubleEquals(a[it], b[it]) }
            a is FloatArray && b is FloatArray ->
                if (a.size != b.size) false else a.indices.all { floatEquals(a[it], b[it]) }
            a is Array<*> && b is Array<*> ->
                if (a.size != b.size) false else a.indices.all { deepEquals(a[it], b[it]) }
            a is List<*> && b is List<*> ->
                if (a.size != b.size) false else a.zip(b).all { deepEquals(it.first, it.second) }
            a is Map<*, *> && b is Map<*, *> ->
                if (a.size != b.size) false
                else a.all { (aKey, aValue) ->
                    var found = false
                    for ((bKey, bValue) in b) {
                        if (deepEquals(aKey, bKey)) {
                            found = deepEquals(aValue, bValue)
                            break
                        }
                    }
                    found
                }
            a is Double && b is Double -> doubleEquals(a, b)
            a is Float && b is Float -> floatEquals(a, b)
            else -> a == b
        }
    }

    fun deepHash(value: Any?): Int {
        return when (value) {
            null -> 0
            is ByteArray -> value.contentHashCode()
            is IntArray -> value.contentHashCode()
            is LongArray -> value.contentHashCode()
            is DoubleArray -> value.fold(1) { result, it -> 31 * result + doubleHash(it) }
            is FloatArray -> value.fold(1) { result, it -> 31 * result + floatHash(it) }
            is Array<*> -> value.fold(1) { result, it -> 31 * result + deepHash(it) }
            is List<*> -> value.fold(1) { result, it -> 31 * result + deepHash(it) }
            is Map<*, *> -> value.entries.fold(0) { result, (key, value) ->
                result + ((deepHash(key) * 31) xor deepHash(value))
            }
            is Double -> doubleHash(value)
            is Float -> floatHash(value)
            else -> value.hashCode()
        }
    }

}
