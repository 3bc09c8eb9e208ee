/*
 * Builds the compiled selection set for ngpLogin, whose result is a union of three types named by
 * NgpLoginAdapters constants. The same constants serve as union members and as the type conditions
 * of the three inline fragments, so the selections and NgpLoginAdapters agree on which branch each
 * __typename selects. The helper lists must stay above selections, because object properties
 * initialize in declaration order.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpLoginAdapters
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFieldsAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * Selections of NgpLoginMutation: ngpLogin(setInput, metricsInput, preferredLanguage) with one
 * inline fragment per result type.
 */
object RootSelections {
    /**
     * Used at the union level and inside the account and signup-state objects.
     */
    private val typename: CompiledSelection = CompiledField.Builder("__typename", StringScalarType.type().notNull()).build()

    /**
     * The success branch selects a non-null metric of type NGPAccount, with __typename followed by
     * AccountFieldsAdapter.selections.
     */
    private val success: List<CompiledSelection> = listOf(
        CompiledField.Builder("metric", ObjectType.Builder("NGPAccount").build().notNull())
            .selections(listOf(typename) + AccountFieldsAdapter.selections).build(),
    )

    /**
     * The two text fields sit at different levels: the label's text may be null, but the
     * validation error's own text may not. priorityEvent is a non-null enum.
     */
    private val validation: List<CompiledSelection> = listOf(
        CompiledField.Builder("priorityEvent", PriorityEvent.type.notNull()).build(),
        CompiledField.Builder("label", ObjectType.Builder("NGPLoginValidationLabel").build())
            .selections(listOf(CompiledField.Builder("text", StringScalarType.type()).build())).build(),
        CompiledField.Builder("text", StringScalarType.type().notNull()).build(),
    )

    /**
     * details may be null; when present it carries __typename, flowStateToken and mode.
     */
    private val signup: List<CompiledSelection> = listOf(
        CompiledField.Builder("details", ObjectType.Builder("NGPSignupFlowState").build())
            .selections(listOf(typename) + SignupFlowState.selections).build(),
    )

    private val resultType = UnionType(
        "NGPLoginResult",
        ObjectType.Builder(NgpLoginAdapters.SUCCESS).build(),
        ObjectType.Builder(NgpLoginAdapters.VALIDATION_ERROR).build(),
        ObjectType.Builder(NgpLoginAdapters.SIGNUP_REQUIRED).build(),
    )

    @JvmField
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpLogin", resultType)
            .arguments(
                listOf("setInput", "metricsInput", "preferredLanguage").map {
                    // Each name becomes an argument bound to the variable of the same name, in the
                    // order setInput, metricsInput, preferredLanguage.
                    CompiledArgument.Builder(it, CompiledVariable(it)).build()
                }
            )
            .selections(
                listOf(
                    typename,
                    CompiledFragment.Builder(NgpLoginAdapters.SUCCESS, listOf(NgpLoginAdapters.SUCCESS)).selections(success).build(),
                    CompiledFragment.Builder(NgpLoginAdapters.VALIDATION_ERROR, listOf(NgpLoginAdapters.VALIDATION_ERROR))
                        .selections(validation).build(),
                    CompiledFragment.Builder(NgpLoginAdapters.SIGNUP_REQUIRED, listOf(NgpLoginAdapters.SIGNUP_REQUIRED))
                        .selections(signup).build(),
                )
            )
            .build(),
    )
}
