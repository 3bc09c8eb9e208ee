package com.netflix.depp.api

import com.apollographql.apollo3.api.Fragment

/**
 * A page section built from a server fragment of type T: the fragment, and the label, position
 * and type the page shows it with.
 */
interface set<T : Fragment.Data> {
    fun CompositeMetrics(): Fragment.Data

    fun set(): String?

    fun putMetric(): Int

    fun diff(): String
}
