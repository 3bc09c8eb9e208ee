/*
 * Tests mapping GraphQL account data to user profiles and account data, the check that every
 * profile has a gamer profile, and value equality for login parameters. Profiles built by entry
 * are primary only for guid "a". A null gamer id gives a profile without a gamer profile.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.webclient.model.leafs.AccountData
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDataTest {
    /**
     * Builds a profile entry whose name is "n-" plus the guid. When a gamer id is given, its gamer
     * profile has handle id plus "_1" and "c-" plus id.
     */
    private fun entry(guid: String, gamer: String?) = AccountFields.ProfileEntry("Profile",
        AccountFields.Profile(guid, "n-$guid", null, guid == "a", false, "en", gamer?.let { AccountFields.GamerProfile(it, "${it}_1", "c-$it") }))

    @Test
    fun accountHelperMapsProfilesInOrderAndChecksEveryGamerProfile() {
        val account = AccountFields("a", listOf(entry("a", "g1"), entry("b", null)), MembershipStatus.NON_REGISTERED_MEMBER, "SE")
        val profiles = AccountHelper.toUserProfiles(account.profiles, account.membershipStatus)
        // Profiles keep input order, and the gamer profile id is null where the entry had none.
        assertEquals(listOf("a" to "g1", "b" to null), profiles.map { it.profileGuid to it.gamerProfileId })
        assertEquals(listOf(true, false), profiles.map { it.isPrimaryProfile })
        // Every mapped profile carries the account's membership status, not one of its own.
        assertTrue(profiles.all { (it as UserProfileImpl).membershipStatus == MembershipStatus.NON_REGISTERED_MEMBER })
        assertEquals(AccountData("a", account.profiles, MembershipStatus.NON_REGISTERED_MEMBER, "SE"), AccountHelper.toAccountData(account))
        // One profile lacking a gamer profile makes the check false. A list where each profile has
        // one makes it true.
        assertFalse(AccountHelper.allHaveGamerProfile(account))
        assertTrue(AccountHelper.allHaveGamerProfile(account.copy(profiles = listOf(entry("a", "g1")))))
        // An empty profile list with a null status maps to an empty list without failing.
        assertTrue(AccountHelper.toUserProfiles(emptyList(), null).isEmpty())
    }

    @Test
    fun loginParamsCompareAndHashByValue() {
        val login = LoginParams.Password("u", "p", profileId = "a")
        assertEquals(login, LoginParams.Password("u", "p", profileId = "a"))
        assertEquals(login.hashCode(), LoginParams.Password("u", "p", profileId = "a").hashCode())
        // retries takes part in equality, so the same credentials with a different retry count are
        // unequal.
        assertNotEquals(login, LoginParams.Password("u", "p", profileId = "a", retries = 2))
        // profileId feeds the hash code, so changing it changes the hash.
        assertNotEquals(login.hashCode(), LoginParams.Password("u", "p", profileId = "b").hashCode())
        assertEquals(LoginParams.OAuth2("c", "s").hashCode(), LoginParams.OAuth2("c", "s").hashCode())
        assertNotEquals(LoginParams.OAuth2("c", "s"), LoginParams.OAuth2("c", "s", retries = 1))
        // A password login and an OAuth2 login are unequal even when built from the same strings.
        assertFalse(login.equals(LoginParams.OAuth2("u", "p")))
    }
}
