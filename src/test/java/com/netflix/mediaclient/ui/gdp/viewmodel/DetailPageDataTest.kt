package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory
import com.netflix.mediaclient.ui.menu.MenuAboutGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/**
 * Checks that the game detail page data classes use value equality. Equal fields compare equal,
 * while a change in orientation or in a nested advisory list makes two values differ.
 */
class DetailPageDataTest {
    private val advisory = ContentAdvisory("12+", listOf("Mild violence"))
    private val details = MoreGameDetailsData("Puzzle", "12+", null, null, advisory, null, null, 1, 1,
        null, null, listOf("en"), false, "Studio", "1.2.0", 2024)

    /**
     * Every field is fixed except orientation, so any inequality comes from orientation alone.
     */
    private fun page(orientation: GameOrientation) = GameDetailPageData("p", "l", "i", "Game", null, "S", "",
        listOf("m"), listOf(SimilarGame(7, "Other", "Puzzle", "a", "ue7", null)), advisory, null, details,
        "com.example.game", orientation, "uuid-1", null)

    @Test
    fun dataClassesCompareWhatTheyHold() {
        assertEquals(page(GameOrientation.PORTRAIT), page(GameOrientation.PORTRAIT))
        assertNotEquals(page(GameOrientation.PORTRAIT), page(GameOrientation.LANDSCAPE))
        // Equality looks into the nested advisory, so emptying only its list makes the details
        // unequal.
        assertNotEquals(details, details.copy(advisory = advisory.copy(advisories = emptyList())))
        // MenuAboutGame's fifth parameter defaults to null, so leaving it out equals passing null.
        assertEquals(MenuAboutGame("esn", "6.0", "on", "1.2"), MenuAboutGame("esn", "6.0", "on", "1.2", null))
    }
}
