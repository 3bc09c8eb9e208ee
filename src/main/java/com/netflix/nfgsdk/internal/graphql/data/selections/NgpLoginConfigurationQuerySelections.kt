/*
 * Builds the compiled selections for the login configuration query, which has two root fields:
 * ngpLoginConfiguration, with its trial status and signup flow API version, and
 * supportedCountries, with each country's code and name.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

object NgpLoginConfigurationQuerySelections {
    private val signupFlow: List<CompiledSelection> = listOf(
        CompiledField.Builder("apiVersion", StringScalarType.type()).build(),
    )

    /**
     * Only __typename and gameTrialStatus are non-null here; signupFlow and its apiVersion may
     * both be null.
     */
    private val configuration: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("gameTrialStatus", NGP_GameTrialStatus.type.notNull()).build(),
        CompiledField.Builder("signupFlow", ObjectType.Builder("NGPSignupFlow").build())
            .selections(signupFlow).build(),
    )

    private val country: List<CompiledSelection> = listOf(
        CompiledField.Builder("code", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("name", StringScalarType.type().notNull()).build(),
    )

    /**
     * supportedCountries reads as [NGPCountry!], a nullable list of non-null countries. The helper
     * lists sit above root because object properties initialize in declaration order.
     */
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpLoginConfiguration", ObjectType.Builder("NGPLoginConfiguration").build())
            .selections(configuration).build(),
        CompiledField.Builder("supportedCountries", ObjectType.Builder("NGPCountry").build().notNull().list())
            .selections(country).build(),
    )
}
