/*
 * Builds the compiled selections for ngpRegistrationConfiguration, whose object carries
 * __typename, a non-null trial status and an optional signupFlowState with the SignupFlowState
 * fragment's fields.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

object NgpRegistrationConfigurationMutationSelections {
    /** Also the selections of the account upgrade configuration. */
    val configuration: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("gameTrialStatus", NGP_GameTrialStatus.type.notNull()).build(),
        CompiledField.Builder("signupFlowState", ObjectType.Builder("NGPSignupFlowState").build())
            .selections(SignupFlowState.selections).build(),
    )

    /**
     * root must stay after configuration, because object properties initialize in declaration
     * order and root reads configuration while it is built.
     */
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpRegistrationConfiguration", ObjectType.Builder("NGPRegistrationConfiguration").build())
            .selections(configuration).build(),
    )
}
