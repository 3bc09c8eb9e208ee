/*
 * Converts a GraphQL account fragment into app models: a gamer-profile check (true even when the
 * account has no profiles), UserProfile wrappers per profile entry, and a logged AccountData.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.webclient.model.leafs.AccountData
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

object AccountHelper {

  /** True when every profile entry of the account carries a gamer profile. */
  @JvmStatic
  fun allHaveGamerProfile(account: AccountFields): Boolean = account.profiles.all { it.profile.gamerProfile != null }

  /**
   * Output keeps the input order and size, and every profile shares the same membershipStatus,
   * which may be null.
   */
  @JvmStatic
  fun toUserProfiles(profiles: List<AccountFields.ProfileEntry>, membershipStatus: MembershipStatus?): List<UserProfile> =
    profiles.map { UserProfileImpl(it.profile, membershipStatus) }

  fun toAccountData(account: AccountFields): AccountData = AccountData(
    account.userGuid,
    account.profiles,
    account.membershipStatus,
    account.countryOfSignup
  ).also { Log.debug("AccountHelper", "toAccountData:: $it") }
}
