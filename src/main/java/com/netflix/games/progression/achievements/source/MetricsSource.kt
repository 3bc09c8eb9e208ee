package com.netflix.games.progression.achievements.source

import com.apollographql.apollo3.exception.ApolloException
import com.netflix.games.progression.achievements.AchievementFilter
import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.games.progression.achievements.db.AchievementStatus
import com.netflix.games.progression.achievements.db.MetricKind
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/** Progress and unlock state of achievements, as the API server holds them. */
class MetricsSource(private val client: GraphQLClient) {
    /** A stored entry next to the server's; either side is null when only the other has it. */
    data class Evaluation(val local: AchievementEntry?, val remote: AchievementEntry?)

    /**
     * Sends the state of [entries] to the server and pairs each with the server's answer; an
     * entry the server no longer has pairs with null. Empty when the server can't be reached.
     */
    suspend fun evaluate(profileGuid: String, entries: List<AchievementEntry>, name: String): List<Evaluation> {
        val states = entries.map {
            mapOf(
                "id" to it.achievementId,
                "unlocked" to AchievementFilter.isUnlocked(it.status),
                "unlockedAt" to it.unlockedAtMillis,
                "progress" to it.progress,
            )
        }
        val remote = request(name) { client.mutate(EvaluateAchievementsMutation(profileGuid, name, states)).dataAssertNoErrors }
            ?.map { entryOf(profileGuid, it) }
            ?.associateBy { it.achievementId }
            ?: return emptyList()
        return entries.map { Evaluation(it, remote[it.achievementId]) }
    }

    /** All achievements of the profile on the server, or null when it can't be reached. */
    suspend fun fetch(profileGuid: String): List<AchievementEntry>? =
        request("fetch") { client.query(AchievementsQuery(profileGuid)).dataAssertNoErrors }
            ?.map { entryOf(profileGuid, it) }

    private suspend fun request(name: String, call: suspend () -> AchievementOperation.Data): List<Map<String, Any?>>? =
        try {
            call().achievements.orEmpty()
        } catch (e: ApolloException) {
            Log.e(TAG, "achievements request ($name) failed: ${e.message}")
            null
        }

    private fun entryOf(profileGuid: String, m: Map<String, Any?>): AchievementEntry {
        fun long(key: String) = (m[key] as Number?)?.toLong()
        fun int(key: String) = (m[key] as Number?)?.toInt() ?: 0
        return AchievementEntry(
            achievementId = m["id"] as String,
            gameId = m["gameId"] as String,
            title = m["title"] as String?,
            description = m["description"] as String?,
            iconUrl = m["iconUrl"] as String?,
            lockedIconUrl = m["lockedIconUrl"] as String?,
            category = m["category"] as String?,
            unlockedAtMillis = long("unlockedAt"),
            createdAt = long("createdAt"),
            updatedAt = long("updatedAt"),
            kind = MetricKind.valueOf(m["kind"] as String),
            profileId = profileGuid,
            lastModified = long("updatedAt") ?: 0L,
            status = if (m["unlocked"] == true) AchievementStatus.UNLOCKED_NOTIFIED else AchievementStatus.LOCKED,
            progress = int("progress"),
            target = int("target"),
            points = int("points"),
        )
    }

    companion object {
        private const val TAG = "nf_achievements_source"
    }
}
