/*
 * Reads the account upgrade mutation's response: one nullable ngpAccountUpgrade field, parsed with
 * the registration configuration's Configuration adapter.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation

object NgpAccountUpgradeMutationResponseAdapter {
    val Data = OneFieldAdapter(
        "ngpAccountUpgrade",
        NgpRegistrationConfigurationMutationResponseAdapter.Configuration.obj().nullable(),
        NgpAccountUpgradeMutation::Data,
    ) { it.ngpAccountUpgrade }
}
