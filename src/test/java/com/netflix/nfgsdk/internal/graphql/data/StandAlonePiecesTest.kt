/*
 * Exercises generated adapters and selection trees directly rather than through an operation. read
 * and write move one value between an Adapter and JSON text. roundTrip also requires the written
 * text to equal the input exactly, so field order and spacing matter. The tests cover enum
 * adapters, writing MetricsInput, the submitted-stat union adapter, and rendering two selection
 * trees as strings.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.*
import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.json.jsonReader
import com.netflix.nfgsdk.internal.graphql.data.fragment.SubmittedStatFragment
import com.netflix.nfgsdk.internal.graphql.data.fragment.SubmittedStatFragmentAdapters.SubmittedStatFragmentAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.ClaimGuestSelections
import com.netflix.nfgsdk.internal.graphql.data.selections.CurrentGameNotificationsConfigurationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.*
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.*
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StandAlonePiecesTest {
    private fun <T> read(adapter: Adapter<T>, json: String): T = adapter.fromJson(Buffer().writeUtf8(json).jsonReader(), CustomScalarAdapters.Empty)

    private fun <T> write(adapter: Adapter<T>, value: T): String = buildJsonString { adapter.toJson(this, CustomScalarAdapters.Empty, value) }

    private fun <T> roundTrip(adapter: Adapter<T>, json: String): T = read(adapter, json).also { assertEquals(json, write(adapter, it)) }

    /**
     * Each constant's raw value, quoted as a JSON string, must round-trip to that constant. An
     * unlisted string such as NOT_A_VALUE reads as the constant named UNKNOWN__.
     */
    private fun <E : Enum<E>> enumRoundTrip(adapter: Adapter<E>, values: Array<E>, raw: (E) -> String) {
        for (value in values) assertEquals(value, roundTrip(adapter, "\"${raw(value)}\""))
        assertEquals("UNKNOWN__", read(adapter, "\"NOT_A_VALUE\"").name)
    }

    @Test
    fun enumAdaptersReadAndWriteRawValuesAndReadUnknownAsUnknown() {
        enumRoundTrip(ContextTypeAdapter, ContextType.values()) { it.rawValue }
        enumRoundTrip(DataAdapter, Data.values()) { it.rawValue }
        enumRoundTrip(EventAdapter, Event.values()) { it.rawValue }
        enumRoundTrip(InstallStatusAdapter, InstallStatus.values()) { it.rawValue }
        enumRoundTrip(SocialListBlocksEndAdapter, SocialListBlocksEnd.values()) { it.rawValue }
        enumRoundTrip(ValueKindAdapter, ValueKind.values()) { it.rawValue }
    }

    @Test
    fun metricsInputWritesTokenItsHiddenLabelKeyAndDurationAndCannotBeRead() {
        // Writes a MetricsInput with all three values present and reads the text back as a map
        // that keeps key order.
        val written = read(AnyAdapter, write(MetricsInputAdapter.obj(), MetricsInput(Optional.Present("t"), Optional.Present("fast"), Optional.Present(120)))) as Map<*, *>
        val label = written.keys.elementAt(1) as String // the hidden 5-character key, as the cipher stand-in leaves it
        // Entries must come in order: token, the unnamed key, then durationMs. The length pair is
        // appended only to check that key.
        assertEquals(listOf("token" to "t", label to "fast", "durationMs" to 120, "length" to 5), written.toList() + ("length" to label.length))
        // With only token given, as Present(null), the output is just "token":null. Absent fields
        // are left out, and a present null is written.
        assertEquals("""{"token":null}""", write(MetricsInputAdapter.obj(), MetricsInput(token = Optional.Present(null))))
        assertThrows(IllegalStateException::class.java) { read(MetricsInputAdapter.obj(), """{"token":"t"}""") }
    }

    /** The suggest-handle and logout adapters are read and written through their operations in OperationsTest. */
    @Test
    fun submittedStatAdapterReadsAndWritesTheBranchOfItsTypename() {
        val stat = SubmittedStatFragmentAdapter.obj(true)
        val success = """{"__typename":"NGPStat_SubmitStatValueAsIntSuccess","statDefinitionName":"coins","statValue":3,"aggregatedStatValue":9}"""
        // The success typename fills onSubmitStatValueAsIntSuccess with name, value and aggregate,
        // 3 and 9 here, and writes back the same text.
        assertEquals(SubmittedStatFragment.SubmitStatValueAsIntSuccess("coins", 3, 9), roundTrip(stat, success).onSubmitStatValueAsIntSuccess)
        // Error branches with no other fields still yield a non-null branch object.
        assertNotNull(roundTrip(stat, """{"__typename":"NGPStat_UnknownStatDefinitionError"}""").onUnknownStatDefinitionError)
        assertNotNull(roundTrip(stat, """{"__typename":"NGPStat_ArchivedStatDefinitionError"}""").onArchivedStatDefinitionError)
        // Without __typename no branch can be chosen, and reading throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { read(stat, """{"statValue":3}""") }
    }

    /** Renders a selection tree as text: name(argument:$variable){children}, fragments as "on Type{...}". */
    private fun render(selections: List<CompiledSelection>): String = selections.joinToString(",") {
        // Arguments are cast to CompiledVariable, so an argument given as a literal value would
        // throw ClassCastException.
        when (it) {
            is CompiledField -> it.name +
                (if (it.arguments.isEmpty()) "" else it.arguments.joinToString(",", "(", ")") { a -> "${a.name}:$" + (a.value as CompiledVariable).name }) +
                (if (it.selections.isEmpty()) "" else "{${render(it.selections)}}")
            is CompiledFragment -> "on ${it.typeCondition}{${render(it.selections)}}"
        }
    }

    /** The hidden field both trees select: what the cipher stand-in makes of a 7-character literal. */
    private fun lastLeaf(tree: String) = tree.substringAfterLast("{").substringBefore("}").also { assertEquals(7, it.length) }

    @Test
    fun claimGuestAndNotificationConfigurationSelectionsBuildTheirTrees() {
        val claim = ClaimGuestSelections.claimGuestSelections()
        // The selection list is built once, and the same instance is returned on later calls.
        assertSame(claim, ClaimGuestSelections.claimGuestSelections())
        // h, the leaf in the last braces, must reappear under each of the five fragments.
        val h = lastLeaf(render(claim))
        val on = listOf("ClaimGuestSuccess", "GuestPlayerNotFound", "GuestPlayerIsRegisteredMember", "CurrentPlayerIsAGuestError", "ClaimGuestError")
            .joinToString("") { ",on NGPPlayer_$it{$h}" }
        // Expected form: ngpplayer_claimGuest taking input from $input, then __typename, then one
        // NGPPlayer_ fragment per result type, each selecting h.
        assertEquals("ngpplayer_claimGuest(input:\$input){__typename$on}", render(claim))

        val config = render(CurrentGameNotificationsConfigurationSelections.rootSelectionList())
        // The found branch selects client and project info, while the not-found error branch
        // selects only the leaf lastLeaf returns.
        assertEquals(
            "ngpCurrentGameNotificationsConfiguration{firebaseConfig{__typename,on NGPMessaging_FirebaseConfig{clientInfo{currentApiKey," +
                "mobileSdkAppId,androidPackageName},projectInfo{projectId,projectNumber}},on NGPMessaging_FirebaseConfigNotFoundError{${lastLeaf(config)}}}}",
            config,
        )
    }
}
