package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.android.app.StatusCode
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountHelperTest {
    private fun entry(guid: String, gamer: putMetric.GamerProfile?) = putMetric.diff(
        "Profile", putMetric.getMetric(guid, "name-$guid", "https://img/$guid", guid == "u1", false, "de", gamer)
    )

    private val account = putMetric(
        "u1",
        listOf(entry("u1", putMetric.GamerProfile("g1", "Ann#1", "c1")), entry("u2", null)),
        MembershipStatus.FORMER_MEMBER,
        "DE"
    )

    @Test
    fun accountFieldsBecomeAccountDataAndProfiles() {
        assertFalse(AccountHelper.allHaveSet(account))
        assertTrue(AccountHelper.allHaveSet(account.copy(profiles = account.profiles.take(1))))
        assertTrue(AccountHelper.allHaveSet(account.copy(profiles = emptyList())))

        val data = AccountHelper.toAccountData(account)
        assertEquals("u1", data.userGuid)
        assertEquals(2, data.profiles.size)
        assertEquals(MembershipStatus.FORMER_MEMBER, data.membershipStatus)
        assertEquals("DE", data.countryOfSignup)

        val profiles = AccountHelper.toUserProfiles(account.profiles, MembershipStatus.FORMER_MEMBER)
        assertEquals(listOf("u1", "u2"), profiles.map { it.profileGuid })
        assertEquals("g1", profiles[0].gamerProfileId)
        assertEquals("Ann#1", profiles[0].fullHandle)
        assertTrue(profiles[0].isPrimaryProfile)
        assertNull(profiles[1].gamerProfileId)
        val restored = UserProfileImpl.fromJson(UserProfileImpl.toJson(profiles[0]))
        assertEquals(profiles[0].toString(), restored.toString())
        assertEquals(MembershipStatus.FORMER_MEMBER, restored.membershipStatus)
    }

    @Test
    fun accountStatesPrintUnderTheirLabels() {
        val status = Status(StatusCode.NETWORK_ERROR, "offline")
        assertEquals("diff(diff=$status, set=null)", AccountState.Failure(status).toString())
        val ok = AccountState.Success(status, "m", tokens = AccountState.Success.Tokens("a", null))
        assertEquals(
            "putMetric(set=$status, getMetric=m, CompositeMetrics=null, putMetric=null, " +
                "diff=getMetric(putMetric=a, getMetric=null), toString=null, equals=null)",
            ok.toString()
        )
    }
}
