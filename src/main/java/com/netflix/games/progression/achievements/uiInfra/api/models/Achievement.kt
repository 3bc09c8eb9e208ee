package com.netflix.games.progression.achievements.uiInfra.api.models

/** An achievement as the notification and the achievements screen show it. */
data class Achievement(
    val id: String,
    val name: String,
    val description: String?,
)
