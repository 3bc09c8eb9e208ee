package com.netflix.depp.api

import com.apollographql.apollo3.api.Fragment

/**
 * A page section built from a server fragment of type T: the fragment, and the label, position
 * and type the page shows it with.
 */
interface PageSection<T : Fragment.Data> {
    fun fragment(): Fragment.Data

    fun label(): String?

    fun position(): Int

    fun type(): String
}
