/*
 * Reconciles a profile's stored achievements with the server: it loads the local and fetched
 * entries, lets ChangeClassifier sort each id into an update, insert or delete, and writes the
 * three groups through the data source.
 */
package com.netflix.games.progression.achievements.unlock

import com.netflix.games.config.MetricGate
import com.netflix.games.progression.achievements.source.MetricsSource
import com.netflix.games.progression.achievements.uiInfra.api.AchievementDataSource

/** Brings the stored entries of a profile in line with the achievements the server holds for it. */
class AchievementSync(
    private val dataSource: AchievementDataSource,
    private val source: MetricsSource,
    private val profileGuid: String?,
    private val gate: MetricGate,
) {
    /** Syncs the achievements with [achievementIds], or all of them when null. */
    suspend fun sync(achievementIds: List<String>?) {
        val guid = profileGuid ?: return
        if (!gate.isEnabled()) return
        // A null list selects every id; an empty list selects none.
        val wanted = { id: String -> achievementIds == null || id in achievementIds }
        val local = dataSource.loadEntries(guid).filter { wanted(it.achievementId) }.associateBy { it.achievementId }
        // A failed fetch (null) ends the sync before any write, so stored entries are not deleted
        // for lack of an answer.
        val remote = source.fetch(guid)?.filter { wanted(it.achievementId) }?.associateBy { it.achievementId } ?: return
        val updated = ArrayList<ChangeClassifier.Change>()
        val inserted = ArrayList<ChangeClassifier.Change>()
        val deleted = ArrayList<ChangeClassifier.Change>()
        (local.keys + remote.keys).forEach {
            // Example: stored {a, b}, server {b, c}: a is deleted, c is inserted, and b is updated
            // only if merging changes it.
            ChangeClassifier.classify(MetricsSource.Evaluation(local[it], remote[it]), updated, inserted, deleted)
        }
        // Each group is its own transaction and triggers its own change emission.
        if (updated.isNotEmpty()) dataSource.updateEntries(updated.map { it.entry })
        if (inserted.isNotEmpty()) dataSource.insertEntries(inserted.map { it.entry })
        if (deleted.isNotEmpty()) dataSource.deleteEntries(guid, deleted.map { it.entry })
    }
}
