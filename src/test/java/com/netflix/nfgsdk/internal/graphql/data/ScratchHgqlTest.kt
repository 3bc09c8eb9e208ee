package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.*
import com.apollographql.apollo3.api.http.DefaultHttpRequestComposer
import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.json.jsonReader
import com.netflix.nfgsdk.internal.graphql.data.fragment.*
import com.netflix.nfgsdk.internal.graphql.data.type.*
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.MetricsInputAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchHgqlTest {
    private fun <D : Operation.Data> roundTrip(op: Operation<D>, data: D) {
        val b = okio.Buffer()
        DefaultHttpRequestComposer.buildPostBody(op, CustomScalarAdapters.Empty, true, null).writeTo(b)
        println("REQ ${op.name()}: " + b.readUtf8())
        val json = buildJsonString { beginObject(); name("data"); op.composeJsonData(this, data); endObject() }
        println("RESP ${op.name()}: $json")
        val parsed = op.parseJsonResponse(json)
        println("EQ ${op.name()}: ${parsed.data == data}")
        try { op.rootField(); println("ROOT ${op.name()} ok") } catch (t: Throwable) { println("ROOT ${op.name()} FAIL $t") }
    }

    private fun <D : Operation.Data> Operation<D>.composeJsonData(w: com.apollographql.apollo3.api.json.JsonWriter, d: D) =
        adapter().toJson(w, CustomScalarAdapters.Empty, d)

    private fun tryIt(name: String, f: () -> Unit) = try { f() } catch (t: Throwable) { println("FAIL $name: $t"); t.printStackTrace(System.out) }

    @Test
    fun all() {
        val flow = SignupFlowState("tok", "NGPSignupRegistrationMode")
        val account = putMetric("u1", listOf(putMetric.diff("E", putMetric.getMetric("p1", "Ann", null, true, false, "en", putMetric.GamerProfile("g1", "ann#1", "c1")))), MembershipStatus.CURRENT_MEMBER, "US")
        tryIt("login") { roundTrip(NgpLoginMutation(SetInput("a@b", "pw"), MetricsInput(Optional.Present("t"), Optional.Absent, Optional.Present(5)), PreferredLanguage("en")),
            NgpLoginMutation.Data(NgpLoginMutation.NgpLogin("NGPLoginSuccess", NgpLoginMutation.MetricResult(NgpLoginMutation.Metric("NGPAccount", account)), null, null))) }
        tryIt("login2") { roundTrip(NgpLoginMutation(SetInput("a@b", "pw"), null, PreferredLanguage("en")),
            NgpLoginMutation.Data(NgpLoginMutation.NgpLogin("NGPLoginSignupRequired", null, null, NgpLoginMutation.DetailsResult(NgpLoginMutation.Details("NGPSignupFlowState", flow))))) }
        tryIt("logout") { roundTrip(NgpLogoutMutation(), NgpLogoutMutation.Data(NgpLogoutMutation.NgpLogout("NGPLogoutFailure", null, NgpLogoutMutation.LogoutInfo("NGPLogoutFailure", "why")))) }
        tryIt("upi") { roundTrip(UpiSuggestHandleMutation(true), UpiSuggestHandleMutation.Data(UpiSuggestHandleMutation.Handle("NGPPlayer_SuggestedHandle", UpiSuggestHandleMutation.Stats("h", 3), null, null))) }
        tryIt("signup") { roundTrip(NgpSignupRegistrationSubmitMutation("m", NGPSignupRegistrationInputFields("e", "p"), true), NgpSignupRegistrationSubmitMutation.Data(NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit("NGPSignupFlowState", flow))) }
        tryIt("alloc") { roundTrip(AllocateSyntheticTestsMutation(LeaderboardOption(Optional.Present("1"), Optional.Present(InstallStatus.NORMAL))), AllocateSyntheticTestsMutation.Response(listOf(AllocateSyntheticTestsMutation.Allocation(1, 2)))) }
        tryIt("stats") { roundTrip(SubmitStatsBatch(listOf(StatInput("s", 1))), SubmitStatsBatch.Data(listOf(SubmitStatsBatch.Metric("NGPStat_SubmitStatValueAsIntSuccess", logPriorityEvent("NGPStat_SubmitStatValueAsIntSuccess", logPriorityEvent.CompositeMetrics("s", 1, 9), null, null)),
            SubmitStatsBatch.Metric("NGPStat_UnknownStatDefinitionError", logPriorityEvent("NGPStat_UnknownStatDefinitionError", null, logPriorityEvent.getMetric("NGPStat_UnknownStatDefinitionError"), null))))) }
        tryIt("agg") { roundTrip(GetAggregatedStatValue("s"), GetAggregatedStatValue.Data(GetAggregatedStatValue.Stat("NGPStat_AggregatedStatValue", AggregatedStatValueFragment("s", 4)))) }
        tryIt("lb1") { roundTrip(LeaderboardCurrentPlayerEntryQuery("p"), LeaderboardCurrentPlayerEntryQuery.Response(LeaderboardCurrentPlayerEntryQuery.Edge("c", LeaderboardCurrentPlayerEntryQuery.Node("n", LeaderboardCurrentPlayerEntryQuery.Item("NGPLeaderboard_Entry", CurrentPlayerEntryFragment(1, 2, "x")))))) }
        tryIt("lb2") { roundTrip(LeaderboardPlayerCenteredEntriesQuery("l", 3), LeaderboardPlayerCenteredEntriesQuery.Leaderboard(LeaderboardPlayerCenteredEntriesQuery.Edge("c", null))) }
        tryIt("menu") { roundTrip(MenuPageQuery(MenuPageContext("g"), null, MenuSectionInput(1), MenuSectionInput(2)), MenuPageQuery.Data(MenuPageQuery.Page("p", MenuPageFields("t", null)), listOf(MenuPageQuery.Item("i", MenuPageQuery.Label("v"))))) }
        tryIt("reset") { roundTrip(ResetPreferredLanguage(), ResetPreferredLanguage.Data(ResetPreferredLanguage.Payload("NGPResetPreferredLanguageSuccess", null, ResetPreferredLanguage.Language("fr")))) }
        tryIt("section") { roundTrip(PinotSectionEdgeByIdQuery(null, "s", PinotSectionInput(1), PinotSectionInput(2)), PinotSectionEdgeByIdQuery.Data(PinotSectionEdgeByIdQuery.PinotSectionEdgeById("PinotSectionEdge", SectionEdge("s", "T", null)))) }
        tryIt("gdp") { roundTrip(PinotGameDetailPageQuery(1, FilterInput(listOf("a")), FilterInput(listOf()), FilterInput(listOf()), FilterInput(listOf())),
            PinotGameDetailPageQuery.Data(listOf(PinotGameDetailPageQuery.Game("g", "G", PinotGameDetailPageQuery.Details("PinotGameDetails", Boxart("b"), Banner(null), Logo("l"), Hero("h"), Trailer(null), Rating("13+")))))) }
        tryIt("loginconfig") { roundTrip(NgpLoginConfigurationQuery(), NgpLoginConfigurationQuery.Data(NgpLoginConfigurationQuery.NgpLoginConfiguration("X", NGP_GameTrialStatus.IN_TRIAL, NgpLoginConfigurationQuery.SignupFlow("2")), listOf(NgpLoginConfigurationQuery.Country("US", "United States")))) }
        tryIt("regconfig") { roundTrip(NgpRegistrationConfigurationMutation(), NgpRegistrationConfigurationMutation.Data(NgpRegistrationConfigurationMutation.Configuration("X", NGP_GameTrialStatus.ELIGIBLE, flow))) }
        tryIt("upgrade") { roundTrip(NgpAccountUpgradeMutation(), NgpAccountUpgradeMutation.Data(null)) }
        tryIt("token") { roundTrip(CreateAutoLoginTokenMutation(AutoLoginTokenInput(GameId.WEBVIEW_MOBILE_GAME)), CreateAutoLoginTokenMutation.Data("t")) }
        tryIt("unknownEnum") { println("ENUM " + NgpLoginConfigurationQuery().parseJsonResponse("""{"data":{"ngpLoginConfiguration":{"__typename":"X","gameTrialStatus":"NEWTHING","signupFlow":null},"supportedCountries":null}}""").data) }
        tryIt("metricsInput") { println("MI " + buildJsonString { beginObject(); MetricsInputAdapter.toJson(this, CustomScalarAdapters.Empty, MetricsInput(Optional.Present("t"), Optional.Present("l"), Optional.Present(3))); endObject() }) }
        tryIt("claim") { println("CLAIM " + ClaimGuestSelections.claimGuestSelections()) }
        tryIt("notif") { println("NOTIF " + CurrentGameNotificationsConfigurationSelections.rootSelectionList()) }
        tryIt("logoutSuccess") { NgpLogoutMutation().parseJsonResponse("""{"data":{"ngpLogout":{"__typename":"NGPLogoutSuccess","x":"y"}}}""") }
        tryIt("upiErr") { UpiSuggestHandleMutation(true).parseJsonResponse("""{"data":{"ngpPlayer_suggestHandle":{"__typename":"NGPPlayer_SuggestHandleThottledError","x":"y"}}}""") }
    }
}
