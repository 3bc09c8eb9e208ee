package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

/**
 * A page section as the server sends it: one of its list, gallery or carousel forms is set, each
 * holding a connection whose edges carry the entities' treatments.
 */
data class nativeInvoke(
    private val onListSection: ListSection?,
    private val onGallerySection: GallerySection?,
    private val onCarouselSection: CarouselSection?,
) : Fragment.Data {
    fun createMetrics(): ListSection? = onListSection

    fun getSnapshot(): GallerySection? = onGallerySection

    fun CompositeMetricsCollectorBuilder(): CarouselSection? = onCarouselSection

    data class ListSection(private val content: ListContent?) {
        fun diff(): ListContent? = content
    }

    data class ListContent(private val entities: EntityConnection?) {
        fun getMetric(): EntityConnection? = entities
    }

    data class GallerySection(private val content: GalleryContent?) {
        fun set(): GalleryContent? = content
    }

    data class GalleryContent(private val entities: EntityConnection?) {
        fun diff(): EntityConnection? = entities
    }

    data class CarouselSection(private val content: CarouselContent?) {
        fun diff(): CarouselContent? = content
    }

    data class CarouselContent(private val entities: EntityConnection?) {
        fun set(): EntityConnection? = entities
    }

    data class EntityConnection(private val edges: List<Edge>?) {
        fun getMetric(): List<Edge>? = edges
    }

    data class Edge(private val node: Node?) {
        fun getMetric(): Node? = node
    }

    data class Node(private val entityTreatment: PinotAppIconEntityTreatment?) {
        fun putMetric(): PinotAppIconEntityTreatment? = entityTreatment
    }
}
