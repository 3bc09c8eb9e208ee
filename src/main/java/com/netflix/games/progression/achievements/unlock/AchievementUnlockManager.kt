/*
 * Unlocks achievements and keeps stored achievement entries in step with metric results. unlock
 * marks matching entries of the current profile as awaiting server notification. When the gate is
 * enabled, it calls the companion refresh, which handles the current profile first and then every
 * other stored profile. For each profile, refresh marks unlocked, complete entries as notified,
 * then sends all entries in chunks to the metrics source. The classified results are written back,
 * and updated ones are logged to the sink. observeAchievements and fetchAchievements read the
 * current profile's entries, and fetch syncs through AchievementSync first.
 */
package com.netflix.games.progression.achievements.unlock

import com.netflix.games.config.MetricGate
import com.netflix.games.progression.achievements.AchievementFilter
import com.netflix.games.progression.achievements.UnlockResult
import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.games.progression.achievements.db.AchievementRepository
import com.netflix.games.progression.achievements.db.AchievementStatus
import com.netflix.games.progression.achievements.sink.MetricsSink
import com.netflix.games.progression.achievements.source.MetricsSource
import com.netflix.mediaclient.service.user.UserAgent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * userAgent is nullable, so each public method falls back to a no-op or an empty result when it or
 * its current profile guid is null.
 */
