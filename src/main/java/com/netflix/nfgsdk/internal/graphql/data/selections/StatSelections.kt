/*
 * Builds the compiled selection trees for two stat operations, one object each, built when the
 * object is first used and returned unchanged by root(). Both share the file-level __typename
 * field and argument helper. The batch submit selects a non-null list of union results and picks
 * fields per result type through fragments keyed by type name. The aggregated lookup selects one
 * object and appends the selections of AggregatedStatValueFragment.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.fragment.AggregatedStatValueFragment
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * One shared non-null String field, selected first in each union and object so the response parser
 * can tell which fragment applies.
 */
private val typename: CompiledSelection = CompiledField.Builder("__typename", StringScalarType.type().notNull()).build()

/**
 * Binds an argument to the variable of the same name, so argument("metrics") sends metrics:
 * $metrics; the operation must declare that variable.
 */
private fun argument(name: String) = CompiledArgument.Builder(name, CompiledVariable(name)).build()

/** Selections of SubmitStatsBatch: one submitted-stat result per stat sent. */
object SubmitStatsBatchSelections {
    private const val SUCCESS = "NGPStat_SubmitStatValueAsIntSuccess"
    private const val UNKNOWN = "NGPStat_UnknownStatDefinitionError"
    private const val ARCHIVED = "NGPStat_ArchivedStatDefinitionError"

    // Each success entry carries the stat name, the submitted value and the resulting aggregate.
    // The two error entries select only __typename, so an unknown or archived stat yields just its
    // type name.
    private val root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            "ngpStat_submitStatsBatch",
            UnionType(
                "NGPStat_SubmitStatResult",
                ObjectType.Builder(SUCCESS).build(), ObjectType.Builder(UNKNOWN).build(), ObjectType.Builder(ARCHIVED).build(),
            ).notNull().list().notNull(),
        ).arguments(listOf(argument("metrics"))).selections(
            listOf(
                typename,
                CompiledFragment.Builder(SUCCESS, listOf(SUCCESS)).selections(
                    listOf(
                        CompiledField.Builder("statDefinitionName", StringScalarType.type().notNull()).build(),
                        CompiledField.Builder("statValue", CompiledIntType.notNull()).build(),
                        CompiledField.Builder("aggregatedStatValue", CompiledIntType.notNull()).build(),
                    )
                ).build(),
                CompiledFragment.Builder(UNKNOWN, listOf(UNKNOWN)).selections(listOf(typename)).build(),
                CompiledFragment.Builder(ARCHIVED, listOf(ARCHIVED)).selections(listOf(typename)).build(),
            )
        ).build(),
    )

    fun root(): List<CompiledSelection> = root
}

/** Selections of GetAggregatedStatValue: ngpStat_aggregatedStatValue(statName). */
object GetAggregatedStatValueSelections {
    /**
     * The object type has no notNull, so a null result is accepted for this field.
     */
    private val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpStat_aggregatedStatValue", ObjectType.Builder("NGPStat_AggregatedStatValue").build())
            .arguments(listOf(argument("statName")))
            .selections(listOf(typename) + AggregatedStatValueFragment.selections)
            .build(),
    )

    fun root(): List<CompiledSelection> = root
}
