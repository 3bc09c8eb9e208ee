/*
 * Each Row pairs an operation with its expected variables JSON and a sample data object. verify
 * checks three things in order: the POST body, the root field's top-level selections, and a parse
 * then compose of the sample. rows covers each operation, some several times, one per __typename
 * branch of a union result, and the single test runs all rows. json reads text through AnyAdapter
 * into maps, lists and scalars, so bodies and responses compare by content.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.*
import com.apollographql.apollo3.api.http.DefaultHttpRequestComposer
import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.json.jsonReader
import com.netflix.nfgsdk.internal.graphql.data.type.*
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Per operation: the posted request, rootField()'s top-level fields, and the parse of a made-up
 * response into its Data, which the same adapter writes back as that response (an unknown enum
 * value, NEWER, as UNKNOWN__). parses = false: the branch's field name is hidden behind an empty
 * cipher literal, so its adapter (and the selections naming it) cannot initialise.
 */
@RunWith(RobolectricTestRunner::class)
class OperationsTest {
    private class Row<D : Operation.Data>(val op: Operation<D>, val vars: String, val data: String, val parses: Boolean = true) {
        fun verify() {
            // label joins the operation name with its sample, telling apart rows that share one
            // operation.
            val label = "${op.name()} $data"
            // The expected map has no query entry. The body must therefore hold only the operation
            // name, the variables and a persisted-query extension of version 1 with op.id() as its
            // hash.
            val body = Buffer().also { DefaultHttpRequestComposer.buildPostBody(op, CustomScalarAdapters.Empty, true, null).writeTo(it) }
            val persisted = mapOf("persistedQuery" to mapOf("version" to 1, "sha256Hash" to op.id()))
            assertEquals(label, mapOf("operationName" to op.name(), "variables" to json(vars), "extensions" to persisted), json(body.readUtf8()))

            // Names in HIDDEN_ROOT must throw LinkageError from rootField instead of building the
            // tree.
            if (op.name() in HIDDEN_ROOT) {
                assertThrows(LinkageError::class.java) { op.rootField() }
            } else {
                val root = op.rootField()
                // The root is named data, and its children must match the sample's top-level keys
                // in order; for MenuPageQuery that is data, page, items.
                assertEquals(label, listOf("data") + (json(data) as Map<*, *>).keys, listOf(root.name) + root.selections.map { (it as CompiledField).name })
            }

            val text = """{"data":$data}"""
            if (!parses) {
                // A row that cannot parse only has to throw LinkageError, and its round trip is
                // skipped.
                assertThrows(label, LinkageError::class.java) { op.parseJsonResponse(text) }
                return
            }
            val parsed = op.parseJsonResponse(text).dataAssertNoErrors
            // dataAssertNoErrors fails on any GraphQL error. Composing the Data back must give the
            // input with each NEWER replaced by UNKNOWN__, as for gameTrialStatus in the
            // account-upgrade row.
            assertEquals(label, json(text.replace("NEWER", "UNKNOWN__")), json(buildJsonString { op.composeJsonResponse(this, parsed) }))
        }
    }

    /**
     * Shared by three rows, one each for the success, validation-error and signup-required
     * branches of ngpLogin.
     */
    private val login = NgpLoginMutation(SetInput("a@b.c", "pw"), MetricsInput(token = Optional.Present("t")), PreferredLanguage("en"))
    private val loginVars = """{"setInput":{"loginId":"a@b.c","password":"pw"},"metricsInput":{"token":"t"},"preferredLanguage":{"languageTag":"en"}}"""
    /**
     * account fills the login-success metric, and flow fills the three rows whose result carries a
     * signup flow state.
     */
    private val account = """"userGuid":"u","profiles":[{"__typename":"E","profile":{"profileGuid":"g","profileName":"Ann","avatarUrl":null,"isPrimaryProfile":true,""" +
        """"isProfilePinLocked":false,"primaryLanguage":"en","gamerProfile":{"gamerProfileId":"p","fullHandle":"ann#1","ucid":null}}}],"membershipStatus":"CURRENT_MEMBER","countryOfSignup":"US""""
    private val flow = """"flowStateToken":"f","mode":"EMAIL""""

