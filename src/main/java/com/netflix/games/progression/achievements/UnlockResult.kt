package com.netflix.games.progression.achievements

/** Outcome reported to the sink for an evaluated entry. */
enum class UnlockResult {
    OK,
}
