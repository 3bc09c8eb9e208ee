/*
 * Models a page section as nested nullable wrappers, each read through an accessor function rather
 * than its private property. To reach an entity treatment, a caller takes whichever of
 * listSection, gallerySection or carouselSection is non-null. It then follows content, entities,
 * edges and each edge's node, checking for null at every step.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/**
 * A page section as the server sends it: one of its list, gallery or carousel forms is set, each
 * holding a connection whose edges carry the entities' treatments.
 */
data class PinotSection(
    private val onListSection: ListSection?,
    private val onGallerySection: GallerySection?,
    private val onCarouselSection: CarouselSection?,
) : Fragment.Data {
    /**
     * Each of these three accessors returns null when the section is not of that form.
     */
    fun listSection(): ListSection? = onListSection

    fun gallerySection(): GallerySection? = onGallerySection

    fun carouselSection(): CarouselSection? = onCarouselSection

    data class ListSection(private val content: ListContent?) {
        fun content(): ListContent? = content
    }

    data class ListContent(private val entities: EntityConnection?) {
        fun entities(): EntityConnection? = entities
    }

    data class GallerySection(private val content: GalleryContent?) {
        fun content(): GalleryContent? = content
    }

    data class GalleryContent(private val entities: EntityConnection?) {
        fun entities(): EntityConnection? = entities
    }

    data class CarouselSection(private val content: CarouselContent?) {
        fun content(): CarouselContent? = content
    }

    data class CarouselContent(private val entities: EntityConnection?) {
        fun entities(): EntityConnection? = entities
    }

    /**
     * edges may be null as a whole, and each Edge's node may be null as well.
     */
    data class EntityConnection(private val edges: List<Edge>?) {
        fun edges(): List<Edge>? = edges
    }

    data class Edge(private val node: Node?) {
        fun node(): Node? = node
    }

    data class Node(private val entityTreatment: PinotAppIconEntityTreatment?) {
        fun entityTreatment(): PinotAppIconEntityTreatment? = entityTreatment
    }
}
