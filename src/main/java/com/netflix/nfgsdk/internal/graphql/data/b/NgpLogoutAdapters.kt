/*
 * Reads and writes the logout operation's response. Data holds one nullable ngpLogout object, and
 * NgpLogout reads that object's __typename. After rewinding the buffered reader, NgpLogout reads
 * whichever success and failure branches match, and LogoutSuccess and LogoutFailure each read
 * their branch's two required string fields. Every fromJson and toJson delegates to its adapter's
 * read or write, and NgpLogout calls the branch adapters' read and write directly. LogoutSuccess
 * builds the name of its second field at run time with decodeString and keeps private counters
 * that each call updates; their parity decides several branches.
 */
package com.netflix.nfgsdk.internal.graphql.data.b

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import java.io.IOException
import java.lang.reflect.Method

object NgpLogoutAdapters {

    /**
     * Handles the single ngpLogout field and reads or writes only the names inside the object,
     * never its braces.
     */
    object Data : Adapter<com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData> {
        @JvmField
        val RESPONSE_NAMES: List<String> = listOf("ngpLogout")
        @JvmField
        val VERSION = 8

        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData {
            return read(reader, adapters)
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData) {
            write(writer, adapters, value)
        }

        @Throws(IOException::class)
        fun read(reader: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData {
            var logout: com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult? = null
            // The loop runs until selectName returns an index other than 0. A repeated ngpLogout
            // keeps the last value, and an absent one leaves logout null.
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> {
                        // obj(true) buffers the nested object so that NgpLogout.read can rewind it
                        // twice. nullable() turns a JSON null into a null logout without calling
                        // NgpLogout.
                        logout = NgpLogout.obj(
                                true
                        ).nullable().fromJson(reader, adapters)
                    }
                    else -> {
                        return com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData(
                                logout
                        )
                    }
                }
            }
        }

