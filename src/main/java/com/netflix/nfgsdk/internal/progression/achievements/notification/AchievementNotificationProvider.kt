/*
 * Turns the repo's unnotified achievements into popup notifications and records what happens to
 * each one. notificationTriggers emits whenever the non-empty unnotified list changes, and
 * createNotification then reads that list on the IO dispatcher and stores it in
 * pendingAchievements under the notification key. The shown, clicked and dismissed callbacks look
 * the list up by that key, so createNotification must run for a key before they act; for any other
 * key they do nothing.
 */
package com.netflix.nfgsdk.internal.progression.achievements.notification

import android.content.Context
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.netflix.mediaclient.ui.NetflixActivitySessionKeyGenerator
import com.netflix.mediaclient.ui.achievements.AchievementsActivity
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.progression.achievements.notification.view.AchievementNotificationView
import com.netflix.nfgsdk.internal.progression.achievements.tracking.AchievementNotificationTracker
import com.netflix.nfgsdk.internal.sdknotification.popup.NotificationsView
import com.netflix.nfgsdk.internal.sdknotification.provider.NotificationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** Notification wrapper that also supports flows for what to show and click actions */
internal class AchievementNotificationProvider(
    private val repo: AchievementsRepo,
    private val tracker: AchievementNotificationTracker,
) : NotificationProvider {
    /**
     * Maps each notification key to the achievements its view was built from; entries are added in
     * createNotification and removed only on dismissal.
     */
    private val pendingAchievements = mutableMapOf<String, List<Achievement>>()

    override suspend fun onNotificationShown(key: String) {
        // A missing or empty list returns early, so nothing is tracked or marked as notified.
        val current = pendingAchievements[key]?.takeIf { it.isNotEmpty() } ?: return

        tracker.trackShown(current)
        withContext(Dispatchers.IO) {
            repo.markNotified(current.map { it.id })
        }
    }

    /**
     * The entry stays in the map after a click, so a later dismissal of the same key still finds
     * it.
     */
    override fun onNotificationClicked(context: Context, key: String) {
        val current = pendingAchievements[key] ?: return

        AchievementsActivity.startAchievementsActivity(
            context = context,
            achievements = current
                .map {
                    it.id
                },
            sessionId = NetflixActivitySessionKeyGenerator.generate("achievementNotificationTapped"),
        )
        tracker.trackClicked(current)
    }

    override suspend fun onNotificationDismissed(key: String) {
        val current = pendingAchievements.remove(key)
        if (current != null) {
            withContext(Dispatchers.IO) {
                // Only a batched notification marks all unnotified achievements on dismissal
                if (current.size > 1) {
                    // Re-reads the repo instead of using current, so achievements that became
                    // unnotified after the view was built are marked as well.
                    repo.getUnnotifiedAchievements().takeIf { it.isNotEmpty() }
                        ?.map { it.id }
                        ?.let { repo.markNotified(it) }
                }
            }
        }
    }

    // At a surface level, the notification gating logic is very simple. If we have any achievements
    // we can notify. Otherwise, we have nothing to show
    override fun notificationTriggers(): Flow<Unit> {
        val flow = repo.observeUnnotifiedAchievements()
        val baseSequence =
            flow
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
        // Mapping to Unit drops the list, so collectors get only a signal and must fetch the data
        // through createNotification.
        return baseSequence
            .map {}
    }

    override suspend fun createNotification(
        context: Context,
        key: String,
    ): NotificationsView? {
        val achievements =
            withContext(Dispatchers.IO) {
                repo
                    .getUnnotifiedAchievements()
            }

        if (achievements.isEmpty()) {
            return null
        }

        // Stored before the view is built so later callbacks with this key find the list; a reused
        // key replaces the earlier list.
        pendingAchievements += key to achievements

        val notification = AchievementNotificationView(context)

        // With two achievements the view gets only the batched text as body and no title; with one
        // it gets that achievement's name as body and the single title.
        if (achievements.size != 1) {
            notification.body =
                context.resources.getString(
                    R.string.achievement_notification_batched_title,
                )
        } else {
            notification.body = achievements[0].name
            notification.title =
                context.resources.getString(
                    R.string.achievement_notification_single_title,
                )
        }

        return notification
    }
}
