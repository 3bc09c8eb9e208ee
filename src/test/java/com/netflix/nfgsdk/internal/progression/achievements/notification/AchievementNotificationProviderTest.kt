/*
 * Checks that AchievementNotificationProvider turns achievements stored for profile P1 as awaiting
 * notification into notifications. The first test runs the whole path: a registered
 * SdkNotificationManager should add an AchievementNotificationView to a live activity's content
 * view and mark the entry notified. Clicking the view should then start AchievementsActivity and
 * remove the view. The second test calls createNotification and onNotificationDismissed directly
 * to check the batched title and what dismissal marks.
 */
package com.netflix.nfgsdk.internal.progression.achievements.notification

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.netflix.games.progression.achievements.db.*
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.mediaclient.ui.achievements.AchievementsActivity
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.progression.achievements.notification.view.AchievementNotificationView
import com.netflix.nfgsdk.internal.progression.achievements.tracking.AchievementNotificationTracker
import com.netflix.nfgsdk.internal.sdknotification.SdkNotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementNotificationProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = AchievementRepository(context)
    /**
     * The repo's user is signed in as P1, the same profile that unlock() writes.
     */
    private val provider = AchievementNotificationProvider(AchievementsRepo(db, TestUsers().signIn("P1").userAgent), AchievementNotificationTracker())

    private fun unlock(vararg ids: String) {
        val entries = ids.map {
            // Each entry is written for P1 with the title T-<id>, which the tests then expect as
            // the notification body.
            AchievementEntry(it, "G", "T-$it", null, null, null, null, null, null, null, MetricKind.UNLOCK, "P1", 0L, AchievementStatus.LOCKED, 0, 1, 1)
        }
        db.insertEntries(entries)
        // Entries are inserted LOCKED and then moved to the awaiting-notify status, which is how
        // the tests make them count as unnotified. For example, unlock("a") should make
        // unnotified() give [a] until the provider marks it.
        db.updateEntries(entries.map { it.copy(status = AchievementStatus.UNLOCKED_AWAIT_SERVER_NOTIFY) })
    }

    private fun unnotified() = db.loadUnnotified("P1").map { it.achievementId }

    private fun <T : Any> waitFor(value: () -> T?): T {
        // Each of up to 300 tries idles the main looper so posted UI work runs, returns the value
        // if it is non-null, and otherwise sleeps 10 ms, about 3 s in all. Boolean checks go
        // through takeIf, so false reads as null and the wait goes on.
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); value()?.let { return it }; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    @Test
    fun unlockIsShownMarkedNotifiedAndClickOpensAchievements() {
        // The manager works on Dispatchers.Default, off the main looper, which is why the checks
        // below poll with waitFor instead of asserting at once.
        SdkNotificationManager(context, CoroutineScope(Dispatchers.Default)).register(provider)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        unlock("a")

        val view = waitFor { (0 until content.childCount).map(content::getChildAt).filterIsInstance<AchievementNotificationView>().firstOrNull() }
        assertEquals(context.getString(R.string.achievement_notification_single_title) to "T-a", view.title to view.body)
        waitFor { unnotified().isEmpty().takeIf { it } }

        view.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AchievementsActivity::class.java.name to listOf("a"),
            intent.component!!.className to intent.getStringArrayListExtra(AchievementsActivity.EXTRA_ACHIEVEMENT_IDS))
        // The session id is expected to start with achievementNotificationTapped and a dash, and
        // only that prefix is compared.
        assertEquals("achievementNotificationTapped", intent.getStringExtra(AchievementsActivity.EXTRA_SESSION_ID)!!.substringBefore('-'))
        waitFor { (view.parent == null).takeIf { it } }
    }

    @Test
    fun batchShowsBatchedTitleAndItsDismissalMarksAllUnnotified() = runBlocking {
        unlock("a", "b")
        val view = provider.createNotification(context, "k") as AchievementNotificationView
        // The pair is built body to title: with two unlocks, the batched title string is expected
        // in the body and the title is expected to be empty.
        assertEquals(context.getString(R.string.achievement_notification_batched_title) to "", view.body to view.title)

        // c is unlocked after the view for a and b was made, yet dismissal should leave nothing
        // unnotified. So dismissing marks every pending entry, not only the ones shown.
        unlock("c")
        provider.onNotificationDismissed("k")
        assertEquals(emptyList<String>(), unnotified())
    }
}
