/*
 * Wraps a PinotSection GraphQL fragment in one of five immutable section types. Each type exposes
 * the fragment's label, position, type and number as the PageSection and NumberedSection contracts
 * require. The list, gallery and carousel types also read the entity edges under their own
 * sub-section of the fragment. Once, at construction, they turn each edge whose node carries an
 * entityTreatment into an AppIconEntity placed after the caller's entities. The single-item and
 * composite types carry no entities. Because the interface is sealed, every variant is declared
 * here, so a when over ServerElementSectionData can be exhaustive.
 */
package com.netflix.depp.impl.pinot.model

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotSection

/**
 * Five variants share this interface. ListSectionData, GallerySectionData and CarouselSectionData
 * also hold an entity list, while SingleItemSectionData and CompositeMetrics hold only the fragment
 * and its scalar fields.
 */
sealed interface ServerElementSectionData : com.netflix.depp.api.PageSection<PinotSection>,
    NumberedSection {

    /**
     * The combined list is not a constructor property, so it is left out of equals, hashCode and
     * copy; copy rebuilds it by running the initializer again on the copied section and entities.
     */
    data class ListSectionData(
        private val section: PinotSection,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, EntityListSection {

        // Given entities first, then those built from the fragment's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (section.listSection()
            ?.content()?.entities()?.edges() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.node()?.entityTreatment()?.let {
                    // The index counts every edge, including those skipped for a null node or
                    // treatment, so positions can have gaps: with two given entities and three
                    // edges whose second lacks a treatment, the built entities get positions 2 and
                    // 4.
                    SectionEntityData.AppIconEntity(it, index + entities.size, this)
                }
            }

        /**
         * Returns the wrapped fragment itself, since PinotSection is the Fragment.Data that the
         * PageSection contract exposes.
         */
        override fun fragment(): Fragment.Data = section()

        fun section(): PinotSection = section

        override fun label(): String? = label

        override fun position(): Int = position

        override fun type(): String = type

        override fun number(): Int? = number

        override fun note(): String? = note

        /**
         * Returns only the entities passed in, not those built from the fragment; allEntities()
         * gives both.
         */
        fun entities(): List<ServerElementEntityData> = entities

        /**
         * Built once when the object is created, so each call returns the same list without
         * reading the fragment again; when listSection, its content, entities or edges is null,
         * the list holds only the given entities.
         */
        fun allEntities(): List<ServerElementEntityData> = combined

        /**
         * Prints the given entities only; the entities built from the fragment, which
         * allEntities() returns, do not appear.
         */
        override fun toString(): String =
            "ListSectionData(section=$section, label=$label, position=$position, type=$type, number=$number, note=$note, entities=$entities)"
    }

    /**
     * Same shape and rules as ListSectionData, but reads its edges from the fragment's
     * gallerySection() instead.
     */
    data class GallerySectionData(
        private val section: PinotSection,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, EntityListSection {

        // Given entities first, then those built from the snapshot's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (section.gallerySection()
            ?.content()?.entities()?.edges() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.node()?.entityTreatment()?.let {
                    // The fragment's built entities are numbered after the given ones, the same as
                    // in ListSectionData.
                    SectionEntityData.AppIconEntity(it, index + entities.size, this)
                }
            }

        override fun fragment(): Fragment.Data = section()

        fun section(): PinotSection = section

        override fun label(): String? = label

        override fun position(): Int = position

        override fun type(): String = type

        override fun number(): Int? = number

        override fun note(): String? = note

        fun entities(): List<ServerElementEntityData> = entities

        /**
         * Returns the combined list, given entities first.
         */
        fun allEntities(): List<ServerElementEntityData> = combined

        override fun toString(): String =
            "GallerySectionData(section=$section, label=$label, position=$position, type=$type, number=$number, note=$note, entities=$entities)"
    }

    /**
     * Same shape and rules as ListSectionData, but reads its edges from the fragment's
     * carouselSection() instead.
     */
    data class CarouselSectionData(
        private val section: PinotSection,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?,
        private val note: String? = null,
        private val entities: List<ServerElementEntityData> = emptyList(),
    ) : ServerElementSectionData, EntityListSection {

        // Given entities first, then those built from the collector's items, indexed after the given ones.
        private val combined: List<ServerElementEntityData> = entities + (section.carouselSection()
            ?.content()?.entities()?.edges() ?: emptyList())
            .mapIndexedNotNull { index, item ->
                item.node()?.entityTreatment()?.let {
                    // As in the other two entity sections, skipped edges still advance the index,
                    // so an entity's position is its place among all edges plus the number of
                    // given entities.
                    SectionEntityData.AppIconEntity(it, index + entities.size, this)
                }
            }

        override fun fragment(): Fragment.Data = section()

        fun section(): PinotSection = section

        override fun label(): String? = label

        override fun position(): Int = position

        override fun type(): String = type

        override fun number(): Int? = number

        override fun note(): String? = note

        fun entities(): List<ServerElementEntityData> = entities

        fun allEntities(): List<ServerElementEntityData> = combined

        override fun toString(): String =
            "CarouselSectionData(section=$section, label=$label, position=$position, type=$type, number=$number, note=$note, entities=$entities)"
    }

    /**
     * Holds no entity list and does not implement EntityListSection, so it defines no note() of
     * its own; its fragment is exposed unchanged through fragment().
     */
    data class SingleItemSectionData(
        private val section: PinotSection,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?
    ) : ServerElementSectionData {

        override fun fragment(): Fragment.Data = section()

        fun section(): PinotSection = section

        override fun label(): String? = label

        override fun position(): Int = position

        override fun type(): String = type

        override fun number(): Int? = number

        override fun toString(): String =
            "SingleItemSectionData(putMetric=$section, CompositeMetrics=$label, diff=$position, set=$type, getMetric=$number)"
    }

    /**
     * Has the same fields and behaviour as SingleItemSectionData, but the generated equals checks
     * the class, so an instance never equals a SingleItemSectionData even when every value
     * matches.
     */
    data class CompositeMetrics(
        private val section: PinotSection,
        private val label: String?,
        private val position: Int,
        private val type: String,
        private val number: Int?
    ) : ServerElementSectionData {

        override fun fragment(): Fragment.Data = section()

        fun section(): PinotSection = section

        override fun label(): String? = label

        override fun position(): Int = position

        override fun type(): String = type

        override fun number(): Int? = number

        override fun toString(): String =
            "CompositeMetrics(section=$section, label=$label, position=$position, type=$type, number=$number)"
    }
}