class AchievementUnlockManager(
    private val userAgent: UserAgent?,
    private val achievementRepository: AchievementRepository,
    private val metricsSource: MetricsSource,
    private val metricsSink: MetricsSink,
    private val metricGate: MetricGate,
) {
    companion object {
        /**
         * Caps how many entries go to one evaluate call; for example, 23 entries are evaluated in
         * three calls of 10, 10 and 3.
         */
        private const val CHUNK_SIZE = 10

        /**
         * Settles pending notifications and re-evaluates the entries of [profileGuid],
         * then does the same for every other stored profile.
         */
        suspend fun refresh(
            profileGuid: String,
            repository: AchievementRepository,
            source: MetricsSource,
            sink: MetricsSink,
            name: String,
        ) {
            // Notifying runs before the refresh, so the entries that refreshFiltered reads already
            // carry the notified status.
            notifyPending(profileGuid, repository)
            refreshFiltered(profileGuid, repository, source, sink, name)
            // The current profile is filtered out so it is not processed twice; the map result is
            // discarded and is used only for its side effects.
            repository.getProfileGuids()
                .filter { it != profileGuid }
                .map { guid ->
                    notifyPending(guid, repository)
                    refreshFiltered(guid, repository, source, sink, name)
                }
        }

        /**
         * Marks the profile's unlocked entries that still await a notification as notified.
         */
        private suspend fun notifyPending(
            profileGuid: String,
            repository: AchievementRepository,
        ) {
            val entries = repository.getEntries(profileGuid)
            if (entries.isEmpty()) return
            val toNotify = entries
                .filter { AchievementFilter.isUnlocked(it.status) && AchievementFilter.isComplete(it.progress) }
            repository.updateEntries(
                toNotify.map { it.copy(status = AchievementStatus.UNLOCKED_NOTIFIED) },
            )
        }

        /**
         * Re-evaluates all entries of [profileGuid]; a no-op when the profile has none.
         */
        private suspend fun refreshFiltered(
            profileGuid: String,
            repository: AchievementRepository,
            source: MetricsSource,
            sink: MetricsSink,
            name: String,
        ) {
            // Entries are read again here rather than passed in, so they reflect the writes
            // notifyPending has just made.
            val entries = repository.getEntries(profileGuid)
            if (entries.isEmpty()) return
            processChunks(profileGuid, entries, repository, source, sink, name)
        }

        private suspend fun processChunks(
            profileGuid: String,
            entries: List<AchievementEntry>,
            repository: AchievementRepository,
            source: MetricsSource,
            sink: MetricsSink,
            name: String,
        ) {
            // Chunks run one after another, and each chunk's changes are written before the next
            // chunk is evaluated.
            for (chunk in entries.chunked(CHUNK_SIZE)) {
                val results = source.evaluate(profileGuid, chunk, name)
                val updated = ArrayList<ChangeClassifier.Change>()
                val inserted = ArrayList<ChangeClassifier.Change>()
                val deleted = ArrayList<ChangeClassifier.Change>()
                // With no results, all three lists stay empty, so nothing is written and the
                // reporting loop below does nothing.
                if (results.isNotEmpty()) {
                    // Sorts each result into the updated, inserted or deleted list.
                    results.map { ChangeClassifier.classify(it, updated, inserted, deleted) }
                    applyChanges(
                        updated.map { it.entry },
                        inserted.map { it.entry },
                        deleted.map { it.entry },
                        profileGuid,
                        repository,
                    )
                }

                // Reports every updated entry to the sink.
                updated.map { change ->
                    val status = UnlockResult.OK
                    val achievementId = change.entry.achievementId
                    val progress = change.entry.progress
                    // Metadata is fetched with one repository call for each updated entry.
                    val metadata = repository.getMetadata(profileGuid, listOf(change.entry.achievementId))
                    sink.logUnlock(status, achievementId, progress, metadata, name, change.details)
                }
            }
        }

        private suspend fun applyChanges(
            updated: List<AchievementEntry>,
            inserted: List<AchievementEntry>,
            deleted: List<AchievementEntry>,
            profileGuid: String,
            repository: AchievementRepository,
        ) {
            // Each write is skipped when its list is empty; the order is update, then insert, then
            // delete.
            if (updated.isNotEmpty()) repository.updateEntries(updated)
            if (inserted.isNotEmpty()) repository.insertEntries(inserted)
            if (deleted.isEmpty()) return
            repository.deleteEntries(profileGuid, deleted)
        }
    }

    /**
     * Marks the unlockable entries for [metricNames] as awaiting server notification,
     * then, when the gate is enabled, refreshes the stored profiles.
     */
    suspend fun unlock(metricNames: List<String>, name: String) {
        // With no user agent or no profile guid, entries is null and nothing is written.
        val entries = userAgent?.currentProfileGuid?.let { guid ->
            val entries = achievementRepository.getEntriesByIds(guid, metricNames)
            // getEntriesByIds may return null, which also leaves entries null and skips the
            // update.
            entries
                ?.filter { AchievementStatus.canUnlock(it.status) }
                ?.map {
                    it.copy(
                        unlockedAtMillis = AchievementFilter.timestamp(),
                        status = AchievementStatus.UNLOCKED_AWAIT_SERVER_NOTIFY,
                    )
                }
        }
        entries?.let { achievementRepository.updateEntries(it) }
        // When the gate is disabled, the local status change stays saved but no refresh runs.
        if (!metricGate.isEnabled()) return
        // The profile guid is read again here; if it is now null, the refresh is skipped.
        val profileGuid = userAgent?.currentProfileGuid ?: return
        refresh(profileGuid, achievementRepository, metricsSource, metricsSink, name)
    }

    /**
     * Without a profile, this returns a flow that emits a single empty list.
     */
    fun observeAchievements(): Flow<List<AchievementEntry>> =
        userAgent?.currentProfileGuid?.let(achievementRepository::observeEntries)
            ?: flowOf(emptyList())

    suspend fun fetchAchievements(): List<AchievementEntry> {
        val profileGuid = userAgent?.currentProfileGuid ?: return emptyList()
        // The guid captured above is used for loading, while AchievementSync receives a fresh read
        // of the current guid.
        val result = AchievementSync(
            achievementRepository,
            metricsSource,
            userAgent?.currentProfileGuid,
            metricGate,
        )
        result.sync(null)
        // Entries are loaded only after sync returns.
        return achievementRepository.loadEntries(profileGuid)
    }
}
