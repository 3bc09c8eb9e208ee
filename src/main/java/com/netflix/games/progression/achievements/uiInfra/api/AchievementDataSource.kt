package com.netflix.games.progression.achievements.uiInfra.api

import com.netflix.games.progression.achievements.db.AchievementEntry
import kotlinx.coroutines.flow.Flow

/** Stored achievement entries as the sync and the UI side read and write them. */
interface AchievementDataSource {
    fun loadEntries(profileGuid: String): List<AchievementEntry>

    fun insertEntries(entries: List<AchievementEntry>)

    fun updateEntries(entries: List<AchievementEntry>)

    fun deleteEntries(profileGuid: String, entries: List<AchievementEntry>)

    /** Unlocked entries of the profile that the player has not been shown yet. */
    fun loadUnnotified(profileGuid: String): List<AchievementEntry>

    fun markNotified(profileGuid: String, achievementIds: List<String>)

    /** Emits once at collection and again after every write. */
    fun changes(): Flow<Unit>
}
