package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/**
 * The submitted-stat fragment: the result of submitting one stat value. Exactly the branch that
 * matches __typename is set: the accepted value with the stat's new aggregate, or one of the two
 * errors that name a stat definition the server does not take.
 */
data class logPriorityEvent(
    val __typename: String,
    val onSubmitStatValueAsIntSuccess: CompositeMetrics?,
    val onUnknownStatDefinitionError: getMetric?,
    val onArchivedStatDefinitionError: diff?,
) : Fragment.Data {
    fun diff(): String = __typename

    fun putMetric(): CompositeMetrics? = onSubmitStatValueAsIntSuccess

    fun getMetric(): getMetric? = onUnknownStatDefinitionError

    fun set(): diff? = onArchivedStatDefinitionError

    /** NGPStat_SubmitStatValueAsIntSuccess. */
    data class CompositeMetrics(
        val statDefinitionName: String,
        val statValue: Int,
        val aggregatedStatValue: Int,
    ) {
        fun putMetric(): String = statDefinitionName

        fun getMetric(): Int = statValue

        fun diff(): Int = aggregatedStatValue
    }

    /** NGPStat_UnknownStatDefinitionError. */
    data class getMetric(
        val __typename: String,
    ) {
        fun CompositeMetrics(): String = __typename
    }

    /** NGPStat_ArchivedStatDefinitionError. */
    data class diff(
        val __typename: String,
    ) {
        fun getMetric(): String = __typename
    }
}

/** The name SubmitStatsBatch gives the submitted-stat fragment. */
typealias SubmittedStatFragment = logPriorityEvent
