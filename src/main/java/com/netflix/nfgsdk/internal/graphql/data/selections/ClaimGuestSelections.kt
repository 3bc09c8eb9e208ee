/*
 * Builds the compiled selection tree for the ngpplayer_claimGuest field once, when the object is
 * initialised, and returns it from claimGuestSelections. The root field takes an input argument
 * bound to the variable input, and selects __typename plus five inline fragments, one for each
 * possible result type. All five fragments select the same single scalar field. decode produces
 * that field's name at startup from an encoded string and seedValue, so initSeed must run first.
 * The guard counters are shared modulo-128 state touched by init, claimGuestSelections and decode.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import com.decoder.core.DecoderState
import com.netflix.mediaclient.reflection.MethodCache
import com.netflix.nfgsdk.internal.graphql.data.type.DataPerformanceTraceReported
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType
import java.lang.reflect.Method

object ClaimGuestSelections {
  private var guardStateA : Int = 0

  private var guardStateB : Int = 1

  private var collectorCounter : Int = 0

  private var createIndex : Int = 1

  private var hashIndex : Int = 1

  private var lastIndex : Int = 0

  /**
   * This sits above init because Kotlin runs object initialisers in textual order; placed after
   * init, its zero initialiser would overwrite the seed that initSeed sets.
   */
  private var seedValue : Int = 0

  private val successFields : List<CompiledSelection>

  private val notFoundFields : List<CompiledSelection>

  private val registeredFields : List<CompiledSelection>

  private val guestErrorFields : List<CompiledSelection>

  private val claimErrorFields : List<CompiledSelection>

  private val claimGuestFragments : List<CompiledSelection>

  /**
   * claimGuestSelections returns this list unchanged on every call.
   */
  private val claimGuestRoot : List<CompiledSelection>

  init {
    // This must precede decode, which reads seedValue for every character.
    initSeed()
    val uptimeMillis : Long = SystemClock.uptimeMillis()
    // rotation is 3 plus the sign of uptimeMillis, so it is 4 whenever uptime is positive. length
    // is 7 whenever the pid is below 2^22, which matches the seven-character literal.
    val rotation : Int = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 3
    val length : Int = 7 - (android.os.Process.myPid() shr 22)
    val complexToFloat : Float = TypedValue.complexToFloat(0)
    val offset : Int = 198 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
    val out : Array<Any?> = arrayOfNulls(1)
    // reverse is false, so only the shift, per-character call and rotation steps apply.
    decode(rotation, length, false, "\n\ufff8\ufffe\ufffc\u0004\ufffc\n", offset, out)
    // This one interned name is shared by all five fragment field lists below.
    val fieldName : String = (out[0] as String).intern()
    // Each fragment gets its own list even though the contents match, so changing one leaves the
    // others as they are.
    successFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    notFoundFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    registeredFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    guestErrorFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    claimErrorFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    claimGuestFragments = listOf(
      CompiledField.Builder("__typename", StringScalarType.Companion.type().notNull()).build(),
      CompiledFragment.Builder("NGPPlayer_ClaimGuestSuccess", listOf("NGPPlayer_ClaimGuestSuccess")).selections(successFields).build(),
      CompiledFragment.Builder("NGPPlayer_GuestPlayerNotFound", listOf("NGPPlayer_GuestPlayerNotFound")).selections(notFoundFields).build(),
      CompiledFragment.Builder("NGPPlayer_GuestPlayerIsRegisteredMember", listOf("NGPPlayer_GuestPlayerIsRegisteredMember")).selections(registeredFields).build(),
      CompiledFragment.Builder("NGPPlayer_CurrentPlayerIsAGuestError", listOf("NGPPlayer_CurrentPlayerIsAGuestError")).selections(guestErrorFields).build(),
      CompiledFragment.Builder("NGPPlayer_ClaimGuestError", listOf("NGPPlayer_ClaimGuestError")).selections(claimErrorFields).build())
    // CompiledArgument binds the field argument input to the operation variable input, so any
    // operation using this tree must supply that variable.
    claimGuestRoot = listOf(CompiledField.Builder("ngpplayer_claimGuest", DataPerformanceTraceReported.Companion.type()).arguments(listOf(CompiledArgument("input", CompiledVariable("input")))).selections(claimGuestFragments).build())
    // collectorCounter starts at 0, so guard is 73, which is odd, and init completes with
    // createIndex set to 73.
    val guard : Int = collectorCounter + 73
    createIndex = guard % 128
    if (guard % 2 == 0) {
      throw NullPointerException()
    }
  }

  @JvmStatic
  fun claimGuestSelections(): List<CompiledSelection> {
    // On the first call, 1 + 41 = 42 sets lastIndex to 42 and hashIndex to (42 + 83) % 128 = 125;
    // the next call gives 38 and 121. No branch depends on these values, and the same list is
    // always returned.
    val guard : Int = hashIndex + 41
    lastIndex = guard % 128
    val selections : List<CompiledSelection> = claimGuestRoot
    hashIndex = (lastIndex + 83) % 128
    return selections
  }

  // Decodes an encoded string into out[0]; each character is transformed and the
  // index advanced through reflectively resolved methods.
  private fun decode(rotation: Int, length: Int, reverse: Boolean, encoded: String?, offset: Int, out: Array<Any?>) {
    val source : CharArray?
    if (encoded != null) {
      // guardStateA starts at 0 and changes only in the reverse loop, which the single call skips,
      // so guard is 39 and the throw branch is not taken.
      val guard : Int = guardStateA + 39
      guardStateB = guard % 128
      if (guard % 2 == 0) {
        encoded.toCharArray()
        throw NullPointerException()
      }
      source = encoded.toCharArray()
    } else {
      source = null
    }
    val state : DecoderState = DecoderState()
    var result : CharArray = CharArray(length)
    state.index = 0
    // For each character, the loop adds offset, passes the result and seedValue to a method found
    // by reflection, stores the Char it returns, then hands state to a second method. The loop
    // never increments state.index itself.
    while (state.index < length) {
      state.current = source!![state.index]
      result[state.index] = state.current + offset
      val position : Int = state.index
      val c : Char = result[position]
      val seed : Int = seedValue
      val charValue : Char = try {
        // The cache is checked first; resolve runs only on a miss, with arguments built from
        // platform calls.
        var method = MethodCache.lookup(-1691854173)
        if (method == null) {
          val firstArg : Char = (KeyEvent.getMaxKeyCode() shr 16).toChar()
          val complexToFloat : Float = TypedValue.complexToFloat(0)
          method = MethodCache.resolve(firstArg, 109 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), (ViewConfiguration.getDoubleTapTimeout() shr 16) + 48, -515783490, false, "b", arrayOf<Class<*>>(Int::class.java, Int::class.java))
        }
        (method as Method).invoke(null, c.code, seed) as Char
      } catch (e: Throwable) {
        // Method.invoke wraps target errors; rethrowing the cause surfaces the original, and the
        // caught throwable is rethrown when there is no cause.
        throw e.cause ?: e
      }
      result[position] = charValue
      try {
        var method = MethodCache.lookup(-1727554078)
        if (method == null) {
          val packedPositionForGroup : Long = ExpandableListView.getPackedPositionForGroup(0)
          val firstArg : Char = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
          val secondArg : Int = 109 - View.getDefaultSize(0, 0)
          val maxVolume : Float = AudioTrack.getMaxVolume()
          method = MethodCache.resolve(firstArg, secondArg, 49 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), -479329281, false, "a", arrayOf<Class<*>>(Any::class.java, Any::class.java))
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // The characters from index rotation onward move ahead of the first rotation characters. With
    // rotation 4 and length 7, "abcdefg" becomes "efgabcd".
    if (rotation > 0) {
      state.rotation = rotation
      val copy : CharArray = CharArray(length)
      System.arraycopy(result, 0, copy, 0, length)
      System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
      System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
    }
    // This fills reversed from the end of result, so "abc" would become "cba". init passes false,
    // so the block does not run.
    if (reverse) {
      val reversed : CharArray = CharArray(length)
      state.index = 0
      while (state.index < length) {
        guardStateA = (guardStateB + 105) % 128
        reversed[state.index] = result[length - state.index - 1]
        try {
          var method = MethodCache.lookup(-1727554078)
          if (method == null) {
            method = MethodCache.resolve(View.getDefaultSize(0, 0).toChar(), TextUtils.lastIndexOf("", '0', 0, 0) + 110, 47 - TextUtils.indexOf("", '0', 0), -479329281, false, "a", arrayOf<Class<*>>(Any::class.java, Any::class.java))
          }
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      result = reversed
    }
    // decode returns Unit, so the decoded text goes back to init through out[0].
    out[0] = String(result)
  }

  /**
   * Sets the seed that decode passes with every character; init calls this before decoding.
   */
  internal fun initSeed() {
    this.seedValue = -226229755
  }
}
