/*
 * Builds a fixed tree of compiled GraphQL selections for the
 * ngpCurrentGameNotificationsConfiguration field once, when the object is initialised, and hands
 * it out through rootSelectionList. The init block builds the tree bottom-up: scalar leaf lists
 * first, then the lists that nest them, and last the single root field. One leaf field name is not
 * a literal: decode produces it at startup from an encoded string and seedValue, so initSeed must
 * run before decode. The counters and guard fields are shared mutable state that init,
 * rootSelectionList and decode update with modulo-128 arithmetic.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull
import com.decoder.core.DecoderState
import com.netflix.mediaclient.reflection.MethodCache
import com.netflix.nfgsdk.internal.graphql.data.type.DeviceLocale
import com.netflix.nfgsdk.internal.graphql.data.type.OsVersion
import com.netflix.nfgsdk.internal.graphql.data.type.PerformanceTrace
import com.netflix.nfgsdk.internal.graphql.data.type.ScreenResolution
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType
import java.lang.reflect.Method

object CurrentGameNotificationsConfigurationSelections {
  private var guardStateA : Int = 0

  private var guardStateB : Int = 1

  private var buildCounter : Int = 1

  private var snapshotCounter : Int = 1

  private var nextIndex : Int = 0

  /**
   * This is declared with its zero initialiser above the init block because Kotlin runs object
   * initialisers in textual order; placed below init, it would reset the seed that initSeed writes
   * back to zero.
   */
  private var seedValue : Int = 0

  private var createCounter : Int = 0

  private val clientInfoFields : List<CompiledSelection>

  private val projectInfoFields : List<CompiledSelection>

  private val configFields : List<CompiledSelection>

  private val notFoundFields : List<CompiledSelection>

  private val firebaseSelections : List<CompiledSelection>

  private val firebaseConfigFields : List<CompiledSelection>

  /**
   * This is the single-element list that rootSelectionList returns; it is built once in init, and
   * every call returns this same instance.
   */
  private val rootSelections : List<CompiledSelection>

  init {
    // This must run first, because decode reads seedValue for every character and would otherwise
    // use zero.
    initSeed()
    clientInfoFields = listOf(
      CompiledField.Builder("currentApiKey", StringScalarType.Companion.type().notNull()).build(),
      CompiledField.Builder("mobileSdkAppId", StringScalarType.Companion.type().notNull()).build(),
      CompiledField.Builder("androidPackageName", StringScalarType.Companion.type().notNull()).build())
    projectInfoFields = listOf(
      CompiledField.Builder("projectId", StringScalarType.Companion.type().notNull()).build(),
      CompiledField.Builder("projectNumber", StringScalarType.Companion.type().notNull()).build())
    // clientInfo and projectInfo are non-null object fields whose sub-selections are the two
    // scalar lists built just above, so those lists must be assigned first.
    configFields = listOf(
      CompiledField.Builder("clientInfo", DeviceLocale.Companion.type().notNull()).selections(clientInfoFields).build(),
      CompiledField.Builder("projectInfo", PerformanceTrace.Companion.type().notNull()).selections(projectInfoFields).build())
    // rotation, length and offset come from platform values and are passed to decode. length is
    // the number of characters read from the encoded literal, which has seven, so any length above
    // seven makes the source indexing throw.
    val rotation : Int = 6 - View.resolveSize(0, 0)
    val length : Int = (ViewConfiguration.getEdgeSlop() shr 16) + 7
    val scrollFriction : Float = ViewConfiguration.getScrollFriction()
    val offset : Int = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 122
    val out : Array<Any?> = arrayOfNulls(1)
    // reverse is false here, so decode's reversing block never runs for this call.
    decode(rotation, length, false, "\ufffc\n\n\ufff8\ufffe\ufffc\u0004", offset, out)
    // intern returns the pooled canonical instance, so equal field names share one String.
    val fieldName : String = (out[0] as String).intern()
    notFoundFields = listOf(CompiledField.Builder(fieldName, StringScalarType.Companion.type().notNull()).build())
    // __typename is selected beside the two inline fragments so the response names the concrete
    // type; each fragment's selections apply only when the object has that type.
    firebaseSelections = listOf(
      CompiledField.Builder("__typename", StringScalarType.Companion.type().notNull()).build(),
      CompiledFragment.Builder("NGPMessaging_FirebaseConfig", listOf("NGPMessaging_FirebaseConfig")).selections(configFields).build(),
      CompiledFragment.Builder("NGPMessaging_FirebaseConfigNotFoundError", listOf("NGPMessaging_FirebaseConfigNotFoundError")).selections(notFoundFields).build())
    // firebaseConfig and the root field are built without notNull, so either may come back null,
    // unlike the scalar leaves.
    firebaseConfigFields = listOf(CompiledField.Builder("firebaseConfig", OsVersion.Companion.type()).selections(firebaseSelections).build())
    rootSelections = listOf(CompiledField.Builder("ngpCurrentGameNotificationsConfiguration", ScreenResolution.Companion.type()).selections(firebaseConfigFields).build())
    // buildCounter starts at 1, so guard is 28, which is even, and init completes with
    // createCounter set to 28.
    val guard : Int = buildCounter + 27
    createCounter = guard % 128
    if (guard % 2 != 0) {
      throw NullPointerException()
    }
  }

  @JvmStatic
  fun rootSelectionList(): List<CompiledSelection> {
    // snapshotCounter is never assigned, so guard is always 1 + 71 = 72, which is even, and the
    // throw is never reached; nextIndex ends as (1 + 11) % 128 = 12.
    var counter : Int = snapshotCounter
    val guard : Int = counter + 71
    nextIndex = guard % 128
    if (guard % 2 != 0) {
      throw NullPointerException()
    }
    val selections : List<CompiledSelection> = rootSelections
    counter += 11
    nextIndex = counter % 128
    return selections
  }

  // Decodes an encoded string into out[0]; each character is transformed and the
  // index advanced through reflectively resolved methods.
  private fun decode(rotation: Int, length: Int, reverse: Boolean, encoded: String?, offset: Int, out: Array<Any?>) {
    // source is null only when encoded is null, and then source!! in the loop throws as soon as
    // length is positive.
    val source : CharArray?
    if (encoded != null) {
      guardStateA = (guardStateB + 29) % 128
      source = encoded.toCharArray()
    } else {
      source = null
    }
    val state : DecoderState = DecoderState()
    // result is sized by length rather than by the encoded string, so length alone decides how
    // many characters are produced.
    var result : CharArray = CharArray(length)
    state.index = 0
    while (state.index < length) {
      guardStateA = (guardStateB + 53) % 128
      state.current = source!![state.index]
      // Each character is first shifted by offset. Char plus Int converts back with toChar, so the
      // sum wraps within the 16-bit char range.
      result[state.index] = state.current + offset
      val position : Int = state.index
      // The shifted character and seedValue are passed to a cached static method found by
      // reflection, and its Char result replaces this slot.
      val c : Char = result[position]
      val seed : Int = seedValue
      val charValue : Char = try {
        // The cache is checked first; resolve runs only on a miss, with arguments built from
        // platform calls.
        var method = MethodCache.lookup(-1691854173)
        if (method == null) {
          method = MethodCache.resolve((ViewConfiguration.getEdgeSlop() shr 16).toChar(), TextUtils.getOffsetAfter("", 0) + 109, 48 - TextUtils.getCapsMode("", 0, 0), -515783490, false, "b", arrayOf<Class<*>>(Int::class.java, Int::class.java))
        }
        (method as Method).invoke(null, c.code, seed) as Char
      } catch (e: Throwable) {
        // Method.invoke wraps errors thrown by the target in InvocationTargetException; rethrowing
        // the cause surfaces the original error, and the caught throwable itself is rethrown when
        // there is no cause.
        throw e.cause ?: e
      }
      result[position] = charValue
      // Nothing in this loop increments state.index, so the loop ends only if this call changes
      // it.
      try {
        var method = MethodCache.lookup(-1727554078)
        if (method == null) {
          val globalActionKeyTimeout : Long = ViewConfiguration.getGlobalActionKeyTimeout()
          val friction : Float = ViewConfiguration.getScrollFriction()
          method = MethodCache.resolve(((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar(), (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 108, (ViewConfiguration.getWindowTouchSlop() shr 8) + 48, -479329281, false, "a", arrayOf<Class<*>>(Any::class.java, Any::class.java))
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      guardStateA = (guardStateB + 87) % 128
    }
    // This moves the characters from index rotation onward to the front, followed by the first
    // rotation characters. With length 7 and rotation 6, "abcdefg" becomes "gabcdef". rotation
    // must not exceed length, or arraycopy throws.
    if (rotation > 0) {
      state.rotation = rotation
      val copy : CharArray = CharArray(length)
      System.arraycopy(result, 0, copy, 0, length)
      System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
      System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
    }
    // reverse is false at the only call, so this block does not run for the decoded field name.
    if (reverse) {
      val reversed : CharArray = CharArray(length)
      state.index = 0
      guardStateB = (guardStateA + 77) % 128
      while (state.index < length) {
        val guard : Int = guardStateB + 99
        guardStateA = guard % 128
        if (guard % 2 != 0) {
          reversed[state.index] = result[(length % state.index) ushr 0]
          try {
            var method = MethodCache.lookup(-1727554078)
            if (method == null) {
              method = MethodCache.resolve(View.MeasureSpec.getMode(0).toChar(), 109 - (ViewConfiguration.getKeyRepeatDelay() shr 16), 48 - Drawable.resolveOpacity(0, 0), -479329281, false, "a", arrayOf<Class<*>>(Any::class.java, Any::class.java))
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        } else {
          reversed[state.index] = result[length - state.index - 1]
          try {
            var method = MethodCache.lookup(-1727554078)
            if (method == null) {
              val globalActionKeyTimeout : Long = ViewConfiguration.getGlobalActionKeyTimeout()
              method = MethodCache.resolve((1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(), TextUtils.getOffsetBefore("", 0) + 109, 48 - (ViewConfiguration.getLongPressTimeout() shr 16), -479329281, false, "a", arrayOf<Class<*>>(Any::class.java, Any::class.java))
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
      }
      result = reversed
    }
    // decode returns Unit, so the decoded text is passed back through out[0].
    out[0] = String(result)
  }

  /**
   * Sets the seed that decode passes with every character; init calls this before any decoding.
   */
  internal fun initSeed() {
    this.seedValue = -226229686
  }
}
