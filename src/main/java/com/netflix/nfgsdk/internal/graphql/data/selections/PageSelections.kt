/*
 * Builds compiled selection sets for five operations: a game list, a menu page, a section edge, a
 * language reset and a signup submission. The file-level helpers make a non-null __typename field,
 * string fields that are non-null unless asked otherwise, and arguments that are each bound to the
 * operation variable of the same name. Several sets add fragment selections from other files after
 * __typename, so changes to those lists reach these operations.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.adapter.MenuPageQueryResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.ResetPreferredLanguageResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.GameDetailsFragments
import com.netflix.nfgsdk.internal.graphql.data.fragment.MenuPageFields
import com.netflix.nfgsdk.internal.graphql.data.fragment.SectionEdge
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * One instance is shared by every set in this file that needs __typename.
 */
private val typename: CompiledSelection = CompiledField.Builder("__typename", StringScalarType.type().notNull()).build()

/**
 * For example, string("id") gives id: String!, while string("code", nullable = true) gives code:
 * String.
 */
private fun string(name: String, nullable: Boolean = false) =
    CompiledField.Builder(name, if (nullable) StringScalarType.type() else StringScalarType.type().notNull()).build()

/**
 * arguments("header", "footer") yields header: $header, footer: $footer, in the order of the call.
 */
private fun arguments(vararg names: String) = names.map { CompiledArgument.Builder(it, CompiledVariable(it)).build() }

/** Selections of PinotGameDetailPageQuery: games(first, filters) { id name details { artwork } }. */
object PageSelections {
    /**
     * Puts __typename first, then every GameDetailsFragments selection, in a new list.
     */
    private val details: List<CompiledSelection> = listOf(typename) + GameDetailsFragments.selections

    /**
     * games is typed [PinotGame!] and takes the five arguments first, platform, region, genre and
     * status.
     */
    private val list: List<CompiledSelection> = listOf(
        CompiledField.Builder("games", ObjectType.Builder("PinotGame").build().notNull().list())
            .arguments(arguments("first", "platform", "region", "genre", "status"))
            .selections(
                listOf(
                    string("id"),
                    string("name"),
                    CompiledField.Builder("details", ObjectType.Builder("PinotGameDetails").build().notNull()).selections(details).build(),
                )
            ).build(),
    )

    fun list(): List<CompiledSelection> = list
}

/** Selections of MenuPageQuery: page(...) { __typename id ...MenuPageFields } and items(header, footer). */
object MenuPageQuerySelections {
    /**
     * This adapter constant is the fragment's type condition and its only possible type, so
     * MenuPageFields applies only when page's __typename equals it.
     */
    private val menuPage = MenuPageQueryResponseAdapter.MENU_PAGE

    /**
     * page may be null and takes seven arguments. items is [PinotMenuItem!], each with a non-null
     * title and an optional label whose value may be null.
     */
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("page", ObjectType.Builder("PinotPage").build())
            .arguments(arguments("pageContext", "limit", "offset", "cursor", "nameFilter", "typeFilter", "stateFilter"))
            .selections(
                listOf(typename, string("id"), CompiledFragment.Builder(menuPage, listOf(menuPage)).selections(MenuPageFields.selections).build())
            ).build(),
        CompiledField.Builder("items", ObjectType.Builder("PinotMenuItem").build().notNull().list())
            .arguments(arguments("header", "footer"))
            .selections(
                listOf(
                    string("title"),
                    CompiledField.Builder("label", ObjectType.Builder("PinotMenuLabel").build())
                        .selections(listOf(string("value", nullable = true))).build(),
                )
            ).build(),
    )
}

/** Selections of PinotSectionEdgeByIdQuery: pinotSectionEdgeById(...) { __typename ...SectionEdge }. */
object PinotSectionEdgeByIdQuerySelections {
    /**
     * Adding __typename in front gives __typename, sectionId, title and cursor.
     */
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("pinotSectionEdgeById", ObjectType.Builder("PinotSectionEdge").build())
            .arguments(arguments("version", "cursor", "extra", "sectionId", "primary", "secondary"))
            .selections(listOf(typename) + SectionEdge.selections).build(),
    )
}

/** Selections of ResetPreferredLanguage: ngpResetPreferredLanguage { __typename, on success { code } }. */
object ResetPreferredLanguageSelections {
    /**
     * These can be const only because the adapter's values are compile-time constants. The same
     * names serve as union members and as fragment type conditions, so the selections and the
     * adapter agree.
     */
    private const val FAILURE = ResetPreferredLanguageResponseAdapter.FAILURE
    private const val SUCCESS = ResetPreferredLanguageResponseAdapter.SUCCESS

    /**
     * The failure branch selects only __typename, and the success branch selects a nullable code.
     */
    private val root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            "ngpResetPreferredLanguage",
            UnionType("NGPResetPreferredLanguageResult", ObjectType.Builder(FAILURE).build(), ObjectType.Builder(SUCCESS).build()),
        ).selections(
            listOf(
                typename,
                CompiledFragment.Builder(FAILURE, listOf(FAILURE)).selections(listOf(typename)).build(),
                CompiledFragment.Builder(SUCCESS, listOf(SUCCESS)).selections(listOf(string("code", nullable = true))).build(),
            )
        ).build(),
    )

    fun root(): List<CompiledSelection> = root
}

/** Selections of NgpSignupRegistrationSubmitMutation: ngpSignupRegistrationSubmit(...) { __typename ...SignupFlowState }. */
object NgpSignupRegistrationSubmitMutationSelections {
    /**
     * Gives __typename, flowStateToken and mode; the three arguments bind $metricName, $input and
     * $enabled.
     */
    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("ngpSignupRegistrationSubmit", ObjectType.Builder("NGPSignupFlowState").build())
            .arguments(arguments("metricName", "input", "enabled"))
            .selections(listOf(typename) + SignupFlowState.selections).build(),
    )
}
