package com.netflix.games.progression.achievements.db

/** How an achievement is earned: at once, or by progress towards its target. */
enum class MetricKind {
    UNLOCK,
    PROGRESS,
}
