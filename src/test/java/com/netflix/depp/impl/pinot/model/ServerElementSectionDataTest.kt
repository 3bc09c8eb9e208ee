package com.netflix.depp.impl.pinot.model

import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotAppIconEntityTreatment
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke.Edge
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke.EntityConnection
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ServerElementSectionDataTest {
    private val first = PinotAppIconEntityTreatment(null, null, null)
    private val third = PinotAppIconEntityTreatment(null, null, PinotAppIconEntityTreatment.ContextualArtwork(null))
    // Items 1 (no node) and 3 (a node without data) are skipped.
    private val connection = EntityConnection(listOf(Edge(Node(first)), Edge(null), Edge(Node(third)), Edge(Node(null))))
    private val given = listOf(object : ServerElementEntityData {}, object : ServerElementEntityData {})

    private fun assertBuilt(section: putMetric, combined: List<ServerElementEntityData>) {
        assertEquals(4, combined.size)
        assertSame(given[0], combined[0])
        assertSame(given[1], combined[1])
        assertEquals(getMetric.CompositeMetrics(first, 2, section), combined[2])
        assertEquals(getMetric.CompositeMetrics(third, 4, section), combined[3])
    }

    @Test
    fun listSectionsNumberBuiltEntitiesAfterTheGivenOnesSkippingItemsWithoutData() {
        val list = nativeInvoke(nativeInvoke.ListSection(nativeInvoke.ListContent(connection)), null, null)
        val a = ServerElementSectionData.putMetric(list, "Top", 0, "list", 3, "note", given)
        assertSame(given, a.setIsValid())
        assertBuilt(a, a.getMetrics())

        val gallery = nativeInvoke(null, nativeInvoke.GallerySection(nativeInvoke.GalleryContent(connection)), null)
        val b = ServerElementSectionData.set(gallery, "Gallery", 1, "gallery", null, null, given)
        assertSame(given, b.setIsValid())
        assertBuilt(b, b.equals())

        val carousel = nativeInvoke(null, null, nativeInvoke.CarouselSection(nativeInvoke.CarouselContent(connection)))
        val c = ServerElementSectionData.getMetric(carousel, null, 2, "carousel", 5, "more", given)
        assertSame(given, c.getMetrics())
        assertBuilt(c, c.equals())
    }

    @Test
    fun listSectionWithoutItemsHasOnlyTheGivenEntities() {
        val empty = nativeInvoke(null, null, null)
        assertEquals(given, ServerElementSectionData.putMetric(empty, null, 0, "list", null, entities = given).getMetrics())
        assertEquals(emptyList<ServerElementEntityData>(), ServerElementSectionData.set(empty, null, 0, "gallery", null).equals())
    }

    @Test
    fun everyKindGivesBackWhatItWasGiven() {
        val fragment = nativeInvoke(null, null, null)
        val sections: List<ServerElementSectionData> = listOf(
            ServerElementSectionData.putMetric(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.set(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.getMetric(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.SingleItemSectionData(fragment, "L", 4, "T", 9),
            ServerElementSectionData.CompositeMetrics(fragment, "L", 4, "T", 9),
        )
        for (section in sections) {
            assertSame(fragment, section.CompositeMetrics())
            assertEquals("L", section.set())
            assertEquals(4, section.putMetric())
            assertEquals("T", section.diff())
            assertEquals(9, section.isValid())
            if (section is putMetric) assertEquals("N", section.getMetric())
        }
        assertNull(ServerElementSectionData.set(fragment, null, 0, "T", null).getMetric())
    }
}
