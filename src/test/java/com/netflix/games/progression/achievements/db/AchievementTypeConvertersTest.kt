/*
 * Checks that AchievementTypeConverters maps every MetricKind and AchievementStatus to an Int and
 * back unchanged, and that the statuses are stored as 0, 1 and 2 in declaration order.
 */
package com.netflix.games.progression.achievements.db

import org.junit.Assert.assertEquals
import org.junit.Test

class AchievementTypeConvertersTest {
    private val converters = AchievementTypeConverters()

    @Test
    fun kindAndStatusRoundTripThroughTheirStoredInts() {
        MetricKind.values().forEach { assertEquals(it, converters.kindAt(converters.ordinalOf(it))) }
        AchievementStatus.values().forEach { assertEquals(it, converters.statusAt(converters.codeOf(it))) }
        assertEquals(listOf(0, 1, 2), AchievementStatus.values().map(converters::codeOf))
    }
}
