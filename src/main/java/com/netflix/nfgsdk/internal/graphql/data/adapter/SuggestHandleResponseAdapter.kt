/*
 * Converts the suggest-handle GraphQL response between JSON and its model objects using Apollo
 * adapters. DataAdapter reads the top-level field and passes its object to ResultAdapter through a
 * buffered obj(true) wrapper. ResultAdapter reads __typename first, then rewinds and lets each
 * fragment adapter whose type matches read the same object again, so a result can carry a
 * suggested handle, a pool-exhausted error or a throttled error. Writing runs the other way and
 * puts each present fragment's fields into that one object after __typename. The two error
 * adapters get their field names at runtime from private decode routines that call helper methods
 * fetched through MethodCache.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.netflix.mediaclient.reflect.MethodCache
import com.netflix.nfgsdk.internal.graphql.data.model.PoolExhaustedError
import com.netflix.nfgsdk.internal.graphql.data.model.SuggestHandleData
import com.netflix.nfgsdk.internal.graphql.data.model.SuggestHandleResult
import com.netflix.nfgsdk.internal.graphql.data.model.SuggestedHandle
import com.netflix.nfgsdk.internal.graphql.data.model.ThrottledError
import com.strings.cipher.BlockCipherState
import com.strings.cipher.CharCipherState
import java.lang.reflect.Method
import kotlin.math.sign

object SuggestHandleResponseAdapter {
    /**
     * Reads and writes an object with one string field whose name is produced by decode rather
     * than written as a literal.
     */
    object PoolExhaustedErrorAdapter : Adapter<PoolExhaustedError> {
        // Key material of the string cipher used by decode
        private const val KEY_LONG: Long = -6290723572352469415L
        private const val KEY_INT: Int = -1715390887
        private const val KEY_CHAR: Char = '\u7eea'
        private const val KEY_MASK: Long = -0x574d23c2663ec9a7L

        /**
         * Built once when the object is initialized, so decode and the platform calls in its
         * arguments run at that point; read matches names by their position in this list.
         */
        @JvmField
        val RESPONSE_NAMES: List<String> =
            listOf(
                decode(
                    -1900777213 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    View.getDefaultSize(0, 0).toChar(),
                    "\u0000\u0000\u0000\u0000",
                    "",
                    "",
                ).intern()
            )

        /**
         * ResultAdapter calls read directly, so both entry points share the same parsing.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PoolExhaustedError {
            return read(reader, customScalarAdapters)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PoolExhaustedError) {
            write(writer, customScalarAdapters, value)
        }

        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PoolExhaustedError {
            var text: String? = null

            // Index 0 is the only known name, and any other result from selectName ends the loop;
            // if the name repeats, the value read last wins.
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // text!! throws NullPointerException when the field never appeared, so a missing field
            // fails the whole parse instead of producing a null text.
            return PoolExhaustedError(
                text!!,
            )
        }

        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PoolExhaustedError) {
            // Calls decode again on every write instead of reusing RESPONSE_NAMES, so each
            // serialization repeats the decoding work.
            writer.name(
                decode(
                    -1900777213 - KeyEvent.keyCodeFromString(""),
                    Drawable.resolveOpacity(0, 0).toChar(),
                    "\u0000\u0000\u0000\u0000",
                    "",
                    "",
                ).intern()
            )
            StringAdapter.toJson(writer, customScalarAdapters, value.text())
        }

        // Decrypts an obfuscated string; the helper methods are looked up reflectively by id
        private fun decode(shift: Int, mask: Char, table: String, data: String, key: String): String {
            val keyChars = key.toCharArray()
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val state = CharCipherState()
            // Key and table are copied into fresh arrays because decoding keeps overwriting them:
            // each step replaces keyCopy[second] and tableCopy[second].
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            // Only the first key char and the third table char are changed up front, so key needs
            // at least one char and table at least three.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val out = CharArray(dataChars.size)
            // state is passed to the reflected helpers, so they see the current index along with
            // whatever else state holds.
            state.index = 0
            while (state.index < dataChars.size) {
                try {
                    // first and second come from helpers that receive only state; first indexes
                    // tableCopy, and second indexes both keyCopy and tableCopy, so both values
                    // must stay inside those arrays.
                    val first = ((MethodCache.lookup(-86422017) ?: MethodCache.resolve(
                        (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                        109 - TextUtils.getTrimmedLength(""),
                        48 - View.getDefaultSize(0, 0),
                        -2135895070, false, "", arrayOf<Class<*>>(Any::class.java)
                    )) as Method).invoke(null, state) as Int
                    val second = ((MethodCache.lookup(-720474756) ?: run {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        MethodCache.resolve(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                            110 - SystemClock.uptimeMillis().sign,
                            Process.getElapsedCpuTime().sign + 47,
                            -1352141983, false, "", arrayOf<Class<*>>(Any::class.java)
                        )
                    }) as Method).invoke(null, state) as Int
                    // Cycles through the first four key chars by position; for example, index 5
                    // uses keyCopy[1]. The key therefore needs at least four chars once data is
                    // that long.
                    val product = keyCopy[state.index % 4].code * 32718
                    val tableChar = tableCopy[first]
                    ((MethodCache.lookup(1296130845) ?: run {
                        val complex = TypedValue.complexToFloat(0)
                        MethodCache.resolve(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            TextUtils.indexOf("", '0', 0) + 110,
                            (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 48,
                            925433088, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }) as Method).invoke(null, state, product, tableChar.code)
                    val secondProduct = keyCopy[second].code * 32718
                    val secondTableChar = tableCopy[first]
                    // The mixed char depends on keyCopy[second] and tableCopy[first], and it
                    // replaces tableCopy[second], which changes the table for later positions.
                    val mixed = ((MethodCache.lookup(1398310197) ?: MethodCache.resolve(
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        110 - SystemClock.elapsedRealtime().sign,
                        47 - TextUtils.indexOf("", '0', 0, 0),
                        691084072, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )) as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                    tableCopy[second] = mixed
                    keyCopy[second] = state.result
                    // Each constant term is a KEY_ value xored with KEY_MASK, and the INT and CHAR
                    // terms are first narrowed to Int and Char. Because the total is narrowed to
                    // Char, only its low 16 bits reach the output.
                    out[state.index] = (dataChars[state.index].code.toLong()
                        xor keyCopy[second].code.toLong()
                        xor (KEY_LONG xor KEY_MASK)
                        xor (KEY_INT.toLong() xor KEY_MASK).toInt().toLong()
                        xor (KEY_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    // Counting up one char per pass gives an output exactly as long as data.
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the helper's own error; an exception
                    // without a cause is rethrown as is.
                    throw e.cause ?: e
                }
            }
            return String(out)
        }
    }

    /**
     * Has the same read and write shape as PoolExhaustedErrorAdapter, but its field name comes
     * from a block decode over pairs of ints.
     */
    object ThrottledErrorAdapter : Adapter<ThrottledError> {
        // Key schedule of the block cipher used by decode
        private val cipherKeys: IntArray = intArrayOf()

        /**
         * Evaluated at object initialization, which means decode and its platform-call argument
         * run then.
         */
        @JvmField
        val RESPONSE_NAMES: List<String> =
            listOf(decode(Color.rgb(0, 0, 0) + 16777223, intArrayOf()).intern())

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ThrottledError {
            return read(reader, customScalarAdapters)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ThrottledError) {
            write(writer, customScalarAdapters, value)
        }

        /**
         * Same parsing rule as the pool-exhausted adapter: only index 0 is stored, and a missing
         * field makes text!! throw.
         */
        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ThrottledError {
            var text: String? = null

            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            return ThrottledError(
                text!!,
            )
        }

        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ThrottledError) {
            // The field name is recomputed through decode on each write.
            writer.name(decode(6 - MotionEvent.axisFromString(""), intArrayOf()).intern())
            StringAdapter.toJson(writer, customScalarAdapters, value.text())
        }

        // Decrypts an obfuscated string; the helper methods are looked up reflectively by id
        private fun decode(length: Int, data: IntArray): String {
            // Each pair of input ints yields four output chars, so out holds data.size * 2 chars,
            // and the result keeps only the first length of them.
            val state = BlockCipherState()
            val block = CharArray(4)
            val out = CharArray(data.size * 2)
            try {
                // The first pass only fixes the number of round keys
                val firstPass = IntArray(cipherKeys.size)
                for (index in cipherKeys.indices) {
                    firstPass[index] = ((MethodCache.lookup(-1964138913) ?: MethodCache.resolve(
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        110 - ViewConfiguration.getZoomControlsTimeout().sign,
                        49 - Process.getElapsedCpuTime().sign,
                        -259784638, false, "", arrayOf<Class<*>>(Int::class.java)
                    )) as Method).invoke(null, cipherKeys[index]) as Int
                }
                // roundKeys needs at least 18 entries: the 16 rounds use indices 0 to 15, and the
                // final step uses 16 and 17.
                val roundKeys = IntArray(firstPass.size)
                val keys = IntArray(cipherKeys.size)
                for (index in cipherKeys.indices) {
                    keys[index] = ((MethodCache.lookup(-1964138913) ?: MethodCache.resolve(
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        109 - ExpandableListView.getPackedPositionForGroup(0).sign,
                        ImageFormat.getBitsPerPixel(0) + 49,
                        -259784638, false, "", arrayOf<Class<*>>(Int::class.java)
                    )) as Method).invoke(null, cipherKeys[index]) as Int
                }
                System.arraycopy(keys, 0, roundKeys, 0, roundKeys.size)
                state.index = 0
                // data is consumed two ints per block, so its size must be even. Nothing in this
                // loop body changes state.index except possibly the final helper call. Writing
                // slots index*2 to index*2+3 fills out only if each pass advances the index by
                // two; with four ints, blocks start at 0 and 2 and fill chars 0–3 and 4–7.
                while (state.index < data.size) {
                    // Each int is split into its high and low 16 bits as chars and then rebuilt
                    // into left and right; for example, 0x00410042 gives chars 0x41 and 0x42 and
                    // then left 0x00410042.
                    block[0] = (data[state.index] shr 16).toChar()
                    block[1] = data[state.index].toChar()
                    block[2] = (data[state.index + 1] shr 16).toChar()
                    block[3] = data[state.index + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // mixKeys is applied to roundKeys before the rounds of each block and again
                    // after its output chars are formed.
                    BlockCipherState.mixKeys(roundKeys)
                    // In each round, left is xored with that round's key and fed through
                    // roundValue and the helper; the old right becomes left, and the helper's
                    // result becomes right.
                    for (round in 0 until 16) {
                        state.left = state.left xor roundKeys[round]
                        val roundInput = BlockCipherState.roundValue(state.left)
                        val next = ((MethodCache.lookup(-1723390736) ?: MethodCache.resolve(
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            109 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            47 - ImageFormat.getBitsPerPixel(0),
                            -483476755, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                        )) as Method).invoke(null, state, roundInput, state, state) as Int
                        state.left = state.right
                        state.right = next
                    }
                    // This swap reverses the exchange from the last round before the two remaining
                    // round keys are xored in.
                    val swap = state.left
                    state.left = state.right
                    state.right = swap
                    state.right = state.right xor roundKeys[16]
                    state.left = state.left xor roundKeys[17]
                    // ushr shifts in zeros so the high char is not sign-filled, and toChar keeps
                    // only the low 16 bits.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    BlockCipherState.mixKeys(roundKeys)
                    out[state.index * 2] = block[0]
                    out[state.index * 2 + 1] = block[1]
                    out[state.index * 2 + 2] = block[2]
                    out[state.index * 2 + 3] = block[3]
                    ((MethodCache.lookup(-1303907356) ?: MethodCache.resolve(
                        (1 - SystemClock.uptimeMillis().sign).toChar(),
                        108 - TextUtils.indexOf("", '0', 0),
                        View.MeasureSpec.getMode(0) + 48,
                        -936481287, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )) as Method).invoke(null, state, state)
                }
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException in the same way as the other decode routine.
                throw e.cause ?: e
            }
            // length must not exceed out.size, or the String constructor throws.
            return String(out, 0, length)
        }
    }

    /**
     * Both fields are required: read fails with NullPointerException if either is absent.
     */
    object SuggestedHandleAdapter : Adapter<SuggestedHandle> {
        @JvmField
        val RESPONSE_NAMES: List<String> =
            listOf("handle", "nextAvailableAfterMillis")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestedHandle {
            return read(reader, customScalarAdapters)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestedHandle) {
            write(writer, customScalarAdapters, value)
        }

        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestedHandle {
            var handle: String? = null
            var nextAvailableAfterMillis: Int? = null

            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> handle = StringAdapter.fromJson(reader, customScalarAdapters)
                    // nextAvailableAfterMillis is parsed as an Int through IntAdapter, so the
                    // value must fit in 32 bits.
                    1 -> nextAvailableAfterMillis = IntAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            return SuggestedHandle(
                handle!!,
                nextAvailableAfterMillis!!,
            )
        }

        /**
         * Writes the fields in the same order as RESPONSE_NAMES.
         */
        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestedHandle) {
            writer.name("handle")
            StringAdapter.toJson(writer, customScalarAdapters, value.handle())
            writer.name("nextAvailableAfterMillis")
            IntAdapter.toJson(writer, customScalarAdapters, value.nextAvailableAfterMillis())
        }
    }

    object DataAdapter : Adapter<SuggestHandleData> {
        @JvmField
        val RESPONSE_NAMES: List<String> =
            listOf("ngpPlayer_suggestHandle")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestHandleData {
            return read(reader, customScalarAdapters)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestHandleData) {
            write(writer, customScalarAdapters, value)
        }

        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestHandleData {
            var suggestHandle: SuggestHandleResult? = null

            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj(true) requests Apollo's buffered object adapter, which lets
                    // ResultAdapter rewind the reader within the nested object.
                    0 -> suggestHandle = ResultAdapter.obj(true).fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            return SuggestHandleData(
                suggestHandle!!,
            )
        }

        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestHandleData) {
            writer.name("ngpPlayer_suggestHandle")
            ResultAdapter.obj(true).toJson(writer, customScalarAdapters, value.suggestHandle())
        }
    }

    /**
     * Handles the polymorphic result: the __typename value decides which of the three fragment
     * adapters read the object.
     */
    object ResultAdapter : Adapter<SuggestHandleResult> {
        @JvmField
        val RESPONSE_NAMES: List<String> =
            listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestHandleResult {
            return read(reader, customScalarAdapters)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestHandleResult) {
            write(writer, customScalarAdapters, value)
        }

        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SuggestHandleResult {
            // One slot per fragment; any slot whose type does not match __typename stays null.
            var __typename: String? = null
            var `on`: SuggestedHandle? = null
            var on1: PoolExhaustedError? = null
            var on2: ThrottledError? = null

            while (true) {
                // The first pass over the object looks only for __typename and ignores the
                // fragment fields.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // check throws IllegalStateException when the object has no __typename, before any
            // fragment is read.
            check(__typename != null) {
                "__typename was not found"
            }

            // Rewinding to the start of the object before each fragment read is required because
            // each read consumes fields up to the end of the object; without it, later fragments
            // would find nothing to read.
            reader.rewind()
            // evaluate matches __typename against the listed type, and
            // customScalarAdapters.variables() is supplied for any conditions; a typename outside
            // all three lists leaves every fragment null.
            if (possibleTypes("NGPPlayer_SuggestedHandle").evaluate(customScalarAdapters.variables(), __typename)) {
                `on` = SuggestedHandleAdapter.read(reader, customScalarAdapters)
            }

            reader.rewind()
            if (possibleTypes("NGPPlayer_HandleSuggestionsPoolExhaustedError").evaluate(customScalarAdapters.variables(), __typename)) {
                on1 = PoolExhaustedErrorAdapter.read(reader, customScalarAdapters)
            }

            reader.rewind()
            if (possibleTypes("NGPPlayer_SuggestHandleThottledError").evaluate(customScalarAdapters.variables(), __typename)) {
                on2 = ThrottledErrorAdapter.read(reader, customScalarAdapters)
            }

            // __typename is non-null here because check has already passed.
            return SuggestHandleResult(
                __typename,
                `on`,
                on1,
                on2,
            )
        }

        /**
         * Every non-null fragment writes its fields into the same object after __typename, with no
         * nested object.
         */
        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SuggestHandleResult) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.typename())
            // Each fragment is checked separately, so a value with more than one fragment set
            // writes all of them.
            if (value.onSuggestedHandle() != null) {
                SuggestedHandleAdapter.write(writer, customScalarAdapters, value.onSuggestedHandle()!!)
            }
            if (value.onPoolExhaustedError() != null) {
                PoolExhaustedErrorAdapter.write(writer, customScalarAdapters, value.onPoolExhaustedError()!!)
            }
            if (value.onThrottledError() != null) {
                ThrottledErrorAdapter.write(writer, customScalarAdapters, value.onThrottledError()!!)
            }
        }
    }
}
