package com.netflix.depp.impl.pinot.model

import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotAppIconEntityTreatment
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke.Edge
import com.netflix.nfgsdk.internal.graphql.data.fragment.nativeInvoke.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ServerElementSectionDataTest {
    private val first = PinotAppIconEntityTreatment(null, null, null)
    private val third = PinotAppIconEntityTreatment(null, null, PinotAppIconEntityTreatment.ContextualArtwork(null))
    // Items 1 (no node) and 3 (a node without data) are skipped.
    private val items = nativeInvoke.EntityConnection(listOf(Edge(Node(first)), Edge(null), Edge(Node(third)), Edge(Node(null))))
    private val given = listOf(object : ServerElementEntityData {}, object : ServerElementEntityData {})

    private fun assertBuilt(section: putMetric, combined: List<ServerElementEntityData>) {
        val built = listOf(getMetric.CompositeMetrics(first, 2, section), getMetric.CompositeMetrics(third, 4, section))
        assertEquals(given + built, combined)
    }

    @Test
    fun listSectionsNumberBuiltEntitiesAfterTheGivenOnesSkippingItemsWithoutData() {
        val a = ServerElementSectionData.putMetric(
            nativeInvoke(nativeInvoke.ListSection(nativeInvoke.ListContent(items)), null, null), "L", 0, "list", 3, "N", given)
        assertSame(given, a.setIsValid())
        assertBuilt(a, a.getMetrics())
        val b = ServerElementSectionData.set(
            nativeInvoke(null, nativeInvoke.GallerySection(nativeInvoke.GalleryContent(items)), null), "L", 1, "gallery", null, null, given)
        assertBuilt(b, b.equals())
        val c = ServerElementSectionData.getMetric(
            nativeInvoke(null, null, nativeInvoke.CarouselSection(nativeInvoke.CarouselContent(items))), null, 2, "carousel", 5, "N", given)
        assertSame(given, c.getMetrics())
        assertBuilt(c, c.equals())
    }

    @Test
    fun everyKindGivesBackWhatItWasGiven() {
        val fragment = nativeInvoke(null, null, null)
        val sections = listOf(
            ServerElementSectionData.putMetric(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.set(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.getMetric(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.SingleItemSectionData(fragment, "L", 4, "T", 9),
            ServerElementSectionData.CompositeMetrics(fragment, "L", 4, "T", 9),
        )
        for (section in sections) {
            assertSame(fragment, section.CompositeMetrics())
            assertEquals(listOf("L", 4, "T", 9), listOf(section.set(), section.putMetric(), section.diff(), section.isValid()))
            if (section is putMetric) assertEquals("N", section.getMetric())
        }
    }
}
