/*
 * Selects ngpAccountUpgrade with the same list instance that
 * NgpRegistrationConfigurationMutationSelections.configuration holds, so editing that list changes
 * both operations.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.ObjectType

object NgpAccountUpgradeMutationSelections {
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpAccountUpgrade", ObjectType.Builder("NGPRegistrationConfiguration").build())
            .selections(NgpRegistrationConfigurationMutationSelections.configuration).build(),
    )
}
