package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory
import com.netflix.mediaclient.ui.menu.MenuAboutGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DetailPageDataTest {
    private val advisory = ContentAdvisory("12+", "https://img/12.png", listOf("Mild violence"))
    private val details = MoreGameDetailsData(
        "Puzzle", "12+", listOf("Mild violence"), null, advisory, null, listOf("Single player"),
        1, 1, "Offline", null, listOf("en", "fr"), false, "Studio", "1.2.0", 2024,
    )

    private fun page(orientation: GameOrientation) = GameDetailPageData(
        "p.png", "l.png", "icon.png", "Game", null, "Synopsis", "", listOf("m1.png"),
        listOf(SimilarGame(7, "Other", "Puzzle", "a.png", "ue7", null)), advisory, null, details,
        "com.example.game", orientation, "uuid-1", null,
    )

    @Test
    fun detailPageDataComparesWhatItHolds() {
        assertEquals(page(GameOrientation.PORTRAIT), page(GameOrientation.PORTRAIT))
        assertEquals(page(GameOrientation.PORTRAIT).hashCode(), page(GameOrientation.PORTRAIT).hashCode())
        assertNotEquals(page(GameOrientation.PORTRAIT), page(GameOrientation.LANDSCAPE))
        assertNotEquals(details, details.copy(advisory = advisory.copy(advisories = emptyList())))
        assertEquals(GameOrientation.LANDSCAPE, page(GameOrientation.PORTRAIT).copy(orientation = GameOrientation.LANDSCAPE).orientation)
    }

    @Test
    fun menuAboutGameLeavesTheBuildVersionNull() {
        val about = MenuAboutGame("esn-1", "6.0", "onboarded", "1.2.0")
        assertNull(about.gameBuildVersion)
        assertEquals(about, MenuAboutGame("esn-1", "6.0", "onboarded", "1.2.0", null))
        assertNotEquals(about, about.copy(gameBuildVersion = "120"))
    }
}