    /**
     * sdkVersion given as Optional.Present(null) is written as an explicit null. MenuPageQuery
     * gets four constructor arguments but nine variables: limit and offset are 10, and cursor and
     * the three filters are null. PinotSectionEdgeByIdQuery likewise writes version 10 and extra
     * null. The leaderboard row with __typename Other selects no branch fields, so only the
     * typename round-trips.
     */
    private val rows = listOf(
        Row(AllocateSyntheticTestsMutation(SyntheticAllocationInput(Optional.Present("1.2"), Optional.Present(InstallStatus.NEW_INSTALL), sdkVersion = Optional.Present(null))),
            """{"input":{"appVersion":"1.2","installStatus":"NEW_INSTALL","sdkVersion":null}}""", """{"allocateSyntheticTests":[{"testId":7,"cellId":2}]}"""),
        Row(CreateAutoLoginTokenMutation(AutoLoginTokenInput(GameId.WEBVIEW_MOBILE_GAME)), """{"input":{"gameId":"WEBVIEW_MOBILE_GAME"}}""",
            """{"createAutoLoginToken":"tok"}"""),
        Row(GetAggregatedStatValue("coins"), """{"statName":"coins"}""",
            """{"ngpStat_aggregatedStatValue":{"__typename":"S","statDefinitionName":"coins","aggregatedStatValue":42}}"""),
        Row(LeaderboardCurrentPlayerEntryQuery("p1"), """{"playerId":"p1"}""",
            """{"ngpLeaderboard_currentPlayerEntry":{"cursor":"c","node":{"id":"n","item":{"__typename":"NGPLeaderboard_Entry","rank":3,"score":9,"displayName":"Ann"}}}}"""),
        Row(LeaderboardPlayerCenteredEntriesQuery("lb", 5), """{"leaderboardId":"lb","count":5}""",
            """{"ngpLeaderboard_playerCenteredEntries":{"cursor":"c","node":{"id":"n","item":{"__typename":"Other"}}}}"""),
        Row(MenuPageQuery(MenuPageContext("g"), null, MenuSectionInput(3), MenuSectionInput(1)),
            """{"pageContext":{"gameId":"g"},"limit":10,"offset":10,"cursor":null,"nameFilter":null,"typeFilter":null,"stateFilter":null,"header":{"first":3},"footer":{"first":1}}""",
            """{"page":{"__typename":"PinotMenuPage","id":"p","title":"T","subtitle":null},"items":[{"title":"Play","label":null}]}"""),
        Row(NgpAccountUpgradeMutation(), "{}", """{"ngpAccountUpgrade":{"__typename":"C","gameTrialStatus":"NEWER","signupFlowState":{$flow}}}"""),
        Row(NgpLoginConfigurationQuery(), "{}",
            """{"ngpLoginConfiguration":{"__typename":"C","gameTrialStatus":"IN_TRIAL","signupFlow":{"apiVersion":"2"}},"supportedCountries":[{"code":"US","name":"USA"}]}"""),
        Row(login, loginVars, """{"ngpLogin":{"__typename":"NGPLoginSuccess","metric":{"__typename":"A",$account}}}"""),
        Row(login, loginVars, """{"ngpLogin":{"__typename":"NGPLoginValidationError","priorityEvent":"NEWER","label":null,"text":"bad"}}"""),
        Row(login, loginVars, """{"ngpLogin":{"__typename":"NGPLoginSignupRequired","details":{"__typename":"F",$flow}}}"""),
        Row(NgpLogoutMutation(), "{}", """{"ngpLogout":{"__typename":"NGPLogoutFailure","reason":"expired"}}"""),
        Row(NgpLogoutMutation(), "{}", """{"ngpLogout":{"__typename":"NGPLogoutSuccess","x":"y"}}""", parses = false),
        Row(NgpRegistrationConfigurationMutation(), "{}", """{"ngpRegistrationConfiguration":{"__typename":"C","gameTrialStatus":"ELIGIBLE","signupFlowState":null}}"""),
        Row(NgpSignupRegistrationSubmitMutation("m", NGPSignupRegistrationInputFields("e", "pw"), false), """{"metricName":"m","input":{"email":"e","password":"pw"},"enabled":true}""",
            """{"ngpSignupRegistrationSubmit":{"__typename":"F",$flow}}"""),
        Row(PinotGameDetailPageQuery(2, FilterInput(listOf("a")), FilterInput(listOf("US")), FilterInput(emptyList()), FilterInput(listOf("LIVE"))),
            """{"first":2,"platform":{"values":["a"]},"region":{"values":["US"]},"genre":{"values":[]},"status":{"values":["LIVE"]}}""",
            """{"games":[{"id":"g","name":"G","details":{"__typename":"D","boxartUrl":"b","bannerUrl":"n","logoUrl":"l","heroUrl":"h","trailerUrl":null,"maturityRating":"PG"}}]}"""),
        Row(PinotSectionEdgeByIdQuery(null, "s", PinotSectionInput(4), PinotSectionInput(2)),
            """{"version":10,"cursor":null,"extra":null,"sectionId":"s","primary":{"first":4},"secondary":{"first":2}}""",
            """{"pinotSectionEdgeById":{"__typename":"E","sectionId":"s","title":"Top","cursor":"c"}}"""),
        Row(ResetPreferredLanguage(), "{}", """{"ngpResetPreferredLanguage":{"__typename":"NGPResetPreferredLanguageSuccess","code":"fr"}}"""),
        Row(SubmitStatsBatch(listOf(StatInput("coins", 5))), """{"metrics":[{"statDefinitionName":"coins","value":5}]}""",
            """{"ngpStat_submitStatsBatch":[{"__typename":"NGPStat_SubmitStatValueAsIntSuccess","statDefinitionName":"coins","statValue":5,"aggregatedStatValue":12}]}"""),
        Row(UpiSuggestHandleMutation(true), """{"enabled":true}""",
            """{"ngpPlayer_suggestHandle":{"__typename":"NGPPlayer_SuggestedHandle","handle":"ann#2","nextAvailableAfterMillis":3000}}"""),
        Row(UpiSuggestHandleMutation(false), """{"enabled":false}""", """{"ngpPlayer_suggestHandle":{"__typename":"NGPPlayer_HandleSuggestionsPoolExhaustedError","x":"y"}}""", parses = false),
        Row(UpiSuggestHandleMutation(false), """{"enabled":false}""", """{"ngpPlayer_suggestHandle":{"__typename":"NGPPlayer_SuggestHandleThottledError","x":"y"}}""", parses = false),
    )

    /**
     * One test walks every row and stops at the first that fails; each message carries the row's
     * label.
     */
    @Test
    fun eachOperationComposesItsRequestBuildsItsRootAndParsesItsResponse() = rows.forEach { it.verify() }

    private companion object {
        /** Their selections name a hidden field, so building them fails as the adapters above do. */
        val HIDDEN_ROOT = setOf("NgpLogout", "upiSuggestHandle")

        /**
         * AnyAdapter reads objects as maps, so equal JSON compares equal whatever the spacing. Key
         * order still counts where keys are turned into lists.
         */
        fun json(text: String): Any? = AnyAdapter.fromJson(Buffer().writeUtf8(text).jsonReader(), CustomScalarAdapters.Empty)
    }
}
