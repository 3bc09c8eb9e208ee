/*
 * Builds the compiled selection set for allocateSyntheticTests(input: $input), which returns a
 * list of testId and cellId pairs, and hands it out through rootSelections.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object AllocateSyntheticTestsSelections {
    /**
     * Declared before root because object properties initialize top to bottom, and root reads this
     * list while it is built.
     */
    private val allocation: List<CompiledSelection> = listOf(
        CompiledField.Builder("testId", CompiledIntType.notNull()).build(),
        CompiledField.Builder("cellId", CompiledIntType.notNull()).build(),
    )

    /**
     * The type reads as [SyntheticAllocation!]: each element is non-null, while the list itself
     * may be null.
     */
    private val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("allocateSyntheticTests", ObjectType.Builder("SyntheticAllocation").build().notNull().list())
            .arguments(listOf(CompiledArgument.Builder("input", CompiledVariable("input")).build()))
            .selections(allocation).build(),
    )

    /**
     * Returns the same list instance on every call.
     */
    fun rootSelections(): List<CompiledSelection> = root
}
