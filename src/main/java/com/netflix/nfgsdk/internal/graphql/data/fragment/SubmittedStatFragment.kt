package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/**
 * The submitted-stat fragment: the result of submitting one stat value. Exactly the branch that
 * matches __typename is set: the accepted value with the stat's new aggregate, or one of the two
 * errors that name a stat definition the server does not take.
 */
data class SubmittedStatFragment(
    val __typename: String,
    val onSubmitStatValueAsIntSuccess: SubmitStatValueAsIntSuccess?,
    val onUnknownStatDefinitionError: UnknownStatDefinitionError?,
    val onArchivedStatDefinitionError: ArchivedStatDefinitionError?,
) : Fragment.Data {
    /** NGPStat_SubmitStatValueAsIntSuccess. */
    data class SubmitStatValueAsIntSuccess(
        val statDefinitionName: String,
        val statValue: Int,
        val aggregatedStatValue: Int,
    )

    /** NGPStat_UnknownStatDefinitionError. */
    data class UnknownStatDefinitionError(
        val __typename: String,
    )

    /** NGPStat_ArchivedStatDefinitionError. */
    data class ArchivedStatDefinitionError(
        val __typename: String,
    )
}
