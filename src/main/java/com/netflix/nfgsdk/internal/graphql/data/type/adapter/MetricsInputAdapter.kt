/*
 * Serialises a MetricsInput into a GraphQL input object for Apollo, and only in that direction,
 * because read always throws. write emits token, label and durationMs in that order, each only
 * when its Optional is Present. The label key is built at run time by decode. decode relies on
 * cipherKey, which the init block sets on first access to the object, and on a DecoderState whose
 * index is moved along by reflectively loaded methods.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.optional
import com.cipher.runtime.DecoderState
import com.netflix.mediaclient.reflect.MethodResolver
import com.netflix.nfgsdk.internal.graphql.data.type.MetricsInput
import java.lang.reflect.Method

public object MetricsInputAdapter : Adapter<MetricsInput> {
  /**
   * Starts at 0 until initCipherKey replaces it. decode mixes this value into every character, so
   * a different value changes the decoded text.
   */
  private var cipherKey: Long = 0L

  init {
    initCipherKey()
  }

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MetricsInput = read(reader, customScalarAdapters)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MetricsInput,
  ) {
    write(writer, customScalarAdapters, value)
  }

  private fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MetricsInput {
    // Parsing a MetricsInput from JSON always fails here, because this adapter only ever writes
    // the type.
    throw IllegalStateException("Input type used in output position")
  }

  private
      fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: MetricsInput) {
    // An Absent field writes no key at all. Present(null) still writes the key, with a JSON null
    // as its value.
    if (value.token is Optional.Present) {
      writer.name("token")
      NullableStringAdapter.optional().toJson(writer, customScalarAdapters,
          value.token)
    }

    if (value.label is Optional.Present) {
      val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
      val decoded = arrayOfNulls<Any>(1)
      decode(36353 - packedPositionForGroup.compareTo(0L), "\uc78b\u499d\udb9e\u6d82\uff98", decoded)
      // decode leaves its result in decoded[0]. It is cast to String and interned, so repeated
      // writes share one instance.
      writer.name((decoded[0] as String).intern())
      NullableStringAdapter.optional().toJson(writer, customScalarAdapters,
          value.label)
    }

    if (value.durationMs is Optional.Present) {
      writer.name("durationMs")
      NullableIntAdapter.optional().toJson(writer, customScalarAdapters,
          value.durationMs)
    }
  }

  // Decodes an obfuscated literal; the per-character cipher steps are loaded reflectively.
  private fun decode(key: Int, encoded: String, out: Array<Any?>) {
    val chars = encoded.toCharArray()
    val state = DecoderState()
    state.key = key
    val length = chars.size
    // Holds one Long per input character. An empty string skips both loops and yields an empty
    // result.
    val values = LongArray(length)
    state.index = 0
    // The loop never changes state.index itself. The second reflected call, which takes state,
    // must advance it, or the loop never ends.
    while (state.index < chars.size) {
      val position = state.index
      val ch = chars[state.index]
      val cipherValue = try {
        // The method is found in the MethodResolver cache by id and is loaded only on a miss. It
        // takes the char code and state and returns a Long.
        var method: Any? = MethodResolver.cachedMethod(1701997396)
        if (method == null) {
          method = MethodResolver.loadMethod(View.resolveSizeAndState(0, 0, 0).toChar(),
              (ViewConfiguration.getEdgeSlop() shr 16) + 109,
              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 48, 521925961, false, "p",
              arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
        }
        (method as Method).invoke(null, ch.code, state, state) as Long
      } catch (e: Throwable) {
        // Reflection wraps failures in InvocationTargetException. Rethrowing the cause hands
        // write's caller the underlying exception.
        throw e.cause ?: e
      }
      // The value is masked with cipherKey xor a fixed constant, so the output depends on
      // initCipherKey having run.
      values[position] = cipherValue xor (cipherKey xor 0x42b2c7ec47aa676aL)
      try {
        var method: Any? = MethodResolver.cachedMethod(-274040589)
        if (method == null) {
          method = MethodResolver.loadMethod(TextUtils.indexOf("", "", 0).toChar(),
              108 - KeyEvent.getModifierMetaStateMask().toByte(),
              48 - Gravity.getAbsoluteGravity(0, 0), -1782323474, false, "r",
              arrayOf<Class<*>>(Any::class.java, Any::class.java))
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    val result = CharArray(length)
    state.index = 0
    while (state.index < chars.size) {
      // Each Long is narrowed through toInt and then toChar, so only its low 16 bits become the
      // character.
      result[state.index] = values[state.index].toInt().toChar()
      try {
        var method: Any? = MethodResolver.cachedMethod(-274040589)
        if (method == null) {
          method = MethodResolver.loadMethod((-1 - MotionEvent.axisFromString("")).toChar(),
              109 - (Process.myPid() shr 22), 48 - TextUtils.getOffsetAfter("", 0),
              -1782323474, false, "r", arrayOf<Class<*>>(Any::class.java, Any::class.java))
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    out[0] = String(result)
  }

  internal fun initCipherKey() {
    // Runs from init on first access to the object. A later call from within the module just sets
    // the same value again.
    cipherKey = -1575563098730684284L
  }

}