        @Throws(IOException::class)
        fun write(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutData) {
            // Uses the same buffered, nullable wrapping as read, so a null result is written as
            // JSON null.
            writer.name("ngpLogout")
            NgpLogout.obj(
                    true
            ).nullable().toJson(
                    writer,
                    adapters,
                    value.ngpLogout()
            )
        }
    }

    /**
     * Handles the ngpLogout union and needs a rewindable reader, which the obj(true) wrapper in
     * Data provides.
     */
    object NgpLogout : Adapter<com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult> {
        @JvmField
        val RESPONSE_NAMES: List<String> = listOf("__typename")
        @JvmField
        val ID = 8

        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult {
            return read(reader, adapters)
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult) {
            write(writer, adapters, value)
        }

        @Throws(IOException::class)
        fun read(reader2: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult {
            var typename: String? = null
            var failure: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure? = null
            while (true) {
                // Only __typename is matched in this pass. Any other result from selectName ends
                // the scan and moves on to the branches.
                when (reader2.selectName(RESPONSE_NAMES)) {
                    0 -> {
                        typename = StringAdapter.fromJson(reader2, adapters)
                    }
                    else -> {
                        // Without a typename neither branch can be chosen, so the whole read fails
                        // with IllegalStateException.
                        if (typename == null) {
                            throw IllegalStateException("__typename was not found")
                        }
                        // Rewinding returns to the object's first field, so LogoutSuccess.read
                        // sees both of its fields wherever they appeared.
                        reader2.rewind()
                        // Example: for the typename NGPLogoutSuccess, the success branch is read
                        // here and the failure test below is false, leaving failure null.
                        var condition: Boolean = possibleTypes(
                                "NGPLogoutSuccess"
                        ).evaluate(
                                adapters.variables(),
                                typename
                        )
                        var fromJsonObject: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess? = null
                        if (condition) {
                            // Calls read directly, so LogoutSuccess.fromJson's counter updates do
                            // not run on this path; read updates setIsValid on its own.
                            fromJsonObject = LogoutSuccess.read(
                                    reader2,
                                    adapters
                            )
                        }
                        // A second rewind is needed because the success read, when it ran,
                        // consumed the object.
                        reader2.rewind()
                        condition = possibleTypes(
                                "NGPLogoutFailure"
                        ).evaluate(
                                adapters.variables(),
                                typename
                        )
                        // The two tests are independent. A typename matching neither leaves both
                        // branches null, and the result still carries the typename.
                        if (condition) {
                            failure = LogoutFailure.read(
                                    reader2,
                                    adapters
                            )
                        }
                        return com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult(
                                typename,
                                fromJsonObject,
                                failure
                        )
                    }
                }
            }
        }

        @Throws(IOException::class)
        fun write(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.NgpLogoutResult) {
            // Writes __typename, then each present branch's fields into the same object.
            writer.name("__typename")
            StringAdapter.toJson(writer, adapters, value.typename())
            if (value.onLogoutSuccess() != null) {
                // Each branch write also writes its own __typename, so a present branch adds that
                // key to the object a second time.
                LogoutSuccess.write(writer, adapters, value.onLogoutSuccess()!!)
            }
            if (value.onLogoutFailure() != null) {
                LogoutFailure.write(writer, adapters, value.onLogoutFailure()!!)
            }
        }
    }


    /**
     * Reads a failure branch's __typename and reason from the same object that NgpLogout already
     * scanned.
     */
    object LogoutFailure : Adapter<com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure> {

        @JvmField
        val RESPONSE_NAMES: List<String> = listOf("__typename", "reason")
        @JvmField
        val VERSION = 8

        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure {
            return read(reader, adapters)
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure) {
            write(writer, adapters, value)
        }

        @Throws(IOException::class)
        fun read(reader2: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure {
            var __typename: String? = null
            var reason: String? = null
            // The names may come in any order, and a repeated one keeps its last value.
            while (true) {
                when (reader2.selectName(RESPONSE_NAMES)) {
                    0 -> {
                        __typename = StringAdapter.fromJson(reader2, adapters)
                    }
                    1 -> {
                        reason = StringAdapter.fromJson(reader2, adapters)
                    }
                    else -> {
                        // Both fields are required: if either is missing when the object ends, !!
                        // throws NullPointerException.
                        return com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure(
                                __typename!!,
                                reason!!
                        )
                    }
                }
            }
        }


        @Throws(IOException::class)
        fun write(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutFailure) {
            // Writes the same two names that read matches, in the same order.
            writer.name("__typename")
            StringAdapter.toJson(writer, adapters, value.typename())
            writer.name("reason")
            StringAdapter.toJson(writer, adapters, value.reason())
        }
    }

    /**
     * Reads and writes a success branch: its __typename and a second field whose name is produced
     * by decodeString.
     */
    object LogoutSuccess : Adapter<com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess> {
        // Obfuscation counters; their parity picks the branches and traps below.
        private var primaryDecodeCounter = 0
        /**
         * primaryDecodeCounter always holds an even value and secondaryDecodeCounter an odd one.
         * They start at 0 and 1, each update adds an odd constant to the other counter, and
         * reducing modulo 128 keeps parity.
         */
        private var secondaryDecodeCounter = 1
        /**
         * An optional table of chars that getMetric() sets. When it is non-null, decodeString maps
         * each char through a reflected method and indexes the mapped copy.
         */
        private var CompositeMetrics: CharArray? = null
        private var equals = 0
        /**
         * The key char that getMetric() sets. Each decode maps it through the reflected method,
         * and the result's code serves as both the row width and the column modulus in
         * decodeString.
         */
        private var getMetric = '\u0000'
        /**
         * setIsValid always holds an odd value and toString an even one. Every update to either
         * adds an odd constant to the other, modulo 128, starting from 1 and 0. As a result, the
         * throwing checks in fromJson, toJson and write are never reached.
         */
        private var setIsValid = 0
        private var toString = 0
        private var isValid = 0

        @JvmField
        val RESPONSE_NAMES: List<String>
        @JvmField
        val VERSION: Int

        /**
         * Runs once, on first use of the object. getMetric() comes first so that decodeString sees
         * the table and key char it sets.
         */
        init {
            isValid = 1
            setIsValid = 1
            getMetric()
            // The shift folds in TextUtils.getCapsMode's result and the length folds in
            // KeyEvent.keyCodeFromString's result; both go to decodeString with the encoded text.
            val shift = (114 - TextUtils.getCapsMode("", 0, 0)).toByte()
            val keyCodeFromString = KeyEvent.keyCodeFromString("")
            val decoded = arrayOfNulls<Any>(1)
            decodeString(shift, "", 7 - keyCodeFromString, decoded)
            // The rebuilt name is interned and becomes the second name that read matches against.
            RESPONSE_NAMES = listOf("__typename", (decoded[0] as String).intern())
            VERSION = 8
            // equals is never reassigned from 0, so step is 101, which is odd: the throw is
            // skipped and isValid becomes 101.
            val step = equals + 101
            isValid = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        @Throws(IOException::class)
        override fun fromJson(reader2: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess {
            // Only adds counter updates around read. Because toString stays even, exitStep is odd
            // and the division below is never evaluated. Example: on first use toString is 0, so
            // step is 55 and exitStep is 51.
            val step = toString + 55
            setIsValid = step % 128
            val parity = step % 2
            val result = read(reader2, adapters)
            val exitStep = toString + 51
            setIsValid = exitStep % 128
            if (exitStep % 2 == 0) {
                // Throws ArithmeticException on an even counter.
                val trap = 61 / 0
            }
            return result
        }

        override fun toJson(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess) {
            // Example right after init, with setIsValid at 1: toString becomes 16. write then sets
            // toString to 88 and setIsValid to 13, and exitStep here is 93, which is odd, so
            // toJson returns before the division.
            val step = setIsValid + 15
            toString = step % 128
            val parity = step % 2
            write(writer, adapters, value)
            val exitStep = toString + 5
            setIsValid = exitStep % 128
            if (exitStep % 2 != 0) {
                return
            }
            // Throws ArithmeticException on an even counter.
            val trap = 56 / 0
        }

        @Throws(IOException::class)
        fun read(reader2: JsonReader, adapters: CustomScalarAdapters): com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess {
            // Keeps setIsValid odd, since toString is even and both toString + 17 and toString +
            // 13 are odd.
            val step = toString + 17
            setIsValid = step % 128
            val parity = step % 2
            var __typename: String? = null
            var detail: String? = null
            while (true) {
                // Index 1 is the field whose name init rebuilt and stored as RESPONSE_NAMES'
                // second entry.
                when (reader2.selectName(RESPONSE_NAMES)) {
                    0 -> {
                        __typename = StringAdapter.fromJson(reader2, adapters)
                    }
                    1 -> {
                        detail = StringAdapter.fromJson(reader2, adapters)
                    }
                    else -> {
                        val exitStep = toString + 13
                        setIsValid = exitStep % 128
                        val exitParity = exitStep % 2
                        // Both fields are required, so a missing one makes !! throw
                        // NullPointerException.
                        return com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess(
                                __typename!!,
                                detail!!
                        )
                    }
                }
            }
        }


        fun write(writer: JsonWriter, adapters: CustomScalarAdapters, value: com.netflix.nfgsdk.internal.graphql.data.getReader.LogoutSuccess) {
            // write throws only if setIsValid is even on entry. Since it stays odd, write returns
            // normally after writing both fields.
            val step = setIsValid + 87
            toString = step % 128
            val parity = step % 2
            writer.name("__typename")
            StringAdapter.toJson(writer, adapters, value.typename())
            // This rebuilds the second field's name on every call instead of taking it from
            // RESPONSE_NAMES. The shift adds the sign of elapsedRealtime to a base, and the length
            // subtracts the sign of TypedValue.complexToFraction(0, 0, 0) from a base.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val shift = ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 113).toByte()
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val length = 7 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(shift, "", length, decoded)
            writer.name((decoded[0] as String).intern())
            StringAdapter.toJson(writer, adapters, value.detail())
            val exitStep = toString + 53
            setIsValid = exitStep % 128
            if (exitStep % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string of the given length and stores it in out[0].
        private fun decodeString(shift: Byte, encoded: String?, length: Int, out: Array<Any?>) {
            // primaryDecodeCounter stays even, so entryStep is odd and the throw below is skipped.
            val entryStep = primaryDecodeCounter + 35
            secondaryDecodeCounter = entryStep % 128
            if (entryStep % 2 == 0) {
                throw NullPointerException()
            }
            // encoded must hold at least length chars, because the odd-length step and the pair
            // loop index input directly.
            val input = encoded?.toCharArray()
            // This code uses state.putMetric as the pair index and diff and getMetric as the
            // pair's two chars. It uses CompositeMetrics, set, toString and equals as table rows
            // and columns.
            val state = com.cipher.state.getMetrics()
            var alphabet = CompositeMetrics
            // When a table is set, each char is mapped through a method that getMetrics.diff
            // returns by id, or that getMetrics.set builds when diff returns null. The mapped copy
            // replaces alphabet for this call only, and CompositeMetrics keeps the unmapped chars.
            if (alphabet != null) {
                val alphabetStep = secondaryDecodeCounter + 117
                primaryDecodeCounter = alphabetStep % 128
                val alphabetLength = alphabet.size
                val decodedAlphabet = CharArray(alphabetLength)
                var index = 0
                while (index < alphabetLength) {
                    // charStep is primaryDecodeCounter + 7, which is always odd, so the branch
                    // below is skipped and every char takes the path after it.
                    val charStep = primaryDecodeCounter + 7
                    secondaryDecodeCounter = charStep % 128
                    if (charStep % 2 == 0) {
                        val source = alphabet[index]
                        val mapped = try {
                            val args = arrayOf<Any?>(source.code)
                            var method = com.netflix.mediaclient.reflection.getMetrics.diff(-1963632466)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                method = com.netflix.mediaclient.reflection.getMetrics.set(
                                        (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 108,
                                        48 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        -258160973,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps a thrown exception in InvocationTargetException;
                            // rethrowing its cause passes the invoked method's own exception on.
                            throw e.cause ?: e
                        }
                        decodedAlphabet[index] = mapped
                        index = index shl 0
                        continue
                    }
                    val source = alphabet[index]
                    val mapped = try {
                        val args = arrayOf<Any?>(source.code)
                        var method = com.netflix.mediaclient.reflection.getMetrics.diff(-1963632466)
                        if (method == null) {
                            val offsetChar = TextUtils.getOffsetAfter("", 0).toChar()
                            val base = 109 - TextUtils.indexOf("", "", 0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            method = com.netflix.mediaclient.reflection.getMetrics.set(
                                    offsetChar,
                                    base,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 47,
                                    -258160973,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedAlphabet[index] = mapped
                    index++
                }
                alphabet = decodedAlphabet
            }
            // The key char is mapped through the same reflected method before the pairs are
            // processed.
            val keySource = getMetric
            val key = try {
                val args = arrayOf<Any?>(keySource.code)
                val method = com.netflix.mediaclient.reflection.getMetrics.diff(-1963632466)
                ((if (method == null) com.netflix.mediaclient.reflection.getMetrics.set(
                        (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 109,
                        48 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        -258160973,
                        false,
                        "",
                        arrayOf<Class<*>>(Integer.TYPE)
                ) else method) as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val pairLimit: Int
            // An odd length leaves one unpaired last char, which is only shifted down by shift;
            // the rest go through in pairs. Example: a length of 7 sets output[6] here and pairs
            // indexes 0 through 5.
            if (length % 2 != 0) {
                pairLimit = length - 1
                output[pairLimit] = (input!![pairLimit].code - shift).toChar()
            } else {
                pairLimit = length
            }
            if (pairLimit > 1) {
                state.putMetric = 0
                // Walks the input two chars at a time. The index is kept in state.putMetric, which
                // the reflected calls below receive through state.
                while (state.putMetric < pairLimit) {
                    state.diff = input!![state.putMetric]
                    state.getMetric = input[state.putMetric + 1]
                    // A pair of equal chars skips the table. pairStep is secondaryDecodeCounter +
                    // 15, always even, so both chars are shifted down by shift in the else branch.
                    if (state.diff == state.getMetric) {
                        val pairStep = secondaryDecodeCounter + 15
                        primaryDecodeCounter = pairStep % 128
                        if (pairStep % 2 != 0) {
                            output[state.putMetric] = (state.diff.code + shift).toChar()
                            output[state.putMetric * 1] = (state.getMetric.code / shift).toChar()
                        } else {
                            output[state.putMetric] = (state.diff.code - shift).toChar()
                            output[state.putMetric + 1] = (state.getMetric.code - shift).toChar()
                        }
                    } else {
                        // For unequal chars, a reflected call given state and the key decides
                        // which of the three cases applies, by whether its result equals
                        // state.toString.
                        val lookup = try {
                            val args = arrayOf<Any?>(
                                    state, state, key.code, state, state, key.code,
                                    state, state, key.code, state, state, key.code, state
                            )
                            var method = com.netflix.mediaclient.reflection.getMetrics.diff(1245950280)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = com.netflix.mediaclient.reflection.getMetrics.set(
                                        (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                        110 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 48,
                                        808070997,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                                Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                                Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                                Any::class.java, Any::class.java, Integer.TYPE, Any::class.java
                                        )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (lookup == state.toString) {
                            // In this case the first char's index comes from a second reflected
                            // call, and the second char's index from row state.set and column
                            // state.toString.
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                        state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state
                                )
                                var method = com.netflix.mediaclient.reflection.getMetrics.diff(-943872286)
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    method = com.netflix.mediaclient.reflection.getMetrics.set(
                                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                            109 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 48,
                                            -1110165249,
                                            false,
                                            "",
                                            arrayOf<Class<*>>(
                                                    Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                                    Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                                    Integer.TYPE, Any::class.java
                                            )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.set * key.code + state.toString
                            output[state.putMetric] = alphabet!![firstIndex]
                            output[state.putMetric + 1] = alphabet[secondIndex]
                        } else if (state.CompositeMetrics != state.set) {
                            // When the rows differ, the columns cross: the CompositeMetrics row
                            // takes the toString column, and the set row takes the equals column.
                            val firstIndex = state.CompositeMetrics * key.code + state.toString
                            val secondIndex = state.set * key.code + state.equals
                            output[state.putMetric] = alphabet!![firstIndex]
                            output[state.putMetric + 1] = alphabet[secondIndex]
                        } else {
                            // Same row: both columns step back one, wrapping modulo key.code.
                            // Example: with key.code 5, a column of 0 becomes (0 + 5 - 1) % 5 = 4,
                            // and a column of 3 becomes 2.
                            state.equals = (state.equals + key.code - 1) % key.code
                            state.toString = (state.toString + key.code - 1) % key.code
                            val firstIndex = state.CompositeMetrics * key.code + state.equals
                            val secondIndex = state.set * key.code + state.toString
                            output[state.putMetric] = alphabet!![firstIndex]
                            output[state.putMetric + 1] = alphabet[secondIndex]
                        }
                    }
                    state.putMetric += 2
                }
            }
            // Every output char, the unpaired last one included, is XORed with the same fixed mask
            // before the string is built.
            var position = 0
            while (position < length) {
                val xorStep = primaryDecodeCounter + 13
                secondaryDecodeCounter = xorStep % 128
                val xorParity = xorStep % 2
                output[position] = (output[position].code xor 0x359a).toChar()
                position++
            }
            out[0] = String(output)
        }

        /**
         * Sets the table and key char that decodeString reads; init calls it before the first
         * decodeString call.
         */
        private fun getMetric() {
            CompositeMetrics = charArrayOf()
            getMetric = '\u7722'
        }
    }

}
