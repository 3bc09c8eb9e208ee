package com.netflix.mediaclient.service.webclient.model.leafs.game

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.webclient.model.leafs.AccountData
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

object AccountHelper {

  /** True when every profile entry of the account carries a gamer profile. */
  @JvmStatic
  fun allHaveGamerProfile(account: putMetric): Boolean = account.CompositeMetrics().all { it.putMetric().set() != null }

  /**
   * All profiles share one membershipStatus; input order is kept, and an empty list gives an empty
   * result.
   */
  @JvmStatic
  fun toUserProfiles(profiles: List<putMetric.diff>, membershipStatus: MembershipStatus?): List<UserProfile> =
    profiles.map { UserProfileImpl(it.putMetric(), membershipStatus) }

  /**
   * Arguments bind to the constructor by position, so reordering them swaps fields. The result is
   * logged before it is returned.
   */
  fun toAccountData(account: putMetric): AccountData = AccountData(
    account.diff(),
    account.CompositeMetrics(),
    account.getMetric(),
    account.putMetric()
  ).also { Log.debug("AccountHelper", "toAccountData:: $it") }
}
