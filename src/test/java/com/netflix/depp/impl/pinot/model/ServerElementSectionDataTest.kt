/*
 * Checks how section data built from a PinotSection fragment turn the fragment's entity connection
 * into app-icon entities, and that each kind hands back the values it was built with. The shared
 * `items` connection is placed in the list, gallery and carousel slot of a fragment in turn.
 * `assertBuilt` expects the given entities first, then one AppIconEntity per edge that has data,
 * each pointing back at its section. The second test builds all five kinds from an empty fragment
 * and reads their accessors back.
 */
package com.netflix.depp.impl.pinot.model

import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotAppIconEntityTreatment
import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotSection
import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotSection.Edge
import com.netflix.nfgsdk.internal.graphql.data.fragment.PinotSection.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ServerElementSectionDataTest {
    private val first = PinotAppIconEntityTreatment(null, null, null)
    private val third = PinotAppIconEntityTreatment(null, null, PinotAppIconEntityTreatment.ContextualArtwork(null))
    // Items 1 (no node) and 3 (a node without data) are skipped.
    private val items = PinotSection.EntityConnection(listOf(Edge(Node(first)), Edge(null), Edge(Node(third)), Edge(Node(null))))
    /**
     * Two distinct anonymous instances, so the `assertSame` checks below can tell the given list
     * itself from a copy.
     */
    private val given = listOf(object : ServerElementEntityData {}, object : ServerElementEntityData {})

    private fun assertBuilt(section: EntityListSection, combined: List<ServerElementEntityData>) {
        // The expected numbers 2 and 4 equal the two given entities plus each kept edge's index (0
        // and 2), so a skipped edge still uses up its index.
        val built = listOf(SectionEntityData.AppIconEntity(first, 2, section), SectionEntityData.AppIconEntity(third, 4, section))
        // `allEntities()` must keep the given entities first; the built ones follow in edge order.
        assertEquals(given + built, combined)
    }

    @Test
    fun listSectionsNumberBuiltEntitiesAfterTheGivenOnesSkippingItemsWithoutData() {
        val a = ServerElementSectionData.ListSectionData(
            PinotSection(PinotSection.ListSection(PinotSection.ListContent(items)), null, null), "L", 0, "list", 3, "N", given)
        // `entities()` returns the very list that was passed in; the built app icons show up only
        // through `allEntities()`.
        assertSame(given, a.entities())
        assertBuilt(a, a.allEntities())
        // The gallery gets null for its last two values and still builds the same entities, so
        // building doesn't depend on them.
        val b = ServerElementSectionData.GallerySectionData(
            PinotSection(null, PinotSection.GallerySection(PinotSection.GalleryContent(items)), null), "L", 1, "gallery", null, null, given)
        assertBuilt(b, b.allEntities())
        // The carousel gets a null label and still builds the same entities.
        val c = ServerElementSectionData.CarouselSectionData(
            PinotSection(null, null, PinotSection.CarouselSection(PinotSection.CarouselContent(items))), null, 2, "carousel", 5, "N", given)
        assertSame(given, c.entities())
        assertBuilt(c, c.allEntities())
    }

    @Test
    fun everyKindGivesBackWhatItWasGiven() {
        // A fragment with all three slots null is enough here, because this test reads only
        // accessors and never builds entities.
        val fragment = PinotSection(null, null, null)
        val sections = listOf(
            ServerElementSectionData.ListSectionData(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.GallerySectionData(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.CarouselSectionData(fragment, "L", 4, "T", 9, "N"),
            ServerElementSectionData.SingleItemSectionData(fragment, "L", 4, "T", 9),
            ServerElementSectionData.CompositeMetrics(fragment, "L", 4, "T", 9),
        )
        for (section in sections) {
            assertSame(fragment, section.fragment())
            // Packing the four accessors into one list checks them all in a single assertion.
            assertEquals(listOf("L", 4, "T", 9), listOf(section.label(), section.position(), section.type(), section.number()))
            // Only kinds that implement EntityListSection expose `note()`, so the check is skipped
            // for the others.
            if (section is EntityListSection) assertEquals("N", section.note())
        }
    }
}
