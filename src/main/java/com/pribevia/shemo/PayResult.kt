/*
 * Carries a payment outcome across the channel as a list of three fields. toList and fromList must
 * keep the same order, since the codec writes with one and reads with the other. equals and
 * hashCode go through the deep helpers, so the raw result maps compare by content.
 */
package com.pribevia.shemo

data class PayResult (
  val success: Boolean? = null,
  val msg: String? = null,
  val rawResult: Map<String?, String?>? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      success,
      msg,
      rawResult,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val otherResult = other as PayResult
    return DouyinPayPigeonUtils.deepEquals(success, otherResult.success) &&
      DouyinPayPigeonUtils.deepEquals(msg, otherResult.msg) &&
      DouyinPayPigeonUtils.deepEquals(rawResult, otherResult.rawResult)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + DouyinPayPigeonUtils.deepHash(success)
    result = 31 * result + DouyinPayPigeonUtils.deepHash(msg)
    result = 31 * result + DouyinPayPigeonUtils.deepHash(rawResult)
    return result
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PayResult {
      // Fields are read at index 0, 1 and 2 with unchecked casts, so a list shorter than three
      // elements throws.
      val success = pigeonVar_list[0] as Boolean?
      val msg = pigeonVar_list[1] as String?
      val rawResult = pigeonVar_list[2] as Map<String?, String?>?
      return PayResult(success, msg, rawResult)
    }
  }
}
