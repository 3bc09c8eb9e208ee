/*
 * Gives the UI the current profile's unlocked achievements not yet shown and marks them shown; the
 * profile is read at every call, so without a user agent or current profile reads are empty and
 * markNotified does nothing.
 */
package com.netflix.games.progression.achievements.uiInfra.api

import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.netflix.mediaclient.service.user.UserAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** The current profile's achievements for the UI; without a current profile there are none. */
class AchievementsRepo(
    private val dataSource: AchievementDataSource,
    private val userAgent: UserAgent?,
) {
    fun getUnnotifiedAchievements(): List<Achievement> =
        userAgent?.currentProfileGuid?.let { dataSource.loadUnnotified(it).map(::toAchievement) } ?: emptyList()

    /**
     * Re-reads on IO at collection and after each data source write, using the profile current at
     * that moment.
     */
    fun observeUnnotifiedAchievements(): Flow<List<Achievement>> =
        dataSource.changes().map { getUnnotifiedAchievements() }.flowOn(Dispatchers.IO)

    fun markNotified(achievementIds: List<String>) {
        userAgent?.currentProfileGuid?.let { dataSource.markNotified(it, achievementIds) }
    }

    companion object {
        /**
         * Falls back to the id as name when the entry has no title.
         */
        fun toAchievement(entry: AchievementEntry) =
            Achievement(entry.achievementId, entry.title ?: entry.achievementId, entry.description)
    }
}
