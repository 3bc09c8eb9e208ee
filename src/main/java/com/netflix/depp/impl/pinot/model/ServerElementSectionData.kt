package com.netflix.depp.impl.pinot.model

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke

/**
 * Five variants share this interface. putMetric, set and getMetric also hold an entity list, while
 * SingleItemSectionData and CompositeMetrics hold only the fragment and its scalar fields.
 */
sealed interface ServerElementSectionData : com.netflix.depp.api.set<nativeInvoke>,
    com.netflix.depp.impl.pinot.model.set {

    /**
     * combined sits outside the primary constructor, so data-class equals, hashCode and toString
     * ignore it, and copy() rebuilds it from the fragment again.
     */
    data class putMetric(
        private val invoke: nativeInvoke,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, com.netflix.depp.impl.pinot.model.putMetric {

        // Given entities first, then those built from the fragment's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (invoke.createMetrics()
            ?.diff()?.getMetric()?.getMetric() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.getMetric()?.putMetric()?.let {
                    // The index comes from the fragment's item list and counts skipped items too.
                    // With 2 given entities and items 0 to 2, where item 1 yields null, the built
                    // ones get 2 and 4.
                    com.netflix.depp.impl.pinot.model.getMetric.CompositeMetrics(it, index + entities.size, this)
                }
            }

        override fun CompositeMetrics(): Fragment.Data = equals()

        /**
         * This takes no parameter, so it overloads rather than overrides Any.equals and leaves
         * data-class equality as generated.
         */
        fun equals(): nativeInvoke = invoke

        override fun set(): String? = label

        override fun putMetric(): Int = position

        override fun diff(): String = type

        override fun isValid(): Int? = number

        override fun getMetric(): String? = note

        /**
         * Returns only the entities passed in, not those built from the fragment; getMetrics()
         * gives both.
         */
        fun setIsValid(): List<ServerElementEntityData> = entities

        fun getMetrics(): List<ServerElementEntityData> = combined

        override fun toString(): String =
            "putMetric(diff=$invoke, set=$label, CompositeMetrics=$position, getMetric=$type, putMetric=$number, getMetrics=$note, toString=$entities)"
    }

    data class set(
        private val invoke: nativeInvoke,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, com.netflix.depp.impl.pinot.model.putMetric {

        // Given entities first, then those built from the snapshot's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (invoke.getSnapshot()
            ?.set()?.diff()?.getMetric() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.getMetric()?.putMetric()?.let {
                    // The fragment's built entities are numbered after the given ones, the same as
                    // in putMetric.
                    com.netflix.depp.impl.pinot.model.getMetric.CompositeMetrics(it, index + entities.size, this)
                }
            }

        override fun CompositeMetrics(): Fragment.Data = getMetrics()

        fun getMetrics(): nativeInvoke = invoke

        override fun set(): String? = label

        override fun putMetric(): Int = position

        override fun diff(): String = type

        override fun isValid(): Int? = number

        override fun getMetric(): String? = note

        fun setIsValid(): List<ServerElementEntityData> = entities

        /**
         * This no-argument equals returns the combined list, given entities first, and does not
         * affect equality checks.
         */
        fun equals(): List<ServerElementEntityData> = combined

        override fun toString(): String =
            "set(set=$invoke, getMetric=$label, CompositeMetrics=$position, putMetric=$type, diff=$number, getMetrics=$note, setIsValid=$entities)"
    }

    data class getMetric(
        private val invoke: nativeInvoke,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, com.netflix.depp.impl.pinot.model.putMetric {

        // Given entities first, then those built from the collector's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (invoke.CompositeMetricsCollectorBuilder()
            ?.diff()?.set()?.getMetric() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.getMetric()?.putMetric()?.let {
                    // The entity index is offset by entities.size so it never collides with the
                    // given entities.
                    com.netflix.depp.impl.pinot.model.getMetric.CompositeMetrics(it, index + entities.size, this)
                }
            }

        override fun CompositeMetrics(): Fragment.Data = setIsValid()

        fun setIsValid(): nativeInvoke = invoke

        override fun set(): String? = label

        override fun putMetric(): Int = position

        override fun diff(): String = type

        override fun isValid(): Int? = number

        override fun getMetric(): String? = note

        fun getMetrics(): List<ServerElementEntityData> = entities

        fun equals(): List<ServerElementEntityData> = combined

        override fun toString(): String =
            "getMetric(set=$invoke, putMetric=$label, diff=$position, CompositeMetrics=$type, getMetric=$number, isValid=$note, setIsValid=$entities)"
    }

    /**
     * This and CompositeMetrics have the same shape and carry no entity list.
     */
    data class SingleItemSectionData(
        private val invoke: nativeInvoke,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?
    ) : ServerElementSectionData {

        override fun CompositeMetrics(): Fragment.Data = getMetric()

        fun getMetric(): nativeInvoke = invoke

        override fun set(): String? = label

        override fun putMetric(): Int = position

        override fun diff(): String = type

        override fun isValid(): Int? = number

        override fun toString(): String =
            "SingleItemSectionData(putMetric=$invoke, CompositeMetrics=$label, diff=$position, set=$type, getMetric=$number)"
    }

    data class CompositeMetrics(
        private val invoke: nativeInvoke,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?
    ) : ServerElementSectionData {

        override fun CompositeMetrics(): Fragment.Data = getMetric()

        fun getMetric(): nativeInvoke = invoke

        override fun set(): String? = label

        override fun putMetric(): Int = position

        override fun diff(): String = type

        override fun isValid(): Int? = number

        override fun toString(): String =
            "CompositeMetrics(putMetric=$invoke, diff=$label, getMetric=$position, CompositeMetrics=$type, set=$number)"
    }
}
